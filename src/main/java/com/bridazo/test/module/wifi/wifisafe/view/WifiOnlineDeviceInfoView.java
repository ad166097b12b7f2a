/*
 * Builds a collapsible card listing the devices seen on the network. initViews inflates the same
 * header layout as the connection card and wires the header click to rotate the arrow and collapse
 * or expand deviceContainer. It also fills the table from device type to icon. refreshDevices
 * reads the device list from WifiInfoManager, clears the container, writes the count into the
 * title and adds one DeviceItemView per device through addDeviceItem. addDeviceItem picks each
 * icon with getDeviceIcon.
 */
package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.DeviceInfo;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ExpandUtils;
import com.drabevik.max.core.ViewRotator;
import com.drabevik.max.core.WifiInfoManager;
import com.bridazo.test.R;

import java.util.List;

public class WifiOnlineDeviceInfoView extends LinearLayout {
    public LinearLayout deviceContainer;
    public ImageView arrowView;
    public TextView titleView;

    /**
     * Maps a device type number to a drawable resource; filled in initViews and read only by
     * getDeviceIcon.
     */
    public SparseIntArray iconResByType = new SparseIntArray();

    public WifiOnlineDeviceInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public WifiOnlineDeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WifiOnlineDeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.wifi_safe_item_info_header, this);

        View headerLayout = findViewById(R.id.header_layout);
        titleView = (TextView) findViewById(R.id.item_title_view);
        arrowView = (ImageView) findViewById(R.id.up_arrow_view);
        ImageView iconView = (ImageView) findViewById(R.id.item_icon_view);

        iconView.setImageDrawable(
                AppCompatResources.getDrawable(context, R.drawable.wifisafe_ic_online_device_info));

        // A true result from toggleRotation collapses the device rows and false expands them, so
        // the container's state follows the arrow's.
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewRotator.toggleRotation(arrowView)) {
                    ExpandUtils.collapse(deviceContainer, null);
                } else {
                    ExpandUtils.expand(deviceContainer, null);
                }
            }
        });

        // Starts empty; rows appear only through refreshDevices or addDeviceItem.
        deviceContainer = new LinearLayout(context);
        deviceContainer.setOrientation(LinearLayout.VERTICAL);
        addView(deviceContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT));

        // Icons by device type
        iconResByType.put(0, R.drawable.wifisafe_ic_device_unknown);
        // Type 1 and any other unlisted type have no entry and fall back to the unknown icon in
        // getDeviceIcon.
        iconResByType.put(2, R.drawable.wifisafe_ic_device_mobile);
        iconResByType.put(3, R.drawable.wifisafe_ic_device_computer);
        iconResByType.put(4, R.drawable.wifisafe_ic_device_camera);
    }

    /**
     * The row is attached before its views are filled, which only sets image and text; its height
     * uses the same item height resource as the connection card.
     */
    public void addDeviceItem(DeviceInfo deviceInfo) {
        DeviceItemView deviceItemView = new DeviceItemView(getContext());
        deviceContainer.addView(deviceItemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.wifi_safe_item_height)));
        deviceItemView.iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(),
                getDeviceIcon(deviceInfo.type)));
        // The device name goes into the smaller second line, while nameText gets the vendor and
        // alias line built below.
        deviceItemView.detailText.setText(deviceInfo.name);

        // The first line is the vendor plus a space when a vendor is present, then the alias, or
        // the address if the alias is empty; with neither vendor nor alias it is just the address.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(deviceInfo.vendor)) {
            sb.append(deviceInfo.vendor).append(" ");
        }
        sb.append(!TextUtils.isEmpty(deviceInfo.alias) ? deviceInfo.alias : deviceInfo.address);
        deviceItemView.nameText.setText(sb.toString());
    }

    /**
     * Replaces the header title; the next refreshDevices overwrites it with the count.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @NonNull
    public final Integer getDeviceIcon(int type) {
        // SparseIntArray.get returns 0 for a missing key, so indexOfKey is checked first to tell a
        // missing type from a stored one. The null branch always substitutes the unknown icon, so
        // the result is never null: type 3 gives the computer icon and type 1 the unknown icon.
        Integer icon = iconResByType.indexOfKey(type) >= 0 ? iconResByType.get(type) : null;
        if (icon == null) {
            icon = R.drawable.wifisafe_ic_device_unknown;
        }
        return icon;
    }

    /**
     * A device row with the icon at the left, a name line near the top, a detail line directly
     * below it and a divider at the bottom.
     */
    public static class DeviceItemView extends RelativeLayout {
        public ImageView iconView;
        public TextView nameText;
        public TextView detailText;

        public DeviceItemView(Context context) {
            super(context);
            initViews(context);
        }

        public DeviceItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        public DeviceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews(context);
        }

        public final void initViews(Context context) {
            final int iconSize = DimensionUtils.dp(24);
            LayoutParams params = new LayoutParams(iconSize, iconSize);
            params.leftMargin = DimensionUtils.dp(30);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            iconView = new AppCompatImageView(context);
            addView(iconView, params);

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = getResources().getDimensionPixelOffset(
                    R.dimen.wifi_safe_item_title_margin_left);
            // nameText is not centred vertically; the top margin places it and detailText follows
            // underneath.
            params.topMargin = DimensionUtils.dp(14);
            nameText = new AppCompatTextView(context);
            // The id gives RelativeLayout.BELOW an anchor, so detailText can be placed under
            // nameText.
            nameText.setId(R.id.wifi_safe_item_online_device_name);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            nameText.setTextColor(ContextCompat.getColor(context, R.color.black_54_transparent));
            addView(nameText, params);

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = getResources().getDimensionPixelOffset(
                    R.dimen.wifi_safe_item_title_margin_left);
            params.addRule(RelativeLayout.BELOW, R.id.wifi_safe_item_online_device_name);
            detailText = new AppCompatTextView(context);
            detailText.setTextColor(ContextCompat.getColor(context, R.color.black_54_transparent));
            detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            addView(detailText, params);

            // Same divider as the connection rows: height and margins from dimension resources,
            // laid along the row's bottom edge.
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.wifi_safe_item_divider_line_height));
            params.leftMargin = getResources().getDimensionPixelOffset(
                    R.dimen.wifi_safe_item_title_margin_left);
            params.rightMargin = getResources().getDimensionPixelOffset(
                    R.dimen.wifi_safe_item_divider_line_margin_right);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            View dividerLine = new View(context);
            dividerLine.setBackgroundColor(ContextCompat.getColor(context, R.color.black_20_transparent));
            addView(dividerLine, params);
        }
    }

    /**
     * The title shows the list size. Earlier rows in deviceContainer are removed before the
     * current list is added.
     */
    public void refreshDevices() {
        // The list is read once, before the old rows are cleared, and its rows are added in list
        // order. An empty list leaves the container empty and puts 0 in the title. This also
        // overwrites any title set through setTitle.
        List<DeviceInfo> deviceList = WifiInfoManager.getInstance().getDeviceList();
        deviceContainer.removeAllViews();
        titleView.setText(getContext().getString(R.string.wifi_safe_info_title_online_device,
                deviceList.size()));
        for (DeviceInfo deviceInfo : deviceList) {
            addDeviceItem(deviceInfo);
        }
    }
}
