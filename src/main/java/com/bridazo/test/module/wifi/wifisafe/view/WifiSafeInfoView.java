package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.drabevik.max.core.NetworkUtils2;
import com.drabevik.max.core.WifiInfoManager;

/** Result card of the safety part: the verdict and the network's encryption. */
public class WifiSafeInfoView extends LinearLayout {
    public TextView titleView;
    public WifiConnectInfoView.ConnectInfoItemView encryptionItem;

    public WifiSafeInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.wifi_safe_item_info_header, this);
        titleView = (TextView) findViewById(R.id.item_title_view);
        ((ImageView) findViewById(R.id.item_icon_view)).setImageResource(R.drawable.wifisafe_ic_safe_result);
        encryptionItem = new WifiConnectInfoView.ConnectInfoItemView(context);
        encryptionItem.titleText.setText(R.string.wifi_safe_info_connect_encryption);
        addView(encryptionItem, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.wifi_safe_item_height)));
    }

    public void showSafeInfo() {
        titleView.setText(WifiInfoManager.getInstance().isSafe()
                ? R.string.wifi_safe_summary_safe : R.string.wifi_safe_summary_unsafe);
        encryptionItem.valueText.setText(NetworkUtils2.getWifiSecurityType(getContext()));
    }
}
