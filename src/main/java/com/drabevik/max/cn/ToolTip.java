package com.drabevik.max.cn;

/**
 * What a tooltip shows: its text, text colour and pointer colour (0 keeps the layout's own),
 * and its mode (2: placed by translation against its anchor and removed when dismissed).
 */
public class ToolTip {
    public CharSequence text;
    public int textColor;
    public int color;
    public int mode;
}
