package com.bridazo.test.permission;

/**
 * The storage permission request in its half-screen form, which also shows the feature's
 * description.
 */
public class StoragePermissionHalfScreenActivity extends StoragePermissionFullScreenActivity {
}
