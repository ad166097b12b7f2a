/*
 * Static helpers. Two of them set private fields of Android widgets through reflection and print
 * any exception instead of throwing it; the third converts a size in a named unit to bytes.
 */
package com.drabevik.max.core;

import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * 改变NumberPicker 分割线的颜色
     */
    public static void setDividerColor(NumberPicker numberPicker, int color) {

        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Only the first field named mSelectionDivider is replaced; if no field has that name,
        // nothing changes.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 修改spinner下拉框的高度
     */
    public static void setPopupHeight(AppCompatSpinner spinner, int height) {
        try {
            // The spinner's dropdown popup (a ListPopupWindow in dropdown mode). If it is missing,
            // the exception is printed and the height stays unchanged.
            Field field = AppCompatSpinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow popUp = (ListPopupWindow) field.get(spinner);
            String s = "popUp = " + popUp;
            popUp.setHeight(height);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long toBytes(double byteSize, String byteUnit) {
        // The cases fall through, so each unit multiplies by 1024 once per step down to KB. For
        // example, 1.5 with "mb" becomes 1.5 × 1024 × 1024 = 1572864. Any other unit leaves the
        // value unchanged, and a null unit throws.
        switch (byteUnit.toUpperCase()) {
            case "PB":
                byteSize *= 1024;
            case "TB":
                byteSize *= 1024;
            case "GB":
                byteSize *= 1024;
            case "MB":
                byteSize *= 1024;
            case "KB":
                byteSize *= 1024;
        }
        // The cast drops any fraction and clamps values outside the long range.
        return (long) byteSize;
    }

}
