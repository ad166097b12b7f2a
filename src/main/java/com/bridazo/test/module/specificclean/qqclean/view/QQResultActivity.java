/*
 * Shows the QQ clean results as a list in a RecyclerView and runs the clean. createItems builds
 * the rows. When the view model reports cache files, a collapsible header with four cache sub-rows
 * comes first, followed by a section title, two chat-type rows and four junk-type rows. LiveData
 * from QQCleanViewModel refreshes the total-size text and the clean button label. A click on the
 * button slides the checked cache rows out with staggered animations, may ask for confirmation
 * before cleaning the chat and junk rows, records the cleaned size and opens the done page.
 * Delayed steps run on one Handler, and onDestroy clears that Handler.
 */
package com.bridazo.test.module.specificclean.qqclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.max.cn.Analytics;
import com.drabevik.max.cn.AppJunkSubItem;
import com.drabevik.max.cn.CleanRecordUtils;
import com.drabevik.max.cn.CommonAlertDialog;
import com.drabevik.max.cn.DisplayUtils;
import com.drabevik.max.cn.DonePageUtils;
import com.drabevik.max.cn.FormattedSize;
import com.drabevik.max.cn.Logger;
import com.drabevik.max.cn.QQChatTypeItem;
import com.drabevik.max.cn.QQJunkTypeItem;
import com.drabevik.max.cn.SafeCleanHeaderItem;
import com.drabevik.max.cn.SectionTitleItem;
import com.drabevik.max.cn.StatusBarUtils;
import com.drabevik.max.cn.dej;
import com.drabevik.max.cn.deo;
import com.drabevik.max.cn.des;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;
import com.bridazo.test.module.specificclean.qqclean.viewmodel.QQCleanViewModel;
import com.bridazo.test.view.TouchableRecycleView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QQResultActivity extends HSAppCompatActivity {

    private TextView totalSizeText;
    private TextView sizeUnitText;
    private TextView cleanButton;
    private TouchableRecycleView recyclerView;
    /**
     * Kept separately from the adapter list so the selected size can be summed and clean called on
     * every row without walking the adapter.
     */
    private List<QQChatTypeItem> typeItems = new ArrayList<>();
    private List<QQJunkTypeItem> junkItems = new ArrayList<>();
    private QQCleanViewModel viewModel;
    private dej<deo> adapter;
    /**
     * Null when there is no cache to show, or once every sub-row has been cleaned and the header
     * has been removed.
     */
    private SafeCleanHeaderItem safeCleanItem;
    /**
     * Last non-zero selected total seen by updateCleanButton; the confirmed clean path reports
     * this size on the done page.
     */
    private long lastCleanSize;
    /**
     * Selected size captured before any cache row is removed, because removal changes what the
     * view model reports.
     */
    private long sizeBeforeClean;
    /**
     * Makes sure the touch listener's one-time adapter switch runs only on the first touch.
     */
    private boolean userTouched;
    private Handler handler = new Handler();

    /**
     * The positive button runs the clean action. Cancel restores the button from its "cleaning"
     * state by recalculating the selection.
     */
    private void showCleanConfirmDialog(final Runnable action) {
        final CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.clean_alert_title), getString(R.string.clean_alert_tip), getString(R.string.clean), getString(R.string.cancel));
        dialog.setOnButtonClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.run();
                dismissCustomDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCustomDialog();
                updateCleanButton();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        showCustomDialog(dialog);
    }

    /**
     * Disables the button before the done page opens, then adds cleanSize to the running total and
     * the last clean time kept by CleanRecordUtils.
     */
    private void showCleanDone(long cleanSize) {
        cleanButton.setText(getString(R.string.clean_uppercase));
        cleanButton.setEnabled(false);
        cleanButton.setClickable(false);
        CleanRecordUtils.addCleanedSize(cleanSize);
        CleanRecordUtils.setLastCleanTime(System.currentTimeMillis());
        FormattedSize cleanSizeTextInfo = new FormattedSize(cleanSize);
        DonePageUtils.startDonePage(this, "QQClean", getString(R.string.qq_clean_title), getString(R.string.optimized),
                getString(R.string.clean_done_subtitle, cleanSizeTextInfo.sizeText));
    }

    /**
     * Only sub-rows whose check state equals 2 are removed. Each slide starts 60 ms after the one
     * before. With three such rows the delays are 0, 60 and 120 ms, and animationPlayTime ends at
     * 180. The final step, and callback, runs only after the slides are expected to have finished.
     */
    private void removeCleanedItems(final Runnable callback) {
        final List<AppJunkSubItem> removeJunkItems = new ArrayList<>();
        final int shortDelayTime = 400;
        long animationPlayTime = 0;
        final int shortDelayInterval = 60;

        // Walks from the last sub-row up, so the slides run from the bottom row upward. Rows are
        // collected in removeJunkItems and are not deleted from the header's list while it is
        // being iterated.
        for (int i = safeCleanItem.getSubItems().size() - 1; i >= 0; i--) {
            final AppJunkSubItem junk = (AppJunkSubItem) safeCleanItem.getSubItems().get(i);
            if (junk.getCheckState() == 2) {
                final int junkPosition = adapter.h(junk);
                adapter.cr(junkPosition);
                junk.clean();
                removeJunkItems.add(junk);
                animateItemRemoval(junkPosition, animationPlayTime, null);
                animationPlayTime += shortDelayInterval;
            }
        }

        // When every sub-row was removed, the header goes too. Its slide starts 60 ms after the
        // last sub-row's: after 4 rows animationPlayTime is 240, so the header starts at 300 ms.
        // Its end callback clears safeCleanItem and then runs callback.
        if (removeJunkItems.size() == safeCleanItem.getSubItems().size()) {

            final int cleanItemPosition = adapter.a((des) safeCleanItem);
            adapter.cr(cleanItemPosition);
            safeCleanItem.clean();
            animateItemRemoval(
                    cleanItemPosition,
                    animationPlayTime + shortDelayInterval, new Runnable() {
                        @Override
                        public void run() {
                            adapter.c();
                            safeCleanItem = null;
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });
        } else {

            // Partial clean: the cleaned rows are dropped from the header's list 400 ms plus the
            // stagger later, once the 400 ms slides have finished. The header is then unchecked.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.c();
                    // Re-checked because this runs later, on the Handler.
                    if (safeCleanItem != null) {
                        safeCleanItem.getSubItems().removeAll(removeJunkItems);
                        safeCleanItem.setChecked(false);
                    }
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, shortDelayTime + animationPlayTime);
        }
        // Runs at once, before any of the delayed steps above.
        viewModel.resetCleanState();
    }

    /**
     * Shows "cleaning" with the button enabled but not clickable, so a second tap cannot start
     * another clean. If the header is unchecked or missing, callback runs straight away with no
     * animation.
     */
    private void cleanWithAnimation(final Runnable callback) {

        cleanButton.setText(getString(R.string.cleaning));
        cleanButton.setEnabled(true);
        cleanButton.setClickable(false);

        sizeBeforeClean = viewModel.getSelectedSize();
        if (safeCleanItem != null && safeCleanItem.isChecked()) {

            // When the header is collapsed, the adapter is called with the header first and
            // removal waits 500 ms.
            if (safeCleanItem.isExpanded()) {
                removeCleanedItems(callback);
            } else {
                adapter.ed(safeCleanItem);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeCleanedItems(callback);
                    }
                }, 500);
            }
        } else {
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Slides the row left by the full root view width over 400 ms. onEnd runs when that
     * animation ends; with no bound view holder it runs after the same time, and with a negative
     * position it is never called.
     */
    private void animateItemRemoval(final int itemPosition, final long delay,
                                    final Runnable onEnd) {
        Logger.debug("QQDetailActivity", "itemPosition " + itemPosition);
        if (itemPosition < 0) {
            return;
        }
        // This returns null when the row has no view laid out, for example when it is scrolled off
        // screen. In that case only the timed fallback below applies.
        final RecyclerView.ViewHolder viewHolder =
                recyclerView.findViewHolderForAdapterPosition(itemPosition);
        Logger.debug("QQDetailActivity", "viewHolder " + viewHolder);
        if (viewHolder != null) {
            float x = -viewHolder.itemView.getRootView().getWidth();
            viewHolder.itemView.animate().translationX(x)
                    .setDuration(400).setStartDelay(delay)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (onEnd != null) {
                                onEnd.run();
                            }
                        }
                    }).start();
        } else if (onEnd != null) {
            handler.postDelayed(onEnd, 400 + delay);
        }
    }

    /**
     * Adds the view model's selected size, but only while the header exists, to the checked sizes
     * of the chat and junk rows. For example, 10 MB in cache plus 5 MB of chat files gives the
     * label "CLEAN" followed by the formatted 15 MB. A zero total resets and disables the button
     * but leaves lastCleanSize unchanged.
     */
    private void updateCleanButton() {
        long cleanSize = 0;

        if (safeCleanItem != null) {
            cleanSize += viewModel.getSelectedSize();
        }

        for (QQChatTypeItem item : typeItems) {
            cleanSize += item.getCheckedSize();
        }

        for (QQJunkTypeItem item : junkItems) {
            cleanSize += item.getCheckedSize();
        }

        if (cleanSize <= 0) { // Unselect
            cleanButton.setText(getString(R.string.clean_uppercase));
            cleanButton.setEnabled(false);
            cleanButton.setClickable(false);
        } else {
            cleanButton.setText(getString(
                    R.string.clean_uppercase) + " "
                    + new FormattedSize(cleanSize).sizeText);
            cleanButton.setEnabled(true);
            cleanButton.setClickable(true);
            lastCleanSize = cleanSize;
        }
    }

    /**
     * Recalculated on each resume so the label follows any selection changes made while another
     * screen was on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCleanButton();
    }

    private void initViews() {
        // The observers can be added before the views are looked up, because LiveData sends values
        // only once the activity is at least started, which is after onCreate returns.
        viewModel = ViewModelProviders.of(this).get(QQCleanViewModel.class);
        viewModel.getTotalSize().observe(this, new Observer() {
            public void updateTotalSize(Long size) {
                // A null total is shown as zero, so the text never goes blank.
                if (size == null) {
                    size = 0L;
                }
                FormattedSize textInfo = new FormattedSize(size);
                totalSizeText.setText(textInfo.sizeValue);
                sizeUnitText.setText(textInfo.sizeUnit);
            }

            @Override
            public void onChanged(Object size) {
                updateTotalSize((Long) size);
            }
        });

        this.viewModel.getSelectionMap().observe(this, new Observer() {
            public void onSelectionChanged(HashMap<String, Boolean> stringBooleanHashMap) {
                updateCleanButton();
            }

            @Override
            public void onChanged(Object stringBooleanHashMap) {
                onSelectionChanged((HashMap) stringBooleanHashMap);
            }
        });

        totalSizeText = (TextView) findViewById(R.id.total_size);
        sizeUnitText = (TextView) findViewById(R.id.size_unit);
        FormattedSize textInfo = new FormattedSize(0);
        totalSizeText.setText(textInfo.sizeValue);
        sizeUnitText.setText(textInfo.sizeUnit);
        cleanButton = (TextView) findViewById(R.id.we_chat_bottom_button);
        cleanButton.setText(getString(R.string.clean_uppercase));
        cleanButton.setEnabled(false);
        cleanButton.setClickable(false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("QQclean_clean_clicked");
                cleanWithAnimation(new Runnable() {
                    @Override
                    public void run() {
                        onCleanClicked();
                    }
                });
            }
        });

        // createItems reads the view model, so viewModel must already be set when the adapter is
        // built.
        this.recyclerView = (TouchableRecycleView) findViewById(R.id.recycler_view);
        this.adapter = new dej<deo>(createItems());
        this.adapter.ha(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Section title rows get an 8 dp top gap, except the one at position 0, which gets
                // none.
                int position = parent.getChildAdapterPosition(view);
                if (adapter.zw(position) instanceof SectionTitleItem) {
                    outRect.top = DisplayUtils.dpToPx(position == 0 ? 0 : 8);
                }
            }
        });
        SmoothScrollLinearLayoutManager layoutLayoutManager = new SmoothScrollLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        this.recyclerView.setAdapter(adapter);
        // Returning false lets the RecyclerView still handle the touch. The listener only switches
        // the adapter mode off once, on the first touch.
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!userTouched) {
                    userTouched = true;
                    adapter.ha(false);
                }
                return false;
            }
        });
    }

    /**
     * Confirmation is asked for only when at least one chat or junk row has checked files.
     * Otherwise only cache rows were selected, and they were already cleaned by the animation, so
     * the done page reports sizeBeforeClean.
     */
    private void onCleanClicked() {
        boolean willShowConfirm = false;
        for (QQChatTypeItem typeItem : typeItems) {
            if (typeItem.hasCheckedFiles()) {
                willShowConfirm = true;
                break;
            }
        }
        for (QQJunkTypeItem junkItem : junkItems) {
            if (junkItem.hasCheckedFiles()) {
                willShowConfirm = true;
                break;
            }
        }

        if (willShowConfirm) {
            showCleanConfirmDialog(new Runnable() {
                @Override
                public void run() {

                    // Every row's clean is called, checked or not; the rows themselves decide
                    // which files they delete.
                    for (QQChatTypeItem typeItem : typeItems) {
                        typeItem.clean();
                    }
                    for (QQJunkTypeItem junkItem : junkItems) {
                        junkItem.clean();
                    }
                    showCleanDone(lastCleanSize);
                }
            });
        } else {
            showCleanDone(sizeBeforeClean);
        }
    }

    /**
     * The keep-result dialog appears only when the daily mark is unset, the header still exists
     * and cache files remain. The first button just closes the dialog and keeps the user here, and
     * the second also finishes. The mark is saved as soon as the dialog is shown, whichever button
     * is pressed later.
     */
    private void handleExit() {
        if (QQCleanUtils.isKeepResultShowing()
                && safeCleanItem != null
                && viewModel.getCacheFileSize() > 0) {
            final CommonAlertDialog dialog =
                    new CommonAlertDialog(this, getString(R.string.qq_dialog_keep_result_title),
                            getString(
                                    R.string.qq_dialog_keep_result_sub,
                                    new FormattedSize(
                                            viewModel.getCacheFileSize())
                                            .sizeText),
                            getString(R.string.qq_dialog_keep_result_agree),
                            getString(
                                    R.string.qq_dialog_cancel));
            dialog.setOnButtonClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCustomDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCustomDialog();
                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            showCustomDialog(dialog);
            QQCleanUtils.markResultShown();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * The status bar takes the app bar colour only when the bar's background is a plain
     * ColorDrawable. Any other background leaves the status bar as it is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qq_detail);

        ViewGroup appBarArea = (ViewGroup) findViewById(R.id.app_bar_area);
        if (appBarArea.getBackground() instanceof ColorDrawable) {
            StatusBarUtils.setStatusBarColor(
                    this, ((ColorDrawable) appBarArea.getBackground()).getColor());
        }

        Toolbar toolBar = (Toolbar) findViewById(com.drabevik.max.cn.R.id.toolbar);


        setSupportActionBar(toolBar);
        initViews();
        Analytics.logEvent("QQclean_mainpage_viewed");
    }

    /**
     * Clears the delayed removal and fallback runnables so none of them touches the adapter after
     * the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The header starts collapsed, and each sub-row is linked back to it through setHeader. The
     * whole header is left out when getCacheFileSize is not positive. The order of items here
     * fixes the order of the rows.
     */
    private List<deo> createItems() {
        final List<deo> items = new ArrayList<>();

        if (viewModel.getCacheFileSize() > 0) {
            safeCleanItem = new SafeCleanHeaderItem(this, getString(R.string.we_chat_item_safe_clean_title),
                    getString(R.string.qq_item_safe_clean_sub_title));

            AppJunkSubItem fileItem = new AppJunkSubItem(this, R.string.qq_app_junk_file_title,
                    R.drawable.ic_we_chat_color_collection, QQCleanUtils.APP_JUNK_CACHE);

            AppJunkSubItem imageItem = new AppJunkSubItem(this, R.string.qq_app_junk_image_title,
                    R.drawable.svg_qq_clean_image_cache, QQCleanUtils.APP_JUNK_IMAGE_CACHE);

            AppJunkSubItem junkItem = new AppJunkSubItem(this, R.string.qq_app_junk_junk_title,
                    R.drawable.ic_we_chat_color_dustbin, QQCleanUtils.APP_JUNK_JUNK);

            AppJunkSubItem videoItem = new AppJunkSubItem(this, R.string.qq_app_junk_video_title,
                    R.drawable.svg_qq_clean_video_cache, QQCleanUtils.APP_JUNK_VIDEO_CACHE);

            safeCleanItem.addSubItem(fileItem);
            safeCleanItem.addSubItem(imageItem);
            safeCleanItem.addSubItem(junkItem);
            safeCleanItem.addSubItem(videoItem);

            fileItem.setHeader(safeCleanItem);
            imageItem.setHeader(safeCleanItem);
            junkItem.setHeader(safeCleanItem);
            videoItem.setHeader(safeCleanItem);
            safeCleanItem.setExpanded(false);

            items.add(safeCleanItem);
        }

        items.add(new SectionTitleItem(R.string.qq_item_file_chat_title));

        QQChatTypeItem galleryItem = new QQChatTypeItem(this, 1);
        QQChatTypeItem fileItem = new QQChatTypeItem(this, 0);

        typeItems.add(galleryItem);
        typeItems.add(fileItem);

        items.addAll(typeItems);

        junkItems.add(new QQJunkTypeItem(this, 3));
        junkItems.add(new QQJunkTypeItem(this, 5));
        junkItems.add(new QQJunkTypeItem(this, 4));
        junkItems.add(new QQJunkTypeItem(this, 2));
        items.addAll(junkItems);
        return items;
    }

    /**
     * The toolbar's up button finishes directly and does not go through handleExit, so the
     * keep-result dialog is never shown on this path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
