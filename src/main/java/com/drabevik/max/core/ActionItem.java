package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Match criteria read from one map node: view id name, texts to find, which match to take, and
 * class name.
 */
public class ActionItem {
    public String idName = null;
    public List<String> findTexts = null;
    public int matchIndex = 0;
    public String className = null;

    public ActionItem(Map<String, ?> node) {
        load(node);
    }

    public final void load(Map<String, ?> node) {
        idName = MapUtils.getString(node, "id_name");

        List<String> texts = MapUtils.getList(node, "find_texts");
        // findTexts stays null when the list is missing or empty. The literal "AppName" is
        // replaced by the app label.
        if (texts != null && !texts.isEmpty()) {
            findTexts = new ArrayList<>(texts.size());
            for (String textSrc : texts) {
                String text = "AppName".equals(textSrc) ? AccessibilityNodeHelper.getAppLabel() : textSrc;
                if ("AppName".equals(textSrc)) {
                    String message = "AppName replaced with " + text;
                }
                findTexts.add(text);
            }
        }

        matchIndex = MapUtils.getInt(node, 0, "match_index");
        // A negative match_index is clamped to 0, which is also the default.
        if (matchIndex < 0) {
            matchIndex = 0;
        }
        className = MapUtils.getString(node, "class_name");
    }

    @Override
    public String toString() {
        return "{ ActionItem : idName = " + idName + " findTextList = " + findTexts + " className = " + className + " }";
    }

}
