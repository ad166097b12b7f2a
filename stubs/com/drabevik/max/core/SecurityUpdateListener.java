// Stand-in for the maker's virus-database update callback (a binder interface of the engine,
// not served).
package com.drabevik.max.core;

import android.os.IInterface;

public interface SecurityUpdateListener extends IInterface {

    void onStarted();

    void onFailed(int statusCode, String errorMessage);

    /** result: how many database entries were updated. */
    void onSucceeded(long result);

    void onProgress(int progress);
}
