/*
 * Holds an image's pixel height and width as a Realm model; the empty constructor serves Realm,
 * and the two-argument constructor takes height before width.
 */
package com.belnelio.schema.recording.image;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

@RealmClass
public class Dimension implements RealmModel{

  private int height;
  private int width;

  public Dimension(int height, int width) {
    this.height = height;
    this.width = width;
  }

  public Dimension() {
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }
}
