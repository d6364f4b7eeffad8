/*
 * When clicked, copies the current project's sticker entries into a new list and passes them to a
 * GifExporter, along with the activity's message handler for reporting back.
 */
package com.xiao.ffmpeg;

import android.view.View;

import java.util.ArrayList;

class ProjectListClickListener implements View.OnClickListener {

    final EffectActivity activity;

    ProjectListClickListener(EffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Uses the static EffectActivity instance, not the stored activity, to create the
        // exporter.
        GifExporter exporter = new GifExporter(EffectActivity.getInstance());
        ArrayList<StickerData> arrayList = new ArrayList<>();
        for (StickerData entry : Project.getInstance().entries) {
            arrayList.add(entry);
        }
        exporter.export(arrayList, activity.messageHandler);
    }
}
