/*
 * Sets the advanced tab's title from text looked up in ConfigReader by locale, and shows a red dot
 * while a preference flag is false. refreshContent builds a five-part key path whose last part is
 * a locale qualifier. It tries the most specific locale first and falls back step by step.
 */
package com.bridazo.test.main.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabevik.max.cn.ConfigReader;
import com.drabevik.max.cn.LocaleInfo;
import com.drabevik.max.cn.PrefStore;
import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;

public class AdvanceTabView extends TabView {
    public AdvanceTabView(final Context c, final AttributeSet attrs) {
        super(c, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.tab_main_advance;
    }

    /**
     * Lookup order for language "zh" and country "cn": "zh-rCN", then "zh", then "en"; when the
     * language is empty, only "en" is tried. A hit on the first try sets the title, styles the red
     * dot and returns early. That branch repeats the dot handling at the end of the method, so
     * both paths finish the same way.
     */
    @Override
    protected final void refreshContent() {
        TextView titleView = this.titleView;
        final String language = LocaleInfo.getLanguage();

        final String country = LocaleInfo.getCountry();
        // Only the last slot changes between lookups; it holds the locale qualifier, and the first
        // four parts stay fixed.
        String[] kv = {"Application", "Modules", "TabFour", "TitleText", null};

        if (!TextUtils.isEmpty(language)) {
            if (!TextUtils.isEmpty(country)) {
                // Upper-casing the country gives the Android resource-qualifier form, for example
                // "zh-rCN".
                String upperCountry = country.toUpperCase();
                kv[4] = language + "-r" +upperCountry;

                String title = ConfigReader.getString(kv);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                    redPointView.setWidth(ResourceStrings.dpToPx(7));
                    redPointView.setHeight(ResourceStrings.dpToPx(7));
                    redPointView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_red_dot));
                    // The dot is made visible only while the flag is false, which is also the
                    // result when the flag is missing; nothing in this class hides it again.
                    if (!PrefStore.getInstance(getContext(), "PREF_FILE_ADVANCED").getBoolean("PREF_KEY_ADVANCE_ICON_RED_POINT", false)) {
                        redPointView.setVisibility(VISIBLE);

                    }

                    return;
                }
            }

            kv[4] = language;
            String title = ConfigReader.getString(kv);

             // If the language-only lookup returns nothing, English is used.
             if (TextUtils.isEmpty(title)) {
                kv[4] = "en";
                title = ConfigReader.getString(kv);
            }
            titleView.setText(str);

        } else {
            kv[4] = "en";
            titleView.setText(ConfigReader.getString(kv));

        }
        // The dot's 7dp size and background are applied again on every refresh.
        redPointView.setWidth(ResourceStrings.dpToPx(7));
        redPointView.setHeight(ResourceStrings.dpToPx(7));
        redPointView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_red_dot));
        if (!PrefStore.getInstance(getContext(), "PREF_FILE_ADVANCED").getBoolean("PREF_KEY_ADVANCE_ICON_RED_POINT", false)) {
            redPointView.setVisibility(VISIBLE);

        }
    }

}
