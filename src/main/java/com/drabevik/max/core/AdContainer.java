package com.drabevik.max.core;

public class AdContainer extends android.widget.RelativeLayout {
    public AdContainer(android.content.Context c, String p, String s) { super(c); }
}
