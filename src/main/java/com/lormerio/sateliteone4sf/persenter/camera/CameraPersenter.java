package com.lormerio.sateliteone4sf.persenter.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lormerio.sateliteone4sf.util.DLog;

import java.io.IOException;

/**
 * Shows the back camera preview on a SurfaceHolder with the old android.hardware.Camera API.
 */
@SuppressWarnings("deprecation")
public class CameraPersenter {
    private Activity mActivity;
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
     * Opens the camera when the surface is created and releases it when the surface is destroyed.
     */
    public void startCallback() {
        if (mSurfaceHolder == null) {
            DLog.e("CameraPersenter: no SurfaceHolder, no preview");
            return;
        }
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                openCamera(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }
        });
    }

    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            DLog.e("CameraPersenter: no camera permission, no preview");
            return;
        }
        try {
            int cameraId = findBackCamera();
            if (cameraId < 0) {
                DLog.e("CameraPersenter: no back camera, no preview");
                return;
            }
            mCamera = Camera.open(cameraId);
            if (mCamera == null) {
                DLog.e("CameraPersenter: camera did not open");
                return;
            }
            mCamera.setDisplayOrientation(getDisplayOrientation(cameraId));
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            DLog.e("CameraPersenter: preview failed: " + e);
            releaseCamera();
        } catch (RuntimeException e) {
            DLog.e("CameraPersenter: camera failed: " + e);
            releaseCamera();
        }
    }

    /**
     * Id of the first back-facing camera, or -1 when there is none.
     */
    private int findBackCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clockwise turn that shows the back camera image upright for the current screen rotation.
     */
    private int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void releaseCamera() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            DLog.e("CameraPersenter: stopPreview failed: " + e);
        }
        mCamera.release();
        mCamera = null;
    }
}
