// Stand-in for the ad framework's native ad icon view (net.vallara.ads, not served): a frame
// holding the icon image. Ads never fill, so no ad image is ever loaded into it.
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AcbNativeAdIconView extends FrameLayout {

    private final ImageView imageView;

    public AcbNativeAdIconView(Context context) {
        this(context, null);
    }

    public AcbNativeAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBitmapConfig(Bitmap.Config config) {
    }

    /** Image alpha, 0 to 255. */
    public void setAlpha(int alpha) {
        imageView.setImageAlpha(alpha);
    }

    /** Ad images come from the ad network, which is not reached: nothing is loaded. */
    public void loadImage(Context context, String url) {
    }
}
