/*
 * Draws the time ruler over the effects timeline. With no duration it draws a centred zero label;
 * otherwise it draws tick marks and time labels at an interval chosen from how many pixels one
 * second takes. The length and width come from the EffectActivity passed to setContext. While
 * attached, it registers a PlayheadSeekListener with the TimelineHorizontalScrollView two levels
 * up the parent chain and removes it on detach; scrollOffset, read at attach time, sets where the
 * first tick falls.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.xiao.util.Logger;
import com.xiao.util.TimeFormatUtil;

public class PlayheadView extends View {

	EffectActivity effectActivity;

	public void setContext(EffectActivity activity) {
		effectActivity = activity;
	}

	private final int tickHeight;

	private final Paint tickPaint;
	private final Paint textPaint;

	private final PlayheadListener scrollListener;

	private final float textSize;
	private final int screenWidth;

	public PlayheadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayheadView(Context context) {
		this(context, null, 0);
	}

	public PlayheadView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		Resources resources = context.getResources();

		tickPaint = new Paint();
		tickPaint.setColor(resources.getColor(R.color.playhead_tick_color));
		tickPaint.setStrokeWidth(2);
		tickPaint.setStyle(Paint.Style.STROKE);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(resources.getColor(R.color.playhead_tick_color));
		textSize = resources.getDimension(R.dimen.playhead_layout_text_size);
		textPaint.setTextSize(textSize);

		tickHeight = (int) resources.getDimension(R.dimen.playhead_tick_height);

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		scrollListener = new PlayheadSeekListener(this);
	}

	int scrollOffset;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.logInfo("onAttachedToWindow");
		// Requires this view's parent's parent to be a TimelineHorizontalScrollView, or the cast
		// fails.
		View layout = (View) this.getParent();
		TimelineHorizontalScrollView scrollView = (TimelineHorizontalScrollView) layout
				.getParent();
		scrollOffset = scrollView.getScrollX();
		scrollView.addScrollListener(scrollListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		View layout = (View) this.getParent();
		TimelineHorizontalScrollView scrollView = (TimelineHorizontalScrollView) layout
				.getParent();
		scrollView.removeScrollListener(scrollListener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without setContext, durationMs is 0 and only the zero label is drawn, so the else branch
		// is the only place effectActivity is dereferenced.
		final long durationMs = effectActivity != null ? effectActivity
				.getTimelineLength() : 0;

		Logger.logDebug("onDraw durationMs=" + durationMs);

		long durationSec = durationMs / 1000;

		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

		// fontMetrics.top is negative because it lies above the baseline, so negating it gives a
		// baseline that keeps the text inside the top of the view.
		int textHeight = (int) -fontMetrics.top;

		if (durationMs == 0) {
			String text = TimeFormatUtil.formatDuration(getContext(), 0);
			float textWidth = textPaint.measureText(text);
			int textPosition = (int) ((this.getWidth() - textWidth) / 2.0f);

			canvas.drawText(text, textPosition, textHeight, textPaint);
		} else {
			if (durationSec == 0) {
				// Durations under one second round up to 1 so the division below never divides by
				// zero.
				durationSec = 1;
			}

			final int visibleWidth = Math.abs(effectActivity
					.getTimelineWidth());
			// viewWidthSec is pixels per second of timeline; a width of 3000 over 60 s gives 50,
			// which is not below 50, so the 5-second interval is chosen.
			final int viewWidthSec = (int) (visibleWidth / (durationSec));

			long iTickMs;

			// Fewer pixels per second means wider tick intervals
			if (viewWidthSec < 4) {
				iTickMs = DateUtils.MINUTE_IN_MILLIS * 4;
			} else if (viewWidthSec < 6) {
				iTickMs = DateUtils.MINUTE_IN_MILLIS * 2;
			} else if (viewWidthSec < 10) {
				iTickMs = DateUtils.MINUTE_IN_MILLIS;
			} else if (viewWidthSec < 50) {
				iTickMs = DateUtils.SECOND_IN_MILLIS * 10;
			} else if (viewWidthSec < 200) {
				iTickMs = DateUtils.SECOND_IN_MILLIS * 5;
			} else {
				iTickMs = DateUtils.SECOND_IN_MILLIS;
			}

			final float lastTick = durationMs;

			// Tick spacing in pixels; continuing the example, 5000 * 3000 / 60000 gives 250 px.
			final float iTickPix = (iTickMs * visibleWidth) / lastTick;

			// Snaps the start back to the last tick at or before scrollOffset, never below 0; an
			// offset of 600 with 250 px spacing starts at 500.
			float xTickPix = Math
					.max(scrollOffset - (scrollOffset % iTickPix), 0.0f);

			// Converts that pixel back to time, 5000 * 500 / 250 = 10000 ms, and the next line
			// trims it to a whole multiple of the interval to undo rounding.
			float xTickMs = Math.round((iTickMs * xTickPix) / iTickPix);

			xTickMs -= xTickMs % iTickMs;

			Context context = getContext();

			// Each step moves pixel and time forward by one interval and centres the label on its
			// tick, until the position passes the timeline width.
			while (xTickPix <= visibleWidth) {
				String text = TimeFormatUtil.formatDuration(context, (long) xTickMs);
				float textWidth = textPaint.measureText(text);
				int textPosition = (int) (xTickPix - (textWidth / 2.0f));

				canvas.drawText(text, textPosition, textHeight, textPaint);
				canvas.drawLine(xTickPix, 0, xTickPix, tickHeight, tickPaint);

				xTickPix += iTickPix;
				xTickMs += iTickMs;
			}
		}
	}
}
