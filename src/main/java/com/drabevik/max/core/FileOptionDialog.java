package com.drabevik.max.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;

/**
 * Shows a big file's name, size and folder, with a button that opens it.
 */
public class FileOptionDialog extends AlertDialog {

    public interface OpenFileCallback {
        void onOpenFile(HSCommonFileCache cache);
    }

    private HSCommonFileCache cache;
    private OpenFileCallback openFileCallback;

    public FileOptionDialog(Context context) {
        super(context);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dismiss());
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.big_files_open), (dialog, which) -> {
            if (openFileCallback != null && cache != null) {
                openFileCallback.onOpenFile(cache);
            }
        });
    }

    public void setCache(HSCommonFileCache cache) {
        this.cache = cache;
        File file = new File(cache.getPath());
        setTitle(file.getName());
        setMessage(getContext().getString(R.string.big_files_file_info, new FileSizeFormatter(cache.getSize()).sizeText, file.getParent()));
    }

    public void setOpenFileCallback(OpenFileCallback callback) {
        this.openFileCallback = callback;
    }

    public void setFileType(int fileType) {
    }
}
