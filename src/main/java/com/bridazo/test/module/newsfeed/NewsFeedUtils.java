/*
 * Builds relative-time labels for news items from a publish time in epoch seconds. It picks the
 * largest fitting unit from minutes up to years. The static fields are computed once when the
 * class loads, so HSApplication's context and remote config must be ready before first use.
 */
package com.bridazo.test.module.newsfeed;

import android.provider.Settings;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.RemoteConfigUtils;
import com.bridazo.test.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Random;

public class NewsFeedUtils {

    /**
     * A number in the range 0 to 999,999, fixed for the life of the process.
     */
    private static final String randomId = String.valueOf(new Random().nextInt(1000000));
    private static final String secretKey = RemoteConfigUtils.getString("Application", "ToutiaoFeed", "Secure_key");
    /**
     * In epoch seconds, the same unit as publishTime below.
     */
    private static final long startTime = System.currentTimeMillis() / 1000L;
    private static final String androidId = Settings.Secure.getString(HSApplication.getContext()
            .getContentResolver(), Settings.Secure.ANDROID_ID);

    public static String getRelativeTime(long publishTime) {
        return formatRelativeTime(publishTime);
    }



    public static String formatRelativeTime(long publishTime) {
        long currentTimeInSec = System.currentTimeMillis() / 1000;
        // A publish time in the future gives a negative difference, which falls into the "just
        // now" case.
        long diffTimeInMin = (currentTimeInSec - publishTime) / 60;
        if(diffTimeInMin < 5)
            return HSApplication.getContext().getResources().getString(R.string.before_now);
        if(diffTimeInMin < 60) {
            return HSApplication.getContext().getResources().getString(R.string.before_minutes,
                    diffTimeInMin);
        }
        long diffTimeInHours = diffTimeInMin / 60;
        if(diffTimeInHours < 24) {
            return HSApplication.getContext().getResources().getString(R.string.before_hour,
                    diffTimeInHours);
        }
        long diffTimeInDays = diffTimeInHours / 24;
        if(diffTimeInDays < 7) {
            return HSApplication.getContext().getResources().getString(R.string.before_day,
                    diffTimeInDays);
        }
        // Five weeks or more skips both week branches and goes to months; for example, 40 days
        // gives 40 / 7 = 5 weeks and 40 / 30 = 1 month.
        long diffTimeInWeeks = diffTimeInDays / 7;
        if(diffTimeInWeeks < 4) {
            return HSApplication.getContext().getResources().getString(R.string.before_week,
                    diffTimeInWeeks);
        }
        // Reached only for 28 or 29 days, where weeks is 4 but the month count would still be 0.
        if(diffTimeInDays < 30) {
            return HSApplication.getContext().getResources().getString(R.string.before_4week);
        }
        long diffTimeInMonths = diffTimeInDays / 30;
        if(diffTimeInMonths < 12) {
            return HSApplication.getContext().getResources().getString(R.string.before_month,
                    diffTimeInMonths);
        }
        // Days 360 to 364 give 12 months but 0 years, so the max forces 1; for example, 400 days
        // gives 13 months and then 1 year.
        long diffTimeInYears = Math.max(1, diffTimeInDays / 365);
        return HSApplication.getContext().getResources().getString(R.string.before_year,
                diffTimeInYears);
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface NewsType{
    }

}
