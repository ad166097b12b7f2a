/*
 * Shows mobile data use for a billing period against the saved plan: a progress ring, a
 * percentage, used and total sizes, the date range and a per-app list. The host pushes data in
 * through setUsageData(), which copies the list and period into fields and calls refreshUi().
 * onResume() calls refreshUi() again, so the screen matches those fields whenever it returns.
 * refreshUi() swallows failures, so data set before the views exist is kept and drawn later. The
 * host must be a DataMonitorMainActivity and the fragment must carry arguments, because onAttach()
 * casts the activity and onCreateView() reads the arguments.
 */
package com.bridazo.test.module.datamonitor;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.drabevik.max.core.AppUsageMonitor3;
import com.drabevik.max.core.DataMonitorPrefs;
import com.drabevik.max.core.DataUsageAdapter;
import com.drabevik.max.core.DateFormatUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.datamonitor.view.CircleProgress;
import com.bridazo.test.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class DataMonitorDataUsageFragment extends Fragment {

    public DataMonitorMainActivity mainActivity;
    public CircleProgress circleProgress;
    public TypefaceTextView percentageText;
    public TextView usedText;
    public TextView totalText;
    public TextView dateText;
    public View contentLayout;
    public View emptyLayout;

    /**
     * Owned by the fragment: setUsageData() copies entries in instead of keeping the caller's
     * list.
     */
    public final List<HSAppMobileUsageInfo> usageList = new ArrayList<>();
    public long startTime;
    public long endTime;
    /**
     * Zero selects the empty layout instead of the content layout.
     */
    public long usedTraffic;
    public View headerView;
    public ListView listView;
    public DataUsageAdapter adapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException under any other host; the adapter, size formatting
        // and date strings all use this reference.
        mainActivity = (DataMonitorMainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new DataUsageAdapter(mainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_monitor_data_usage, container, false);

        // Starts mobile tracking on the monitor singleton every time the view is built.
        AppUsageMonitor3.getInstance().startMobileMonitor();

        contentLayout = view.findViewById(R.id.data_monitor_fragment_content_layout);
        emptyLayout = view.findViewById(R.id.data_monitor_fragment_empty_layout);

        TextView emptyContentText = view.findViewById(R.id.data_monitor_empty_content_text);
        // Fails if no arguments were set; a missing key shows an empty string.
        emptyContentText.setText(getArguments().getString("EXTRA_EMPTY_CONTENT_TEXT", ""));

        // Reads whatever usedTraffic was stored before the view existed, so data set early is
        // reflected at once.
        contentLayout.setVisibility(usedTraffic == 0 ? View.INVISIBLE : View.VISIBLE);
        emptyLayout.setVisibility(usedTraffic == 0 ? View.VISIBLE : View.INVISIBLE);

        circleProgress = view.findViewById(R.id.data_monitor_circle_progress);
        percentageText = view.findViewById(R.id.data_monitor_used_percentage_text);
        usedText = view.findViewById(R.id.data_monitor_data_usage_used);
        totalText = view.findViewById(R.id.data_monitor_data_usage_total);
        dateText = view.findViewById(R.id.data_monitor_date_text);

        RelativeLayout usageLayout = view.findViewById(R.id.data_monitor_total_usage_layout);

        headerView = inflater.inflate(R.layout.header_data_monitor_app_usage, null);

        listView = view.findViewById(R.id.data_monitor_list_view);
        // The header is added before setAdapter and is not selectable, so it sits above the
        // per-app rows without reacting to taps.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUi();
    }

    public final void refreshUi() {
        long planBytes;
        try {
            // Before onCreateView these views are null, so this throws and the method returns,
            // leaving the stored values for onCreateView and onResume.
            contentLayout.setVisibility(usedTraffic == 0 ? View.INVISIBLE : View.VISIBLE);
            emptyLayout.setVisibility(usedTraffic == 0 ? View.VISIBLE : View.INVISIBLE);

            String log = "refresh() from = " + DateFormatUtils.formatDate(startTime)
                    + ", to = " + DateFormatUtils.formatDate(endTime);

            planBytes = DataMonitorPrefs.getPlanBytes();
        } catch (Exception e) {
            return;
        }

        // A ratio, not a percent: 1.5 GB used of a 1 GB plan gives 1.5, which goes to the ring
        // unclamped.
        float percent = (float) ((double) usedTraffic / (double) planBytes);

        try {
            circleProgress.setProgress(percent);
            // Clamped at 1 and truncated: 0.456 shows 45, and 1.5 shows 100.
            percentageText.setText(String.valueOf((int) ((percent > 1 ? 1.0 : percent) * 100.0)));
            usedText.setText(Formatter.formatFileSize(mainActivity, usedTraffic));
            totalText.setText(Formatter.formatFileSize(mainActivity, planBytes));
            dateText.setText(mainActivity.getString(R.string.data_monitor_date_from_to, formatDate(mainActivity, startTime), formatDate(mainActivity, endTime)));

            adapter.updateUsage(usageList, usedTraffic);
        } catch (Exception e) {
            // a failed UI update is ignored
        }
    }

    public void setUsageData(List<HSAppMobileUsageInfo> usageList, long startTime, long endTime, long usedTraffic) {
        this.usageList.clear();
        this.usageList.addAll(usageList);

        this.startTime = startTime;
        this.endTime = endTime;
        this.usedTraffic = usedTraffic;

        refreshUi();
    }

    public final String formatDate(Context context, long time) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        // MONTH is zero-based and indexes the month array directly, while DAY_OF_MONTH starts at
        // 1, hence day - 1: March 5 gives indexes 2 and 4.
        int month = calendar.get(GregorianCalendar.MONTH);
        int day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
        return context.getString(R.string.data_monitor_settle_date,
                context.getResources().getStringArray(R.array.data_monitor_month_simple)[month],
                context.getResources().getStringArray(R.array.data_monitor_day_of_month)[day - 1]);
    }

}
