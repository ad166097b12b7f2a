/*
 * Wraps one full-size LottieAnimationView in a FrameLayout. The loaders read a composition from an
 * asset file and, inside the load callback, apply it with progress reset to 0 and an image asset
 * folder; play and setProgress then show and drive it. The end of an animation is forwarded to the
 * CompletionListener, and an exception while playing or seeking hides the whole container.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

public class LottieView extends FrameLayout {
    public LottieAnimationView animationView;
    /**
     * Read when an animation ends, so it can be set or replaced any time after construction.
     */
    public CompletionListener listener;

    public interface CompletionListener {
        /**
         * 播放完成时调用。
         */
        void onComplete();
    }

    public LottieView(Context context) {
        super(context);
        init(context);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 调用前需要先 {@link #setLottiePathWithFolder} 设置 Lottie json 文件和 asset。
     */
    public void playOnce() {
        play(false);
    }

    /**
     * 调用前需要先 {@link #setLottiePathWithFolder} 设置 Lottie json 文件和 asset。
     */
    public void play(boolean repeat) {
        // The container is shown first and hidden again if the inner view throws.
        setVisibility(VISIBLE);
        try {
            animationView.setVisibility(VISIBLE);
            animationView.loop(repeat);
            // Resets to the start so every call plays from the beginning, even after a finished
            // run.
            animationView.setProgress(0f);
            animationView.playAnimation();
        } catch (Exception e) {
            setVisibility(GONE);
            e.printStackTrace();
        }
    }

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置 Lottie json 文件和 asset 目录。
     */
    public void setLottiePath(String lottiePath) {
        try {
            // Composition, progress reset and the fixed "lottie" image folder are applied only in
            // the callback, so a play call made before it fires runs against whatever composition
            // was set earlier.
            LottieComposition.Factory.fromAssetFileName(getContext(), lottiePath, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    animationView.setComposition(composition);
                    animationView.setProgress(0f);
                    animationView.setImageAssetsFolder("lottie");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(float progress) {
        setVisibility(VISIBLE);
        try {
            animationView.setVisibility(VISIBLE);
            // Seeks without playing.
            animationView.setProgress(progress);
        } catch (Exception e) {
            setVisibility(GONE);
            e.printStackTrace();
        }
    }

    /**
     * 设置 Lottie json 文件和 asset 目录。
     *
     * @param lottiePathWithFolder lottie 文件的路径
     * @param assetFolder asset 文件夹的名字, 为 null 时使用 "lottie"
     */
    public void setLottiePathWithFolder(String lottiePathWithFolder, @Nullable final String assetFolder) {
        try {
            LottieComposition.Factory.fromAssetFileName(getContext(), lottiePathWithFolder, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    animationView.setComposition(composition);
                    animationView.setProgress(0f);
                    // assetFolder is final so the callback can capture it; null falls back to
                    // "lottie".
                    animationView.setImageAssetsFolder(assetFolder == null ? "lottie" : assetFolder);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LottieAnimationView getLottieAnimationView() {
        return animationView;
    }

    public void loadLottiePath(Context context, String lottiePath) {
        try {
            // Same load as setLottiePath, but with the caller's context instead of the view's.
            LottieComposition.Factory.fromAssetFileName(context, lottiePath, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    animationView.setComposition(composition);
                    animationView.setProgress(0f);
                    animationView.setImageAssetsFolder("lottie");
                }
            });
        } catch (Exception e) {
            String msg = "setLottiePath(), lottiePath = " + lottiePath
                    + ", exception msg = " + e.getMessage();
        }
    }

    public final void init(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        this.animationView = new LottieAnimationView(context);
        this.animationView.setLayoutParams(layoutParams);
        // Plays once by default; play(true) turns looping on per call.
        this.animationView.loop(false);
        this.addView(this.animationView);
        // Added once for the view's lifetime; forwards every animation end to whichever
        // CompletionListener is set at that moment.
        this.animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }
}
