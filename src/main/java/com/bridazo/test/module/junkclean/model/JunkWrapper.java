/*
 * Common base for the junk items offered for cleaning: each subclass supplies a type tag, package,
 * title, detail and size, while the selection flag lives here and starts out true.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcelable;

public abstract class JunkWrapper implements Parcelable {
    protected boolean selected = true;

    public static final String JUNK_WRAPPER_TYPE_MEMORY_JUNK = "MEMORY_JUNK";
    public static final String JUNK_WRAPPER_TYPE_APP_JUNK = "APP_JUNK";
    public static final String JUNK_WRAPPER_TYPE_SYSTEM_JUNK = "SYSTEM_JUNK";
    public static final String JUNK_WRAPPER_TYPE_AD_JUNK = "AD_JUNK";
    public static final String JUNK_WRAPPER_TYPE_APK_JUNK = "APK_JUNK";

    public abstract String getType();
    public abstract String getPackageName();
    public abstract String getTitle();
    public abstract String getDetail();
    public abstract long getSize();

    public final boolean isSelected() {
    	return selected;
    }
    
    
    public final void setSelected(final boolean selected) {
    	this.selected = selected;
    }
    
    /**
     * Hashes the type concatenated with the package name, e.g. "APK_JUNK" plus "pkg" hashes
     * "APK_JUNKpkg"; a null package name concatenates as "null".
     */
    @Override
    public int hashCode() {
        return (getType() + getPackageName()).hashCode();
    }
}
