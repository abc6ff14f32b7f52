/*
 * Sharing data for a session that also holds a bitmap and an ordered list of key/value pairs added
 * one at a time.
 */
package com.britetix.sport.core.ui.share;

import android.graphics.Bitmap;
import android.util.Pair;

import com.britetix.sport.core.model.SessionSharingData;

import java.util.ArrayList;

final class ShareImageItem extends SessionSharingData {

  /**
   * Kept in insertion order; duplicate keys are stored as separate pairs.
   */
  private ArrayList<Pair<String, String>> pairs = new ArrayList<>();

  public Bitmap bitmap = null;

  public ShareImageItem(String uuid, int distance, String crc, Bitmap bitmap) {
    super(uuid, distance, crc);
    this.bitmap = bitmap;
  }

  /**
   * Returns a new array of exactly the list's size, so changing it does not change the stored
   * pairs.
   */
  public Pair<String, String>[] getPairs() {
    Pair<String, String>[] array = new Pair[pairs.size()];
    return pairs.toArray(array);
  }

  public void setBitmap(Bitmap bitmap) {this.bitmap = bitmap;}

  public void addPair(String key, String value) {
    pairs.add(new Pair<>(key, value));
  }
}
