/*
 * A stateless, parcelable piece of content that opens the security function of MainActivity when
 * shown. It carries no fields, so writeToParcel writes nothing and the creator builds a fresh
 * empty instance for every parcel read. getContentName returns a fixed identifier, and showContent
 * launches the activity from the application context.
 */
package com.bridazo.test.module.security.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.drabevik.max.core.AppContext;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class SecurityUserPresentDynamicContent implements IUserPresentDynamicContent {
    /**
     * Nothing is read from the parcel, matching the empty writeToParcel.
     */
    public static final Parcelable.Creator<SecurityUserPresentDynamicContent> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new SecurityUserPresentDynamicContent();
        }

        @Override
        public final Object[] newArray(int size) {
            return new SecurityUserPresentDynamicContent[size];
        }
    };

    @Override
    public final String getContentName() {
        return "SecurityUserPresentDynamicContent";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void showContent() {
        Intent launchIntent = new Intent(AppContext.getContext(), MainActivity.class);
        // NEW_TASK is required when starting an activity from a non-activity context. CLEAR_TOP
        // with SINGLE_TOP reuses an existing MainActivity at the top of the stack, which then
        // receives the intent through onNewIntent instead of being recreated.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extras tell MainActivity which function to open and which entry point the launch
        // came from.
        launchIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        launchIntent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        AppContext.getContext().startActivity(launchIntent);
    }
}
