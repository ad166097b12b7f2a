/*
 * Turns a view in 3D about its X or Y axis over the run of the animation. Each frame moves a
 * Camera along z and rotates it, copies its matrix into the frame's transformation, and then
 * shifts that matrix so the turn pivots on the given center. The Camera is created only in
 * initialize, which the Animation framework calls before any frame is applied.
 */
package com.bridazo.test.view.webcheck;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {

    private Camera camera;
    private float fromDegrees;
    private float toDegrees;
    private float depthZ;
    private float centerX;
    private float centerY;

    DIRECTION axis;
    private boolean reverse;

    public enum DIRECTION {
        X,
        Y
    }

    /**
     * Angles are in degrees and the center is in the view's own pixels; any axis other than Y,
     * null included, turns about X.
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, DIRECTION axis, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.axis = axis;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // calculate the degrees to be animated
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final Matrix matrix = transformation.getMatrix();
        // save and restore keep this frame's translate and rotate from piling onto the next
        // frame's.
        camera.save();

        // move along z by the animated depth, growing when reversed and shrinking otherwise
        if (reverse) {
            // With depthZ 300 and interpolatedTime 0.25 this branch moves 75 along z, where the
            // other branch moves 225.
            camera.translate(0, 0, depthZ * interpolatedTime);
        } else {
            camera.translate(0, 0, depthZ * (1.0f - interpolatedTime));
        }

        if (axis == DIRECTION.Y) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the center to the origin before the camera matrix applies, and back after it,
        // makes the turn pivot on (centerX, centerY) instead of the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        camera = new Camera();
    }
}
