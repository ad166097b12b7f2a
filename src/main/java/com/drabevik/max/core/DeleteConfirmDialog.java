package com.drabevik.max.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;

/**
 * Asks before files are deleted. The message names the kind of file (setFileType: 0 video, 1
 * document, 2 audio, 4 rarely used, 5 image) unless a title and message are given.
 */
public class DeleteConfirmDialog extends AlertDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener confirmListener;

    public DeleteConfirmDialog(Context context) {
        this(context, context.getString(R.string.delete_files_title), context.getString(R.string.delete_files_message));
    }

    public DeleteConfirmDialog(Context context, String title, String message) {
        this(context, title, message, context.getString(R.string.delete_uppercase));
    }

    public DeleteConfirmDialog(Context context, String title, String message, String buttonText) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dismiss());
        setButton(DialogInterface.BUTTON_POSITIVE, buttonText, (dialog, which) -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    private android.view.View.OnClickListener positiveClick;
    private android.view.View.OnClickListener negativeClick;

    /** Title, message and both button texts; the buttons act as setButtons says. */
    public DeleteConfirmDialog(Context context, String title, String message, String positiveText, String negativeText) {
        this(context, title, message, positiveText);
        setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (dialog, which) -> {
            if (negativeClick != null) {
                negativeClick.onClick(getButton(which));
            }
        });
        setConfirmListener(() -> {
            if (positiveClick != null) {
                positiveClick.onClick(getButton(DialogInterface.BUTTON_POSITIVE));
            }
        });
    }

    public void setButtons(android.view.View.OnClickListener positive, android.view.View.OnClickListener negative) {
        this.positiveClick = positive;
        this.negativeClick = negative;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setFileType(int fileType) {
        int type;
        switch (fileType) {
            case 0:
                type = R.string.big_files_video_files;
                break;
            case 1:
                type = R.string.big_files_documents_files;
                break;
            case 4:
                type = R.string.big_files_rarely_used_files;
                break;
            case 5:
                type = R.string.big_files_photo_files;
                break;
            default:
                type = R.string.big_files_audio_files;
                break;
        }
        setMessage(getContext().getString(R.string.delete_files_type_message, getContext().getString(type)));
    }
}
