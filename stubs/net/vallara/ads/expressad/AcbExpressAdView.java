// Stand-in for the ad framework's express ad view (net.vallara.ads, not served): the view an
// express ad is shown in. The app's AdContainer is this view; ads never fill, so it stays empty.
package net.vallara.ads.expressad;

import android.content.Context;
import android.widget.RelativeLayout;

public class AcbExpressAdView extends RelativeLayout {

    public AcbExpressAdView(Context context) {
        super(context);
    }

    /** The framework's own handling of a click on the shown ad; the stand-in shows none. */
    public void onAdClicked() {
    }
}
