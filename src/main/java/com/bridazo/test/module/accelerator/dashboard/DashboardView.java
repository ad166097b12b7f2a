/*
 * Shows three gauges, for memory, internet and battery, each made of a SuperCircleView, a value
 * text and a coloured status text. The view treats its context as the host activity and takes the
 * activity-scoped DashboardViewModel from it. It subscribes to three LiveData items in that model.
 * Each update goes through a setter that fills the texts and passes the same item to its circle,
 * which animates it. Observers are added during construction and on attach, and removed on detach,
 * always with the host activity as lifecycle owner.
 */
package com.bridazo.test.module.accelerator.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.drabevik.max.core.DashboardItem;
import com.drabevik.max.core.DashboardViewModel;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class DashboardView extends ConstraintLayout {

    public TextView memoryStatus;
    public TextView internetStatus;
    public TextView batteryStatus;

    public TextView batteryLevel;
    public TextView memoryValue;
    public TextView internetDelay;
    public ImageView networkIcon;

    public SuperCircleView batteryCircle;
    public SuperCircleView memoryCircle;
    public SuperCircleView internetCircle;

    /**
     * The context must be an HSAppCompatActivity, because initViews casts it and throws
     * ClassCastException otherwise.
     */
    private HSAppCompatActivity hostActivity;
    private DashboardViewModel dashboardModel;
    /**
     * The observers are kept as fields so that onDetachedFromWindow removes the very same
     * instances. A newly built lambda there would match nothing.
     */
    private final Observer<DashboardItem> memoryObserver = this::onMemoryChanged;
    private final Observer<DashboardItem> internetObserver = this::onInternetChanged;
    private final Observer<DashboardItem> batteryObserver = this::onBatteryChanged;


    public DashboardView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public DashboardView(Context context, AttributeSet attr, int defStyleAttrs) {
        super(context, attr, defStyleAttrs);
        initViews(context);
    }

    private void onInternetChanged(DashboardItem internetItem) {
        setInternetValue(internetItem);
    }

    private void onBatteryChanged(DashboardItem batteryItem) {
        setBatteryValue(batteryItem);
    }

    private void onMemoryChanged(DashboardItem memoryItem) {
        setMemoryValue(memoryItem);
    }

    private void setBatteryValue(DashboardItem batteryStatus) {
        // The raw value is shown as text, for example 80 becomes "80". The status text and its
        // colour both come from resource ids carried by the item.
        batteryLevel.setText(String.valueOf(batteryStatus.getValue()));
        this.batteryStatus.setText(getContext().getString(batteryStatus.getStatusTextRes()));
        this.batteryStatus.setTextColor(this.getResources().getColor(batteryStatus.getColorRes()));
        batteryCircle.setItem(batteryStatus);
    }

    /**
     * A negative delay means no connection and shows delay_unconnected; zero or more is shown as
     * the number. For example, -1 shows the unconnected string and 45 shows "45". The circle
     * receives the item in both cases.
     */
    private void setInternetValue(DashboardItem internetStatus) {
        networkIcon.setImageDrawable(internetStatus.getIcon());
        int delay = internetStatus.getValue();
        if (delay < 0) {
            internetDelay.setText(getContext().getString(R.string.delay_unconnected));
        } else {
            internetDelay.setText(String.valueOf(delay));
        }
        this.internetStatus.setText(getContext().getString(internetStatus.getStatusTextRes()));
        this.internetStatus.setTextColor(this.getResources().getColor(internetStatus.getColorRes()));
        this.internetCircle.setItem(internetStatus);
    }

    private void setMemoryValue(DashboardItem memoryStatus) {
        this.memoryValue.setText(String.valueOf(memoryStatus.getValue()));
        this.memoryStatus.setText(getContext().getString(memoryStatus.getStatusTextRes()));
        this.memoryStatus.setTextColor(this.getResources().getColor(memoryStatus.getColorRes()));
        memoryCircle.setItem(memoryStatus);
    }

    /**
     * inflate uses this layout as the parent, so the findViewById calls below find the gauge
     * children inside it.
     */
    public final void initViews(Context context) {
        HSAppCompatActivity activity = (HSAppCompatActivity) context;
        hostActivity = activity;
        dashboardModel = ViewModelProviders.of(activity).get(DashboardViewModel.class);
        // Observers are registered after the views are looked up, because a started owner gets
        // any current value at once.

        LayoutInflater.from(context).inflate(R.layout.dashboard_circles, this);
        memoryStatus = (TextView) findViewById(R.id.memory_status);
        internetStatus = (TextView) findViewById(R.id.internet_status);
        batteryStatus = (TextView) findViewById(R.id.battery_status);

        internetDelay = (TextView) findViewById(R.id.tv_internet);
        internetCircle = (SuperCircleView) findViewById(R.id.superview_internet);
        memoryValue = (TextView) findViewById(R.id.tv_memory);
        memoryCircle = (SuperCircleView) findViewById(R.id.superview_memory);
        batteryLevel = (TextView) findViewById(R.id.tv_battery);
        batteryCircle = (SuperCircleView) findViewById(R.id.superview_battery);
        networkIcon = (ImageView) findViewById(R.id.item_image_wifi_4g);
        observeModel();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeModel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing all three observers stops updates while the view is off screen.
        // onAttachedToWindow adds them back.
        dashboardModel.getMemoryItem().removeObserver(memoryObserver);
        dashboardModel.getInternetItem().removeObserver(internetObserver);
        dashboardModel.getBatteryItem().removeObserver(batteryObserver);
    }

    /**
     * LiveData accepts the same observer again when the owner is the same, so calling this from
     * both initViews and onAttachedToWindow does not throw.
     */
    private void observeModel() {
        dashboardModel.getMemoryItem().observe(hostActivity, memoryObserver);
        dashboardModel.getInternetItem().observe(hostActivity, internetObserver);
        dashboardModel.getBatteryItem().observe(hostActivity, batteryObserver);
    }
}
