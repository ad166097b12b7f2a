package com.bridazo.test.module.callassistant.callidlealert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridazo.test.module.setting.SettingProvider;

/**
 * Opens the after-call alert when a call ends: the phone-state broadcast gives the number while
 * the phone rings or a call is up, and the alert starts when the state returns to idle.
 */
public class CallIdleActivityHelper {

    private static String lastNumber;
    private static long offhookTime;

    /** The caller: contact name (empty for an unknown number) and number. */
    public static class CallIdleInfo implements Parcelable {
        private final String name;
        private final String phoneNumber;

        public CallIdleInfo(String name, String phoneNumber) {
            this.name = name;
            this.phoneNumber = phoneNumber;
        }

        protected CallIdleInfo(Parcel in) {
            name = in.readString();
            phoneNumber = in.readString();
        }

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(phoneNumber);
        }

        public static final Creator<CallIdleInfo> CREATOR = new Creator<CallIdleInfo>() {
            @Override
            public CallIdleInfo createFromParcel(Parcel in) {
                return new CallIdleInfo(in);
            }

            @Override
            public CallIdleInfo[] newArray(int size) {
                return new CallIdleInfo[size];
            }
        };
    }

    /** Receives android.intent.action.PHONE_STATE. */
    public static class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                lastNumber = number;
                offhookTime = 0;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                if (!TextUtils.isEmpty(number)) {
                    lastNumber = number;
                }
                offhookTime = System.currentTimeMillis();
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                String phoneNumber = TextUtils.isEmpty(number) ? lastNumber : number;
                long duration = offhookTime > 0 ? System.currentTimeMillis() - offhookTime : 0;
                lastNumber = null;
                offhookTime = 0;
                if (!TextUtils.isEmpty(phoneNumber) && SettingProvider.isCallIdleAlertEnabled(context)) {
                    start(context, phoneNumber, duration);
                }
            }
        }
    }

    static void start(Context context, String phoneNumber, long duration) {
        Intent intent = new Intent(context, CallIdleAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_CALL_IDLE_INFO", new CallIdleInfo(getContactName(context, phoneNumber), phoneNumber));
        intent.putExtra("EXTRA_CALL_DURATION", duration);
        context.startActivity(intent);
    }

    /** The contact's name for the number, or null when it is not in the contacts. */
    private static String getContactName(Context context, String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // No contacts access: shown by number.
        }
        return null;
    }
}
