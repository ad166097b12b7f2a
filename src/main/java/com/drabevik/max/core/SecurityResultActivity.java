package com.drabevik.max.core;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.R;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.List;

/**
 * Result page of the security scan: safe, or the number of risks with the apps the engine
 * flagged (the threats of the last scan) and how many apps were scanned.
 */
public class SecurityResultActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<HSSecurityInfo> threats = SecurityScanCache.getInstance().getThreats();
        int issues = SecurityHistory.getIssueCount(this) + threats.size();
        TextView titleView = findViewById(R.id.security_result_title);
        TextView subtitleView = findViewById(R.id.security_result_subtitle);
        if (issues == 0) {
            titleView.setText(R.string.security_result_safe);
        } else {
            titleView.setText(getResources().getQuantityString(R.plurals.security_result_risks, issues, issues));
        }
        subtitleView.setText(getString(R.string.security_result_scanned_apps, SecurityHistory.getScannedAppCount(this)));
        findViewById(R.id.security_result_head).setBackgroundColor(
                ColorUtils.getSecurityColor(issues == 0 ? 0 : 20, this));

        LinearLayout list = findViewById(R.id.security_result_list);
        for (HSSecurityInfo info : threats) {
            TextView row = new TextView(this);
            row.setPadding(32, 24, 32, 24);
            row.setText(getString(R.string.security_result_threat_row, info.getAppName(), info.getThreatName()));
            list.addView(row);
        }
    }
}
