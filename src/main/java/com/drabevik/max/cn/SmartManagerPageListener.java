package com.drabevik.max.cn;

/**
 * What a smart-manager reminder page tells its host: it was shown, closed, or asked for settings.
 */
public interface SmartManagerPageListener {
    void onContentShown();

    void onClose();

    void onOpenSettings();
}
