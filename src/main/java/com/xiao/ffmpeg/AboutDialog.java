/*
 * Shows an about dialog built from a layout. Its version line is a localized label followed by the
 * installed package's versionName, and a second text view gets a fixed info string. The close
 * button gets a click listener that is given this dialog.
 */
package com.xiao.ffmpeg;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

public class AboutDialog extends Dialog {
    private Context context;

    public AboutDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.about_activity);
        this.context = context;
        // This must run after setContentView, because findViewById only finds views in the content
        // that was set; context is assigned just above for the same reason.
        updateVersionText();
        Button closeButton = findViewById(R.id.button1);
        closeButton.setOnClickListener(new AboutDialogClickListener(this));
    }

    public void updateVersionText() {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            TextView versionView = this.findViewById(R.id.about_tx1);
            TextView infoView = this.findViewById(R.id.about_tx3);
            versionView.setText(context.getResources().getString(R.string.about_info1) + " " + packageInfo.versionName);
            infoView.setText(context.getResources().getString(R.string.about_info3));

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, both text views keep whatever text the layout gave
            // them.
            e.printStackTrace();
        }
    }
}
