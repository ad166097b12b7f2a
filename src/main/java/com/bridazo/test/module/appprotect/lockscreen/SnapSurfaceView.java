package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the intruder photo: once shown, it opens the front camera on its surface, takes one
 * picture and saves it as a JPEG in {@link IntruderSelfieActivity#getPhotoDir(Context)}, named by
 * time and the guarded package.
 */
@SuppressWarnings("deprecation")
public class SnapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /** Each screen overrides the moments it reacts to. */
    public interface PhotoTakenListener {
        default void onPhotoTaken() {
        }

        default void onPhotoSaved(String path) {
        }

        default void onPhotoTaken(String fileName) {
        }

        default void onPhotoFailed() {
        }
    }

    private PhotoTakenListener listener;
    private String intrudePackageName = "";
    private Camera camera;

    public SnapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPhotoTakenListener(PhotoTakenListener listener) {
        this.listener = listener;
    }

    public void setIntrudePackageName(String packageName) {
        intrudePackageName = packageName == null ? "" : packageName;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        takePhoto(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void takePhoto(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(findFrontCamera());
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    if (listener != null) {
                        listener.onPhotoTaken();
                    }
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    String path = savePhoto(data);
                    release();
                    if (listener != null) {
                        if (path != null) {
                            listener.onPhotoSaved(path);
                            listener.onPhotoTaken(new File(path).getName());
                        } else {
                            listener.onPhotoFailed();
                        }
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            // No camera, or it is busy: no photo this time.
            release();
            if (listener != null) {
                listener.onPhotoFailed();
            }
        }
    }

    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    String savePhoto(byte[] data) {
        if (data == null) {
            return null;
        }
        File dir = IntruderSelfieActivity.getPhotoDir(getContext());
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + intrudePackageName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }
}
