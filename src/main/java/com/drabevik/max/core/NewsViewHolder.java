package com.drabevik.max.core;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A row of a news list, with lookups of its views and picture loading. */
public class NewsViewHolder extends RecyclerView.ViewHolder {

    public NewsViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** Loads the picture at url, sampled down to about width x height, into the image view id. */
    public void loadImage(int id, final String url, final int width, final int height) {
        final View view = findView(id);
        if (!(view instanceof ImageView) || url == null) {
            return;
        }
        view.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                    java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int read;
                    while ((read = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, read);
                    }
                    byte[] data = buffer.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    int sample = 1;
                    while (width > 0 && height > 0
                            && options.outWidth / (sample * 2) >= width
                            && options.outHeight / (sample * 2) >= height) {
                        sample *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sample;
                    final android.graphics.Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && url.equals(view.getTag())) {
                                ((ImageView) view).setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }, "NewsImage").start();
    }
}
