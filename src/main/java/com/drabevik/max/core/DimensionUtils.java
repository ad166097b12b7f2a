package com.drabevik.max.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.tormerio.app.framework.HSApplication;

/**
 * Screen sizes, dp/sp conversions, resource lookups and small bitmap helpers, all read from the
 * application context's resources. DimenUtils, DensityUtils, DimensUtils and DisplayUtils are other
 * names of this helper.
 */
public class DimensionUtils {

    private static DisplayMetrics metrics;

    private static Context context() {
        return HSApplication.getContext();
    }

    private static Resources res() {
        return context().getResources();
    }

    private static DisplayMetrics metrics() {
        if (metrics == null) {
            metrics = res().getDisplayMetrics();
        }
        return metrics;
    }

    /** Reads the display metrics again (after a configuration change). */
    public static void init() {
        metrics = res().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static float dpToPx(float dp) {
        return dp * metrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static float dpToPxFloat(float dp) {
        return dpToPx(dp);
    }

    public static float dpToPxF(float dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static float dp(float dp) {
        return dpToPx(dp);
    }

    public static float dpFloat(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPxInt(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPxInt(dp);
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getTopInset() {
        return StatusBarUtils.getStatusBarHeight(context());
    }

    public static int getBottomInset() {
        return getNavigationBarHeight();
    }

    public static int getNavigationBarHeight() {
        int id = res().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res().getDimensionPixelSize(id) : 0;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(context(), colorRes);
    }

    public static String getString(int stringRes) {
        return res().getString(stringRes);
    }

    public static float getDimension(int dimenRes) {
        return res().getDimension(dimenRes);
    }

    public static int getDimensionPixelSize(int dimenRes) {
        return res().getDimensionPixelSize(dimenRes);
    }

    public static float getFraction(int fractionRes) {
        return res().getFraction(fractionRes, 1, 1);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    // Bitmaps

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        return drawableToBitmap(drawable, w, h);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        return createBitmap(drawable, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Bitmap createBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap createBitmap(Context context, int drawableRes, int width, int height) {
        return drawableToBitmap(ContextCompat.getDrawable(context, drawableRes), width, height);
    }

    public static Bitmap decodeBitmap(Context context, int drawableRes) {
        return drawableToBitmap(ContextCompat.getDrawable(context, drawableRes));
    }

    public static Bitmap decodeBitmap(Context context, int drawableRes, int width, int height) {
        return createBitmap(context, drawableRes, width, height);
    }

    public static Bitmap getBitmap(Context context, int drawableRes) {
        return decodeBitmap(context, drawableRes);
    }

    public static Bitmap loadBitmap(Context context, int drawableRes, int width, int height) {
        return createBitmap(context, drawableRes, width, height);
    }

    public static Bitmap getScaledBitmap(Context context, int drawableRes, int width, int height) {
        return createBitmap(context, drawableRes, width, height);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    /** A copy of the bitmap with every opaque pixel painted in the given color. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
