package com.drabevik.max.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

/**
 * Resolves Lottie image assets to bitmaps and caches each decoded bitmap on its LottieImageAsset
 * inside imageMap. loadBitmap tries, in order, the cached bitmap, then the delegate, then an
 * inline base64 data URI, and finally a file under imagesFolder in the context's assets. putBitmap
 * and recycleBitmaps update the map under one static lock shared by every instance. Without a View
 * callback there is no context and the map is empty, so every lookup returns null.
 */
public class ImageAssetManager {
  public static final Object LOCK = new Object();

  public final Context context;
  @Nullable public ImageAssetDelegate delegate;
  public String imagesFolder;
  public final Map<String, LottieImageAsset> imageMap;

  public ImageAssetManager(Drawable.Callback callback, String imagesFolder, ImageAssetDelegate delegate,
      Map<String, LottieImageAsset> imageMap) {
    this.imagesFolder = imagesFolder;
    // Ensures a trailing slash so that folder and file name can be concatenated, for example
    // "images" becomes "images/".
    if (!TextUtils.isEmpty(this.imagesFolder)
        && this.imagesFolder.charAt(this.imagesFolder.length() - 1) != '/') {
      this.imagesFolder += '/';
    }

    // Only a View supplies a context for asset access; otherwise the given map and delegate are
    // dropped.
    if (!(callback instanceof View)) {

      this.imageMap = new HashMap<>();
      this.context = null;
      return;
    }

    this.context = ((View) callback).getContext();
    this.imageMap = imageMap;
    setDelegate(delegate);
  }

  /**
   * Two null contexts match; otherwise the stored context must be non-null and equal to the
   * argument.
   */
  public boolean hasSameContext(Context context) {
    if (context == null && this.context == null) {
      return true;
    }

    return this.context != null && this.context.equals(context);
  }

  @Nullable
  public Bitmap loadBitmap(String id) {
    LottieImageAsset asset = imageMap.get(id);
    if (asset == null) {
      return null;
    }

    Bitmap bitmap = asset.getBitmap();
    if (bitmap != null) {
      return bitmap;
    }

    // When a delegate is set, its result is final: a null from it is returned without falling back
    // to decoding.
    if (delegate != null) {
      bitmap = delegate.fetchBitmap(asset);
      if (bitmap != null) {
        putBitmap(id, bitmap);
      }
      return bitmap;
    }

    String filename = asset.getFileName();
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inScaled = true;
    opts.inDensity = 160;

    // Requires "base64," after the start, and the payload is taken after the first comma, for
    // example the text after "data:image/png;base64,".
    if (filename.startsWith("data:") && filename.indexOf("base64,") > 0) {
      // Contents look like a base64 data URI, with the format data:image/png;base64,<data>.
      byte[] data;
      try {
        data = Base64.decode(filename.substring(filename.indexOf(',') + 1), Base64.DEFAULT);
      } catch (IllegalArgumentException e) {

        return null;
      }
      bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    } else {
      try {
        if (TextUtils.isEmpty(imagesFolder)) {
          throw new IllegalStateException("You must set an images folder before loading an image."
              + " Set it with LottieComposition#setImagesFolder or LottieDrawable#setImagesFolder"
          );
        }
        InputStream is = context.getAssets().open(imagesFolder + filename);
        try {
          bitmap = BitmapFactory.decodeStream(is, null, opts);
        } finally {
          is.close();
        }
      } catch (IOException e) {

        return null;
      }
    }
    // The decoded result is stored even if decoding produced null.
    return putBitmap(id, bitmap);
  }

  /**
   * Expects key to be present in imageMap; the bitmap is returned so that callers can store and
   * return in one step.
   */
  public final Bitmap putBitmap(String key, @Nullable Bitmap bitmap) {
    synchronized (LOCK) {
      imageMap.get(key).setBitmap(bitmap);
      return bitmap;
    }
  }

  public void setDelegate(@Nullable ImageAssetDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Each cached bitmap is recycled and then cleared from its asset, so a later loadBitmap decodes
   * it again.
   */
  public void recycleBitmaps() {
    synchronized (LOCK) {
      for (Map.Entry<String, LottieImageAsset> e : imageMap.entrySet()) {
        Bitmap bmp = e.getValue().getBitmap();
        if (bmp != null) {
          bmp.recycle();
          e.getValue().setBitmap(null);
        }
      }
    }
  }
}
