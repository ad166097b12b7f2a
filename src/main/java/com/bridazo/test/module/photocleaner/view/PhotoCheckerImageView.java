/*
 * An image view that loads a file path with Glide, center-cropping the image and then passing it
 * through PhotoCheckerTransformation.
 */
package com.bridazo.test.module.photocleaner.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.drabevik.max.core.PhotoCheckerTransformation;

public class PhotoCheckerImageView extends AppCompatImageView {
    public PhotoCheckerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoCheckerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(final String path) {
        // No load is started for an Activity that is already finishing.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        // Transformations run in array order, so the checker transform sees the already cropped
        // bitmap.
        Glide.with(getContext()).load(path).transform(new BitmapTransformation[]{new CenterCrop(getContext()),
                new PhotoCheckerTransformation(getContext())}).into(this);
        // Visibility is set at once, while the image itself arrives asynchronously.
        setVisibility(VISIBLE);
    }
}
