// Stand-in for the ad framework's native ad primary (main image) view (net.vallara.ads, not
// served): a frame holding the image. Ads never fill, so no ad image is ever loaded into it.
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AcbNativeAdPrimaryView extends FrameLayout {

    private final ImageView imageView;

    public AcbNativeAdPrimaryView(Context context) {
        this(context, null);
    }

    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBitmapConfig(Bitmap.Config config) {
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    /** Ad images come from the ad network, which is not reached: nothing is loaded. */
    public void loadImage(Context context, String url) {
    }
}
