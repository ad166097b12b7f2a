package com.bridazo.test.files;

import com.bridazo.test.TestOptimizerApplication;
import static com.bridazo.test.files.FilesTestSupport.app;
import static com.bridazo.test.files.FilesTestSupport.grantStorage;
import static com.bridazo.test.files.FilesTestSupport.installPackage;
import static com.bridazo.test.files.FilesTestSupport.waitFor;
import static com.bridazo.test.files.FilesTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.appmanagement.apkfiles.ApkFilesFragment;
import com.bridazo.test.module.appmanagement.uninstaller.RecentlyUsedFragment;
import com.drabevik.max.core.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AppManagerTest {

    static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsInstalledAppsAndUninstallsTheSelectedOne() throws Exception {
        grantStorage();
        installPackage("com.example.big", "Big App", 3 * 1024 * 1024);
        installPackage("com.example.small", "Small App", 1024);
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app(), AppManagerActivity.class)).setup();
        RecentlyUsedFragment fragment = controller.get().recentlyUsedFragment;
        waitFor(() -> fragment.adapter.getCount() == 2);
        assertEquals("Installed apps: 2", fragment.installedAppsView.getText().toString());

        ListView list = fragment.getView().findViewById(R.id.fragment_uninstaller_list_view);
        View row = fragment.adapter.getView(1, null, list);
        assertEquals("Small App", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        ((CheckBox) row.findViewById(R.id.app_checkbox)).performClick();
        assertEquals("Uninstall (1.0KB)", fragment.uninstallButton.getText().toString());

        fragment.uninstallButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        findButton(confirm.getWindow().getDecorView(), "Uninstall").performClick();
        Intent uninstall = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.small", uninstall.getDataString());

        // The system uninstaller removes the package, then the screen comes back.
        shadowOf(app().getPackageManager()).deletePackage("com.example.small");
        controller.pause().resume();
        waitFor(() -> fragment.adapter.getCount() == 1);
        assertEquals("Big App", fragment.adapter.getItem(0).getAppInfo().getAppName());
        assertEquals("Installed apps: 1", fragment.installedAppsView.getText().toString());
    }

    @Test
    public void aRescanOnReturnShowsTheProgress() throws Exception {
        grantStorage();
        installPackage("com.example.small", "Small App", 1024);
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app(), AppManagerActivity.class)).setup();
        RecentlyUsedFragment fragment = controller.get().recentlyUsedFragment;
        waitFor(() -> fragment.adapter.getCount() == 1 && fragment.progressBarGroup.getVisibility() == View.GONE);
        controller.pause().resume();
        assertEquals(View.VISIBLE, fragment.progressBarGroup.getVisibility());
        waitFor(() -> fragment.progressBarGroup.getVisibility() == View.GONE);
    }

    @Test
    public void aFailedCacheScanStillListsTheFoundApps() throws Exception {
        grantStorage();
        installPackage("com.example.small", "Small App", 1024);
        RecentlyUsedFragment fragment = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app(), AppManagerActivity.class)).setup().get().recentlyUsedFragment;
        waitFor(() -> fragment.adapter.getCount() == 1 && fragment.progressBarGroup.getVisibility() == View.GONE);
        // A rescan finds the app, then its cache scan fails.
        fragment.manager.appListListener.onScanStarted();
        AppItem found = new AppItem();
        found.setAppInfo(fragment.adapter.getItem(0).getAppInfo());
        fragment.manager.appList.add(found);
        fragment.manager.cacheSizeListener.onFailed(4, "no cache");
        assertEquals(View.GONE, fragment.progressBarGroup.getVisibility());
        assertEquals(1, fragment.adapter.getCount());
        assertTrue(fragment.manager.appList.isEmpty());
    }

    @Test
    public void aRecreatedScreenKeepsThePagesItShows() throws Exception {
        grantStorage();
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app(), AppManagerActivity.class)).setup();
        controller.recreate();
        assertTrue(controller.get().recentlyUsedFragment.isAdded());
        assertTrue(controller.get().apkFilesFragment.isAdded());
    }

    @Test
    public void apkTabListsApkFilesAndShowsTheEmptyCoverWithoutAny() throws Exception {
        grantStorage();
        AppManagerActivity emptyActivity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app(), AppManagerActivity.class)).setup().get();
        ApkFilesFragment emptyFragment = emptyActivity.apkFilesFragment;
        waitFor(() -> emptyFragment.coverViewGroup.getVisibility() == View.VISIBLE);

        installPackage("com.example.installed", "Installed", 1024);
        writeFile("Download/installed.apk", 2048);
        writeFile("Download/other.apk", 4096);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app(), AppManagerActivity.class)).setup().get();
        ApkFilesFragment fragment = activity.apkFilesFragment;
        waitFor(() -> fragment.apkListAdapter.getChildrenCount(0) + fragment.apkListAdapter.getChildrenCount(1) == 2);
        assertEquals(View.GONE, fragment.coverViewGroup.getVisibility());
        assertTrue(!fragment.installApkButton.isEnabled());
    }

    @Test
    public void aLastApkRowShownHigherUpLosesItsRaisedLook() throws Exception {
        grantStorage();
        writeFile("Download/a.apk", 2048);
        writeFile("Download/b.apk", 4096);
        ApkFilesFragment fragment = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app(), AppManagerActivity.class)).setup().get().apkFilesFragment;
        waitFor(() -> fragment.apkListAdapter.getChildrenCount(1) == 2);
        ViewGroup list = fragment.getView().findViewById(R.id.fragment_apkfiles_group_list_view);
        View row = fragment.apkListAdapter.getChildView(1, 1, true, null, list);
        assertTrue(row.getElevation() > 0);
        // Scrolling reuses the last row's view for the first row.
        assertEquals(0f, fragment.apkListAdapter.getChildView(1, 0, false, row, list).getElevation(), 0f);
    }
}
