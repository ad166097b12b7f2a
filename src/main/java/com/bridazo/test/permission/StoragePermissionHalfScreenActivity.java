package com.bridazo.test.permission;

import com.bridazo.test.R;

/**
 * The storage permission ask as a bottom sheet (quiet entrances), with a description line.
 */
public class StoragePermissionHalfScreenActivity extends StoragePermissionFullScreenActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_storage_permission_half;
    }
}
