package com.bridazo.test.module.notificationtoggle;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

/**
 * Opens MainActivity on the given feature (origin "Toggle"); an empty target opens the main page.
 */
public class MainUserPresentDynamicContent implements IUserPresentDynamicContent {
    public static final Parcelable.Creator<MainUserPresentDynamicContent> CREATOR = new Parcelable.Creator<MainUserPresentDynamicContent>() {
        @Override
        public MainUserPresentDynamicContent createFromParcel(Parcel source) {
            return new MainUserPresentDynamicContent(source.readString());
        }

        @Override
        public MainUserPresentDynamicContent[] newArray(int size) {
            return new MainUserPresentDynamicContent[size];
        }
    };

    private final String jumpTo;

    public MainUserPresentDynamicContent(String jumpTo) {
        this.jumpTo = jumpTo;
    }

    @Override
    public String getContentName() {
        return "MainUserPresentDynamicContent";
    }

    @Override
    public void showContent() {
        Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", jumpTo);
        intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
        HSApplication.getContext().startActivity(intent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpTo);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
