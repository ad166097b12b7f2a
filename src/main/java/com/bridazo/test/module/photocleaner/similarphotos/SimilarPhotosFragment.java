/*
 * Shows one image full size in a zoomable PhotoView loaded by Glide, and reports taps on the photo
 * to an optional listener. The image is passed through the fragment's arguments, so it is restored
 * when the fragment is recreated.
 */
package com.bridazo.test.module.photocleaner.similarphotos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.bridazo.test.module.photomanager.model.ImageInfo;

public class SimilarPhotosFragment extends Fragment {

    public ImageInfo info;
    public TapListener tapListener;

    public interface TapListener {
        void onPhotoTap();
    }

    /**
     * The info is stored as a parcelable argument rather than a field, because arguments survive
     * fragment recreation.
     */
    public static SimilarPhotosFragment newInstance(ImageInfo info) {

        Bundle args = new Bundle();
        args.putParcelable("NAME_SIMILAR_PHOTO_INFO", info);

        SimilarPhotosFragment fragment = new SimilarPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The info is read back from the arguments, and it stays null when no arguments were set.
        this.info = getArguments() != null ? (ImageInfo) getArguments().getParcelable("NAME_SIMILAR_PHOTO_INFO") : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView view = new PhotoView(getContext());
        view.setFitsSystemWindows(true);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Tap handling is optional, and the listener is looked up at tap time, so it can
                // be set after the view exists.
                if (tapListener != null) {
                    tapListener.onPhotoTap();
                }
            }
        });

        Glide.with(getContext()).load(info.path).into(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears Glide's request for this view when the view is torn down, so the load does not
        // outlive it.
        Glide.clear(getView());
    }

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }
}
