package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;

/**
 * Asks before the selected WeChat files are copied to the export folder, names that folder and
 * shows how far the copy has got.
 */
public class ExportDialog extends DeleteConfirmDialog {

    private final String content;
    private String exportPath = "";

    public ExportDialog(Context context, String title, String content) {
        super(context, title, content, context.getString(R.string.export), context.getString(R.string.cancel));
        this.content = content;
    }

    public void setExportPath(String path) {
        exportPath = path;
        setMessage(content + "\n" + path);
    }

    public void setProgress(int percent) {
        setMessage(getContext().getString(R.string.export_progress, percent) + "\n" + exportPath);
    }
}
