package com.drabevik.max.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's videos: those sent in chats (its video folder) and those the user made and saved (its
 * WeiXin folder).
 */
public class WeChatVideoCleaner extends WeChatFileWorker {

    private static final String USER_MADE_FOLDER = File.separator + "WeiXin" + File.separator;

    public WeChatVideoCleaner(int titleRes) {
        super(0, titleRes, "video");
    }

    @Override
    protected boolean accepts(File file) {
        return super.accepts(file) || (file.getPath().contains(USER_MADE_FOLDER) && file.getName().endsWith(".mp4"));
    }

    public List<WeChatFile> getChatVideoFiles() {
        List<WeChatFile> chat = new ArrayList<>();
        for (WeChatFile file : getTotalList()) {
            if (!file.getPath().contains(USER_MADE_FOLDER)) {
                chat.add(file);
            }
        }
        return chat;
    }

    public List<WeChatFile> getUserMadeVideoFiles() {
        List<WeChatFile> made = new ArrayList<>();
        for (WeChatFile file : getTotalList()) {
            if (file.getPath().contains(USER_MADE_FOLDER)) {
                made.add(file);
            }
        }
        return made;
    }
}
