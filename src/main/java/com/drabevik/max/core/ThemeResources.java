/*
 * Resolves a Resources object for a theme package name and pulls theme assets from it by resource
 * name: portrait and landscape backgrounds, gesture dot bitmaps for three states plus a confirm
 * dot, line colors and width, and number pad drawables, kept in public fields. Most getters load
 * lazily, treating an empty list, a null field or a zero int as not loaded. initTheme, also run by
 * setPackageName, loads backgrounds and then, by mode, the gesture set or the number pad set while
 * clearing the other. Each loader calls loadResources first when resources is null; all but the
 * two background loaders catch and print failures.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.applockthemes.AppLockThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeResources {
    public String packageName;
    /**
     * Any value other than 101 or 102 is stored but makes setMode and initTheme load neither the
     * dot group nor the number group.
     */
    public int mode;

    /**
     * Null until loadResources runs; every loader reloads it on demand when null, and initTheme
     * sets it to null for one package name.
     */
    public Resources resources;
    public Drawable portBackground, landBackground;
    /**
     * A load that fails partway keeps the bitmaps added before the failure, so a list can hold
     * fewer than nine; a fully failed load leaves it empty and the getter retries on the next
     * call.
     */
    public List<Bitmap> normalDots = new ArrayList<>();
    public List<Bitmap> connectingDots = new ArrayList<>();
    public List<Bitmap> wrongDots = new ArrayList<>();
    /**
     * Null means not loaded or not provided; getConfirmDot then substitutes the connecting dot.
     */
    public Bitmap confirmDot;
    /**
     * Zero doubles as the not-loaded marker, so a theme color whose value is exactly 0 is looked
     * up again on every getter call.
     */
    public int connectingColor, confirmColor, wrongColor;
    /**
     * In pixels; as with the colors, zero means not loaded and makes getLineWidth reload.
     */
    public int lineWidth;

    /**
     * Index i holds the drawable for digit i+1, so digits 1 to 9 fill indices 0 to 8; zero lives
     * in zeroNormal and zeroClicking.
     */
    public List<Drawable> normalNumbers = new ArrayList<>();
    public List<Drawable> clickingNumbers = new ArrayList<>();
    /**
     * Filled only by the number pad loaders and left alone by the cache-clearing methods; they
     * have no lazy getters, so they stay null until a mode 102 load sets them.
     */
    public Drawable inputAreaNormal, inputAreaInputting, inputAreaConfirm, inputAreaWrong;
    public Drawable deleteNormal, deleteClicking, zeroNormal, zeroClicking;

    /**
     * When true, initTheme does not load the landscape background, so landBackground keeps
     * whatever value it had.
     */
    public boolean skipLandscape;

    /**
     * Loads only while the list is empty, so a failed load is retried on each call and a partial
     * list is returned as is.
     */
    public List<Drawable> getNormalNumbers() {
        if (normalNumbers.isEmpty()) {
            loadNormalNumbers();
        }
        return normalNumbers;
    }

    public List<Drawable> getClickingNumbers() {
        if (clickingNumbers.isEmpty()) {
            loadClickingNumbers();
        }
        return clickingNumbers;
    }

    /**
     * loadPortBackground wraps the decoded bitmap without a null check, so after one load that
     * does not throw this field is set and no reload happens until resetCache.
     */
    public Drawable getPortBackground() {
        if (portBackground == null) {
            loadPortBackground();
        }
        return portBackground;
    }

    /**
     * Index i holds gesture_dot_(i+1). Only an index past the end takes the fallback path: the
     * first dot, or, when no dots loaded at all, a rethrow if HSApplication.isDebugging is set and
     * otherwise a 1x1 placeholder bitmap.
     */
    public Bitmap getNormalDot(int number) {
        if (normalDots.isEmpty()) {
            loadNormalDots();
        }
        if (number > normalDots.size() - 1) {
            Bitmap ret;
            try {
                ret = normalDots.get(0);
            } catch (Exception e) {
                if (HSApplication.isDebugging) {
                    throw e;
                }
                ret = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            return ret;
        } else {
            // A negative number passes the range check above and reaches get, which throws
            // IndexOutOfBoundsException.
            return normalDots.get(number);
        }
    }

    /**
     * Same fallback rules as getNormalDot, applied to the wrong-pattern bitmaps.
     */
    public Bitmap getWrongDot(int number) {
        if (wrongDots.isEmpty()) {
            loadWrongDots();
        }
        // With an empty list size()-1 is -1, so every non-negative number takes this branch and
        // get(0) throws into the catch.
        if (number > wrongDots.size() - 1) {
            Bitmap ret;
            try {
                ret = wrongDots.get(0);
            } catch (Exception e) {
                if (HSApplication.isDebugging) {
                    throw e;
                }
                ret = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            return ret;
        } else {
            return wrongDots.get(number);
        }
    }

    public Drawable getDeleteNormal() {
        if (deleteNormal == null) {
            loadDeleteNormal();
        }
        return deleteNormal;
    }

    public Drawable getDeleteClicking() {
        if (deleteClicking == null) {
            loadDeleteClicking();
        }
        return deleteClicking;
    }

    public Drawable getZeroNormal() {
        if (zeroNormal == null) {
            loadZeroNormal();
        }
        return zeroNormal;
    }

    public Drawable getZeroClicking() {
        if (zeroClicking == null) {
            loadZeroClicking();
        }
        return zeroClicking;
    }

    /**
     * The number matters only when no confirm bitmap exists: then the connecting dot at that index
     * is returned. A null confirmDot is reloaded on every call before falling back.
     */
    public Bitmap getConfirmDot(int number) {
        if (confirmDot == null) {
            loadConfirmDot();
        }
        if (confirmDot == null) {
            return getConnectingDot(number);
        } else {
            return confirmDot;
        }
    }

    /**
     * Also serves as getConfirmDot's fallback; out-of-range and empty cases follow getNormalDot's
     * rules.
     */
    public Bitmap getConnectingDot(int number) {
        if (connectingDots.isEmpty()) {
            loadConnectingDots();
        }
        if (number > connectingDots.size() - 1) {
            Bitmap ret;
            try {
                ret = connectingDots.get(0);
            } catch (Exception e) {
                if (HSApplication.isDebugging) {
                    throw e;
                }
                ret = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            return ret;
        } else {
            return connectingDots.get(number);
        }
    }


    /**
     * A failed theme lookup stores the app's confirm color here, not a separate connecting color.
     */
    public int getConnectingColor() {
        if (connectingColor == 0) {
            loadConnectingColor();
        }
        return connectingColor;
    }

    public int getConfirmColor() {
        if (confirmColor == 0) {
            loadConfirmColor();
        }
        return confirmColor;
    }

    public int getWrongColor() {
        if (wrongColor == 0) {
            loadWrongColor();
        }
        return wrongColor;
    }

    /**
     * Returns pixels; the 2 dp default from loadLineWidth applies when the theme has no width.
     */
    public int getLineWidth() {
        if (lineWidth == 0) {
            loadLineWidth();
        }
        return lineWidth;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Only stores the arguments; resources and assets stay unloaded until initTheme, setMode or a
     * getter runs.
     */
    public ThemeResources(@NonNull String themePackageName, int mode, boolean skipLandscape) {
        packageName = themePackageName;
        this.mode = mode;
        this.skipLandscape = skipLandscape;
    }

    /**
     * Resolution order: the emoji theme package goes through AppLockThemeUtil first; otherwise, or
     * if that returns null, the installed package's context is tried; failing both, the
     * application's own resources are used. Starting from null means a Resources from an earlier
     * package is never kept.
     */
    public final void loadResources() {
        resources = null;
        if (!TextUtils.isEmpty(packageName)) {
            if (packageName.equals("com.drabevik.max.applock.theme.emoji")) {
                resources = AppLockThemeUtil.loadThemeResources("com.drabevik.max.applock.theme.emoji");
            }
        }
        if (resources == null) {
            try {
                // An uninstalled package throws here; the trace is printed and the application
                // fallback below applies.
                resources = HSApplication.getContext().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resources == null) {
            resources = HSApplication.getContext().getResources();
        }
    }

    /**
     * Drops the backgrounds and every dot and number cache, but keeps colors, line width, input
     * area drawables and resources, which stay until their loaders run again.
     */
    public void resetCache() {
        if (portBackground != null) {
            portBackground = null;
        }
        if (landBackground != null) {
            landBackground = null;
        }

        clearDotCaches();
        clearNumberCaches();
    }

    /**
     * Only bitmaps are cleared; the line colors and width survive a switch to number pad mode.
     */
    public final void clearDotCaches() {
        normalDots.clear();
        connectingDots.clear();
        wrongDots.clear();
        confirmDot = null;
    }

    /**
     * Clears the digit lists and the delete and zero keys; the input area drawables are kept.
     */
    public final void clearNumberCaches() {
        normalNumbers.clear();
        clickingNumbers.clear();
        deleteNormal = deleteClicking = zeroNormal = zeroClicking = null;
    }

    // 101 loads the gesture pattern resources, 102 the number pad resources
    public void setMode(int mode) {
        // Unlike initTheme, this reloads neither resources nor backgrounds; it only swaps which
        // control's assets are cached, clearing the other group before loading.
        this.mode = mode;
        switch (mode) {
            case 101:
                clearNumberCaches();
                loadNormalDots();
                loadConnectingDots();
                loadWrongDots();
                loadConfirmDot();
                loadConnectingColor();
                loadConfirmColor();
                loadWrongColor();
                loadLineWidth();
                break;
            case 102:
                clearDotCaches();
                loadNormalNumbers();
                loadClickingNumbers();
                loadInputAreaNormal();
                loadInputAreaInputting();
                loadInputAreaConfirm();
                loadInputAreaWrong();
                loadDeleteNormal();
                loadDeleteClicking();
                loadZeroNormal();
                loadZeroClicking();
                break;
        }
    }

    /**
     * Every package change goes through initTheme, which replaces or drops the current resources
     * before loading anything.
     */
    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
        initTheme();
    }

    /**
     * Runs loadResources, the backgrounds and name colors, then the same per-mode block as
     * setMode; for the one special package it only clears caches and resources.
     */
    public final void initTheme() {
        String message = "AppLockTheme initOrUpdateLockInfo() themePackageName = " + packageName;
        if (TextUtils.equals("com.drabevik.max.cn", packageName)) {
            // For this package name the caches are cleared and resources is dropped, so the
            // loaders fetch it again for this package on first use.
            resetCache();
            resources = null;
        } else {
            loadResources();
            loadPortBackground();
            if (!skipLandscape) {
                loadLandBackground();
            }
            loadNameTopColor();
            loadNameMiddleColor();
            switch (mode) {
                case 101:
                    clearNumberCaches();
                    loadNormalDots();
                    loadConnectingDots();
                    loadWrongDots();
                    loadConfirmDot();
                    loadConnectingColor();
                    loadConfirmColor();
                    loadWrongColor();
                    loadLineWidth();
                    break;
                case 102:
                    clearDotCaches();
                    loadNormalNumbers();
                    loadClickingNumbers();
                    loadInputAreaNormal();
                    loadInputAreaInputting();
                    loadInputAreaConfirm();
                    loadInputAreaWrong();
                    loadDeleteNormal();
                    loadDeleteClicking();
                    loadZeroNormal();
                    loadZeroClicking();
                    break;
            }
        }
    }

    public final void loadNormalNumbers() {
        // Cleared first so a direct call, as from setMode, replaces the list instead of appending
        // a second set of nine.
        normalNumbers.clear();
        if (resources == null) {
            loadResources();
        }
        try {
            // Looks up number_1_normal through number_9_normal; a missing name gives identifier 0,
            // getDrawable throws, and the loop ends with the earlier digits kept.
            for (int i = 1; i < 10; i++) {
                String drawableName = "number_" + i + "_normal";
                normalNumbers.add(resources.getDrawable(resources.getIdentifier(drawableName, "drawable", packageName)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure zeroNormal is left unchanged, so if it was null getZeroNormal retries the load on
     * its next call.
     */
    public final void loadZeroNormal() {
        if (resources == null) {
            loadResources();
        }
        try {
            String drawableName = "number_0_normal";
            zeroNormal = resources.getDrawable(resources.getIdentifier(drawableName, "drawable", packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadClickingNumbers() {
        clickingNumbers.clear();
        if (resources == null) {
            loadResources();
        }
        try {
            for (int i = 1; i < 10; i++) {
                // Same 1 to 9 scheme as the normal digits, with the _clicking suffix.
                String drawableName = "number_" + i + "_clicking";
                clickingNumbers.add(resources.getDrawable(resources.getIdentifier(drawableName, "drawable", packageName)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadZeroClicking() {
        if (resources == null) {
            loadResources();
        }
        try {
            String drawableName = "number_0_clicking";
            zeroClicking = resources.getDrawable(resources.getIdentifier(drawableName, "drawable", packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadNameTopColor() {
        if (resources == null) {
            loadResources();
        }
        try {
            String color = "locked_app_name_top_color";
            resources.getColor(resources.getIdentifier(color, "color", packageName));
        } catch (Exception e) {
            e.printStackTrace();
            HSApplication.getContext().getResources().getColor(R.color.white_primary);
        }
    }

    public final void loadNameMiddleColor() {
        if (resources == null) {
            loadResources();
        }
        try {
            String color = "locked_app_name_middle_color";
            resources.getColor(resources.getIdentifier(color, "color", packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadNormalDots() {
        normalDots.clear();
        if (resources == null) {
            loadResources();
        }
        try {
            for (int i = 1; i <= 9; i++) {
                String drawableName = "gesture_dot_" + i + "_normal";
                // Dots are converted to bitmaps via DimensionUtils, while the number pad keeps
                // plain drawables.
                normalDots.add(DimensionUtils.drawableToBitmap(resources.getDrawable(resources.getIdentifier(drawableName, "drawable", packageName))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadConnectingDots() {
        connectingDots.clear();
        if (resources == null) {
            loadResources();
        }
        try {
            for (int i = 1; i <= 9; i++) {
                String drawableName = "gesture_dot_" + i + "_connecting";
                connectingDots.add(DimensionUtils.drawableToBitmap(resources.getDrawable(resources.getIdentifier(drawableName, "drawable", packageName))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadWrongDots() {
        wrongDots.clear();
        if (resources == null) {
            loadResources();
        }
        try {
            for (int i = 1; i <= 9; i++) {
                String drawableName = "gesture_dot_" + i + "_password_wrong";
                wrongDots.add(DimensionUtils.drawableToBitmap(resources.getDrawable(resources.getIdentifier(drawableName, "drawable", packageName))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One bitmap serves every position, unlike the per-dot lists; a failure leaves the previous
     * confirmDot in place.
     */
    public final void loadConfirmDot() {
        if (resources == null) {
            loadResources();
        }
        try {
            String drawableName = "gesture_dot_password_confirm";
            confirmDot = DimensionUtils.drawableToBitmap(resources.getDrawable(resources.getIdentifier(drawableName, "drawable", packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadConfirmColor() {
        if (resources == null) {
            loadResources();
        }
        try {
            String color = "gesture_line_color_password_confirm";
            confirmColor = resources.getColor(resources.getIdentifier(color, "color", packageName));
        } catch (Exception e) {
            e.printStackTrace();
            // A missing theme color falls back to the app's own confirm color.
            confirmColor = HSApplication.getContext().getResources().getColor(R.color.app_lock_pattern_view_confirm_color);
        }
    }

    public final void loadConnectingColor() {
        if (resources == null) {
            loadResources();
        }
        try {
            String color = "gesture_line_color_connecting";
            connectingColor = resources.getColor(resources.getIdentifier(color, "color", packageName));
        } catch (Exception e) {
            e.printStackTrace();
            // The connecting line shares the app's confirm color as its fallback.
            connectingColor = HSApplication.getContext().getResources().getColor(R.color.app_lock_pattern_view_confirm_color);
        }
    }

    public final void loadWrongColor() {
        if (resources == null) {
            loadResources();
        }
        try {
            String color = "gesture_line_color_password_wrong";
            wrongColor = resources.getColor(resources.getIdentifier(color, "color", packageName));
        } catch (Exception e) {
            e.printStackTrace();
            // Wrong attempts fall back to the app's error color.
            wrongColor = HSApplication.getContext().getResources().getColor(R.color.app_lock_pattern_view_error_color);
        }
    }

    public final void loadLineWidth() {
        if (resources == null) {
            loadResources();
        }
        try {
            String width = "gesture_line_width_dp";
            // getDimensionPixelSize converts the theme's dimension to whole pixels for the current
            // display.
            lineWidth = resources.getDimensionPixelSize(resources.getIdentifier(width, "dimen", packageName));
        } catch (Exception e) {
            e.printStackTrace();
            // Default width is 2 dp, converted to pixels by DimensionUtils.
            lineWidth = DimensionUtils.dpToPx(2);
        }
    }

    /**
     * Like the other number pad loaders, a failure leaves the field unchanged and is only printed.
     */
    public final void loadDeleteNormal() {
        if (resources == null) {
            loadResources();
        }
        try {
            String drawable = "number_delete_normal";
            deleteNormal = resources.getDrawable(resources.getIdentifier(drawable, "drawable", packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadDeleteClicking() {
        if (resources == null) {
            loadResources();
        }
        try {
            String drawable = "number_delete_clicking";
            deleteClicking = resources.getDrawable(resources.getIdentifier(drawable, "drawable", packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No getter reloads this field, so a failed load leaves it null until the next mode 102 load.
     */
    public final void loadInputAreaNormal() {
        if (resources == null) {
            loadResources();
        }
        try {
            String drawable = "number_input_area_normal";
            inputAreaNormal = resources.getDrawable(resources.getIdentifier(drawable, "drawable", packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadInputAreaInputting() {
        if (resources == null) {
            loadResources();
        }
        try {
            String drawable = "number_input_area_when_inputting";
            inputAreaInputting = resources.getDrawable(resources.getIdentifier(drawable, "drawable", packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadInputAreaConfirm() {
        if (resources == null) {
            loadResources();
        }
        try {
            String drawable = "number_input_area_password_confirm";
            inputAreaConfirm = resources.getDrawable(resources.getIdentifier(drawable, "drawable", packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadInputAreaWrong() {
        if (resources == null) {
            loadResources();
        }
        try {
            String drawable = "number_input_area_password_wrong";
            inputAreaWrong = resources.getDrawable(resources.getIdentifier(drawable, "drawable", packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-pass decode: with inJustDecodeBounds set, the first pass only fills opts with the image
     * size; calculateInSampleSize picks a downsampling factor from that and the screen size; the
     * second pass decodes the bitmap at that factor, e.g. factor 2 turns 2160x3840 into 1080x1920.
     * Exceptions here are not caught and reach the caller.
     */
    public final void loadPortBackground() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        if (resources == null) {
            loadResources();
        }
        String drawableName = "theme_background_port";
        BitmapFactory.decodeResource(resources, resources.getIdentifier(drawableName, "drawable", packageName), opts);
        opts.inSampleSize = AppLockThemeUtil.calculateInSampleSize(opts, DimensionUtils.getScreenWidth(), DimensionUtils.getScreenHeight());
        opts.inJustDecodeBounds = false;
        Bitmap bg = BitmapFactory.decodeResource(resources, resources.getIdentifier(drawableName, "drawable", packageName), opts);

        // No null check on the decoded bitmap here, unlike the landscape loader, which falls back
        // to the portrait one.
        portBackground = new BitmapDrawable(bg);
    }

    /**
     * Same two-pass decode as loadPortBackground for the landscape image.
     */
    public final void loadLandBackground() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        if (resources == null) {
            loadResources();
        }
        String drawableName = "theme_background_land";
        BitmapFactory.decodeResource(resources, resources.getIdentifier(drawableName, "drawable", packageName), opts);
        opts.inSampleSize = AppLockThemeUtil.calculateInSampleSize(opts, DimensionUtils.getScreenWidth(), DimensionUtils.getScreenHeight());
        opts.inJustDecodeBounds = false;
        Bitmap bg = BitmapFactory.decodeResource(resources, resources.getIdentifier(drawableName, "drawable", packageName), opts);

        if (bg == null) {
            // A null decode result means the portrait background is reused, loading it first if it
            // is not cached.
            landBackground = getPortBackground();
        } else {
            landBackground = new BitmapDrawable(bg);
        }
    }
}
