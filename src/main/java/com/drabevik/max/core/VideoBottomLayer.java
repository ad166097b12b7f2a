/*
 * Provides a bottom control bar for a video player, with play/pause, a fullscreen toggle, a seek
 * bar, and current and total time labels. Player callbacks such as onPlayStart and onProgress
 * refresh the icon, the bar and the labels, while taps and drags call back into player. A
 * ProgressHandler on the main looper drives visibility: each time the bar becomes visible it posts
 * a hide message for 5 seconds later, and handleMessage hides the bar. controlsEnabled stays false
 * until the player starts or is prepared, and dragging freezes progress updates while the user
 * moves the seek bar.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPSeekBar;

public class VideoBottomLayer extends BaseLayer implements ProgressHandler.MessageCallback {

    /**
     * The message code for the only message this layer posts; HIDE_DELAY is in milliseconds.
     */
    private static final int MSG_HIDE_CONTROLS = 100;
    private static final int HIDE_DELAY = 5 * 1000;

    public ProgressHandler handler;

    public boolean dragging;

    public ImmersiveModeHelper videoController;
    public TextView currentTime;
    public TextView totalTime;
    public DPSeekBar seekBar;
    public ImageView playButton;
    public ImageView fullscreenButton;
    /**
     * Gates the play button and seeking; onPlayStart or onPlayerPrepared sets it, and nothing here
     * clears it.
     */
    public boolean controlsEnabled = false;

    public VideoBottomLayer(@NonNull Context context) {
        super(context);
        dragging = false;
        // Uses the main looper so that handleMessage runs on the UI thread and can change
        // visibility.
        handler = new ProgressHandler(Looper.getMainLooper(), this);
        initViews(context);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Removing the pending message first keeps only one hide queued, which restarts the 5-second
     * countdown.
     */
    @Override
    public void showControls() {
        setVisibility(VISIBLE);
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY);
    }

    /**
     * Re-arms the hide timer each time the bar turns visible, including through the setVisibility
     * calls in onEvent and initViews. It dispatches event 21 when the bar is shown and 22
     * otherwise.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            handler.removeMessages(MSG_HIDE_CONTROLS);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY);
            eventDispatcher.dispatch(AdEvent.create(21));
        } else {
            eventDispatcher.dispatch(AdEvent.create(22));
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onPlayerInfo(int width, int height) {

    }

    @Override
    public void onEvent(AdEvent event) {
        if (event instanceof ControlEvent) {
            ControlEvent controlEvent = (ControlEvent) event;
            int eventCode = controlEvent.getType();
            // Type 13 toggles the bar. The pending hide is dropped in both branches; if the bar
            // becomes visible, onVisibilityChanged posts a new one.
            if (eventCode == 13) {
                int visibility = VISIBLE;
                if (isShown()) {
                    visibility = GONE;
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                } else {
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                }
                setVisibility(visibility);
            }
        } else if (event.getType() == 5001) {
            if (isFullscreen()) {
                clickFullscreen();
            }
        }
    }

    /**
     * Syncs the bar, the labels and the icon to the current position right away instead of waiting
     * for the next onProgress.
     */
    @Override
    public void onPlayStart() {
        controlsEnabled = true;
        updateProgress(player.getCurrentPosition());
        updateTimeText(player.getCurrentPosition());
        updatePlayIcon();
    }

    @Override
    public void onPlayerPrepared() {
        controlsEnabled = true;
        updatePlayIcon();
    }

    @Override
    public void onProgress(long progress) {
        updatePlayIcon();
        updateProgress(progress);
        updateTimeText(progress);
    }

    /**
     * Releases the immersive helper when the bar leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoController != null) {
            videoController.release();
        }
    }

    @Override
    public void onError(int code, String message, Throwable error) {
        updatePlayIcon();
    }

    @Override
    public void handleMessage(Message msg) {
        // Removing any leftover copies keeps a second queued hide from firing later.
        if (msg.what == MSG_HIDE_CONTROLS) {
            handler.removeMessages(MSG_HIDE_CONTROLS);
            setVisibility(GONE);
        }
    }

    /**
     * videoController is created before the fullscreen icon is chosen from its state. The final
     * setVisibility(VISIBLE) starts the first auto-hide countdown.
     */
    public final void initViews(Context context) {
        videoController = ImmersiveModeHelper.create(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.ttdp_layer_bottom, this, true);
        playButton = rootView.findViewById(R.id.ttdp_layer_bottom_play_btn);
        fullscreenButton = rootView.findViewById(R.id.ttdp_layer_bottom_fullscreen);
        LinearLayout container = rootView.findViewById(R.id.ttdp_layer_bottom_container);
        totalTime = rootView.findViewById(R.id.ttdp_layer_bottom_total);
        currentTime = rootView.findViewById(R.id.ttdp_layer_bottom_current);
        seekBar = rootView.findViewById(R.id.ttdp_layer_bottom_seekbar);

        fullscreenButton.setImageResource(videoController.isImmersive()
                ? R.drawable.ttdp_video_fullscreen_no : R.drawable.ttdp_video_fullscreen);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until controlsEnabled; after that, the button switches between
                // pause and play based on isPlaying.
                if (!controlsEnabled) {
                    return;
                }
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                }
                updatePlayIcon();
            }
        });

        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoController != null) {
                    videoController.toggle(VideoBottomLayer.this);
                    fullscreenButton.setImageResource(videoController.isImmersive()
                            ? R.drawable.ttdp_video_fullscreen_no : R.drawable.ttdp_video_fullscreen);
                    // The state is read after toggle: event 31 is dispatched when immersive mode
                    // is now on and 32 when it is off.
                    eventDispatcher.dispatch(AdEvent.create(videoController.isImmersive() ? 31 : 32));
                }
            }
        });

        seekBar.setOnDPSeekBarChangeListener(new DPSeekBar.b() {
            @Override
            public void a(DPSeekBar seekBar) {
                // Starting a drag stops the auto-hide and freezes progress updates.
                dragging = true;
                handler.removeMessages(MSG_HIDE_CONTROLS);
            }

            @Override
            public void h(DPSeekBar seekBar, float progress, boolean fromUser) {

            }

            @Override
            public void ha(DPSeekBar seekBar) {
                dragging = false;
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY);
                if (controlsEnabled) {
                    player.seekTo(player.getDuration() * seekBar.getProgress() / 100);
                }
            }
        });

        setVisibility(VISIBLE);
    }

    public final void updatePlayIcon() {
        if (playButton != null) {
            playButton.setImageResource(player.isPlaying()
                    ? R.drawable.ttdp_news_video_pause : R.drawable.ttdp_news_video_play);
        }
    }

    /**
     * Skipped while dragging so that player updates do not move the bar under the user's thumb.
     * Progress is a 0 to 100 percentage: 30000 of 120000 gives 25. A duration of 0 or less leaves
     * the main progress unchanged, which avoids a division by zero, but the buffered percentage is
     * still set.
     */
    public final void updateProgress(long progress) {
        if (dragging) {
            return;
        }
        if (seekBar != null) {
            if (player.getDuration() > 0) {
                seekBar.setProgress(progress * 100 / player.getDuration());
            }
            seekBar.setSecondaryProgress(player.getBufferedPercentage());
        }
    }

    public final void updateTimeText(long progress) {
        if (totalTime != null) {
            long[] ts = TimeUtils.splitTime(player.getDuration() / 1000);
            StringBuilder sb = new StringBuilder();
            // Values of 9 or less get a leading 0, so 7 prints as 07 and 12 prints as 12; the
            // duration is divided by 1000 before being split.
            sb.append(ts[0] > 9 ? ts[0] : 0 + "" + ts[0]).append(":").append(ts[1] > 9 ? ts[1] : 0 + "" + ts[1]);
            totalTime.setText(sb.toString());
        }
        if (currentTime != null) {
            long[] ms = TimeUtils.splitTime(progress / 1000);
            // While dragging, the label shows the seek target instead of the player's progress:
            // 120000 * 50 / 100 / 1000 = 60 is passed to splitTime.
            if (dragging) {
                ms = TimeUtils.splitTime(player.getDuration() * seekBar.getProgress() / 100 / 1000);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(ms[0] > 9 ? ms[0] : 0 + "" + ms[0]).append(":").append(ms[1] > 9 ? ms[1] : 0 + "" + ms[1]);
            currentTime.setText(sb.toString());
        }
    }

    /**
     * 模拟点击全屏按钮
     */
    public final void clickFullscreen() {
        if (fullscreenButton != null) {
            fullscreenButton.performClick();
        }
    }

    /**
     * Returns false when no helper exists; otherwise it reports the helper's current immersive
     * state.
     */
    public final boolean isFullscreen() {
        return videoController != null && videoController.isImmersive();
    }
}
