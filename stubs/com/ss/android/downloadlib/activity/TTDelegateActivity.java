// Stand-in for the ByteDance download library's delegate activity (com.ss.android.downloadlib,
// not served): it keeps the intent to act on in h and runs the subclass's step h() on creation.
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TTDelegateActivity extends Activity {

    protected Intent h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h();
    }

    protected void h() {
    }
}
