package com.drabevik.max.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.provider.AppFileProvider;

import java.io.File;

/** Opens a file or folder on storage in another app, through the app's file provider. */
public class FileShareHelper {

    private final Context context;

    public FileShareHelper(Context context) {
        this.context = context;
    }

    public void openFile(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(AppFileProvider.getUriForFile(file), file.isDirectory() ? "resource/folder" : "*/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
