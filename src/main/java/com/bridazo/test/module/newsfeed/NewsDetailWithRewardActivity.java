/*
 * Shows one news article in a NewsWebView and runs a reward meter over it. Once the page finishes
 * loading, startCountdown shows the reward layout and animates a circular progress bar toward 100.
 * Meanwhile countdownHandler ticks a five-second budget: each page progress callback refills it,
 * and when it runs out the animation is cancelled. When the animation ends at 100 and the static
 * ListenerHolder listener is set, the listener is notified and rewardGiven stops further ticking
 * until onWebPageChange reports a different title. The activity also hosts full-screen web video
 * and permission-gated downloads.
 */
package com.bridazo.test.module.newsfeed;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.drabevik.max.core.ContentOpener;
import com.drabevik.max.core.ListenerHolder;
import com.drabevik.max.core.NetworkUtils3;
import com.drabevik.max.core.NewsUtils;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.PrefsManager;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

@SuppressLint("SourceLockedOrientationActivity")
public class NewsDetailWithRewardActivity extends HSAppCompatActivity implements ListenerHolder.Payload {

    public NewsWebView webView;
    public Toolbar toolbar;
    public String url;
    public FrameLayout videoShowLayout;
    public ConstraintLayout rewardLayout;
    public CircleProgressBar rewardProgress;
    public ImageView redPackageView;
    public TextView goldCoinText;
    public TextView coinNumText;
    public ValueAnimator progressAnimator;
    public AnimatorSet animatorSet;
    /**
     * Meter percent, 0 to 100. The animator's update listener writes it, a reward or
     * resetRewardViews zeroes it, and onDestroy hands it to NewsUtils.saveProgress.
     */
    public float progress = NewsUtils.getInitialProgress();
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Ticks left before the meter pauses. Each onProgressChanged call refills it to 5, so the bar
     * only keeps advancing while the page keeps reporting progress.
     */
    public int countdownSeconds = 5;

    /**
     * Set once the listener is notified. While true, handler ticks and onProgressChanged do
     * nothing, until onWebPageChange clears it for a new title.
     */
    public boolean rewardGiven = false;
    /**
     * True when NewsUtils has a read record for currentNewsTitle; startCountdown returns at once
     * for such pages.
     */
    public boolean hasReadNews = false;
    public String currentNewsTitle;

    /**
     * Ticks once a second and ignores msg.what. Trace from startCountdown with countdownSeconds 5:
     * the post-decrement leaves 4, and the first message drops it to 3 at once. It then falls to
     * 2, 1 and 0 at one-second steps, and the next tick cancels the animator, about 4 seconds
     * after start unless refilled.
     */
    @SuppressLint("HandlerLeak")
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After a reward no further message is queued, which ends the tick chain.
            if (rewardGiven) {
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                return;
            }
            if (countdownSeconds > 0) {

                countdownSeconds--;
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
            }
        }
    };

    /**
     * Download arguments held while the storage permission dialog is open;
     * onRequestPermissionsResult replays them.
     */
    public String pendingUrl;
    public String pendingContentDisposition;
    public String pendingMimeType;

    /**
     * An empty URL is dropped. Without storage permission the arguments are stored and permission
     * is requested under code 200. With it, the URL goes to ContentOpener with notification and
     * auto-open turned on.
     */
    public final void startDownload(String url, String contentDisposition, String mimeType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!PermissionUtils.hasStoragePermission(this)) {
            pendingUrl = url;
            pendingMimeType = mimeType;
            pendingContentDisposition = contentDisposition;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            return;
        }
        ContentOpener.DownloadRequestBuilder downloadRequestBuilder = new ContentOpener.DownloadRequestBuilder();
        downloadRequestBuilder.setNotify(true);
        downloadRequestBuilder.setAutoOpen(true);
        downloadRequestBuilder.setPriority(3);
        ContentOpener.open(getApplicationContext(), downloadRequestBuilder, url, contentDisposition, mimeType);

    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 200 matches the request in startDownload. The permission is re-checked instead of
        // reading grantResults, so a denial simply downloads nothing.
        if (requestCode == 200 && PermissionUtils.hasStoragePermission(this)) {
            startDownload(pendingUrl, pendingContentDisposition, pendingMimeType);
        }
    }

    /**
     * Returns the meter to its starting look: zero progress, opaque bar and red package, coin
     * texts hidden and back in place, and queued ticks removed. It restarts nothing;
     * onWebPageChange calls startCountdown afterwards.
     */
    public final void resetRewardViews() {
        progress = 0;
        rewardProgress.setProgress(0);
        rewardProgress.setAlpha(1f);
        redPackageView.setAlpha(1f);
        countdownHandler.removeCallbacksAndMessages(null);

        goldCoinText.setAlpha(0);
        coinNumText.setAlpha(0);
        coinNumText.setTranslationY(0);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Shows the meter and restarts the animation from the current progress. It clears old messages
     * before sending a new one, so only one tick chain runs.
     */
    public final void startCountdown() {
        if (hasReadNews) {
            return;
        }
        rewardLayout.setVisibility(View.VISIBLE);
        rewardProgress.setProgress(progress);
        startProgressAnimation();
        countdownHandler.removeCallbacksAndMessages(null);
        // The post-decrement lowers countdownSeconds before the first tick; the message's what
        // value itself is unused.
        countdownHandler.sendEmptyMessage(countdownSeconds--);
    }

    public final void startProgressAnimation() {
        // Cancelling first keeps two animators from writing progress at once. Cancel also fires
        // onAnimationEnd, which acts only if progress has reached 100.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(progress, 100f);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // 200 ms per remaining percent: a full 0-to-100 run takes 20000 ms, and from progress 40
        // it takes 20 * 60 * 10 = 12000 ms.
        int duration = (int) (20f * (100f - progress) * (1000f / 100f));
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                rewardProgress.setProgress(progress);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel from the handler also lands here, so the check on 100 tells a finished
                // run from a paused one. Without a listener nothing is reset and progress stays at
                // 100.
                if (progress >= 100f) {
                    ListenerHolder.Listener listener = ListenerHolder.listener;
                    if (listener != null) {
                        listener.onEvent(NewsDetailWithRewardActivity.this);
                        progress = 0;
                        rewardGiven = true;
                        countdownHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        });

        progressAnimator.start();
    }

    @Override
    public void onBackPressed() {
        // While a full-screen web video is up, Back leaves full screen the same way
        // onHideCustomView does, also resumes the web view, and does not navigate.
        if (videoShowLayout.isShown()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            toolbar.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            customView.setVisibility(View.GONE);
            videoShowLayout.removeView(customView);
            customView = null;
            videoShowLayout.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            webView.resumeWebView();
            return;
        }

        // Otherwise Back walks the web history; the activity closes only when no history is left.
        if (webView.goBackIfPossible()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_with_reward);
        url = getIntent().getStringExtra("INTENT_EXTRA_URL");
        // The read-check key starts from the same URL extra as url; later onWebPageChange calls
        // replace it with the reported title.
        currentNewsTitle=getIntent().getStringExtra("INTENT_EXTRA_URL");
        hasReadNews = NewsUtils.isNewsRead(currentNewsTitle);
        String createMessage = "onCreate hasReadNews " + hasReadNews;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.daily_news_title_text));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailWithRewardActivity.this.finish();
            }
        });
        final RelativeLayout emptyView = findViewById(R.id.empty_view);
        webView = findViewById(R.id.web_view);
        videoShowLayout = findViewById(R.id.video_show_layout);
        rewardLayout = findViewById(com.bridazo.test.R.id.reward_layout);
        rewardProgress = findViewById(com.bridazo.test.R.id.reward_progress);
        redPackageView = findViewById(com.bridazo.test.R.id.red_package);
        goldCoinText = findViewById(com.bridazo.test.R.id.gold_coin_text);
        coinNumText = findViewById(com.bridazo.test.R.id.coin_num_text);
        webView.initSettings();
        webView.setWebViewStatusChangedListener(new NewsWebView.WebViewStatusListener() {
            // onReceivedError sets this and each page start clears it, so a failed load does not
            // start the meter in onPageFinished.
            public boolean loadFailed;

            @Override
            public void onPageStarted(String url) {
                loadFailed = false;

            }

            @Override
            public void onProgressChanged(int newProgress) {
                // Each progress report refills the five-second budget. If the budget had already
                // run out and paused the meter, a fresh tick chain and animation start from the
                // current progress. A value of 1 is ignored.
                if (rewardGiven || hasReadNews) {
                    return;
                }
                if (newProgress == 1) {
                    return;
                }
                if (countdownSeconds <= 0) {
                    countdownSeconds = 5;
                    countdownHandler.sendEmptyMessage(countdownSeconds--);
                    startProgressAnimation();
                } else {
                    countdownSeconds = 5;
                }

            }

            @Override
            public void onPageFinished(String url) {
                findViewById(R.id.loading_layout).setVisibility(View.GONE);

                if (loadFailed) {
                    return;
                }

                if (!ListenerHolder.enabled) {
                    return; // do nothing if disabled
                }
                startCountdown();
            }

            @Override
            public void onReceivedError() {
                loadFailed = true;
            }

            @Override
            public void onWebPageChange(String url, @Nullable String newsTitle) {
                String changeMessage = "onWebPageChange " + newsTitle;
                final String PREF_FILE = "optimizer_news_toast";
                final String PREF_KEY_TOAST_SHOW_TIMES = "PREF_KEY_TOAST_SHOW_TIMES";

                PrefsManager prefs = PrefsManager.get(NewsDetailWithRewardActivity.this, PREF_FILE);

                // A prefs counter caps the repeat-read toast at three showings in total, at counts
                // 0, 1 and 2. It is checked before the title comparison, so any title report for a
                // read page can use one up.
                if (hasReadNews && ListenerHolder.enabled && prefs.getInt(PREF_KEY_TOAST_SHOW_TIMES, 0) < 3) {
                    Toast.makeText(NewsDetailWithRewardActivity.this, R.string.daily_news_repeat_no_reward, Toast.LENGTH_SHORT).show();
                    prefs.putInt(PREF_KEY_TOAST_SHOW_TIMES, prefs.getInt(PREF_KEY_TOAST_SHOW_TIMES, 0) + 1);
                }


                // The same title means the same article, so the meter state is left alone.
                if (TextUtils.equals(newsTitle, currentNewsTitle)) {
                    return;
                }
                String titleMessage = "currentNewsTitle " + currentNewsTitle;
                // The article being left is recorded as read before the fields switch to the new
                // one.
                NewsUtils.saveReadRecord(currentNewsTitle);
                loadFailed = false;
                NewsDetailWithRewardActivity.this.url = url;
                currentNewsTitle = newsTitle;
                hasReadNews = NewsUtils.isNewsRead(currentNewsTitle);
                // Views are reset only after a reward; an unrewarded article's progress carries
                // into the next one.
                if (rewardGiven) {
                    rewardGiven = false;
                    resetRewardViews();
                }
                countdownSeconds = 5; //倒计时初始化
                if (!hasReadNews && !loadFailed) {
                    if (ListenerHolder.enabled) {
                        startCountdown();
                    }

                }
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // Orientation and full-screen flags are set before the duplicate check. A second
                // video arriving while one is shown is refused through its own callback.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                videoShowLayout.setVisibility(View.VISIBLE);
                videoShowLayout.addView(customView);
                webView.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            @Override
            public void onHideCustomView() {
                // Returns early when Back has already torn the video view down.
                if (customView == null) {
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                webView.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                customView.setVisibility(View.GONE);

                videoShowLayout.removeView(customView);
                customView = null;
                videoShowLayout.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
        // Load errors are only logged; the connect_again button retries the same URL.
        try {
            webView.loadNewsUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When offline at start, the empty view is shown. The retry button hides it only once a
        // network is available, then shows the loading layout and reloads.
        if (!NetworkUtils3.isNetworkAvailable(this)) {
            emptyView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.connect_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils3.isNetworkAvailable(NewsDetailWithRewardActivity.this)) {
                    Toast.makeText(NewsDetailWithRewardActivity.this, getString(R.string.no_network_now), Toast.LENGTH_SHORT).show();
                } else {
                    emptyView.setVisibility(View.GONE);
                    findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                    try {
                        webView.loadNewsUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                startDownload(url, contentDisposition, mimeType);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Progress and the current title's read record go to NewsUtils. The handler and animators
        // are then stopped so no tick or update touches views after destruction.
        super.onDestroy();
        webView.destroyWebView();
        NewsUtils.saveProgress(progress);
        NewsUtils.saveReadRecord(currentNewsTitle);
        countdownHandler.removeCallbacksAndMessages(null);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
