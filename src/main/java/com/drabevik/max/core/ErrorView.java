/*
 * Error layer for a playback view. It inflates a layout holding an error widget and a replay area,
 * and switches between them on content, error and onError events. Replay and retry clicks are
 * passed to listeners the owner sets later; these are read at click time, so setting them after
 * construction works. The other playback callbacks do nothing.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.core.view.DPErrorView;

public class ErrorView extends BaseLayer {
    public DPErrorView errorView;
    public ImageView replayButton;
    public View replayLayout;
    public View.OnClickListener replayListener;
    public View.OnClickListener retryListener;

    public ErrorView(@NonNull Context context) {
        super(context);
        // Views must be inflated here, before any show or error callback, because those callbacks
        // dereference the looked-up fields.
        initView(context);
    }

    /**
     * The anonymous click handlers below reach the listener and layout fields through these static
     * accessors.
     */
    public static View.OnClickListener getReplayListener(ErrorView errorView) {
        return errorView.replayListener;
    }

    public static View getReplayLayout(ErrorView errorView) {
        return errorView.replayLayout;
    }

    public static View.OnClickListener getRetryListener(ErrorView errorView) {
        return errorView.retryListener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSizeChanged(int i, int i1) {
    }

    @Override
    public void onProgress(long progress) {
    }

    @Override
    public void showContent() {
        // showContent and showError differ only in the replay area's visibility; both pass false
        // to ha.
        this.errorView.ha(false);
        this.replayLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        this.replayLayout.setVisibility(View.VISIBLE);
        this.errorView.ha(false);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onEvent(AdEvent adEvent) {
    }

    @Override
    public void onError(int code, String message, Throwable error) {
        // The replay area is hidden here while ha receives true, the opposite of what showError
        // does.
        this.replayLayout.setVisibility(View.GONE);
        this.errorView.ha(true);
    }

    public void setOnClickRePlay(View.OnClickListener onClickListener) {
        this.replayListener = onClickListener;
    }

    public void setOnClickRetry(View.OnClickListener onClickListener) {
        this.retryListener = onClickListener;
    }

    @Override
    public void onChanged(int i, int i1) {
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(com.bytedance.sdk.dp.R.layout.ttdp_layer_error, this, true);
        this.errorView = (DPErrorView) findViewById(com.bytedance.sdk.dp.R.id.ttdp_layer_error_error);
        this.replayLayout = findViewById(com.bytedance.sdk.dp.R.id.ttdp_layer_error_replay_layout);
        TextView textView = (TextView) findViewById(com.bytedance.sdk.dp.R.id.ttdp_layer_error_replay_tip);
        ImageView imageView = (ImageView) findViewById(com.bytedance.sdk.dp.R.id.ttdp_layer_error_replay_btn);
        this.replayButton = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The replay area is hidden before the owner's listener runs, so a listener that
                // shows it again wins.
                ErrorView.getReplayLayout(ErrorView.this).setVisibility(View.GONE);
                if (ErrorView.getReplayListener(ErrorView.this) != null) {
                    ErrorView.getReplayListener(ErrorView.this).onClick(view);
                }
            }
        });
        // If no retry listener is set, a retry click does nothing.
        this.errorView.setRetryListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (ErrorView.getRetryListener(ErrorView.this) != null) {
                    ErrorView.getRetryListener(ErrorView.this).onClick(view);
                }
            }
        });
    }
}
