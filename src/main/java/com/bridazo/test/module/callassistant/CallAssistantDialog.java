/*
 * Shows a caller card as a dialog with the avatar and the name or number. Depending on the layout
 * mode it also shows the call time, the call count and a block action. Presses on close, call
 * back, block and delete are forwarded to a listener. onCreate reads layoutMode once while
 * building the views, so setLayoutMode must come before the dialog is first shown. The listener is
 * read on each press, so setCallback may come at any time, and presses before it are ignored.
 */
package com.bridazo.test.module.callassistant;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.core.CallAssistantUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CallAssistantDialog extends AlertDialog {
    private HSAppCompatActivity activity;
    private String name;
    private String number;
    private String callTime;
    private int callCount;
    private String avatarPath;
    private CallAssistantDialogListener callback;
    /**
     * Stays 0 unless set, which selects the default branch of the switch in onCreate.
     */
    @ModuleType
    private int layoutMode;

    public interface CallAssistantDialogListener {
        void onCloseClicked();
        void onCallBackClicked();
        void onBlockClicked();
        void onDeleteClicked();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleType {
    }

    public CallAssistantDialog(HSAppCompatActivity activity, String name, String number, String callTime, String avatarPath, int callCount) {
        super(activity);
        this.activity = activity;
        this.name = name;
        this.number = number;
        this.callTime = callTime;
        this.callCount = callCount;
        this.avatarPath = avatarPath;
    }

    public void setLayoutMode(@ModuleType int mode) {
        layoutMode = mode;
    }

    public void setCallback(CallAssistantDialogListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialog = LayoutInflater.from(activity).inflate(R.layout.missed_calls_dialog_layout, null);
        setContentView(dialog);

        ViewGroup callDetailLayout = (ViewGroup) dialog.findViewById(R.id.detail_layout);
        TextView callDate = (TextView) dialog.findViewById(R.id.missed_calls_dialog_call_time);
        TextView numberOfCalls = (TextView) dialog.findViewById(R.id.missed_calls_dialog_number_of_calls);
        ViewGroup blockLayout = (ViewGroup) dialog.findViewById(R.id.block_layout);
        ViewGroup callBackLayout = (ViewGroup) dialog.findViewById(R.id.call_back_layout);

        // Mode 1 hides the call detail and block sections, and mode 2 hides call back and block.
        // Any other value fills in the call time and count, and it is the only case that wires the
        // block press.
        switch (layoutMode) {
            case 1:
                callDetailLayout.setVisibility(View.GONE);
                blockLayout.setVisibility(View.GONE);
                break;
            case 2:
                callBackLayout.setVisibility(View.GONE);
                blockLayout.setVisibility(View.GONE);
                break;
            default:
                callDate.setText(callTime);
                // This count text can still be replaced or hidden below when a name is present.
                numberOfCalls.setText(activity.getString(R.string.caller_info_dialog_calld_times, callCount));
                blockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onBlockClicked();
                        }
                    }
                });
                break;
        }

        ImageView avatar = (ImageView) dialog.findViewById(R.id.head_icon);
        // With an empty path no load starts, and the ImageView keeps whatever the layout gives it.
        if(!TextUtils.isEmpty(avatarPath)){
            CallAssistantUtils.loadAvatar(avatar,avatarPath);
        }
        TextView nameTextView = (TextView) dialog.findViewById(R.id.dialog_name);
        TextView callNumber = (TextView) dialog.findViewById(R.id.call_number);
        // Without a name the number becomes the title and the separate number line is hidden. The
        // call count then stays as the mode switch left it.
        if (TextUtils.isEmpty(name)) {
            nameTextView.setText(number);
            callNumber.setVisibility(View.GONE);
        } else {
            nameTextView.setText(name);
            callNumber.setText(activity.getString(R.string.caller_info_dialog_tel_number, number));
            // callCount 1 hides the count line, while callCount 3 shows the formatted count.
            if (callCount > 1) {
                numberOfCalls.setText(activity.getString(R.string.caller_info_dialog_calld_times, callCount));
            } else {
                numberOfCalls.setVisibility(View.GONE);
            }
        }

        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseClicked();
                }
            }
        });

        callBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCallBackClicked();
                }
            }
        });

        // Delete, like close and call back, is wired in every layout mode.
        ViewGroup deleteLayout = (ViewGroup) dialog.findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDeleteClicked();
                }
            }
        });
    }
}
