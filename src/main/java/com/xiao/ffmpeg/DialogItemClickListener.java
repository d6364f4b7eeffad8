/*
 * Applies a choice made in ChoiceDialog. The dialog's selected index decides whether the clicked
 * position is stored as the size or the time setting, and the project then reloads that setting.
 * Finally the item is checked and the dialog closed.
 */
package com.xiao.ffmpeg;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

/**
 * Internal click listener for dialog item selection.
 */
class DialogItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ChoiceDialog dialog;
    
    DialogItemClickListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The setting is stored before Project reloads it, so the reload sees the new value; for
        // indexes other than 0 or 1, only the check and dismiss run.
        if (ChoiceDialog.getSelectedIndex(dialog) == 0) {
            SettingsManager.getInstance().setSize(position);
            Project.getInstance().loadSizeSetting();
        } else if (ChoiceDialog.getSelectedIndex(dialog) == 1) {
            SettingsManager.getInstance().setTime(position);
            Project.getInstance().loadDelaySetting();
        }
        ((CheckedTextView) view).setChecked(true);
        dialog.dismiss();
    }
}
