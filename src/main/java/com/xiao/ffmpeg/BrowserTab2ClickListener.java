/*
 * Switches the video browser to its second tab: this tab's button is disabled and the others
 * enabled, the shared list position returns to 0, file type 0 is selected and /sdcard/ is listed
 * again.
 */
package com.xiao.ffmpeg;

import android.view.View;

class BrowserTab2ClickListener implements View.OnClickListener {
  final VideoBrowser browser;

  BrowserTab2ClickListener(VideoBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void onClick(View view) {
    browser.firstTabButton.setEnabled(true);
    browser.secondTabButton.setEnabled(false);
    browser.thirdTabButton.setEnabled(true);
    browser.currentTab = 2;
    VideoBrowser.listPosition = 0;
    browser.fileType = 0;
    VideoBrowser.currentFileType = browser.fileType;
    browser.navigateTo("/sdcard/");
  }
}
