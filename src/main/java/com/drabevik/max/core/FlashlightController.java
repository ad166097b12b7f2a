/*
 * Drives the camera flash as a torch through the legacy android.hardware.Camera API, behind the
 * VideoPlayerBase callbacks. isPlaying opens and checks a camera, and isReady turns the torch on
 * and starts a background thread that keeps restarting preview and autofocus. isPaused stops that
 * loop and turns the flash off, and release frees the camera. The running and keepAliveGeneration
 * flags are shared between the caller's thread and the keep-alive thread, which is why they are
 * volatile. isReady needs a camera opened by isPlaying first; without one the torch call does
 * nothing and the keep-alive loop ends on its first pass.
 */
package com.drabevik.max.core;

import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceView;

import java.util.List;

public class FlashlightController extends VideoPlayerBase {
    /**
     * Held camera. It is null when none is open and after releaseCamera.
     */
    public Camera camera = null;
    public volatile boolean running = true;
    /**
     * Bumped by each isReady call. An older keep-alive thread exits at its next check once the
     * value no longer matches the one it captured.
     */
    private volatile int keepAliveGeneration = 0;

    /**
     * These static accessors are what the anonymous thread in isReady uses to reach the instance
     * state.
     */
    public static Camera getCamera(FlashlightController flashlightController) {
        return flashlightController.camera;
    }

    public static void setRunning(FlashlightController flashlightController, boolean running) {
        flashlightController.running = running;
    }

    public static boolean isRunning(FlashlightController flashlightController) {
        return flashlightController.running;
    }

    @Override
    public boolean isPlaying() {
        // Returns the result of openCamera, so true means a camera with flash support is held.
        return openCamera();
    }

    public final void turnOffFlash() {
        if (this.camera != null) {
            try {
                Camera.Parameters parameters = this.camera.getParameters();
                if (parameters != null) {
                    List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                    // The flash mode is changed only when the device lists "off"; otherwise the
                    // parameters are left as they are. Exceptions are printed and swallowed.
                    if (supportedFlashModes != null && supportedFlashModes.contains("off")) {
                        parameters.setFlashMode("off");
                        this.camera.setParameters(parameters);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void releaseCamera() {
        if (this.camera != null) {
            try {
                this.camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The field is cleared even when release throws, so the next openCamera opens a new
        // camera.
        this.camera = null;
    }

    public final void turnOnFlash() {
        if (this.camera != null) {
            try {
                Camera.Parameters parameters = this.camera.getParameters();
                if (parameters != null) {
                    List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                    // Torch mode keeps the flash lit continuously. Without torch support the
                    // parameters are left unchanged.
                    if (supportedFlashModes != null && supportedFlashModes.contains("torch")) {
                        parameters.setFlashMode("torch");
                        this.camera.setParameters(parameters);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        releaseCamera();
    }

    @Override
    public boolean isReady() {
        // Setting running before the thread starts means an earlier isPaused does not stop the new
        // loop.
        this.running = true;
        final int myGeneration = ++this.keepAliveGeneration;
        turnOnFlash();
        // Keeps the preview and focus alive while the flashlight is on
        new Thread() {
            @Override
            public void run() {
                // Repeats about every 50 ms until isPaused clears running, a later isReady starts
                // a newer thread, or a call throws. If the camera was released, the null camera
                // throws, which also ends the loop.
                while (FlashlightController.isRunning(FlashlightController.this)
                        && myGeneration == FlashlightController.this.keepAliveGeneration) {
                    try {
                        FlashlightController.getCamera(FlashlightController.this).startPreview();
                        FlashlightController.getCamera(FlashlightController.this).autoFocus(null);
                        sleep(50);
                    } catch (Exception e) {
                        FlashlightController.setRunning(FlashlightController.this, false);
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }.start();
        return true;
    }

    /**
     * Returns true at once if a camera is already held. Otherwise it opens the default camera,
     * then on API 9+ tries each index in turn. It returns false if opening throws or no camera
     * opens. It also returns false when "on" is not supported, and the opened camera is
     * released in that case.
     */
    public final boolean openCamera() {
        if (this.camera != null) {
            return true;
        }
        FlashlightState flashlightState = FlashlightState.FLASHLIGHT_NOT_EXIST;
        try {
            this.camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera, so the
            // fallback walks the camera indices.
            if (this.camera == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                int numberOfCameras = Camera.getNumberOfCameras();
                // The loop body is empty. The assignment in the condition stops the loop at the
                // first index that yields a camera.
                for (int i = 0; i < numberOfCameras && (this.camera = Camera.open(i)) == null; i++) {
                }
            }
        } catch (RuntimeException e) {
            FlashlightState flashlightState2 = FlashlightState.FLASHLIGHT_USING;
            e.printStackTrace();
            // Camera.open throws a RuntimeException when opening fails, for example when the
            // camera is in use. Here that leaves camera null and returns false.
            return false;
        }
        if (this.camera == null) {
            FlashlightState flashlightState3 = FlashlightState.FLASHLIGHT_NOT_EXIST;
            return false;
        }
        Camera.Parameters parameters = this.camera.getParameters();
        // A null parameters object skips the flash-mode check, and the method still returns true.
        if (parameters != null) {
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes == null || !supportedFlashModes.contains("on")) {
                releaseCamera();
                return false;
            }
            FlashlightState flashlightState4 = FlashlightState.FLASHLIGHT_OK;
        }
        return true;
    }

    @Override
    public boolean isPaused() {
        // Clearing running ends the keep-alive loop at its next check. The camera stays held until
        // release.
        this.running = false;
        turnOffFlash();
        return true;
    }

    @Override
    public void attachView(SurfaceView surfaceView) {
    }
}
