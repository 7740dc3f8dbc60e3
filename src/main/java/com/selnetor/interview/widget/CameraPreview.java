/*
 * Shows a camera's preview on a SurfaceView and runs tap-to-focus on it. The preview starts only
 * when both a camera and a created surface exist. surfaceCreated starts it if a camera is set,
 * setCamera starts it if the surface is ready, surfaceChanged restarts it, and surfaceDestroyed
 * stops it. The flash mode is stored in this view and applied to each camera set later, where that
 * camera supports it. The view never opens or releases a camera; its owner passes cameras in.
 */
package com.selnetor.interview.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Half the side of the focus area, in camera area units (-1000..1000).
     */
    private static final int FOCUS_AREA_HALF = 100;

    private Camera camera;
    private String flashMode;
    private boolean surfaceReady;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    /**
     * Switches the preview to another camera (or none). The stored flash mode is applied to it.
     */
    public void setCamera(Camera camera) {
        // The old camera's preview is stopped only when a different camera replaces it; setting
        // the same camera again does not stop it.
        if (this.camera != null && this.camera != camera) {
            stopPreview();
        }
        this.camera = camera;
        // With no camera, nothing further happens, and surfaceCreated will not start a preview
        // either.
        if (camera == null) {
            return;
        }
        // The flash is applied before the preview starts, so the new camera shows it from the
        // first frame.
        applyFlashMode();
        if (surfaceReady) {
            startPreview();
        }
    }

    public void setFlashMode(String mode) {
        flashMode = mode;
        applyFlashMode();
    }

    /**
     * Focuses on a point of this view.
     *
     * @return true when a focus was started; the callback then reports its end
     */
    public boolean autoFocus(Point point, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // A focus area is set only if the camera supports areas and the view has been laid
            // out; otherwise only the focus mode changes.
            if (parameters.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                // Maps view pixels onto the camera's -1000..1000 range with integer maths. For
                // example, a tap at x 270 in a 1080-wide view gives 270*2000/1080 - 1000 = -500.
                int x = clamp(point.x * 2000 / getWidth() - 1000);
                int y = clamp(point.y * 2000 / getHeight() - 1000);
                List<Camera.Area> areas = new ArrayList<>();
                // A 200-unit square around the tap, with weight 1000, the largest area weight.
                areas.add(new Camera.Area(new Rect(x - FOCUS_AREA_HALF, y - FOCUS_AREA_HALF,
                        x + FOCUS_AREA_HALF, y + FOCUS_AREA_HALF), 1000));
                parameters.setFocusAreas(areas);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            // Any running focus is cancelled first, so the new one starts fresh.
            camera.cancelAutoFocus();
            camera.autoFocus(callback);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Keeps the area centre far enough from the edge for the whole area to fit in -1000..1000.
     */
    private static int clamp(int value) {
        // For example, -1000 becomes -900 and 950 becomes 900, so the area's edges stay inside
        // -1000..1000.
        return Math.max(-1000 + FOCUS_AREA_HALF, Math.min(1000 - FOCUS_AREA_HALF, value));
    }

    private void applyFlashMode() {
        if (camera == null || flashMode == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // An unsupported mode is skipped for this camera but stays stored for the next one.
        if (modes != null && modes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            // Portrait screen: the sensor image is turned a quarter.
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (Exception e) {
            // A failed start is only printed; the view then stays blank.
            e.printStackTrace();
        }
    }

    private void stopPreview() {
        try {
            camera.stopPreview();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing is done without a surface or a camera; otherwise the preview restarts on the
        // changed surface.
        if (holder.getSurface() == null || camera == null) {
            return;
        }
        stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that setCamera does not start a preview on a surface that is gone.
        surfaceReady = false;
        if (camera != null) {
            stopPreview();
        }
    }
}
