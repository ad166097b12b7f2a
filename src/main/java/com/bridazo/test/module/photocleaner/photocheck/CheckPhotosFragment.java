/*
 * Shows one ImageInfo full screen in a zoomable PhotoView, loaded by Glide from its imagePath. The
 * image comes in through the argument Bundle that newInstance fills and onCreate reads back, so
 * create instances with newInstance: onCreateView dereferences imageInfo. Taps on the photo go to
 * an optional OnTapListener.
 */
package com.bridazo.test.module.photocleaner.photocheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * 全屏图片浏览组件
 */
public class CheckPhotosFragment extends Fragment {

    public ImageInfo imageInfo;
    /**
     * Held only in this field and not in the arguments, so an instance the system recreates has no
     * listener until setListener is called again.
     */
    public OnTapListener listener;

    public CheckPhotosFragment() {
        // Required empty public constructor
    }

    private void onPhotoTap(ImageView view, float x, float y) {
        if(this.listener != null) {
            this.listener.onTap();
        }
    }

    public static CheckPhotosFragment newInstance(ImageInfo imageInfo) {
        CheckPhotosFragment fragment = new CheckPhotosFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads.
        args.putParcelable("NAME_BLURRY_PHOTO_INFO", imageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageInfo = (ImageInfo) getArguments().getParcelable("NAME_BLURRY_PHOTO_INFO");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PhotoView photoView = new PhotoView(getContext());
        photoView.setFitsSystemWindows(true);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnPhotoTapListener((view, x, y) -> onPhotoTap(view, x, y));
        Glide.with(HSApplication.getContext()).load(imageInfo.imagePath).into(photoView);
        return photoView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the Glide load bound to the root view, which is the PhotoView that onCreateView
        // returned.
        Glide.clear(getView());
    }

    public interface OnTapListener {
        void onTap();
    }

    public void setListener(OnTapListener mListener) {
        this.listener = mListener;
    }

}
