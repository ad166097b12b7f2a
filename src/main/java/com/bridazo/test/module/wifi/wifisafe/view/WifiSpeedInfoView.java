package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.drabevik.max.core.SizeFormatter;

/** Result card of the speed part: the measured download speed. */
public class WifiSpeedInfoView extends LinearLayout {
    public TextView titleView;

    public WifiSpeedInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.wifi_safe_item_info_header, this);
        titleView = (TextView) findViewById(R.id.item_title_view);
        ((ImageView) findViewById(R.id.item_icon_view)).setImageResource(R.drawable.wifisafe_ic_speed_test_result);
    }

    /** speed in bytes per second. */
    public void setSpeed(long speed) {
        SizeFormatter.Result result = SizeFormatter.format(speed);
        titleView.setText(getContext().getString(R.string.wifi_safe_info_speed, result.getValue() + result.getUnit()));
    }
}
