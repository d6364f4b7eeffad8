/*
 * Shows adapter items in a horizontal strip that scrolls by gesture and fling, and lets a
 * picked-up item be dragged to a new slot or onto a trash area. Each onLayout pass turns the gap
 * between the laid-out offset scrollPos and the target scrollX into a shift dx. It then recycles
 * children pushed fully off screen, fetches adapter views to fill both edges, and lays children
 * out from leftOffset. firstIndex and lastIndex bracket the on-screen adapter positions and change
 * with the child list. startItemDrag floats a snapshot in its own window, and onTouchEvent moves
 * it and, on release, deletes or reorders the adapter's items.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.xiao.util.Logger;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView {
	/**
	 * Static monitor held by dispatchTouchEvent and onInterceptTouchEvent, so touch handling for
	 * every instance of this class is serialized on one lock.
	 */
	public static final byte[] touchLock=new byte[]{};
	private  GestureDetector gestureDetector;
	private FrameLayout trashContainer;
	private ImageView trashIcon;
	private boolean deleteEnabled;
	private int downRawX;
	private int downRawY;
	
	/**
	 * Half the pressed item's width, set in startItemDrag; updateMoveIndex divides by twice this
	 * value, and the initial 1 keeps that divisor nonzero before the first drag.
	 */
	private int halfItemWidth=1;
    AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    AdapterView.OnItemSelectedListener itemSelectedListener;
	protected Scroller scroller;
	protected HorizontalAdapter adapter;
	/**
	 * scrollPos is the offset the children were last laid out for, scrollX the offset the next
	 * layout moves to; their difference is the shift applied in one pass.
	 */
	protected int scrollPos;
	protected int scrollX;
	private int barHeight;
	boolean touchHandling=false;
	boolean dragging=false;
	boolean wasDragged=false;
	public boolean enabled=true;
	

	/**
	 * Adapter position just left of the first child, while lastIndex is the position just right of
	 * the last child, so the children hold positions firstIndex+1 to lastIndex-1; with -1 and 0
	 * the range is empty.
	 */
	int firstIndex = -1;
	private int lastIndex = 0;
	/**
	 * Largest scrollX allowed; stays at Integer.MAX_VALUE until fillRight appends the last adapter
	 * item and can tell where the strip ends.
	 */
	private int maxScrollX = Integer.MAX_VALUE;
	/**
	 * X of the first child's left edge in this view's coordinates; it goes negative as the strip
	 * scrolls left.
	 */
	private int leftOffset = 0;

	/**
	 * Views taken off screen, handed back to the adapter as convert views when new positions are
	 * filled.
	 */
	private Queue<View> recycler = new LinkedList<View>();

	/**
	 * When set, the next onLayout drops all children and rebuilds them at the remembered scroll
	 * offset.
	 */
	boolean dataChanged = false;

	/**
	 * Width of the first child, read lazily by setSelectionZero; -1 means not yet read.
	 */
	int itemWidth=-1;

	public void setBarHeight(int height){
		barHeight=height;
	}
	public void setSelectionMoveListener(SelectionMoveListener listener){
		this.selectionMoveListener=listener;
	}
	
	/**
	 * The container must hold a view with id img_touch_delete, whose background onTouchEvent
	 * switches between the normal and hover trash images while dragging.
	 */
	public void setTrashView(FrameLayout container,boolean canDelete){
		this.trashContainer=container;
		trashIcon=trashContainer.findViewById(R.id.img_touch_delete);
		deleteEnabled=canDelete;
	}
	
	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * context here; setSplitButton replaces this placeholder.
	 */
	ImageView splitButton=new ImageView(getContext());
	public void setSplitButton(ImageView btn){
		splitButton=btn;
		splitButton.setOnTouchListener(new SplitTouchListener(this));
		splitButton.setOnClickListener(new SplitClickListener(this));
	}
	
	public interface DeleteListener {
	public void onListChanged();
	public void onItemDeleted(int index, String msg);
	}
	public void setDeleteListener(DeleteListener l){
		this.deleteListener=l;
	}
	DeleteListener deleteListener;
	
	
	public interface DistanceListener {
		public void onDistanceChanged(int position, float scrollX);
	}
	public void setDistanceListener(DistanceListener l){
		this.distanceListener=l;
	}
	DistanceListener distanceListener;
	
	public interface SelectionListener {
		public void onSelectionChanged(int index, int pos);
		}
	public void setSelectionListener(SelectionListener l){
		this.selectionListener=l;
	}
	SelectionListener selectionListener;
	
	
	private DataSetObserver dataObserver = new DataObserver(this);
	private GestureDetector.OnGestureListener gestureListener=new GestureListener(this);
	
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initState();
		setOnItemClickListener(new ItemClickHandler(this));
	}

	/**
	 * Adds without requesting a new layout, since this runs inside a layout pass. It then measures
	 * with the view's own size as an upper bound, so fillLeft and fillRight can read the measured
	 * width at once.
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		}

		addViewInLayout(child, viewPos, params, true);
		child.measure(
				MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	/**
	 * Fills the right side first from the last child's right edge, then the left side from the
	 * first child's left edge; with no children the right fill starts at x 0.
	 */
	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillLeft(edge, dx);
	}

	/**
	 * Prepends views while the first child's left edge, after shift dx, would still lie inside the
	 * view. Example: first child at left 0 and dx +50 adds item firstIndex at child index 0 and
	 * moves leftEdge left by its width plus right padding. The loop also stops once position 0 is
	 * on screen.
	 */
	private void fillLeft(int leftEdge, final int dx) {
		while (leftEdge + dx > 0 && firstIndex >= 0) {
			final View child = adapter.getView(firstIndex, recycler.poll(),
					this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth() + child.getPaddingRight();

			firstIndex--;
			// Moves the layout origin left by the new child's width and gap so positionChildren
			// keeps existing children in place.
			leftOffset -= child.getMeasuredWidth() + child.getPaddingRight();

		}
	}

	/**
	 * Appends views while the last child's right edge after shift dx is still short of the view
	 * width, treating each child's right padding as its gap to the next. Example: width 250, items
	 * 100 wide with 10 padding, no children, dx 0: items 0, 1 and 2 are added (edges 110, 220,
	 * 330) and lastIndex becomes 3.
	 */
	private void fillRight(int rightEdge, final int dx) {
		while (rightEdge + dx < getWidth() && lastIndex < adapter.getCount()) {
			final View child = adapter.getView(lastIndex, recycler.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth() + child.getPaddingRight();

			// Once the last item is appended its right edge is known, so the furthest scroll is
			// the current offset plus how far that edge passes the view's right side; a strip
			// narrower than the view gives a negative value, clamped to 0 below.
			if (lastIndex == adapter.getCount() - 1) {
				maxScrollX = scrollPos + rightEdge - getWidth();
			}
			if (maxScrollX < 0){
				maxScrollX = 0;
			}

			lastIndex++;
		}
	}

	/**
	 * Resets to the start of the list with an unknown end, and creates a new Scroller and
	 * GestureDetector, which drops any running fling.
	 */
	private void initState() {
		firstIndex = -1;
		lastIndex = 0;
		leftOffset = 0;

		scrollPos = 0;
		scrollX = 0;
		maxScrollX = Integer.MAX_VALUE;

		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		
	}

	ImageView dragView=null;
	private ViewGroup pressedView=null;
	private int pressItemIndex=-1;
	private int moveItemIndex=-1;
	private WindowManager windowManager=null;
	private WindowManager.LayoutParams dragParams = null;
	private int parentX=0;
	private int parentY=0;
	private Rect trashRect=new Rect();
	int dragStartX=-1;
	
	
	/**
	 * Moves the floating snapshot by the finger's raw travel since the press, keeping the +10 and
	 * -barHeight offsets startDrag used so it starts over the pressed item.
	 */
	private void updateDragPosition(int x,int y) {
		if(dragView!=null){
			dragParams.alpha = (float)0.80;
			float offsetX = x-(float)downRawX;
			float offsetY = y-(float)downRawY;
			dragParams.x = (int)(offsetX+parentX)+10;
			dragParams.y = (int)(offsetY+parentY)-barHeight;
			windowManager.updateViewLayout(dragView, dragParams);
		}
		
	}

	/**
	 * Applies the shift to leftOffset, then places children edge to edge from there, each followed
	 * by its right padding and top-aligned at its measured height; with no children leftOffset is
	 * left unchanged.
	 */
	private void positionChildren(final int dx) {
		final int childCount = getChildCount();
		int left = 0;
		if (childCount > 0) {
			leftOffset += dx;
			left = leftOffset;
		}

		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			final int width = child.getMeasuredWidth();
			child.layout(left, 0, left + width, child.getMeasuredHeight());
			left += (width + child.getPaddingRight());
		}

	}

	/**
	 * Recycles children the shift would carry fully past the left edge, advancing firstIndex and
	 * moving leftOffset to the next child, then those that would start at or past the right edge,
	 * pulling lastIndex back. Example: items 100 wide at 0, 110 and 220 with dx -120: the first
	 * child's right edge 100 becomes -20, so it goes and leftOffset becomes 110; the second's 210
	 * becomes 90 and stays.
	 */
	private void removeOffscreenViews(final int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			leftOffset += child.getMeasuredWidth() + child.getPaddingRight();
			
			
			recycler.offer(child);
			removeViewInLayout(child);
			firstIndex++;
			child = getChildAt(0);
			

		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			
			recycler.offer(child);
			removeViewInLayout(child);
			lastIndex--;
			child = getChildAt(getChildCount() - 1);
		}
		
	}

	/**
	 * Clears children and state and asks for a new layout, which refills from position 0.
	 */
	final void resetView() {
		initState();
		removeAllViewsInLayout();
		requestLayout();
	}
	
    /**
     * Needs pressedView, which startItemDrag sets before calling. The overlay window sits at the
     * pressed item's window location and is flagged to take neither focus nor touches, so the
     * touch stream stays with this view. A TimelineHorizontalScrollView grandparent is told a
     * child is moving.
     */
    private void startDrag(Bitmap bm, int x, int y) {
    	stopDrag();
    	dragging=true;
    	dragParams = new WindowManager.LayoutParams();
    	dragParams.gravity = Gravity.TOP|Gravity.LEFT;
    	
    	int[] location = new int[2];   
    	pressedView.getLocationInWindow(location);  
    	parentX=location[0];
    	parentY=location[1];
		dragParams.x =  parentX+10;
		dragParams.y = parentY-barHeight;
		dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.alpha = (float)0.80;
		dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		ImageView dragImage = new ImageView(getContext());
		dragImage.setImageBitmap(bm);
		
		windowManager=(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(dragImage, dragParams);
		dragView=dragImage;
		
		if (((View)this.getParent()).getParent() instanceof TimelineHorizontalScrollView){
			((TimelineHorizontalScrollView) ((View)this.getParent()).getParent()).setChildMove(true);
		}
    	
    }
    /**
     * Removes the overlay if present, and clears the grandparent's child-move flag even when no
     * drag was running.
     */
    private void stopDrag(){
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
			dragging=false;
		}
		
		if (((View)this.getParent()).getParent() instanceof TimelineHorizontalScrollView){
			((TimelineHorizontalScrollView) ((View)this.getParent()).getParent()).setChildMove(false);
		}
	}
    
    /**
     * The baseline dragStartX is taken on the first move after a press and reset to -1 on release.
     * Example: item width 100, pressItemIndex 2: travel +250 gives 4, travel -130 gives 1.
     * Rightward growth stops once the previous target passes size-2. Leftward results can drop
     * below 0, which the release handler ignores.
     */
    public void updateMoveIndex(int x,int y){
    	int offsetX = x-downRawX;
		int dragX=offsetX+parentX+10;
		if(dragStartX==-1){
			dragStartX=dragX;
		}
		// every full item width dragged shifts the target slot by one
		if(dragX>dragStartX){
			if(moveItemIndex<=adapter.items.size()-2)
			moveItemIndex=((dragX-dragStartX)/(halfItemWidth*2))+pressItemIndex;
		}else{
			moveItemIndex=pressItemIndex-(dragStartX-dragX)/(halfItemWidth*2);
		}
		
		Logger.logDebug("pressItemIndex="+pressItemIndex+" moveItemIndex = "+moveItemIndex);
    }
    /**
     * Reports the index and the item's toString to onItemDeleted before removing it, then notifies
     * the adapter and calls onListChanged; an index at or past the end does nothing.
     */
    public void removeItem(int index) {
    	if(deleteEnabled){
    		if (index <= adapter.items.size() - 1) {
    			String name=adapter.items.get(index).toString();
    			if(deleteListener!=null){
    				deleteListener.onItemDeleted(index,name);
    			}
    			adapter.items.remove(index);
    			adapter.notifyDataSetChanged();
    			if(deleteListener!=null){
    				deleteListener.onListChanged();
    			}
    		}
    	}else{
    		if (index < adapter.items.size()) {
    			String name=adapter.items.get(index).toString();
    			if(deleteListener!=null){
    				deleteListener.onItemDeleted(index,name);
    			}
    			adapter.items.remove(index);
    			adapter.notifyDataSetChanged();
    			if(deleteListener!=null){
    				deleteListener.onListChanged();
    			}
    		}
    	}
				
			
		
	}
    
    /**
     * Measures each adapter item unconstrained (a spec of 0 is UNSPECIFIED with size 0) and sums
     * widths plus right padding, the same spacing positionChildren uses.
     */
    public int getAllItemsWidth() {
		int width=0;
		for (int i = 0; i < adapter.getCount(); i++) {
			final View child = adapter.getView(i, recycler.poll(),
					this);
			child.measure(0, 0);
			final int childWidth = child.getMeasuredWidth();
			
			width+=(childWidth + child.getPaddingRight());
			}
		return width;
	}
	
	/**
	 * When adapter.mode is 1, events skip the children and go straight to the gesture detector and
	 * onTouchEvent, and count as handled; otherwise children get them first and the gesture
	 * detector sees only what they leave.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Logger.logInfo("dispatchTouchEvent");
		boolean handled=true;
		synchronized(touchLock){
			if(adapter.mode==1){
				gestureDetector.onTouchEvent(event);
				onTouchEvent(event);
			}else{
				handled = super.dispatchTouchEvent(event);
				if (!handled) {
					handled = gestureDetector.onTouchEvent(event);
				}
			}
		}
		return handled;
	}
	/**
	 * In mode 1 the down event is intercepted, so this view receives the rest of that gesture
	 * itself.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Logger.logInfo(""+ev.getAction());
		if (adapter.mode == 1) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				synchronized(touchLock){
					return true;
				}
			}
		}
		
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public HorizontalAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	
	public void hideParent() {
		if(pressedView!=null){
			pressedView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stops any running fling at its current offset.
	 */
	protected boolean onDown(final MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	}

	/**
	 * Velocity is negated because a leftward swipe (negative velocityX) must raise scrollX; the
	 * fling stays within 0..maxScrollX, and later layout passes read its position.
	 */
	protected boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
		requestLayout();

		return true;
	}

	/**
	 * After a data change, scrollPos is copied into scrollX once initState zeroes it. The rebuilt
	 * strip then refills from item 0 and is shifted by the whole old offset, and the distance
	 * listener gets 0 for that pass. Example of a normal pass: scrollPos 0 and scroller at 120
	 * give dx -120, so children move 120 px left and scrollPos becomes 120.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (adapter == null) {
			return;
		}

		if (dataChanged) {
			Logger.logInfo("this.mDataChanged=" + dataChanged);
			int oldCurrentX = scrollPos;
			initState();
			removeAllViewsInLayout();
			scrollX = oldCurrentX;

		}

		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}

		if (scrollX <= 0) {
			scrollX = 0;
			scroller.forceFinished(true);
		}
		if (scrollX >= maxScrollX) {
			scrollX = maxScrollX;
			scroller.forceFinished(true);
		}

		// Negative dx moves content left and positive moves it right; removal must precede
		// filling, because the fill starts from the edges of the children that remain.
		final int dx = scrollPos - scrollX;
		
		removeOffscreenViews(dx);
		fillList(dx);
		positionChildren(dx);
		this.scrollPos = scrollX;
 
        if (distanceListener != null && !dataChanged) {
        	distanceListener.onDistanceChanged(scrollX, dx);
        } else if (distanceListener != null && dataChanged) {
        	distanceListener.onDistanceChanged(scrollX, 0.0f);
        }
 
        dataChanged = false;

		// While the fling is still running, another step is posted so the scroll continues.
		if (!scroller.isFinished()) {
			post(new LayoutUpdater(this));
		}
		
	}
	
	/**
	 * touchHandling makes a reentrant call return true at once, skipping both the drag handling
	 * and the superclass. Drag handling runs only while a snapshot overlay exists, and the event
	 * still reaches the superclass afterwards.
	 */
	@Override
	public synchronized boolean onTouchEvent(MotionEvent ev) {
		Logger.logInfo(""+ev.getAction());
		boolean handled=false;
		if(touchHandling){
			handled=true;
			return handled;
		}else{
			touchHandling=true;
			if (dragView != null){
				
				int x = (int) ev.getRawX();
				int y = (int) ev.getRawY();
				switch (ev.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					Logger.logDebug("ACTION_DOWN x="+x+" y="+y);
					break;
				case MotionEvent.ACTION_MOVE:
					Logger.logDebug("ACTION_MOVE x="+x+" y="+y);
					updateDragPosition(x,y);
					updateMoveIndex(x,y);
					if (trashContainer!=null)
						if (trashRect.contains(x, y)){
						trashIcon.setBackgroundResource(R.drawable.trashcan_hover);
					}else{
						trashIcon.setBackgroundResource(R.drawable.trashcan);			
					}
					break;
					
				// A drop over the trash deletes the item. Otherwise it is moved to the target
				// slot; a selection on the moved item follows it, and one on a slot between the
				// two shifts by one with its item.
				case MotionEvent.ACTION_UP:
					if (trashRect.contains((int) ev.getRawX(), (int) ev.getRawY())){
						removeItem(pressItemIndex);
					}else if(moveItemIndex!=pressItemIndex&&moveItemIndex>=0){
						
						// Example: items A,B,C,D with pressItemIndex 1 and moveItemIndex 3 become
						// A,C,D,B; a selection on C moves from 2 to 1, one on B from 1 to 3.
						StickerData temp=adapter.items.get(pressItemIndex);
						adapter.items.remove(pressItemIndex);
						
						// After removal the list is one shorter, so a target equal to or past its
						// size appends at the end.
						moveItemIndex=Math.min(moveItemIndex, adapter.items.size());
						adapter.items.add(moveItemIndex, temp);

						int selIndex=adapter.selectedIndex;
						if(selIndex==pressItemIndex){
							adapter.setSelectedItem(moveItemIndex);
							if(selectionMoveListener!=null){
								selectionMoveListener.onSelectionMoved(moveItemIndex, "");
							}
						}else if(selIndex>=Math.min(pressItemIndex, moveItemIndex)&&selIndex<=Math.max(pressItemIndex, moveItemIndex)){
							int shifted=selIndex+(moveItemIndex>pressItemIndex?-1:1);
							adapter.setSelectedItem(shifted);
							if(selectionMoveListener!=null){
								selectionMoveListener.onSelectionMoved(shifted, "");
							}
						}
						
						
						adapter.notifyDataSetChanged();
						
						
						}
					// Whatever the outcome, the drag baseline is cleared and the pressed item
					// shown again before the overlay is removed.
					dragStartX=-1;
	    			showParent();
	    			stopDrag();
	        		wasDragged=false;
					break;
				}
				
				
			}
			touchHandling=false;
		}
		handled = super.onTouchEvent(ev);

		return handled;
	}
	

    
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		// The trash rect is taken in window coordinates; left 0 marks it unset, so a trash view at
		// window x 0 is measured again on each focus change.
		if(trashContainer!=null&&trashRect.left==0){
			int[] location = new int[2];    
			trashContainer.getLocationInWindow(location);  
			int left=location[0];
			int top=location[1];
			trashRect = new Rect(left, top, left+trashContainer.getWidth(), top+trashContainer.getHeight());
		}
		
		Logger.logInfo("onWindowFocusChanged hitRect="+trashRect.left+" "+trashRect.top);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.setAdapter((HorizontalAdapter) adapter);
		
	}
 
	/**
	 * Moves the data observer from the old adapter to the new one and resets scroll state;
	 * newAdapter is registered at once, so it must not be null.
	 */
	public void setAdapter(HorizontalAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = newAdapter;

		this.adapter.registerDataSetObserver(dataObserver);
		this.resetView();
	}

	
	
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.itemClickListener= listener;
	}
	
	@Override
	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener listener)
			{
		this.itemLongClickListener = listener;
			}
	
	/**
	 * Records the raw press point, the pressed slot as both source and target, and half the item
	 * width. It then copies the item's drawing cache into a bitmap, floats it via startDrag and
	 * hides the real item. view must be a ViewGroup; always returns true.
	 */
	public boolean startItemDrag(AdapterView parent, View view, int position,
			long id, MotionEvent ev) {
		
		
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();

		downRawX=x;
		downRawY=y;
		ViewGroup itemView=(ViewGroup) view;
		pressItemIndex=position;
		moveItemIndex=position;
		halfItemWidth=itemView.getWidth()/2;
		Logger.logInfo("halfItemWidth="+halfItemWidth);
		
		pressedView=itemView;
		itemView.destroyDrawingCache();
		itemView.setDrawingCacheEnabled(true);
		itemView.setDrawingCacheBackgroundColor(0);
		Bitmap snapshot = Bitmap.createBitmap(itemView.getDrawingCache(true));
		
		Bitmap dragBitmap=Bitmap.createBitmap(snapshot, 0, 0, snapshot.getWidth(), snapshot.getHeight());
		
		
		
		startDrag(dragBitmap, x, y);
		hideParent();
		
		
		return true;
	}
    
	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		this.itemSelectedListener = listener;
    }

    @Override
	public void setSelection(int position) {

    }
    /**
     * Sets scrollX to newPosition times the first child's width, read once. Example: width 100 and
     * position 3 give 300, which onLayout clamps to maxScrollX. Nothing happens while scrollX
     * exceeds maxScrollX.
     */
    public void setSelectionZero(int newPosition) {
    	if(itemWidth==-1){
    		final View child = getChildAt(0);
    		if(child!=null)
    		itemWidth=child.getWidth();
    	}
    	if(scrollX<=maxScrollX){
    		scrollX=newPosition*itemWidth;
    		requestLayout();
    	}
		
	}
    public void showParent() {
    	if(pressedView!=null)
		pressedView.setVisibility(View.VISIBLE);
	}
    
    public interface SelectionMoveListener {  
    	  public void onSelectionMoved(int index,String name);  
    	 } 
    SelectionMoveListener selectionMoveListener;
	
}
