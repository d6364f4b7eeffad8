/*
 * Switches the video browser to its first tab: disables this tab's button and enables the other
 * two, resets the shared list position to 0, selects file type 2 and lists /sdcard/ again.
 */
package com.xiao.ffmpeg;

import android.view.View;

class BrowserTab1ClickListener implements View.OnClickListener {
  final VideoBrowser browser;

  BrowserTab1ClickListener(VideoBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void onClick(View view) {
    browser.firstTabButton.setEnabled(false);
    browser.secondTabButton.setEnabled(true);
    browser.thirdTabButton.setEnabled(true);
    browser.currentTab = 1;
    VideoBrowser.listPosition = 0;
    browser.fileType = 2;
    VideoBrowser.currentFileType = browser.fileType;
    browser.navigateTo("/sdcard/");
  }
}
