package com.drabevik.max.core;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens with a toolbar. */
public class BaseToolbarActivity extends AppCompatActivity {
}
