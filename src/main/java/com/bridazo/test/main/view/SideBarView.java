/*
 * Side bar panel for the main drawer, inflated from a layout with feedback, settings and about
 * items. Each item click stores a pending action and asks the drawer to close. The listener
 * registered by attachToDrawer runs that action once the drawer reports it has closed, and then
 * clears it. attachToDrawer must be called before clicks can close the drawer or run actions.
 */
package com.bridazo.test.main.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.drabevik.max.core.RemoteConfig2;
import com.bridazo.test.R;
import com.bridazo.test.module.about.AboutActivity;
import com.bridazo.test.module.about.FeedbackActivity;
import com.bridazo.test.module.setting.SettingActivity;
import com.bridazo.test.module.userfeedback.UserFeedbackActivity;

public final class SideBarView extends ConstraintLayout {


    /**
     * This is null until attachToDrawer, and until then clicks only store an action that never
     * runs.
     */
    public DrawerLayout drawer;
    /**
     * This holds at most one action, so a second click before the drawer closes replaces the first
     * and only the last chosen screen opens.
     */
    public Runnable pendingAction;

    public SideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }


    /**
     * Bit 2 of mask replaces attrs with null and bit 4 replaces defStyle with 0, so mask 6 gives
     * (context, null, 0), as MainDrawerLayout uses.
     */
    public SideBarView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    public final void attachToDrawer(DrawerLayout drawer) {
        this.drawer = drawer;
        // The selected action runs only after the drawer has finished closing
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                Runnable action = SideBarView.this.pendingAction;
                if (action != null) {
                    action.run();
                }

                // It is cleared after running, so a later close without a click, such as a swipe,
                // starts nothing.
                SideBarView.this.pendingAction = null;
            }
        });
    }

    public SideBarView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Being clickable makes taps on empty parts of the panel get consumed here rather than
        // passed to the content behind it.
        this.setClickable(true);
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.white_primary));
        inflate(context, R.layout.main_layout_side_bar, this);
        findViewById(R.id.feedbackItem).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                SideBarView.this.pendingAction = new Runnable() {
                    @Override
                    public final void run() {
                        // The flag is read when the drawer has closed, not at click time, and
                        // FeedbackActivity opens when it is true, UserFeedbackActivity otherwise.
                        if (RemoteConfig2.getBoolean(false, "Application", "Modules", "FeedBack", "FeedBackWebOpen")) {
                            context.startActivity(new Intent(context, FeedbackActivity.class));
                        } else {
                            context.startActivity(new Intent(context, UserFeedbackActivity.class));
                        }

                    }
                };
                DrawerLayout drawerLayout = SideBarView.this.drawer;
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }

            }
        });
        findViewById(R.id.settingsItem).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                SideBarView.this.pendingAction = new Runnable() {
                    @Override
                    public final void run() {
                        context.startActivity(new Intent(context, SettingActivity.class));
                    }
                };
                DrawerLayout drawerLayout = SideBarView.this.drawer;
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }

            }
        });
        findViewById(R.id.aboutItem).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                SideBarView.this.pendingAction = new Runnable() {
                    @Override
                    public final void run() {
                        context.startActivity(new Intent(context, AboutActivity.class));
                    }
                };
                DrawerLayout drawerLayout = SideBarView.this.drawer;
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }

            }
        });
    }
}
