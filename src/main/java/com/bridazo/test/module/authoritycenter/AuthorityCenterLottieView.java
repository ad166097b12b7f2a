package com.bridazo.test.module.authoritycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The permission-center entrance in the main screen's action bar: an animated icon that opens
 * {@link AuthorityCenterActivity} while its page is the visible one.
 */
public class AuthorityCenterLottieView extends LottieAnimationView {

    private static final String AUTHORITY_CENTER_ACTIVITY = "com.bridazo.test.module.authoritycenter.AuthorityCenterActivity";

    public interface VisibilityCallback {
        boolean isPageVisible();
    }

    public AuthorityCenterLottieView(Context context) {
        super(context);
    }

    public AuthorityCenterLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final Activity activity, final VisibilityCallback callback) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(activity, AUTHORITY_CENTER_ACTIVITY);
                // The permission center is declared only once it is in the build.
                if ((callback == null || callback.isPageVisible())
                        && activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent);
                }
            }
        });
    }

    /** Shows the entrance and plays its animation when one is set. */
    public void showAnimation() {
        setVisibility(VISIBLE);
        if (getComposition() != null) {
            playAnimation();
        }
    }
}
