/*
 * Shows a two-choice dialog for adding a number to a list, with its title switched to the
 * white-list text when mode is 1. Taps on either row go to an optional AddToListListener. The
 * listener field is read at tap time, so setListener works before or after show().
 */
package com.bridazo.test.module.callassistant.addtolist;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 添加到黑名单或白名单的对话框：手动输入号码或从联系人选择
 */
public class AddToListDialog extends AlertDialog {
    /**
     * Null until setListener is called; while null, taps on both rows are ignored.
     */
    private AddToListListener listener;
    private HSAppCompatActivity activity;

    /**
     * Only the value 1 changes anything here, by swapping the title; any other value keeps the
     * title from the layout.
     */
    @ModuleType
    private int mode;

    public AddToListDialog(HSAppCompatActivity activity, @ModuleType int mode) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
    }

    public void setListener(AddToListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(R.layout.add_to_black_list_dialog_layout, null);
        setContentView(view);
        // 1: white list
        if (mode == 1) {
            ((TextView) view.findViewById(R.id.dialog_title)).setText(activity.getString(R.string.add_to_white_list_dialog_title));
        }
        // Each row forwards to its own callback, so the dialog neither dismisses itself nor reads
        // any input; the listener has to do both.
        view.findViewById(R.id.input_number_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onInputClick();
            }
        });
        view.findViewById(R.id.contacts_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onContactsClick();
            }
        });
    }

    public interface AddToListListener {
        void onInputClick();

        void onContactsClick();
    }

    /**
     * Source retention means the annotation is dropped at compile time and lists no allowed
     * values, so it only documents intent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleType {
    }
}
