/*
 * Displays one image file as a zoomable page. newInstance stores the file entry in the arguments
 * as a Parcelable, onCreate reads it back into `cache`, and onCreateView builds a PhotoView that
 * fills its parent and has Glide load the entry's path into it.
 */
package com.bridazo.test.module.bigfiles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

public class BigImageFragment extends Fragment {

    static final String NAME_IMAGE_INFO = "NAME_IMAGE_INFO";
    public HSCommonFileCache cache;

    public static BigImageFragment newInstance(HSCommonFileCache comeFileCache) {
        BigImageFragment fragment = new BigImageFragment();
        Bundle args = new Bundle();
        // Arguments are kept when the fragment manager recreates the fragment, so the entry
        // survives pager page rebuilds.
        args.putParcelable(NAME_IMAGE_INFO, comeFileCache);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Left null when the fragment has no arguments.
        cache = getArguments() != null ? (HSCommonFileCache) getArguments().getParcelable(NAME_IMAGE_INFO) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        PhotoView photoView = new PhotoView(getContext());
        photoView.setFitsSystemWindows(true);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Glide loads the file off the main thread and sets the image once it is decoded, so the
        // view is returned before the picture appears.
        Glide.with(getContext()).load(cache.getPath()).into(photoView);
        return photoView;
    }
}
