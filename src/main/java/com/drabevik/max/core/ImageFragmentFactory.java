package com.drabevik.max.core;

import androidx.fragment.app.Fragment;

import com.bridazo.test.module.bigfiles.BigImageFragment;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

/**
 * Builds the full-screen page for one image file.
 */
public class ImageFragmentFactory {

    public static Fragment newFragment(String path) {
        return BigImageFragment.newInstance(new HSCommonFileCache(path));
    }
}
