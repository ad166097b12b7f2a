// Stand-in for PhotoView 2.x's tap callback (com.github.chrisbanes:PhotoView, not served).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
