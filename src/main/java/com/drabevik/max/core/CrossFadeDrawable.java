/*
 * Shows a loaded bitmap that fades in over the image view's previous drawable, unless the bitmap
 * came from memory or the caller skips the transition. It can also draw a colored corner marker
 * tied to the bitmap's source. setTransitionImage builds it from the view's current drawable, and
 * draw blends the two layers while the fade runs. onBoundsChange, setAlpha and setColorFilter keep
 * the placeholder in step with the bitmap.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.widget.ImageView;

public final class CrossFadeDrawable extends BitmapDrawable {
    /**
     * One paint is shared by all instances; drawCorners sets its color before drawing each path.
     */
    public static final Paint sPaint = new Paint();
    public Drawable placeholder;
    /**
     * The alpha requested by callers; draw lowers the bitmap's alpha for a moment during the fade
     * and then restores this value.
     */
    public int alpha = 255;
    public boolean animating;
    public final boolean showCorners;
    public long startTime;
    public final float density;
    public final ImageLoader.LoadedFrom loadedFrom;

    public CrossFadeDrawable(Context context, Bitmap bitmap, Drawable placeholder, ImageLoader.LoadedFrom loadedFrom, boolean firstFrame, boolean showCorners) {
        super(context.getResources(), bitmap);
        this.showCorners = showCorners;
        density = context.getResources().getDisplayMetrics().density;
        this.loadedFrom = loadedFrom;
        // There is no fade for memory hits or when firstFrame is set; in that case the placeholder
        // is not kept and animating stays false.
        boolean fadeIn = (loadedFrom != ImageLoader.LoadedFrom.MEMORY) && !firstFrame;
        if (fadeIn) {
            this.placeholder = placeholder;
            this.animating = true;
            this.startTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * A right triangle with legs of the given length along the top and left edges from the point;
     * the path is left open and filling closes it.
     */
    public static Path createTrianglePath(Point point, int length) {
        Point p1 = new Point(point.x + length, point.y);
        Point p2 = new Point(point.x, point.y + length);
        Path path = new Path();
        path.moveTo(point.x, point.y);
        path.lineTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        return path;
    }

    public static void setTransitionImage(ImageView imageView, Context context, Bitmap imageBitmap, ImageLoader.LoadedFrom loadedFrom, boolean skipTransition, boolean showCorners) {
        Drawable old = imageView.getDrawable();
        // The old drawable is stopped before it becomes the placeholder, so it no longer advances
        // frames under the fade.
        if (old instanceof AnimationDrawable) {
            ((AnimationDrawable) old).stop();
        }
        CrossFadeDrawable transition = new CrossFadeDrawable(context, imageBitmap, old, loadedFrom, skipTransition, showCorners);
        imageView.setImageDrawable(transition);
    }

    public static void setAndStartDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        // Reads the drawable back from the view and starts it only if it is an AnimationDrawable.
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
    }

    // Draws a white-edged triangle in the top-left corner, colored by where the bitmap came from.
    public final void drawCorners(Canvas canvas) {
        sPaint.setColor(Color.WHITE);
        // Example: at density 2 the white triangle has 32-pixel legs and the colored one 30,
        // leaving a 2-pixel white band along the diagonal.
        canvas.drawPath(createTrianglePath(new Point(0, 0), (int) (16.0f * density)), sPaint);
        sPaint.setColor(this.loadedFrom.debugColor);
        canvas.drawPath(createTrianglePath(new Point(0, 0), (int) (15.0f * density)), sPaint);
    }

    @Override // android.graphics.drawable.BitmapDrawable, android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        if (this.animating) {
            // Fades the bitmap in over 200 ms on top of the placeholder.
            float normalized = (SystemClock.uptimeMillis() - this.startTime) / 200.0f;
            // Once 200 ms have passed the fade ends for good and the placeholder is released;
            // later draws take the plain path.
            if (normalized >= 1.0f) {
                this.animating = false;
                this.placeholder = null;
                super.draw(canvas);
            } else {
                if (this.placeholder != null) {
                    this.placeholder.draw(canvas);
                }
                // Example: 100 ms in, normalized is 0.5, so with alpha 255 the bitmap draws at
                // 127.
                int partialAlpha = (int) (normalized * this.alpha);
                super.setAlpha(partialAlpha);
                super.draw(canvas);
                // Restores the caller's alpha so the partial value never carries over between
                // frames.
                super.setAlpha(this.alpha);
                // On API level 10 and below the drawable invalidates itself to request the next
                // frame; on later versions draw does not request one.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    invalidateSelf();
                }
            }
        } else {
            super.draw(canvas);
        }
        if (this.showCorners) {
            drawCorners(canvas);
        }
    }

    @Override // android.graphics.drawable.BitmapDrawable, android.graphics.drawable.Drawable
    public void onBoundsChange(Rect bounds) {
        if (this.placeholder != null) {
            // Keeps the placeholder the same size as the bitmap so the two layers line up during
            // the cross-fade.
            this.placeholder.setBounds(bounds);
        }
        super.onBoundsChange(bounds);
    }

    @Override // android.graphics.drawable.BitmapDrawable, android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        // Stored so draw can restore it after each partial-alpha frame; the placeholder gets the
        // same alpha.
        this.alpha = alpha;
        if (this.placeholder != null) {
            this.placeholder.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.BitmapDrawable, android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        // The placeholder gets the same filter so both layers look alike during the fade.
        if (this.placeholder != null) {
            this.placeholder.setColorFilter(colorFilter);
        }
        super.setColorFilter(colorFilter);
    }
}
