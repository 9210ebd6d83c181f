package dorrezo.common.logic;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handles accessing the camera hardware.
 * <br><br>
 * First, the android camera object must be acquired from the OS, via {@link #connect()}.
 * <br><br>
 * Next, image capture is started by specifying a {@link android.view.SurfaceHolder} into
 * which image frames from the camera are rendered, via {@link #startPreview(SurfaceHolder)}.
 * <br><br>
 * The camera then notifies listeners registered to the CameraLogic object, such as
 * via the {@link #addPreviewListener(ICameraListener)} method.
 * <br><br>
 */
public class CameraLogic {
    /** The Camera object handle. */
	private static Camera mCamera;
	
	/** The SurfaceView on which to render the active Camera. */
	private static SurfaceHolder mPreview;
	
	/** The current flash mode. */
	private static String mFlashMode;
	
	/** Listens for preview frames. */
    private static List<ICameraListener> mPreviewListeners = new ArrayList<ICameraListener>();

    /** Listens for shutter events. */
    private static List<ICameraListener> mShutterListeners = new ArrayList<ICameraListener>();

    /** Listens for Raw picture data. */
    private static List<ICameraListener> mRawDataListeners = new ArrayList<ICameraListener>();

    /** Listens for PostView picture data. */
    private static List<ICameraListener> mPostViewListeners = new ArrayList<ICameraListener>();

    /** Listens for Compressed picture data. */
    private static List<ICameraListener> mCompressedDataListeners = new ArrayList<ICameraListener>();
	
    /** Preview frame data. */
	private static final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        	// Runs once per preview frame, and only while the callback is registered in
        	// startPreview.
        	doOnPreview(camera, data);
        }
    };

    /** Shutter event. */
	private static final Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		@Override
        public void onShutter() {
			doOnShutter();
        }
    };

    /** Raw picture data. */
	private static final Camera.PictureCallback mRawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            doOnRawData(camera, data);
        }
    };
    
    /** Post View picture data. */
	private static final Camera.PictureCallback mPostViewCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            doOnPostView(camera, data);
        }
    };
    
    /** Compressed Picture data. */
	private static final Camera.PictureCallback mCompressedCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            doOnCompressedData(camera, data);
        }
    };

   /**
     * Compare size objects by area.
     */
    private static final Comparator<Camera.Size> SIZE_COMPARATOR = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Sorts in ascending order of pixel area. Sizes with equal area compare as equal,
            // whatever their shape.
            return (lhs.height * lhs.width) - (rhs.height * rhs.width);
        }
    };
    
    /**
     * Initializes class on application startup.
     */
    public static void init() {
    	mFlashMode = SettingsLogic.getPreferenceString(SettingsLogic.CAMERA_FLASH, Camera.Parameters.FLASH_MODE_ON);
    }
    
	/**
	 * Checks if the handle to the Android camera object has been acquired.
	 * 
	 * @return TRUE if the camera is acquired.
	 */
	public static boolean isConnected() {
		return (mCamera != null);
	}

	/**
	 * Gets the internal Android {@link android.hardware.Camera}.
	 * 
	 * @return The internal Android {@link android.hardware.Camera}.
	 */
	public static Camera getCamera() {
		return mCamera;
	}
	
	/**
	 * Acquires a handle to the Android camera object.
	 */
	public static void connect() {
		if (mCamera == null) {
			// All state is static, so the whole application shares this one camera handle until
			// disconnect() releases it.
			mCamera = Camera.open();
		}
	}
	
	/**
	 * Removes the handle to the Android camera object.
	 */
	public static void disconnect() {
		if (mCamera != null) {
			// The preview is stopped before release, and mPreview is cleared so that isPreview()
			// stays consistent with the handle.
			if (isPreview()) {
				stopPreview();
			}
			
			mCamera.release();
			mCamera = null;
		}
	}
	
	/**
	 * Starts the Camera preview, connecting to the camera first if needed.
	 * 
	 * @param preview The {@link SurfaceHolder} onto which to render image captures.
	 */
	public static void startPreview(SurfaceHolder preview) {
		// Calling again with the same holder while the preview runs does nothing. A different
		// holder re-runs the full setup.
		if ((isPreview()) && (mPreview == preview)) {
			return;  // Already started.
		}
		
		if (isConnected() == false) {
			connect();
		}
			
		// mPreview is assigned before setPreviewDisplay and cleared again if that call throws, so
		// a later call with the same holder tries again.
		mPreview = preview;
		
		try {
			mCamera.setPreviewDisplay(mPreview);
		} catch (IOException e) {
			mPreview = null;
			return;
		}
		
		Display display = ((WindowManager)ApplicationLogic.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Match the camera rotation to the display orientation.
        int rotation = 90;
        // Any other value, including ROTATION_180, keeps the default of 90.
        switch (display.getOrientation()) {
        case Surface.ROTATION_0:
            rotation = 90;
        	break;
        case Surface.ROTATION_90:
            rotation = 0;
        	break;
        case Surface.ROTATION_270:
            rotation = 180;
    	    break;
        }
        mCamera.setDisplayOrientation(rotation);

		Camera.Parameters parms = mCamera.getParameters();
		
		// Sizes are chosen before setParameters, so the preview starts at the chosen size.
		setupSizes(display, parms);

		// Set the image rotation to match the display rotation.
		parms.setRotation(rotation);
        
        // Use the saved flash mode, or remember the camera's current one.
        if (mFlashMode != null) {
        	parms.setFlashMode(mFlashMode);
        }
        else {
        	// With no saved mode, the camera's own flash mode is adopted and persisted. Later
        	// previews then reapply it.
        	mFlashMode = parms.getFlashMode();
        	SettingsLogic.setPreference(SettingsLogic.CAMERA_FLASH, mFlashMode);
        }
        
		// Apply the new parmeters.
		mCamera.setParameters(parms);
		
		mCamera.startPreview();
        
        // Listeners are checked only here. A preview listener added after the preview has started
        // gets no frames until the next startPreview.
        if (mPreviewListeners.size() > 0) {
            mCamera.setPreviewCallback(mPreviewCallback);
        }
	}

	/**
     * Set suitable sizes for the picture and preview for this device depending on its screen size.
     */
    private static void setupSizes(Display display, Camera.Parameters parms) {
        // Determine the screen area.
        int screenArea = display.getWidth() * display.getHeight();
        
		// For example, an 800x480 screen has area 384000. Given 640x480 (307200), 1024x768
		// (786432) and 2048x1536, the code picks 1024x768.
		List<Camera.Size> possible = new ArrayList<Camera.Size>();
		Camera.Size best = null;
        
        // Find the smallest picture size larger than the screen.
    	possible.addAll(parms.getSupportedPictureSizes());
     	Collections.sort(possible, SIZE_COMPARATOR);
        // If no size is larger than the screen, the smallest supported size stays selected.
        best = possible.get(0);
    	for (Camera.Size s : possible) {
    		if ((s.width * s.height) > screenArea) {
    			best = s;
    			break;
    		}
    	}
    	
    	// Only ever shrink the current picture size.
    	if ((best.width * best.height) < (parms.getPictureSize().width * parms.getPictureSize().height)) {
    		System.out.println("Setting picture size=" + best.width + "," + best.height);
    		parms.setPictureSize(best.width, best.height);
    	}
        
        // Find the smallest preview size larger than the screen.
    	possible.clear();
    	possible.addAll(parms.getSupportedPreviewSizes());
     	Collections.sort(possible, SIZE_COMPARATOR);
        best = possible.get(0);
    	for (Camera.Size s : possible) {
    		if ((s.width * s.height) > screenArea) {
    			best = s;
    			break;
    		}
    	}
    	
    	// Only ever shrink the current preview size.
    	if ((best.width * best.height) < (parms.getPreviewSize().width * parms.getPreviewSize().height)) {
    		System.out.println("Setting preview size=" + best.width + "," + best.height);
    		parms.setPreviewSize(best.width, best.height);
    	}
    }
	
	/**
	 * Stops the Camera preview.
	 */
	public static void stopPreview() {
		if (isConnected()) {
			// mPreview is cleared before the camera call, so isPreview() reads false even if
			// stopPreview fails.
			mPreview = null;
			mCamera.stopPreview();
		}
	}

	/**
	 * Checks if the Camera preview has been started.
	 * 
	 * @return TRUE if the Camera preview has been started.
	 */
	public static boolean isPreview() {
		return (mPreview != null);
	}

	/**
	 * Sets the preview size of the camera.  This stops the preview if it is running.
	 * 
	 * @param w Preview pane width, in pixels.
	 * @param h Preview pane height, in pixels.
	 */
	public static void setPreviewSize(int w, int h) {
		if (isConnected()) {
			// The preview is stopped before its size changes, and it is not restarted here. The
			// caller must call startPreview again.
			stopPreview();
			
			Camera.Parameters parms = mCamera.getParameters();
			parms.setPreviewSize(w, h);
			mCamera.setParameters(parms);
		}
	}
	
	/**
	 * Changes the flash mode.
	 * 
	 * @param mode New flash mode.
	 */
	public static void setFlashMode(String mode) {
		if (isConnected()) {
			// When no camera is connected, the mode is neither stored nor persisted.
			mFlashMode = mode;
			
			Camera.Parameters parms = mCamera.getParameters();
			
			parms.setFlashMode(mFlashMode);
			
			mCamera.setParameters(parms);

			SettingsLogic.setPreference(SettingsLogic.CAMERA_FLASH, mFlashMode);		
		}
	}
	
	/**
	 * Gets the current flash mode.
	 * 
	 * @return The current flash mode.
	 */
	public static String getFlashMode() {
		return mFlashMode;
	}

	/**
     * Takes a picture.
     */
    public static void takePicture() {
    	if (isConnected()) {
            // Each callback is passed only when its list is non-empty. Listeners must be
            // registered before this call to receive this picture's data.
            mCamera.takePicture(
                    mShutterListeners.size() > 0 ? mShutterCallback : null,
                    mRawDataListeners.size() > 0 ? mRawCallback : null,
                    mPostViewListeners.size() > 0 ? mPostViewCallback : null,
                    mCompressedDataListeners.size() > 0 ? mCompressedCallback : null);
            // The camera stops its preview to take the picture, so startPreview must start it
            // again.
            mPreview = null;
    	}
    }

    /**
     * Notifies each listener of the event.
     */
    private static void fireEvent(List<ICameraListener> listeners, CameraEvent event) {
    	// Listeners must not add or remove entries in this list during the callback, because that
    	// would break the iteration.
    	for (ICameraListener listener : listeners) {
            listener.cameraEvent(event);
    	}
    }

    /**
     * Camera preview listener management.
     */
    public static void addPreviewListener(ICameraListener listener) {
    	mPreviewListeners.add(listener);
    }
    public static void removePreviewListener(ICameraListener listener) {
    	mPreviewListeners.remove(listener);
    }
    private static void doOnPreview(Camera camera, byte[] data) {
    	fireEvent(mPreviewListeners, new CameraEvent(CameraEvent.PREVIEW, camera, data));
    }

    /**
     * Camera shutter event listener management.
     */
    public static void addShutterListener(ICameraListener listener) {
    	mShutterListeners.add(listener);
    }
    public static void removeShutterListener(ICameraListener listener) {
    	mShutterListeners.remove(listener);
    }
    private static void doOnShutter() {
    	fireEvent(mShutterListeners, new CameraEvent(CameraEvent.SHUTTER, null, null));
    }

    /**
     * Camera raw data receiver listener management.
     */
    public static void addRawDataListener(ICameraListener listener) {
    	mRawDataListeners.add(listener);
    }
    public static void removeRawDataListener(ICameraListener listener) {
    	mRawDataListeners.remove(listener);
    }
    private static void doOnRawData(Camera camera, byte[] data) {
    	fireEvent(mRawDataListeners, new CameraEvent(CameraEvent.RAW_DATA, camera, data));
    }

    /**
     * Post-View image data receiver listener management.
     */
    public static void addPostViewListener(ICameraListener listener) {
    	mPostViewListeners.add(listener);
    }
    public static void removePostViewListener(ICameraListener listener) {
    	mPostViewListeners.remove(listener);
    }
    private static void doOnPostView(Camera camera, byte[] data) {
    	fireEvent(mPostViewListeners, new CameraEvent(CameraEvent.POST_VIEW, camera, data));
    }

    /**
     * Compressed image data receiver listener management.
     */
    public static void addCompressedDataListener(ICameraListener listener) {
    	mCompressedDataListeners.add(listener);
    }
    public static void removeCompressedDataListener(ICameraListener listener) {
    	mCompressedDataListeners.remove(listener);
    }
    private static void doOnCompressedData(Camera camera, byte[] data) {
    	fireEvent(mCompressedDataListeners, new CameraEvent(CameraEvent.COMPRESSED_DATA, camera, data));
    }
}
