package com.bridazo.test.module.notificationtoggle;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

/**
 * Opens the alert that asks whether to switch the notification toggle bar off.
 */
public class NotificationToggleCloseAlertDynamicContent implements IUserPresentDynamicContent {
    public static final Parcelable.Creator<NotificationToggleCloseAlertDynamicContent> CREATOR = new Parcelable.Creator<NotificationToggleCloseAlertDynamicContent>() {
        @Override
        public NotificationToggleCloseAlertDynamicContent createFromParcel(Parcel source) {
            return new NotificationToggleCloseAlertDynamicContent();
        }

        @Override
        public NotificationToggleCloseAlertDynamicContent[] newArray(int size) {
            return new NotificationToggleCloseAlertDynamicContent[size];
        }
    };

    @Override
    public String getContentName() {
        return "NotificationToggleCloseAlertDynamicContent";
    }

    @Override
    public void showContent() {
        Intent intent = new Intent(HSApplication.getContext(), NotificationToggleCloseAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        HSApplication.getContext().startActivity(intent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
