package com.bridazo.test.module.smartmanager.recommendrule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.smartmanager.SmartPopupData;
import com.drabevik.max.core.NotificationPrefs;
import com.drabevik.max.core.SmartManagerPopupData;

/**
 * Popup fragment for a SmartManagerPopupData reminder: its icon and text; the action opens the
 * main screen at the reminder's target, close remembers when it was closed. Either ends the host.
 */
public class SmartManagerExternalPopupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smart_manager_fragment_external_with_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SmartPopupData rule = ((SmartManagerPopupData) getArguments().getSerializable("EXTRA_DATA")).getRule();
        ((ImageView) view.findViewById(R.id.iconView)).setImageResource(rule.getIconRes());
        ((TextView) view.findViewById(R.id.contentTextView)).setText(rule.getContentText());
        TextView actionButton = view.findViewById(R.id.actionButton);
        actionButton.setText(rule.getButtonText());
        actionButton.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", rule.getActionValue())
                    .putExtra("EXTRA_ORIGIN_NAME", rule.getContentName()));
            getActivity().finish();
        });
        view.findViewById(R.id.closeView).setOnClickListener(v -> {
            NotificationPrefs.setPopupLastClosedTime(rule.getContentName(), System.currentTimeMillis());
            getActivity().finish();
        });
    }
}
