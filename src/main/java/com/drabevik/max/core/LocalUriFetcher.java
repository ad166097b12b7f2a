/*
 * Base fetcher for data behind a content Uri. Subclasses open and close the concrete type through
 * the app's ContentResolver, and this class keeps the opened value so cleanup can close it.
 */
package com.drabevik.max.core;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    public final Context appContext;
    public T data;
    public final Uri uri;

    public abstract void close(T t) throws IOException;

    public abstract T openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    public LocalUriFetcher(Context context, Uri uri) {
        // Holding the application context keeps the fetcher from pinning a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.uri = uri;
    }

    @Override // com.drabevik.max.core.DataFetcher
    public final T loadData(Priority fetchPriority) throws FileNotFoundException {
        // Each call replaces data, so cleanup closes only the last value opened.
        this.data = openData(this.uri, this.appContext.getContentResolver());
        return this.data;
    }

    @Override // com.drabevik.max.core.DataFetcher
    public void cleanup() {
        T t = this.data;
        if (t != null) {
            try {
                // A failing close is swallowed, so cleanup never throws.
                close(t);
            } catch (IOException e) {
                Log.isLoggable("LocalUriFetcher", 2);
            }
        }
    }

    @Override // com.drabevik.max.core.DataFetcher
    public void cancel() {
    }

    @Override // com.drabevik.max.core.DataFetcher
    public String getId() {
        // Fetchers for the same Uri share an id.
        return this.uri.toString();
    }
}
