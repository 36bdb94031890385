package com.lormerio.sateliteone4sf.persenter.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;

import com.lormerio.sateliteone4sf.util.DLog;

import java.io.IOException;

/**
 * Shows the back camera's preview on a surface while the surface exists.
 */
@SuppressWarnings("deprecation")
public class CameraPersenter implements SurfaceHolder.Callback {
    private final Activity mActivity;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;

    public CameraPersenter(Activity activity) {
        mActivity = activity;
    }

    public CameraPersenter setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        return this;
    }

    /**
     * Starts the preview when the surface is created and releases the camera when it is destroyed.
     */
    public void startCallback() {
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED || Camera.getNumberOfCameras() == 0) {
            DLog.e("CameraPersenter: no camera, no preview");
            return;
        }
        try {
            // The back camera; null when the device has none.
            mCamera = Camera.open();
            if (mCamera != null) {
                // The app runs in portrait only.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            DLog.e("CameraPersenter: no preview: " + e);
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
