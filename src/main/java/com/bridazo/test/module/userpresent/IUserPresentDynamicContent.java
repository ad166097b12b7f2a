package com.bridazo.test.module.userpresent;

import android.os.Parcelable;

/**
 * Content held back while the user is away and shown once the user is present again.
 */
public interface IUserPresentDynamicContent extends Parcelable {
    String getContentName();

    void showContent();
}
