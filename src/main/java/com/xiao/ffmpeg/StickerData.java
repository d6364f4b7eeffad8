package com.xiao.ffmpeg;

import java.io.Serializable;

/**
 * A serializable sticker record holding raw bytes, a label, a frame width and height and a
 * source type (0 raw pixels, 1 the image file at the label path).
 */
public class StickerData implements Serializable {
  private byte[] data;
  private String label;
  private int width;
  private int height;
  private int sourceType;

  public byte[] getData() {
    return this.data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public String getLabel() {
    return this.label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getWidth() {
    return this.width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return this.height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getSourceType() {
    return this.sourceType;
  }

  public void setSourceType(int sourceType) {
    this.sourceType = sourceType;
  }
}
