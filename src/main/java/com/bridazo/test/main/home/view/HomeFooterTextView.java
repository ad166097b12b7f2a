/*
 * Rebuilds the footer sentence each time the view is attached to a window. It fills the
 * main_foot_desc format with the short app name, the days since install and the formatted total of
 * cleaned junk. It then colors the day count and the size text with the highlight color before
 * setting the text.
 */
package com.bridazo.test.main.home.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.AppNameUtils;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.StringIndexHelper;
import com.bridazo.test.R;

public final class HomeFooterTextView extends AppCompatTextView {

    public HomeFooterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFooterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        String junkSize = new FileSizeFormatter(JunkCleanStore.getTotalCleanedJunkSize()).formattedSize;
        // Days since install, counting the install day as the first one
        int installedDays = (int) ((System.currentTimeMillis() - AppNameUtils.getInstallTime()) / 86400000L) + 1;
        // Integer division truncates, so 36 hours after install gives 1 + 1 = 2; an install time
        // more than a day in the future gives a value below 1, which is raised to 1.
        if (installedDays < 1) {
            installedDays = 1;
        }

        String description = getContext().getString(R.string.main_foot_desc, getContext().getString(R.string.app_name_short), installedDays, junkSize);
        SpannableString spannableString = new SpannableString(description);
        String day = String.valueOf(installedDays);
        // The span starts at the position StringIndexHelper returns within the formatted text, and
        // a result of 0 or below leaves that part uncolored.
        int dayIndex = StringIndexHelper.indexOf(description, day, 0, false, 6, null);
        if (dayIndex > 0) {
            ForegroundColorSpan daySpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.main_foot_desc_highlight));
            spannableString.setSpan(daySpan, dayIndex, dayIndex + day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int junkIndex = StringIndexHelper.indexOf(description, junkSize, 0, false, 6, null);
        if (junkIndex > 0) {
            ForegroundColorSpan junkSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.main_foot_desc_highlight));
            spannableString.setSpan(junkSpan, junkIndex, junkIndex + junkSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(spannableString);
    }
}
