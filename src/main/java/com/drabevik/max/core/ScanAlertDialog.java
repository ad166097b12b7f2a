package com.drabevik.max.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

/** The Wi-Fi safety scan's alert: icon, title, subtitle, a back button and an action button. */
public class ScanAlertDialog extends Dialog {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView actionView;
    private Runnable onBackListener;
    private Runnable onActionListener;

    public ScanAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.wifi_safe_scan_alert_dialog);
        iconView = (ImageView) findViewById(R.id.alert_icon_view);
        titleView = (TextView) findViewById(R.id.alert_title_view);
        subtitleView = (TextView) findViewById(R.id.alert_subtitle_view);
        actionView = (TextView) findViewById(R.id.alert_action_button);
        findViewById(R.id.alert_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onBackListener != null) {
                    onBackListener.run();
                }
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onActionListener != null) {
                    onActionListener.run();
                }
            }
        });
    }

    public void setIcon(int res) {
        iconView.setImageResource(res);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setActionText(String text) {
        actionView.setText(text);
    }

    public void setOnBackListener(Runnable listener) {
        onBackListener = listener;
    }

    public void setOnActionListener(Runnable listener) {
        onActionListener = listener;
    }
}
