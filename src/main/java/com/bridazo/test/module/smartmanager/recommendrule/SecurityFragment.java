/*
 * Shows the smart manager's security-scan page. Once the view exists, it binds the layout's
 * widgets and fills the scan description with a count taken from the stored risk level. It then
 * sets up a looping Lottie animation, starts the progress animator over the bar and percent label,
 * and tells the host the content is shown. The host activity and optional page listener are
 * captured in onAttach, and initViews relies on both, since it runs later from onViewCreated. The
 * close and settings icons only forward to that listener, so a tap does nothing when the host
 * doesn't implement it.
 */
package com.bridazo.test.module.smartmanager.recommendrule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.cn.ProgressAnimator;
import com.drabevik.max.cn.SmartManagerPageListener;
import com.bridazo.test.R;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;
import com.bridazo.test.module.smartmanager.view.AutoClosableButton;

public class SecurityFragment extends Fragment {
    private View rootView;
    private ImageView closeIcon;
    private ImageView settingIcon;
    private TextView percentText;
    private Boolean stateFlag = null;
    private ProgressAnimator progressController;
    private ProgressBar progressBar;
    private TextView boostDesc;
    private TextView scanningText;
    private Activity activity;
    private LottieAnimationView lottieView;
    private SmartManagerPageListener listener;
    private Handler handler = new Handler();
    private int scanState = 0;
    private LottieAnimationView doneIcon;
    private Button doneButton;
    private TextView cleanScanDesc;
    private TextView cleanScanningText;
    private AutoClosableButton autoDoneButton;

    // Maps the stored security level to the number shown in the scan description.
    private int getScanStatus() {
        // For example, a stored level of 3 yields 7 and a level of 1 yields 2. Any value outside 0
        // to 3, negatives included, falls to the default and yields 1, the same as level 0.
        int threats = SmartManagerProvider.getSecurityRiskLevel(HSApplication.getContext());
        switch (threats) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 7;
            default:
                return 1;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that isn't
        // an Activity. The stored activity later formats the description string.
        activity = (Activity) context;
        // A host that implements SmartManagerPageListener hears the page's callbacks.
        if (context instanceof SmartManagerPageListener) {
            listener = (SmartManagerPageListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView because initViews looks up every widget through
        // it, not through the view passed to onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_smart_manager_security, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run here, after onCreateView has set rootView. The viewed event is logged
        // only after the widgets are bound.
        initViews();
        AnalyticsLogger.logEvent("External_Reminder_Viewed", new String[]{"Function", "Security"});
    }

    private void initViews() {
        closeIcon = rootView.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        settingIcon = rootView.findViewById(R.id.title_setting);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are opened first and the page then asks to be closed, so one tap both
                // leaves this page and moves to settings.
                if (listener != null) {
                    listener.onOpenSettings();
                    listener.onClose();
                }
            }
        });

        percentText = rootView.findViewById(R.id.percent);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // The animator drives the bar and the percent label together, so both views must be looked
        // up before it is built.
        progressController = new ProgressAnimator(progressBar, percentText);

        boostDesc = rootView.findViewById(R.id.smart_manager_boost_des);
        scanningText = rootView.findViewById(R.id.smart_manager_scanning);
        cleanScanDesc = rootView.findViewById(R.id.clean_smart_manager_scan_des);
        cleanScanningText = rootView.findViewById(R.id.clean_smart_manager_scanning);
        doneButton = rootView.findViewById(R.id.done_button);
        autoDoneButton = rootView.findViewById(R.id.auto_done_button);
        lottieView = rootView.findViewById(R.id.lottie_view);
        doneIcon = rootView.findViewById(R.id.icon_done);

        int suggestionId = getScanStatus();
        // The count becomes the format argument of the scan string; for example, risk level 2 puts
        // 3 into the text.
        String suggestionString = activity.getString(R.string.smart_manager_security_scan, suggestionId);
        boostDesc.setText(suggestionString);

        lottieView = rootView.findViewById(R.id.lottie_view);
        lottieView.setAnimation("lottie/smart_manager_security_scan.json");
        lottieView.loop(true);

        // The anonymous listener overrides nothing, so no completion handling is attached here.
        progressController.start(new ProgressAnimator.Listener() {
        });

        if (listener != null) {
            // Sent last, after the text and animations are set up, so the host hears of the page
            // only once it is filled.
            listener.onContentShown();
        }

    }
}
