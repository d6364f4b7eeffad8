/*
 * Wraps a photo bitmap in a decorative border chosen by a style number from 0 to 9 and returns the
 * framed bitmap. applyStyle is the single public entry. It clears what the previous call left,
 * records the input size, and then does one of two things: for a small image it overlays a
 * whole-frame drawable, and otherwise it dispatches to a style routine. Tile styles decode eight
 * border pieces into tileCache, stretch or repeat the edge pieces along the gaps between corners,
 * and paint the corners last. Mask styles change pixel alpha through a mask bitmap and may lay a
 * frame image on top. The routines share the width, height, inset, span, tiles, canvas and result
 * fields, so they depend on applyStyle having set them first.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.xiao.util.Logger;
import com.xiao.util.ImageUtilEngine;

import java.io.IOException;
import java.io.InputStream;

public class FrameDecorator
{
	/**
	 * Sizes of the two tile caches. The constructor loop uses TILE_COUNT for both arrays, which
	 * works because both sizes are 12.
	 */
	private final int TILE_COUNT = 12;
	private final int CACHE_COUNT = 12;
    private final int designHeight = 946;
    /**
     * Images narrower than this, or lower than 500 px, skip the style routines and get the
     * whole-frame drawable in applyStyle.
     */
    private final int minWidth = 720;
	/**
	 * Slot indices into tiles and into each row of tileResourceIds. As the drawing code places
	 * them, 0 is top-left, 1 the top edge, 2 top-right, 3 the left edge, 4 the right edge, 5
	 * bottom-left, 6 the bottom edge and 7 bottom-right. Many names below repeat these same
	 * values.
	 */
	public final int topLeftSlot = 0;
	public final int topRightSlot = 2;
	public final int bottomLeftSlot = 5;
	public final int bottomMiddleSlot = 6;
	public final int bottomRightSlot = 7;
	public final int leftSlot = 3;
	public final int rightSlot = 4;
	public final int topMiddleSlot = 1;
	public final int bottomLeftAltSlot = 5;
	public final int bottomMiddleAltSlot = 6;
	public final int bottomRightAltSlot = 7;
	public final int slotEight = 8;
	public final int slotNine = 9;
	public final int primarySlot = 0;
	public final int secondarySlot = 1;
	public final int tertiarySlot = 2;
	public final int quaternarySlot = 3;
	public final int quinarySlot = 4;
	public final int offsetSlot = 3;
	public final int countSlot = 9;
	public final int spanSlot = 8;
	public final int slotSix = 6;
	public final int slotSeven = 7;
	public final int slotTwo = 2;
	public final int slotThree = 3;
	public final int slotEightB = 8;
	public final int slotFour = 4;
	public final int slotFive = 5;
	public final int slotZero = 0;
	public final int slotOne = 1;
	public final int slotFourB = 4;
	public final int slotEleven = 11;
	public final int slotTen = 10;
	public final int slotZeroB = 0;
	public final int slotOneB = 1;
	public final int slotTwoB = 2;
	public Bitmap maskBitmap = null;
	public Bitmap frameBitmap = null;
	/**
	 * Whole-frame drawables used by applyResourceFrame, indexed by style number, one entry for
	 * each style from 0 to 9.
	 */
	private final int[] frameResourceIds = 
	{
			R.drawable.frame01_original, R.drawable.wood, R.drawable.stone_org, R.drawable.trim_picker_selector, R.drawable.flow_org,
			R.drawable.wood_08, 0x7f02011e, 0x7f020133, R.drawable.frame003, R.drawable.frame007
	};
	/**
	 * Size of the bitmap passed to applyStyle; the routines position and size the border by these
	 * values.
	 */
	private int width;
	private int bottomSpanWidth;
	private int height;
	/**
	 * Gap between the output edge and the photo. It is zero except in style 2, which sets 5 on
	 * every side.
	 */
	private int insetTop;
	private int insetBottom;
	private int insetLeft;
	private int insetRight;
	private int styleIndex;
	/**
	 * Pixels taken off the thickness of stretched edge tiles; it stays 0 throughout this class.
	 */
	private int borderShrink = 0;
	/**
	 * Length left free between two corner tiles along each edge, filled in by computeSpans.
	 */
	private int topSpanWidth;
	private int leftSpanHeight;
	private int rightSpanHeight;
	private final int[][] maskResourceIds = 
	{
		{ 
			R.drawable.playhead_move_ok, R.drawable.powered_by_google_dark, R.drawable.powered_by_google_light, R.drawable.pic_uncheck, R.drawable.playhead, R.drawable.photo_skin_sel, R.drawable.photobox_thumbnail, R.drawable.pic_check_tab,
			0, 0, 0, 0
		}	
	};
	public Bitmap source;
	public Bitmap result = null;
	public Bitmap[] tiles = null;
	
	/**
	 * Eight tile ids per row in slot order, with the row picked by styleIndex in loadTiles; rows
	 * 0, 1, 2, 4 and 6 are the filled ones.
	 */
	private final int[][] tileResourceIds = new int[][]
	{
		 {
		 	R.drawable.frame01_top_left, R.drawable.frame01_top_middle,
				R.drawable.frame01_top_right, R.drawable.frame01_leftbar, R.drawable.frame01_rightbar, R.drawable.frame01_bottom_left,
				R.drawable.frame01_bottom_middle, R.drawable.frame01_bottom_right
		 },
		 {
			R.drawable.wood_01, R.drawable.wood_02,
				R.drawable.wood_03, R.drawable.wood_05, R.drawable.wood_06, R.drawable.wood_07,
				R.drawable.wood_08, R.drawable.wood_09
		 },
		 {
		 	R.drawable.stone_01, R.drawable.stone_02, R.drawable.stone_03, R.drawable.stone_05, R.drawable.stone_06,
				R.drawable.stone_07, R.drawable.stone_08, R.drawable.stone_09
		 },
		 {}, 
		 {
			 R.drawable.flow_01,
				R.drawable.flow_02, R.drawable.flow_03, R.drawable.flow_05,
				R.drawable.flow_06, R.drawable.flow_07, R.drawable.flow_08,
				R.drawable.flow_09
		 },      
		 {}, 
		 {
		 	R.drawable.frame09_top_left,
				R.drawable.frame09_top_middle, R.drawable.frame09_top_right,
				R.drawable.frame09_left_middle, R.drawable.frame09_right_middle,
				R.drawable.frame09_bottom_left, R.drawable.frame09_bottom_middle,
				R.drawable.frame09_bottom_right
		 },
		 {}
	};
	
	Resources resources;
	private Context context = null;
	private Canvas canvas = null;

	/**
	 * Holds the decoded tiles for the current call. tiles points at this array, and reset recycles
	 * every entry before the next call.
	 */
	public Bitmap[] tileCache = new Bitmap[TILE_COUNT];
	public Bitmap[] tileCacheAlt = new Bitmap[CACHE_COUNT];
	
	/**
	 * Starts with both caches empty and runs reset, so the instance begins with no result and zero
	 * sizes.
	 */
	public FrameDecorator(Context context)
	{
		this.context = context;
		resources = this.context.getResources();
		for (int i = 0; i < TILE_COUNT; i++)
		{
			this.tileCache[i] = null;
			this.tileCacheAlt[i] = null;
		}
		reset();
	}

	/**
	 * Paints the four corner tiles flush with the output corners. The callers run this after the
	 * edges, so the corners cover the ends of each edge run.
	 */
	private void drawCorners()
	{
		this.canvas.drawBitmap(this.tiles[slotZero], 0, 0, null);
		this.canvas.drawBitmap(this.tiles[slotTwo], this.width - this.tiles[slotTwo].getWidth(), 0, null);
		this.canvas.drawBitmap(this.tiles[slotFive], 0, this.height - this.tiles[slotFive].getHeight(), null);
		this.canvas.drawBitmap(this.tiles[slotSeven], this.width - this.tiles[slotSeven].getWidth(), this.height - this.tiles[slotSeven].getHeight(), null);
	}

	/**
	 * Repeats the bars and edge pieces without scaling: the left and right bars down the full
	 * height, the top and bottom pieces across the full width.
	 */
	private void drawEdges()
	{
		drawVerticalRun(this.tiles[slotThree], 0, 0, 0);
		drawInsetVerticalRun(this.tiles[slotFour], 0, 0, this.width - this.tiles[slotFour].getWidth());
		drawHorizontalRun(this.tiles[slotOne], 0, 0, 0);
		drawHorizontalRun(this.tiles[slotSix], this.height - this.tiles[slotSix].getHeight(), 0, 0);
	}

	/**
	 * Stretches each edge piece to exactly its span, then places it right after the corner it
	 * starts from, so the edges meet the corners with no repeats; the right bar starts below the
	 * top-right corner.
	 */
	private void drawScaledEdges()
	{
		scaleEdgeTiles();
		this.canvas.drawBitmap(this.tiles[slotOne], this.tiles[slotZero].getWidth(), 0, null);
		this.canvas.drawBitmap(this.tiles[slotThree], 0, this.tiles[slotZero].getHeight(), null);
		this.canvas.drawBitmap(this.tiles[slotFour], this.width - this.tiles[slotFour].getWidth(), this.tiles[slotTwo].getHeight(), null);
		this.canvas.drawBitmap(this.tiles[slotSix], this.tiles[slotFive].getWidth(), this.height - this.tiles[slotSix].getHeight(), null);
	}

	/**
	 * Needs loadTiles first. Example: a 1280 px wide image with 60 px wide top corners gives
	 * topSpanWidth = 1280 - 60 - 60 = 1160.
	 */
	private void computeSpans()
	{
		this.topSpanWidth = (this.width - this.tiles[slotZero].getWidth() - this.tiles[slotTwo].getWidth());
		this.bottomSpanWidth = (this.width - this.tiles[slotFive].getWidth() - this.tiles[slotSeven].getWidth());
		this.leftSpanHeight = (this.height - this.tiles[slotZero].getHeight() - this.tiles[slotFive].getHeight());
		this.rightSpanHeight = (this.height - this.tiles[slotTwo].getHeight() - this.tiles[slotSeven].getHeight());
	}

	/**
	 * Used by styles 0, 1 and 4, where the insets are zero after reset, so the output has the full
	 * input size. The photo is painted first and the border over it, covering the photo's outer
	 * band. The input bitmap is recycled, so the caller must not use it afterwards.
	 */
	private Bitmap applyTiledFrame(Bitmap bitmap)
	{
		this.source = bitmap;
		this.tiles = this.tileCache;
		this.result = Bitmap.createBitmap(this.width - this.insetLeft - this.insetRight, this.height - this.insetTop - this.insetBottom, bitmap.getConfig());

		loadTiles();
		computeSpans();

		this.canvas = new Canvas(this.result);
		this.canvas.drawBitmap(this.source, this.insetLeft, this.insetTop, null);

		drawScaledEdges();
		drawCorners();
		this.source.recycle();
		return this.result;
	}

	/**
	 * Receives the photo already shrunk by scaleToInset. The output stays full size and is cleared
	 * to transparent, so the 5 px margin shows only the border.
	 */
	private Bitmap applyRoundedFrame(Bitmap bitmap)
	{
		this.borderShrink = 0;
		this.source = bitmap;
		this.tiles = this.tileCache;
		this.result = Bitmap.createBitmap(this.width, this.height, bitmap.getConfig());
		this.result.eraseColor(0);
		loadTiles();

		this.canvas = new Canvas(this.result);
		Rect rect = new Rect(this.insetLeft, this.insetTop, this.insetLeft + this.source.getWidth(), this.insetTop + this.source.getHeight());
		RectF	rectF = new RectF(rect);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The anti-aliased rounded rectangle of radius 45 is drawn first. With SRC_IN the photo is
		// then kept only where that shape left coverage, which rounds the photo's corners.
		this.canvas.drawRoundRect(rectF, 45.0F, 45.0F, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		this.canvas.drawBitmap(this.source, this.insetLeft, this.insetTop, paint);
		computeSpans();
		drawScaledEdges();
		drawCorners();
		// This recycles the scaled copy that applyStyle passed in.
		this.source.recycle();
		return this.result;
	}

	/**
	 * Mask and frame are both forced to 530x536, or to the source's height when it is lower, and
	 * centred in the output, so the source must be at least 530 wide or getPixels throws.
	 */
	private Bitmap blendMaskFrame(Bitmap bitmap, int maskResId, int frameResId)
	{
		source = bitmap;
		maskBitmap = BitmapFactory.decodeResource(resources, maskResId);
		// The height is min(536, height). Example: a 1280x720 input gets a 530x536 mask, while a
		// 1280x500 input gets a 530x500 mask.
		maskBitmap = Bitmap.createScaledBitmap(maskBitmap, 530, Math.min(536, height), false);
		frameBitmap = BitmapFactory.decodeResource(resources, frameResId);
		frameBitmap = Bitmap.createScaledBitmap(frameBitmap, 530, Math.min(536, height), false);
		int w = maskBitmap.getWidth();
		int h = maskBitmap.getHeight();
		// The two sampled pixels only feed the log line.
		int edgeColor = maskBitmap.getPixel(1, 1);
		int centerColor = maskBitmap.getPixel(w/2, h/2);
		Logger.logInfo("edgeColor = " + Integer.toHexString(edgeColor) + ", centerColor = " + Integer.toHexString(centerColor));
		
		result = Bitmap.createBitmap(width, height, source.getConfig());		
		System.out.println("this.mWidth=" + width + "this.mHeight=" +
				height + " w=" + w + " h=" + h);
		
		// 需要处理的是mask中黑色和近乎黑色的点，
		// 需要处理的像素块
		int[] data = new int[w * h];
		int[] mask = new int[w * h];
		// Reads the block centred in the photo. For a 1280x720 photo and a 530x536 mask the
		// offsets are (1280-530)/2 = 375 and (720-536)/2 = 92; the same offsets are used when
		// drawing back.
		source.getPixels(data, 0, w, Math.abs(width-w)/2, Math.abs(height-h)/2, w, h);
		maskBitmap.getPixels(mask, 0, w, 0, 0, w, h);
		
		// A pure opaque black mask pixel makes the photo pixel fully transparent, and a pure
		// opaque white one keeps it. Any other mask pixel sets the photo pixel's alpha to 0xff
		// minus the mask's alpha: an opaque grey gives alpha 0, and mask alpha 0x80 gives 0x7f.
		// The photo's colour channels are kept.
		for(int i=0; i< mask.length; i++)
		{
			if(mask[i] == 0xff000000)
			{
				data[i] = 0x00000000;
				continue;
			}
			else if(mask[i] == 0xffffffff)
			{
				continue;
			}
			else
			{				
				mask[i] &= 0xff000000;
				mask[i] = 0xff000000 - mask[i];
				data[i] &= 0x00ffffff;
				data[i] |= mask[i];
			}
		}
		Bitmap masked = Bitmap.createBitmap(w, h, source.getConfig());		
		masked.setPixels(data, 0, w, 0, 0, w, h);
		
		canvas = new Canvas(result);
		// Only the centred block is painted, with the frame drawn over it; the rest of result gets
		// no drawing.
		canvas.drawBitmap(masked, Math.abs(width-w)/2, Math.abs(height-h)/2, null);
		canvas.drawBitmap(frameBitmap, Math.abs(width-w)/2, Math.abs(height-h)/2, null);
		maskBitmap.recycle();
		frameBitmap.recycle();
		masked.recycle();
		// Recycles the mask, the frame, the temporary bitmap and the caller's input.
		source.recycle();
		return result;
	}
	
	/**
	 * Used by styles 3 and 8. The mask is stretched to the photo and the frame to the output,
	 * which are the same size here because width and height come from that photo.
	 */
	private Bitmap blendMaskScaled(Bitmap bitmap, int maskResId, int frameResId)
	{
		source = bitmap;
		maskBitmap = BitmapFactory.decodeResource(resources, maskResId);
		maskBitmap = Bitmap.createScaledBitmap(maskBitmap, source.getWidth(), source.getHeight(), false);
		frameBitmap = BitmapFactory.decodeResource(resources, frameResId);
		frameBitmap = Bitmap.createScaledBitmap(frameBitmap, width, height, false);
		int w = maskBitmap.getWidth();
		int h = maskBitmap.getHeight();
		int edgeColor = maskBitmap.getPixel(1, 1);
		int centerColor = maskBitmap.getPixel(w/2, h/2);
		Logger.logInfo("edgeColor = " + Integer.toHexString(edgeColor) + ", centerColor = " + Integer.toHexString(centerColor));
		
		result = Bitmap.createBitmap(width, height, source.getConfig());		
		System.out.println("this.mWidth=" + width + "this.mHeight=" +
				height + " w=" + w + " h=" + h);
		
		// 需要处理的是mask中黑色和近乎黑色的点，
		// 需要处理的像素块
		int[] data = new int[w * h];
		int[] mask = new int[w * h];
		source.getPixels(data, 0, w, 0, 0, w, h);
		maskBitmap.getPixels(mask, 0, w, 0, 0, w, h);
		
		// Same alpha rule as blendMaskFrame: black clears the pixel, white keeps it, and other
		// values take the inverted mask alpha.
		for(int i=0; i< mask.length; i++)
		{
			if(mask[i] == 0xff000000)
			{
				data[i] = 0x00000000;
				continue;
			}
			else if(mask[i] == 0xffffffff)
			{
				continue;
			}
			else
			{				
				mask[i] &= 0xff000000;
				mask[i] = 0xff000000 - mask[i];
				data[i] &= 0x00ffffff;
				data[i] |= mask[i];
			}
		}
		// setPixels writes the masked pixels back into the caller's bitmap, so that bitmap must be
		// mutable; it is then drawn under the frame and recycled.
		source.setPixels(data, 0, w, 0, 0, w, h);
		canvas = new Canvas(result);
		canvas.drawBitmap(source, 0, 0, null);
		canvas.drawBitmap(frameBitmap, 0, 0, null);
		maskBitmap.recycle();
		frameBitmap.recycle();
		source.recycle();
		return result;
	}
	
	/**
	 * Used by style 9. The asset mask keeps its own size and is centred in the photo as in
	 * blendMaskFrame, with no frame drawn over it.
	 */
	private Bitmap blendMaskAsset(Bitmap bitmap, String maskName )
	{
		source = bitmap;
		maskBitmap = loadAssetBitmap(maskName);
		int w = maskBitmap.getWidth();
		int h = maskBitmap.getHeight();
		int edgeColor = maskBitmap.getPixel(1, 1);
		int centerColor = maskBitmap.getPixel(w/2, h/2);
		Logger.logInfo("edgeColor = " + Integer.toHexString(edgeColor) + ", centerColor = " + Integer.toHexString(centerColor));
		
		result = Bitmap.createBitmap(width, height, source.getConfig());		
		Logger.logInfo("this.mWidth=" + width + "this.mHeight=" +
				height + " w=" + w + " h=" + h);
		
		// 需要处理的是mask中黑色和近乎黑色的点，
		// 需要处理的像素块
		int[] data = new int[w * h];
		int[] mask = new int[w * h];
		source.getPixels(data, 0, w, Math.abs(width-w)/2, Math.abs(height-h)/2, w, h);
		maskBitmap.getPixels(mask, 0, w, 0, 0, w, h);
		
		for(int i=0; i< mask.length; i++)
		{
			if(mask[i] == 0xff000000)
			{
				data[i] = 0x00000000;
				continue;
			}
			else if(mask[i] == 0xffffffff)
			{
				continue;
			}
			else
			{
				// the mask's red channel becomes the alpha of the pixel
				mask[i] &= 0x00ff0000;
				// Example: a mask pixel of 0xff808080 keeps 0x00800000, which shifted up 8 bits
				// becomes alpha 0x80 for the photo pixel.
				mask[i] <<= 8;
				data[i] &= 0x00ffffff;
				data[i] |= mask[i];
			}
		}
		Bitmap masked = Bitmap.createBitmap(w, h, source.getConfig());		
		masked.setPixels(data, 0, w, 0, 0, w, h);
		
		canvas = new Canvas(result);
		canvas.drawBitmap(masked, Math.abs(width-w)/2, Math.abs(height-h)/2, null);
		maskBitmap.recycle();
		masked.recycle();
		source.recycle();
		return result;
	}
	
	/**
	 * Used by style 6. Tiles are repeated rather than stretched, and the input bitmap is drawn but
	 * not recycled here.
	 */
	private Bitmap applyCornerFrame(Bitmap bitmap)
	{
		this.source = bitmap;
		this.tiles = this.tileCache;
		this.result = Bitmap.createBitmap(this.width, this.height, bitmap.getConfig());
		loadTiles();
		computeSpans();

		this.canvas = new Canvas(this.result);
		this.canvas.drawBitmap(this.source, this.insetLeft, this.insetTop, null);
		drawEdges();
		drawCorners();
		return this.result;
	}

	/**
	 * Only y and startX are used as positions. rightInset shortens the run on the right.
	 */
	private void drawHorizontalRun(Bitmap tile, int y, int startX, int rightInset)
	{
		// Example: width 1280, a 100 px tile and rightInset 0 draw 13 copies at x 0 to 1200, with
		// the last one clipped by the canvas edge.
		for (int x = startX; x < this.width - rightInset; x += tile.getWidth())
			this.canvas.drawBitmap(tile, x, y, null);
	}

	/**
	 * x is used both as the x position and as the amount the run is shortened at the bottom;
	 * unused is ignored.
	 */
	private void drawVerticalRun(Bitmap tile, int unused, int startY, int x)
	{
		for (int y = startY; y < this.height - x; y += tile.getHeight())
			this.canvas.drawBitmap(tile, x, y, null);
	}

	/**
	 * Unlike drawVerticalRun, the position x and the shortening bottomInset are separate. This
	 * lets the right bar sit at width minus its own width while still running the full height.
	 */
	private void drawInsetVerticalRun(Bitmap tile, int bottomInset, int startY, int x)
	{
		for (int y = startY; y < this.height - bottomInset; y += tile.getHeight())
			this.canvas.drawBitmap(tile, x, y, null);
	}

	/**
	 * Fallback for small images: the style's whole-frame drawable is stretched to the output and
	 * drawn over the unchanged photo. The insets are zeroed so scaleToInset gives exactly width by
	 * height. The input is not recycled.
	 */
	private Bitmap applyResourceFrame(Bitmap sourceBitmap)
	{
		this.insetLeft = 0;
		this.insetTop = 0;
		this.insetRight = 0;
		this.insetBottom = 0;
		Bitmap frameImage = BitmapFactory.decodeResource(this.resources, this.frameResourceIds[this.styleIndex]);
		this.result = Bitmap.createBitmap(this.width, this.height, sourceBitmap.getConfig());

		this.source = scaleToInset(frameImage);
		this.canvas = new Canvas(this.result);
		this.canvas.drawBitmap(sourceBitmap, 0, 0, null);
		this.canvas.drawBitmap(this.source, 0, 0, null);
		return this.result;
	}

	/**
	 * Recycles the result of the previous call, so a bitmap returned by applyStyle becomes
	 * unusable at the next applyStyle call. It also recycles every cached tile and zeroes all
	 * sizes.
	 */
	private void reset()
	{
		this.styleIndex = 0;
		this.width = 0;
		this.height = 0;
		this.insetLeft = 0;
		this.insetTop = 0;
		this.insetRight = 0;
		this.insetBottom = 0;
		this.topSpanWidth = 0;
		this.bottomSpanWidth = 0;
		this.leftSpanHeight = 0;
		this.rightSpanHeight = 0;
		if (this.result != null)
		{
			this.result.recycle();
			this.result = null;
		}
		recycleTileCache();
		recycleCacheAlt();
	}

	
	/**
	 * Decodes eight tiles from the row for styleIndex into slots 0 to 7. Slot 4 is read through
	 * slotFourB, which has the same value.
	 */
	private void loadTiles()
	{
		this.tiles[slotZero] = BitmapFactory.decodeResource(this.resources, this.tileResourceIds[this.styleIndex][slotZero]);
		this.tiles[slotOne] = BitmapFactory.decodeResource(this.resources, this.tileResourceIds[this.styleIndex][slotOne]);
		this.tiles[slotTwo] = BitmapFactory.decodeResource(this.resources, this.tileResourceIds[this.styleIndex][slotTwo]);
		this.tiles[slotThree] = BitmapFactory.decodeResource(this.resources, this.tileResourceIds[this.styleIndex][slotThree]);
		this.tiles[slotFour] = BitmapFactory.decodeResource(this.resources, this.tileResourceIds[this.styleIndex][slotFourB]);
		this.tiles[slotFive] = BitmapFactory.decodeResource(this.resources, this.tileResourceIds[this.styleIndex][slotFive]);
		this.tiles[slotSix] = BitmapFactory.decodeResource(this.resources, this.tileResourceIds[this.styleIndex][slotSix]);
		this.tiles[slotSeven] = BitmapFactory.decodeResource(this.resources, this.tileResourceIds[this.styleIndex][slotSeven]);
	}

	private void recycleCacheAlt()
	{
		if (this.tileCacheAlt != null)
		{
			for (int i = 0; i < CACHE_COUNT; i++)
			{
				if (this.tileCacheAlt[i] != null)
				{
					this.tileCacheAlt[i].recycle();
					this.tileCacheAlt[i] = null;
				}
			}
		}
	}

	private void recycleTileCache()
	{
		if (this.tileCache != null)
		{
			for (int i = 0; i < TILE_COUNT; i++)
			{
				if (this.tileCache[i] != null)
				{
					this.tileCache[i].recycle();
					this.tileCache[i] = null;
				}
			}
		}
	}

	/**
	 * Example: style 2 on a 1280x720 image gives (1280-5-5) by (720-5-5) = 1270x710.
	 */
	private Bitmap scaleToInset(Bitmap bitmap)
	{
		System.out.println("resizeBitmap resizeBitmap=" + bitmap);
		return Bitmap.createScaledBitmap(bitmap, this.width - this.insetLeft - this.insetRight, this.height - this.insetTop
				- this.insetBottom, false);
	}

	/**
	 * Needs computeSpans first. The top and bottom pieces become one span long and the side bars
	 * one span tall, each keeping its thickness less borderShrink.
	 */
	private void scaleEdgeTiles()
	{
		this.tiles[slotOne] = Bitmap.createScaledBitmap(this.tiles[slotOne], this.topSpanWidth, this.tiles[slotOne].getHeight() - this.borderShrink, false);
		this.tiles[slotThree] = Bitmap.createScaledBitmap(this.tiles[slotThree], this.tiles[slotThree].getWidth() - this.borderShrink, this.leftSpanHeight, false);
		this.tiles[slotFour] = Bitmap.createScaledBitmap(this.tiles[slotFour], this.tiles[slotFour].getWidth() - this.borderShrink, this.rightSpanHeight, false);
		this.tiles[slotSix] = Bitmap.createScaledBitmap(this.tiles[slotSix], this.bottomSpanWidth, this.tiles[slotSix].getHeight() - this.borderShrink, false);
	}

	/**
	 * Returns the framed bitmap, or null for a style outside 0 to 9, since reset nulls result and
	 * no case sets it. Example: a 640x480 image goes to applyResourceFrame whatever the style,
	 * while a 1280x720 image goes to the switch.
	 */
	public Bitmap applyStyle(Bitmap bitmap, int style)
	{
		reset();
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();	
		this.styleIndex = style;
		if ((this.width < minWidth) || (this.height < 500))
		{
			applyResourceFrame(bitmap);
			return this.result;
		}
		switch (this.styleIndex)
		{
			case 0:	
			case 1:
				applyTiledFrame(bitmap);
				break;
			case 2:
				this.insetLeft = 5;
				this.insetRight = 5;
				this.insetTop = 5;
				this.insetBottom = 5;
				// The photo is shrunk to leave the 5 px margin before the rounded routine places
				// it at the inset.
				applyRoundedFrame(scaleToInset(bitmap));
				break;
			case 3:
				blendMaskScaled(bitmap, R.drawable.mask02, R.drawable.mask01 );
				break;
			case 4:
				applyTiledFrame(bitmap);
				break;
				
			// The pixels are copied out before the input is recycled. ImageUtilEngine.toMTile
			// receives the array, the size and the values 20, 8 and 45, and the array it returns
			// becomes the result.
			case 5:
			{				
				int []pixels = new int[ width*height ];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				
				bitmap.recycle();
				result = Bitmap.createBitmap(ImageUtilEngine.toMTile(pixels, width, height, 20, 8, 45), width, height, Project.bitmapConfig);
				break;
			}
				
			case 6:
				applyCornerFrame(bitmap);
				break;
			case 7:
				blendMaskFrame(bitmap, R.drawable.mask007, R.drawable.frame007);
				break;
			case 8:
				blendMaskScaled(bitmap, R.drawable.mask3, R.drawable.frame003);
				break;
			case 9:
				blendMaskAsset(bitmap, "mask04.png");
				break;
		}
		return this.result;
	}
	
	/**
	 * Returns null when the asset cannot be opened, after printing the IOException, or when
	 * decodeStream cannot decode it.
	 */
	private Bitmap loadAssetBitmap(String assetName)
	{
		AssetManager assetManager = resources.getAssets();
		Bitmap bitmap = null;
		try
		{
			InputStream is = assetManager.open(assetName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	
}
