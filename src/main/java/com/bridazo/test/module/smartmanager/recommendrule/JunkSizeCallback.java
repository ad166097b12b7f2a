/*
 * Receives junk scan callbacks and copies the final junk size into a long holder shared with its
 * creator. Progress updates are ignored, and a null result leaves the holder with its earlier
 * value.
 */
package com.bridazo.test.module.smartmanager.recommendrule;

import com.drabevik.max.core.CleanResult;
import com.drabevik.max.core.JunkScanner;
import kotlin.jvm.internal.Ref;

// Stores the scanned junk size so the animation text can show it
final class JunkSizeCallback implements JunkScanner.ScanListener {
    private final Ref.LongRef holder;

    @Override
    public void onProgress(JunkScanner.ScanResult2 progress) {
    }

    JunkSizeCallback(Ref.LongRef holder) {
        this.holder = holder;
    }

    @Override
    public void onFinished(CleanResult cleanResult) {
        if (cleanResult == null) {
            return;
        }
        Ref.LongRef holder = this.holder;
        holder.element = cleanResult.getJunkSize();
    }
}
