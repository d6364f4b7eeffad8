/*
 * Receives list-change and item-delete callbacks from the horizontal list for an effect activity,
 * and ignores both.
 */
package com.xiao.ffmpeg;

class EffectCallback implements HorizontalListView.DeleteListener {
        final EffectActivity activity;

        EffectCallback(EffectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onListChanged() {
        }

        @Override
        public void onItemDeleted(int index, String itemTag) {
        }
    }
