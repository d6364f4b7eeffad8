package com.xiao.ffmpeg;

import java.io.Serializable;

/**
 * A serializable sticker record holding raw bytes, a label, an integer offset and an integer
 * scale.
 */
public class StickerData implements Serializable {
  private byte[] data;
  private String label;
  private int offsetX;
  private int offsetY;
  private int scale;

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

  public int getOffsetX() {
    return this.offsetX;
  }

  public void setOffsetX(int offsetX) {
    this.offsetX = offsetX;
  }

  public int getOffsetY() {
    return this.offsetY;
  }

  public void setOffsetY(int offsetY) {
    this.offsetY = offsetY;
  }

  public int getScale() {
    return this.scale;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }
}
