package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/** The news categories' pages (one news list fragment each) and their tab titles, in category order. */
public class NewsPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public NewsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setFragments(List<? extends Fragment> list) {
        fragments.clear();
        fragments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public String getPageTitle(int position) {
        String[] titles = HSApplication.getContext().getResources().getStringArray(R.array.news_category_titles);
        return position < titles.length ? titles[position] : "";
    }

    /** A tab label view for the category at position (its text view is R.id.tab_name). */
    public View getTabView(int position, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_tab_item, null);
        ((TextView) view.findViewById(R.id.tab_name)).setText(getPageTitle(position));
        return view;
    }
}
