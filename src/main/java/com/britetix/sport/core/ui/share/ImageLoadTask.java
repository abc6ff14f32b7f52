/*
 * Loads an image from a content URI in the background, shrinks it in relation to the target view's
 * height and rotates it. onPreExecute works out the target height on the UI thread, doInBackground
 * reads the bounds, decodes a subsampled bitmap and rotates it, and onPostExecute puts the result
 * in the image view and shows or hides the container. Any failure ends with a null bitmap, which
 * hides the container.
 */
package com.britetix.sport.core.ui.share;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.britetix.sport.util.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * AsyncTask that loads a user chosen image, scaled down for the target view height and rotated
 * by the given angle.
 */
class ImageLoadTask extends AsyncTask<Uri, Void, Bitmap> {
  private final ContentResolver resolver;
  private final int rotation;
  private final ImageView imageView;
  private final View container;
  private final Fragment fragment;
  /**
   * Written in onPreExecute and read in doInBackground, so it has to be set before the background
   * decode begins.
   */
  int targetHeight;

  ImageLoadTask(ContentResolver resolver, Fragment fragment, View container, ImageView imageView,
                int rotation) {
    this.resolver = resolver;
    this.fragment = fragment;
    this.container = container;
    this.imageView = imageView;
    this.rotation = rotation;
  }

  @Override
  protected Bitmap doInBackground(Uri... sources) {
    // A missing or null URI yields null, which onPostExecute treats as a failure and hides the
    // container.
    if (sources == null || sources.length <= 0 || sources[0] == null) {
      return null;
    }

    try {
      BitmapFactory.Options options = new BitmapFactory.Options();

      // This first pass only fills outWidth and outHeight without allocating pixels.
      options.inJustDecodeBounds = true;
      // RGB_565 uses two bytes per pixel and has no alpha channel.
      options.inPreferredConfig = Bitmap.Config.RGB_565;

      InputStream boundsStream = resolver.openInputStream(sources[0]);
      BitmapFactory.decodeStream(boundsStream, null, options);
      // The stream is used up by the bounds pass, so the decode below opens a fresh one.
      boundsStream.close();

      if (targetHeight > 0) {
        // The divide by two keeps the result at roughly twice the target height; e.g. 4000 px with
        // target 500 gives 8 / 2 = 4, decoding at about 1000 px, while ratios under 4 give 0 or 1
        // and decode at full size.
        options.inSampleSize = (options.outHeight / targetHeight) / 2;
      }
      options.inJustDecodeBounds = false;

      InputStream myInput = resolver.openInputStream(sources[0]);
      Bitmap original = BitmapFactory.decodeStream(myInput, null, options);
      myInput.close();

      // Nothing to rotate if decoding failed or no rotation is requested
      if (original == null || rotation == 0) {
        return original;
      }

      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      Bitmap rotated =
          Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix,
                              false);

      // createBitmap can hand back the source itself, so the original is recycled only when a
      // separate rotated copy came back.
      if (rotated != original) {
        original.recycle();
      }
      return rotated;
    } catch (IOException | SecurityException e) {
      Logger.warn("", "Error when handling image for sharing.", e);
      return null;
    }
  }

  @Override
  protected void onPreExecute() {
    // Falls back from the measured height to the layout height and then to 120; the <= 0 checks
    // also catch layout constants such as MATCH_PARENT, which are negative.
    targetHeight = imageView.getHeight();
    if (targetHeight <= 0) {
      targetHeight = imageView.getLayoutParams().height;
    }
    if (targetHeight <= 0) {
      targetHeight = 120;
    }
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {
    // Once the fragment is detached, the views are left untouched.
    if (fragment.isDetached()) {
      return;
    }
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
      container.setVisibility(View.VISIBLE);
    }
    else {
      container.setVisibility(View.GONE);
    }
  }
}
