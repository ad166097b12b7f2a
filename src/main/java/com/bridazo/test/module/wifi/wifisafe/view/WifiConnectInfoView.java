/*
 * Builds a collapsible card that shows details of the current Wi-Fi connection. initViews inflates
 * the shared header layout and wires a header click that rotates the arrow and collapses or
 * expands the row container. It then adds six label and value rows beneath the header.
 * updateConnectInfo later fills the value side of each row from NetworkUtils2 and WifiInfoManager,
 * so it relies on initViews, which every constructor runs.
 */
package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.ExpandUtils;
import com.drabevik.max.core.NetworkUtils2;
import com.drabevik.max.core.ViewRotator;
import com.drabevik.max.core.WifiInfoManager;
import com.bridazo.test.R;

public class WifiConnectInfoView extends LinearLayout {
    public LinearLayout container;
    public ImageView arrowView;

    /**
     * One row per connection attribute; titles are fixed in initViews and only valueText changes
     * afterwards.
     */
    public ConnectInfoItemView nameItem;
    public ConnectInfoItemView signalItem;
    public ConnectInfoItemView delayItem;
    public ConnectInfoItemView encryptionItem;
    public ConnectInfoItemView ipItem;
    public ConnectInfoItemView macItem;

    public WifiConnectInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public WifiConnectInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WifiConnectInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Vertical so the inflated header comes first and the row container stacks beneath it.
        setOrientation(LinearLayout.VERTICAL);

        // Inflating with this as the root attaches the header as a child, which is why the
        // findViewById calls below can reach its views.
        inflate(context, R.layout.wifi_safe_item_info_header, this);

        View headerLayout = findViewById(R.id.header_layout);
        arrowView = (ImageView) findViewById(R.id.up_arrow_view);
        TextView titleView = (TextView) findViewById(R.id.item_title_view);
        ImageView iconView = (ImageView) findViewById(R.id.item_icon_view);

        titleView.setText(R.string.wifi_safe_info_connect);
        iconView.setImageDrawable(
                AppCompatResources.getDrawable(context, R.drawable.wifisafe_ic_connect_info));

        // Whether the rows collapse or expand follows the boolean from toggleRotation, so the
        // container's state is tied to the arrow's state rather than checked directly.
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewRotator.toggleRotation(arrowView)) {
                    // container is assigned further down in initViews; this runs only on a click
                    // after construction, by which point it is set.
                    ExpandUtils.collapse(container, null);
                } else {
                    ExpandUtils.expand(container, null);
                }
            }
        });

        // Holding the rows in one view lets the whole group be collapsed and expanded at once.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT));

        // Every row gets this same fixed height from the dimension resource.
        final int itemHeight = context.getResources().getDimensionPixelOffset(
                R.dimen.wifi_safe_item_height);

        // Each row is created, titled and added with its own LayoutParams; on screen they follow
        // the order added: name, signal, delay, encryption, IP, MAC.
        nameItem = new ConnectInfoItemView(context);
        nameItem.titleText.setText(R.string.wifi_safe_info_connect_name);
        container.addView(nameItem, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));

        signalItem = new ConnectInfoItemView(context);
        signalItem.titleText.setText(R.string.wifi_safe_info_connect_signal);
        container.addView(signalItem, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));

        delayItem = new ConnectInfoItemView(context);
        delayItem.titleText.setText(R.string.wifi_safe_info_connect_delay);
        container.addView(delayItem, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));

        encryptionItem = new ConnectInfoItemView(context);
        encryptionItem.titleText.setText(R.string.wifi_safe_info_connect_encryption);
        container.addView(encryptionItem, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));

        ipItem = new ConnectInfoItemView(context);
        ipItem.titleText.setText(R.string.wifi_safe_info_connect_ip_address);
        container.addView(ipItem, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));

        macItem = new ConnectInfoItemView(context);
        macItem.titleText.setText(R.string.wifi_safe_info_connect_mac_address);
        container.addView(macItem, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
    }

    /**
     * Reads every value afresh on each call and writes it straight into the rows, with nothing
     * cached. The signal gets a percent suffix and the delay an ms suffix, so 72 shows as 72% and
     * 35 as 35ms.
     */
    public void updateConnectInfo() {
        final String ssid = NetworkUtils2.getSsid(getContext());
        final String logMessage = "updateConnectInfo: ssid=" + ssid;

        nameItem.valueText.setText(ssid);
        signalItem.valueText.setText(NetworkUtils2.getWifiSignalLevel(getContext()) + "%");
        delayItem.valueText.setText(WifiInfoManager.getInstance().getDelay() + "ms");
        encryptionItem.valueText.setText(NetworkUtils2.getWifiSecurityType(getContext()));
        ipItem.valueText.setText(NetworkUtils2.getIpAddress(getContext()));
        macItem.valueText.setText(NetworkUtils2.getDeviceMacAddress(getContext()));
    }

    /**
     * A fixed-height row with the title on the left and the value on the right, both centred
     * vertically, and a thin divider along the bottom.
     */
    public static class ConnectInfoItemView extends RelativeLayout {
        public TextView titleText;
        public TextView valueText;

        public ConnectInfoItemView(Context context) {
            super(context);
            initViews(context);
        }

        public ConnectInfoItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        public ConnectInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews(context);
        }

        /**
         * Each child gets its own RelativeLayout.LayoutParams because the rules and margins differ
         * per child.
         */
        public final void initViews(Context context) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                    .WRAP_CONTENT);
            params.leftMargin = getResources().getDimensionPixelOffset(
                    R.dimen.wifi_safe_sub_item_margin_left_right);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            titleText = new AppCompatTextView(context);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            titleText.setTextColor(ContextCompat.getColor(context, R.color.black_54_transparent));
            addView(titleText, params);

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = getResources().getDimensionPixelOffset(
                    R.dimen.wifi_safe_sub_item_margin_left_right);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // Aligning to the parent's right edge with a right margin pins the value there
            // whatever its text length.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            valueText = new AppCompatTextView(context);
            // Shows a placeholder string until updateConnectInfo replaces it.
            valueText.setText(R.string.state_safe_main_title);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            valueText.setTextColor(ContextCompat.getColor(context, R.color.black_54_transparent));
            addView(valueText, params);

            // Divider height and side margins come from dimension resources; aligning to the
            // parent's bottom lays it along the row's lower edge, separating stacked rows.
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.wifi_safe_item_divider_line_height));
            params.leftMargin = getResources().getDimensionPixelOffset(
                    R.dimen.wifi_safe_item_title_margin_left);
            params.rightMargin = getResources().getDimensionPixelOffset(
                    R.dimen.wifi_safe_item_divider_line_margin_right);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            View dividerLine = new View(getContext());
            dividerLine.setBackgroundColor(ContextCompat.getColor(getContext(),
                    R.color.black_20_transparent));
            addView(dividerLine, params);
        }
    }
}
