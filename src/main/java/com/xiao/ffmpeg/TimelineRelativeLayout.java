/*
 * A RelativeLayout that keeps each touch sequence with a single child, and runs a callback once
 * after its next layout pass. It forwards the selected state only to child ViewGroups.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class TimelineRelativeLayout extends RelativeLayout {

    public interface LayoutCallback {
        void onLayoutDone();
    }

    /**
     * The callback runs once and is then cleared. Setting a new one before the layout pass
     * replaces the old one.
     */
    private LayoutCallback layoutCallback;

    public TimelineRelativeLayout(Context context) {
        this(context, null, 0);
    }

    public TimelineRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // setMotionEventSplittingEnabled exists only from API level 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // deliver each touch sequence to a single child only
            setMotionEventSplittingEnabled(false);
        }
    }

    public void setLayoutCallback(LayoutCallback layoutCallback) {
        this.layoutCallback = layoutCallback;
        // Requesting a layout makes sure a pass happens, so the callback will run.
        requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutCallback != null) {
            layoutCallback.onLayoutDone();
            layoutCallback = null;
        }
    }
    
    @Override
    public void setSelected(boolean selected){
    	int childCount = this.getChildCount();
    	for(int i=0;i<childCount;i++){
    		View view = this.getChildAt(i);
    		if(view instanceof ViewGroup){
    			view.setSelected(selected);
    		}
    	}
    }
}
