/*
 * A horizontal scroller that passes every touch through a pinch detector, and lets a pinch take
 * priority over both scrolling and its children. Each change in scroll position goes to the
 * registered PlayheadListener objects, onStart on the first change and onChange after that. Each
 * change also re-arms a 300 ms delayed runnable, which runs only once scrolling has paused. A
 * playhead marker is drawn over the children, with its position and style read from view tags.
 * setScaleListener must be called before the first touch arrives, because scaleDetector is null
 * until then.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.HorizontalScrollView;

import com.xiao.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TimelineHorizontalScrollView extends HorizontalScrollView {
    /**
     * This is the scroll x last seen by computeScroll. It starts at 0, so no listener hears
     * anything until the view first scrolls away from 0.
     */
    private int lastScrollX;

    /**
     * scrollToX sets this to true and it is handed unchanged to every listener call. This class
     * never sets it to false.
     */
    boolean scrollPending = true;
    
    private ScaleGestureDetector scaleDetector;
    /**
     * When true, horizontal drags are left to the children and only a pinch is intercepted.
     */
    private boolean childMoveEnabled=false;
    public boolean isChildMove(){
    	return this.childMoveEnabled;
    }
	public void setChildMove(boolean childMove){
		this.childMoveEnabled = childMove;
	}
    public TimelineHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineHorizontalScrollView(Context context) {
        this(context, null, 0);
    }

    /**
     * The handler reposts this after every scroll change, so it runs only after 300 ms with no new
     * change.
     */
    private final Runnable scrollEndRunnable = new ScrollNotifier(this);
    /**
     * When false, touches are consumed without scrolling, though they still feed the pinch
     * detector.
     */
    private boolean touchEnabled = true;
    public void setTouchEnabled(boolean enabled){
    	this.touchEnabled = enabled;
    }
    
    /**
     * Listeners are called in the order they were added. A listener added twice is called twice.
     */
    final List<PlayheadListener> scrollListeners = new ArrayList<>();

    private final Handler handler = new Handler();
    /**
     * This is the default playhead x measured from the visible left edge, set to half of
     * Project.startFrame.
     */
    private final int leftViewWidth;

    private final int playheadMarginTop;
    private final int playheadMarginBottom;
    private final int okMarginTop;
    private final int notOkMarginTop;
    private final Drawable playheadDrawable;
    private final Drawable okDrawable;
    private final Drawable notOkDrawable;

    public TimelineHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The tags share playhead state with other views. An offset of -1 means follow the scroll,
        // and type 1 selects the normal marker.
        leftViewWidth = Project.startFrame / 2;
        setTag(R.id.left_view_width, leftViewWidth);
        setTag(R.id.playhead_offset, -1);
        
        setTag(R.id.playhead_type, 1);

        Resources resources = context.getResources();

        // getDimension returns pixels as a float, and the cast drops the fraction.
        playheadMarginTop = (int) resources.getDimension(R.dimen.playhead_margin_top);
        playheadMarginBottom = (int) resources.getDimension(R.dimen.playhead_margin_bottom);
        okMarginTop = (int) resources.getDimension(R.dimen.playhead_margin_top_ok);
        notOkMarginTop = (int) resources.getDimension(R.dimen.playhead_margin_top_not_ok);

        playheadDrawable = resources.getDrawable(R.drawable.ic_playhead);
        okDrawable = resources.getDrawable(R.drawable.playhead_move_ok);
        notOkDrawable = resources.getDrawable(R.drawable.playhead_move_not_ok);
    }
    
	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev ) {
		Logger.logInfo("onInterceptTouchEvent action=" + ev.getAction());
		scaleDetector.onTouchEvent(ev);
		if(!isChildMove())
			return scaleDetector.isInProgress() || super.onInterceptTouchEvent(ev);
		else
			return scaleDetector.isInProgress();
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent ev ) {
			Logger.logInfo("onTouchEvent");
		    
		if(touchEnabled){
			scaleDetector.onTouchEvent(ev);
		    if(!scaleDetector.isInProgress()){
				Logger.logInfo(scaleDetector.isInProgress()+"");
		    	  return super.onTouchEvent(ev);
			}else{
				Logger.logInfo("mScaleDetector.isInProgress()222"+scaleDetector.isInProgress());
			}
		}
		else{
			scaleDetector.onTouchEvent(ev);
		    if(!scaleDetector.isInProgress()){
		    	return true;
			}
		}
		return true;
	}
	public void setScaleListener(ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener){
		scaleDetector = new ScaleGestureDetector( this.getContext(), scaleListener );
	}
	public void addScrollListener(PlayheadListener playheadListener) {
		scrollListeners.add(playheadListener);
	}
	
	public void removeScrollListener(PlayheadListener playheadListener) {
		scrollListeners.remove(playheadListener);
	}
    /**
     * Scrolling to the current x does nothing at all, so no listener call is made and
     * scrollPending is left as it was.
     */
    public void scrollToX(int scrollX, boolean smoothScroll) {
        if (getScrollX() != scrollX) {
            scrollPending = true;
            if (smoothScroll) {
                smoothScrollTo(scrollX, 0);
            } else {
                scrollTo(scrollX, 0);
            }
        }
    }
    
    boolean notifiedScroll;
    @Override
    public void computeScroll() {
        super.computeScroll();
        int scrollX = getScrollX();
        if (lastScrollX != scrollX) {
            lastScrollX = scrollX;
            handler.removeCallbacks(scrollEndRunnable);
            handler.postDelayed(scrollEndRunnable, 300);
            
            int scrollY = getScrollY();
            
            if(notifiedScroll){
	            for (PlayheadListener listener : scrollListeners) {
	            	listener.onChange(this, scrollX, scrollY, scrollPending);
	            }
            }else{
	            // Once set, this class never clears the flag, so onStart is sent only for the
	            // first change it sees.
	            notifiedScroll = true;
	            for (PlayheadListener listener : scrollListeners) {
	            	listener.onStart(this, scrollX, scrollY, scrollPending);
	            }
            }
        }
    }
    

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int playheadX = (int) getTag(R.id.playhead_offset);
        if (playheadX < 0) {
            // The canvas here uses content coordinates, so adding the scroll keeps the marker
            // fixed. For example, with leftViewWidth 200 and scrollX 500, it is drawn at x 700,
            // which is 200 px from the visible edge.
            playheadX = leftViewWidth + getScrollX();
        }
        int type = (int)getTag(R.id.playhead_type);
        int halfWidth = playheadDrawable.getIntrinsicWidth() / 2;
        switch(type){
        case 1:
        	playheadDrawable.setBounds(playheadX-halfWidth, playheadMarginTop, playheadX+halfWidth, getHeight() - playheadMarginBottom);
        	playheadDrawable.draw(canvas);
        	break;
        case 2:
        	okDrawable.setBounds(playheadX-halfWidth, okMarginTop, playheadX+halfWidth, okMarginTop+okDrawable.getIntrinsicHeight());
        	okDrawable.draw(canvas);
        	break;
        case 3:
        	notOkDrawable.setBounds(playheadX-halfWidth, notOkMarginTop, playheadX+halfWidth, notOkMarginTop+notOkDrawable.getIntrinsicHeight());
        	notOkDrawable.draw(canvas);
        	break;
        }
	}
}
