/*
 * Static helpers that read styled attributes from a TypedArray. Each getter first resolves the
 * attribute as a resource id through AppCompatResources, which also loads vector drawables and
 * color state lists on older platforms. If there is no resource id or that load yields null, it
 * falls back to the TypedArray's own getter. resolveResourceId chooses which attribute index to
 * read, and createHelper builds a TextAppearance from a referenced style or returns null.
 */
package com.drabevik.max.core;

import com.google.android.material.resources.TextAppearance;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;
import androidx.appcompat.content.res.AppCompatResources;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StyleableResources {
    @Nullable
    public static Drawable getDrawable(Context context, TypedArray array, @StyleableRes int attrId) {
        // If the styleable exists we will try loading it as a resource first
        if (array.hasValue(attrId)) {
            // First we'll grab the resource id
            int id = array.getResourceId(attrId, 0);
            // An id of 0 means the value is not a resource reference, such as an inline color, so
            // only the TypedArray fallback can read it.
            if (id != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, id);
                if (drawable != null) {
                    return drawable;
                }
            }
        }

        // The fallback returns null when the attribute has no value.
        return array.getDrawable(attrId);
    }

    @Nullable
    public static ColorStateList getColorStateList(Context context, TypedArray array,
                                                   @StyleableRes int attrId) {
        // If the styleable exists we will try loading it as a resource first
        if (array.hasValue(attrId)) {
            // First we'll grab the resource id
            int id = array.getResourceId(attrId, 0);
            // Same as getDrawable: a resource reference is loaded through AppCompatResources
            // first, and a literal value or a null load falls through to the TypedArray.
            if (id != 0) {
                ColorStateList tsl = AppCompatResources.getColorStateList(context, id);
                if (tsl != null) {
                    return tsl;
                }
            }
        }

        return array.getColorStateList(attrId);
    }

    @StyleableRes
    public static int resolveResourceId(TypedArray array, @StyleableRes int attrId,
                                        @StyleableRes int newId) {
        // Returns attrId if the attribute is set, and otherwise newId; for example, a preferred
        // attribute falls back to an older one when it is left unset.
        return array.hasValue(attrId) ? attrId : newId;
    }

    @Nullable
    public static TextAppearance createHelper(Context context,
                                              TypedArray array,
                                              @StyleableRes int attrId) {
        if (array.hasValue(attrId)) {
            // First we'll grab the resource id
            int id = array.getResourceId(attrId, 0);
            if (id != 0) {

                return new TextAppearance(context, id);

            }
        }
        // Returned when the attribute is unset or is not a style reference.
        return null;
    }
}
