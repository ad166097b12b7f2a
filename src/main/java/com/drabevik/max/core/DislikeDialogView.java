/*
 * Builds the content of a dislike dialog page. createView inflates the layout, wires the "no
 * dislike" row to run the held action and hides the divider of the last visible section. Tapping
 * that row executes the holder's info action, then tells the dialog to go back and then to
 * dismiss. createView must run before the other view methods, since container and noDislikeItem
 * stay null until then.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DislikeDialogView implements DislikePage {
    public ViewGroup container;
    public View noDislikeItem;
    /**
     * Taken from the app-wide context when the object is built, not from the owner passed to the
     * constructor.
     */
    public Context context = AppContext2.getInstance();
    public DislikeDialog callback;
    public DislikeDialog.DislikeHolder dislikeInfo;

    public DislikeDialogView(DislikeOwner dislikeOwner, DislikeDialog callback, DislikeDialog.DislikeHolder dislikeInfo) {
        this.callback = callback;
        this.dislikeInfo = dislikeInfo;
        initDefaults();
    }

    @Override
    public View createView() {
        // Inflated without a parent, so the root's layout params are not applied until the caller
        // attaches the returned view.
        this.container = (ViewGroup) LayoutInflater.from(this.context).inflate(com.bytedance.sdk.dp.R.layout.ttdp_dislike_dialog_index_layout, (ViewGroup) null);
        initViews();
        return this.container;
    }

    public final void initDefaults() {
    }

    @Override
    public void onDetach() {
    }

    public void initViews() {
        this.noDislikeItem = this.container.findViewById(com.bytedance.sdk.dp.R.id.no_dislike_item);
        // The listener calls through the outer instance, so each click runs dislikeAndNotify on
        // this page.
        this.noDislikeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DislikeDialogView.this.dislikeAndNotify();
            }
        });
        TextView noDislikeTitle = (TextView) this.noDislikeItem.findViewById(com.bytedance.sdk.dp.R.id.no_dislike_text);
        TextView noDislikeDesc = (TextView) this.noDislikeItem.findViewById(com.bytedance.sdk.dp.R.id.no_dislike_description);
        hideLastDivider();
    }

    // Hides the divider of the last visible child group.
    public final void hideLastDivider() {
        ViewGroup parentContainer = this.container;
        int childCount = parentContainer.getChildCount() - 1;
        // Walks children from last to first. For children [visible group A, GONE group B, TextView
        // C], C is skipped as not a group, B as not visible, and A's divider is hidden.
        while (childCount >= 0) {
            View v = parentContainer.getChildAt(childCount);
            if (!(v instanceof ViewGroup) || v.getVisibility() != View.VISIBLE) {
                childCount--;
                continue;
            }
            View divider = v.findViewWithTag("divider");
            if (divider != null) {
                // INVISIBLE keeps the divider's space in the layout, unlike GONE; findViewWithTag
                // also matches the group itself, not only its descendants.
                divider.setVisibility(View.INVISIBLE);
            }
            // Stops at the first visible group even when it has no divider, so earlier groups keep
            // theirs.
            break;
        }
    }

    public final void dislikeAndNotify() {
        // Does nothing without a holder or action; when both exist, callback must be non-null or
        // onBack throws.
        if (this.dislikeInfo != null && this.dislikeInfo.info != null) {
            this.dislikeInfo.info.execute();
            // The action runs first, then the dialog is told to go back and only after that to
            // dismiss.
            this.callback.onBack(true);
            this.callback.onDismissRequested();
        }
    }
}
