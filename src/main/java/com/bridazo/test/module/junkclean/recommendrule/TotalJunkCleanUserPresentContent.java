/*
 * Holds a subtitle and, when shown, opens the main screen on its done page for the junk clean
 * module with that subtitle. The subtitle is the only state and the only value written to a
 * Parcel.
 */
package com.bridazo.test.module.junkclean.recommendrule;

import android.content.Intent;
import android.os.Parcel;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.ResourceStrings;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class TotalJunkCleanUserPresentContent implements IUserPresentDynamicContent {

    private String subtitle;

    public TotalJunkCleanUserPresentContent(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public final String getContentName() {
        return "AppJunkCleanUserPresentContent";
    }

    @Override
    public final void showContent() {
        Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
        // The context is the application context rather than an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required to start an Activity; CLEAR_TOP with SINGLE_TOP
        // brings an existing MainActivity forward, closing screens above it, and hands it this
        // intent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // These extras tell MainActivity which page to jump to and what to show there: module
        // name, toolbar title, label title and subtitle, plus an origin name. The titles are read
        // from string resources each time this runs.
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME", "JunkClean");
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", ResourceStrings.getString(R.string.clean));
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE", ResourceStrings.getString(R.string.optimized));
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", subtitle);
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        HSApplication.getContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subtitle);
    }

    protected TotalJunkCleanUserPresentContent(Parcel in) {
        subtitle = in.readString();
    }

    public static final Creator<TotalJunkCleanUserPresentContent> CREATOR = new Creator<TotalJunkCleanUserPresentContent>() {
        @Override
        public TotalJunkCleanUserPresentContent createFromParcel(Parcel source) {
            return new TotalJunkCleanUserPresentContent(source);
        }

        public TotalJunkCleanUserPresentContent[] newArray(int size) {
            return new TotalJunkCleanUserPresentContent[size];
        }
    };
}
