// Stand-in for the ByteDance downloader's error (com.ss.android.socialbase, not served): a code and a message.
package com.ss.android.socialbase.downloader.e;

public class a extends Exception {

    public final int code;

    public a(int code, String message) {
        super(message);
        this.code = code;
    }
}
