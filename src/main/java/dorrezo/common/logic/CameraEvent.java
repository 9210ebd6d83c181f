/*
 * Carries one camera callback to its listener as three values: a type code, the camera that raised
 * the callback and any image bytes that came with it.
 */
package dorrezo.common.logic;

import android.hardware.Camera;

/************************************************************************/
/**
 * Class used as the data object for messages sent from the camera, e.g. shutter, picture, etc.
 */
public class CameraEvent
{
	/**
	 * Type codes for mType. The constructor and setType store any int without checking it against
	 * these codes.
	 */
	public static final int PREVIEW = 0;
	public static final int SHUTTER = 1;
	public static final int RAW_DATA = 2;
	public static final int COMPRESSED_DATA = 3;
	public static final int POST_VIEW = 4;

	private int mType;
	private Camera mCamera;
	/**
	 * Holds the array reference as passed in, and getData returns that same array, so changes made
	 * through either side are shared.
	 */
	private byte[] mData;

	/****************************************************/
	public CameraEvent()
	{
	}

	/*********************************************************************/
	public CameraEvent(int type, Camera camera, byte[] data)
	{
		mType = type;
		mCamera = camera;
		mData = data;
	}

	/*********************************************************************/
	public int getType()
	{
		return mType;
	}

	/*********************************************************************/
	public void setType(int type)
	{
		mType = type;
	}

	/*********************************************************************/
	public Camera getCamera()
	{
		return mCamera;
	}

	/*********************************************************************/
	public void setCamera(Camera camera)
	{
		mCamera = camera;
	}

	/*********************************************************************/
	public byte[] getData()
	{
		return mData;
	}

	/*********************************************************************/
	public void setData(byte[] data)
	{
		mData = data;
	}
}
