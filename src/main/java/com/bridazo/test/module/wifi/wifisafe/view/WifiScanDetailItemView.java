package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;

/** One summary row of the Wi-Fi safety home page: icon, title and a subtitle. */
public class WifiScanDetailItemView extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    private int iconRes;
    private int grayIconRes;

    public WifiScanDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wifi_safe_scan_detail_item, this);
        iconView = (ImageView) findViewById(R.id.item_icon_view);
        titleView = (TextView) findViewById(R.id.item_title_view);
        subtitleView = (TextView) findViewById(R.id.item_subtitle_view);
    }

    public void setup(String title, int iconRes, int grayIconRes) {
        titleView.setText(title);
        this.iconRes = iconRes;
        this.grayIconRes = grayIconRes;
        iconView.setImageResource(grayIconRes);
    }

    /** The coloured icon while Wi-Fi is connected, the grey one otherwise. */
    public void setIconRes(boolean connected) {
        iconView.setImageResource(connected ? iconRes : grayIconRes);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_54_transparent));
        subtitleView.setText(subtitle);
    }

    public void setErrorSubtitle(String subtitle) {
        subtitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.wifi_safe_error_red));
        subtitleView.setText(subtitle);
    }
}
