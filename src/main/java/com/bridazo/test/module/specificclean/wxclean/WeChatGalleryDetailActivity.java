/*
 * Shows one category of cleanable files as two tabs, chosen by the int extra that start() puts in
 * the launching intent. onCreate reads that extra and picks the matching pair of tab titles and
 * file-type codes. It titles the toolbar from the item source at that same index in ScanConfig,
 * then fills the pager with one WeChatGalleryDetailFragment per file type. findOrCreateFragment
 * reuses fragments the manager restored, so a recreated activity does not get second copies.
 */
package com.bridazo.test.module.specificclean.wxclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.core.CleanItemSource;
import com.drabevik.max.core.ScanConfig;
import com.drabevik.max.core.TabPagerAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.view.android.widget.AppViewPager;

import java.util.ArrayList;
import java.util.List;

public class WeChatGalleryDetailActivity extends HSAppCompatActivity {
    private static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";

    public static void start(Context context, int dataType) {
        Intent starter = new Intent(context, WeChatGalleryDetailActivity.class);
        starter.putExtra(EXTRA_DATA_TYPE, dataType);

        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme_SpecificClean_Wx);
        setContentView(R.layout.specific_clean_wx_activity_gallery_detail);

        // A missing extra gives 1, which falls to the default branch and so to the image tabs.
        int dataType = getIntent().getIntExtra(EXTRA_DATA_TYPE, 1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        AppViewPager viewPager = findViewById(R.id.viewPager);

        String[] titles = null;
        int[] fileTypes = null;

        // The default label sits between the cases but only catches values other than 0 and 4.
        // Every path sets both arrays, so the index lookups below never see null.
        switch (dataType) {
            case 0:
                titles = new String[]{
                        getString(R.string.category_video_chat),
                        getString(R.string.category_video_user_made)};

                fileTypes = new int[]{100, 101};

                break;
            default:
                titles = new String[]{
                        getString(R.string.category_image_thumbnail),
                        getString(R.string.category_image_big)};

                fileTypes = new int[]{102, 103};

                break;
            case 4:
                titles = new String[]{
                        getString(R.string.category_emoji_browse_collect),
                        getString(R.string.category_emoji_download)};

                fileTypes = new int[]{104, 105};

                break;
        }

        List<CleanItemSource> cleanItemSources = ScanConfig.getInstance().getItemSources();
        // dataType is also an index into the item-source list, so it must be below that list's
        // size.
        toolbar.setTitle(cleanItemSources.get(dataType).getTitle());
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(this::onBackClicked);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(findOrCreateFragment(0, dataType, fileTypes[0]));
        fragments.add(findOrCreateFragment(1, dataType, fileTypes[1]));
        viewPager.setScrollable(false);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), titles, fragments));

        tabLayout.setupWithViewPager(viewPager);
    }

    @NonNull
    public final Fragment findOrCreateFragment(int index, int dataType, int fileType) {
        // The tag has the form FragmentPagerAdapter gives its pages, e.g. "android:switcher:<pager
        // id>:1" for the second tab. A fragment found here keeps its own restored arguments, so
        // dataType and fileType are not applied to it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        if (fragment != null) {
            return fragment;
        }

        return WeChatGalleryDetailFragment.newInstance(dataType, fileType);
    }

    private void onBackClicked(View b) {
        finish();
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }
}
