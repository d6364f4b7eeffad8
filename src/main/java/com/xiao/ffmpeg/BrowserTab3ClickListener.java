/*
 * Switches the video browser to its third tab: disables its own button, enables the first two,
 * resets the shared list position to 0, sets file type 1 and lists /sdcard/ again.
 */
package com.xiao.ffmpeg;

import android.view.View;

class BrowserTab3ClickListener implements View.OnClickListener {
  final VideoBrowser browser;

  BrowserTab3ClickListener(VideoBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void onClick(View view) {
    browser.firstTabButton.setEnabled(true);
    browser.secondTabButton.setEnabled(true);
    browser.thirdTabButton.setEnabled(false);
    browser.currentTab = 3;
    VideoBrowser.listPosition = 0;
    browser.fileType = 1;
    VideoBrowser.currentFileType = browser.fileType;
    browser.navigateTo("/sdcard/");
  }
}
