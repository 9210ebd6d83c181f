package dorrezo.common.logic;

/**
 * One listener instance may be added to several event lists, and it then receives events from each
 * of them.
 */
public interface ICameraListener {
	
	/**
	 * Something interesting has happened to the camera that you may wish to consider.
	 * 
	 * @param event Details as to what just happened.
	 */
	void cameraEvent(CameraEvent event);
}
