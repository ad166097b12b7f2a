package com.bridazo.test.provider;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.tormerio.app.framework.HSApplication;

import java.io.File;

/**
 * The app's file provider: hands other apps content URIs for files on storage (declared in the
 * manifest with res/xml/app_file_paths.xml).
 */
public class AppFileProvider extends FileProvider {

    public static String getAuthority() {
        return HSApplication.getContext().getPackageName() + ".fileprovider";
    }

    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(HSApplication.getContext(), getAuthority(), file);
    }
}
