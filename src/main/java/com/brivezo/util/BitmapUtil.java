/*
 * Static helpers for Android bitmaps: freeing and checking them, writing them to files or PNG
 * bytes, scaling, rotating, clipping to rounded corners or a circle, and computing decode sample
 * sizes. The view-capture methods turn drawing caches or child views into new bitmaps.
 * generateViewsDrawingCache chains generateViewDrawingCache and generateScrollViewDrawingCache,
 * stacks their output and frees the intermediates. rotateBitmap recycles its source when it
 * returns a different bitmap, so callers must drop that reference. Most methods return null
 * instead of throwing when input is null or creation fails.
 */
package com.brivezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * <p>位图处理工具类.
 * 
 */
public final class BitmapUtil {

	/**
	 * 回收位图资源.
	 * @param bm 位图
	 */
	public static void recycleBitmap(Bitmap bm){
		// Null or already recycled bitmaps are skipped, so a second call is harmless; System.gc
		// only requests a collection afterwards.
		if(bm != null && !bm.isRecycled()){
			bm.recycle();
			System.gc();
		}
	}

	/**
	 * 位图是否可用.
	 * @param bm 位图
	 * @return ture，可用;false, 不可用.
	 */
	public static boolean isEnable(Bitmap bm){
		// True only when the bitmap is non-null and not yet recycled.
		return bm == null || bm.isRecycled() ? false : true;
	}

	/**
	 * 保存位图到指定文件.
	 * @param bm
	 * @param filePath 保存的文件路径.
	 * @return true 成功. false 失败.
	 */
	static public boolean convertBitmap2File(Bitmap bm, String filePath) {
		// JPEG at the highest quality, 100.
		return convertBitmap2File(bm, Bitmap.CompressFormat.JPEG, 100, filePath);
	}

	/**
	 * 保存位图到指定文件.
	 * @param bm
	 * @param filePath 保存的文件路径.
	 * @return true 成功. false 失败.
	 */
	static public boolean convertBitmap2PNGFile(Bitmap bm, String filePath) {
		// PNG is lossless, so the quality of 100 has no visible effect here.
		return convertBitmap2File(bm, Bitmap.CompressFormat.PNG, 100, filePath);
	}

	/**
	 * 保存位图到指定文件.
	 * @param bm 位图.
	 * @param format 保存类型，JPEG, PNG
	 * @param quality 质量.
	 * @param filePath 保存的文件路径.
	 * @return ture,保存成功;false,保存失败.
	 */
	static public boolean convertBitmap2File(Bitmap bm, Bitmap.CompressFormat format, int quality, String filePath) {
		boolean result = false;
		// A null bitmap, or a path that TextUtil.isEmpty rejects, returns false without touching
		// the disk.
		if (bm != null && !TextUtil.isEmpty(filePath)) {
			FileOutputStream fos = null;
			try {
				File file = new File(filePath);
				// An existing file is deleted and created again, so the new image replaces it
				// rather than mixing with old bytes.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				fos = new FileOutputStream(file);
				bm.compress(format, quality, fos);
				fos.flush();
				// The return value of compress is not checked; success means only that no
				// exception was thrown up to flush.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Utility.close(fos);
			}
		}

		return result;
	}
	
	/**
	 * 缩放位图.
	 * @param src 原图
	 * @param outWidth 预期宽度
	 * @param outHeight 预期高度
	 * @return 缩放后的位图
	 */
	public static Bitmap zoomBitmap(Bitmap src, final int outWidth, final int outHeight){
		Bitmap result = null;
		if(src == null){
			return result;
		}
		
		try{
			// Filtering is off, so scaling picks nearest pixels; bad sizes or out-of-memory errors
			// leave result null, and Errors are swallowed without a trace.
			result = Bitmap.createScaledBitmap(src, outWidth, outHeight, false); // 设置缩放.

		} catch (Exception ex){
			ex.printStackTrace();
		} catch (Error e){
		}
		
		return result;
	}
	
	/**
	 * 缩放位图.
	 * @param src 原图
	 * @param outWidth 预期宽度
	 * @return 缩放后的位图
	 */
	public static Bitmap zoomBitmap(Bitmap src, final int outWidth){
		Bitmap result = null;
		if(src == null){
			return result;
		}
		final int orgWidth = src.getWidth();
		final int orgHeight = src.getHeight();
		// 按原图宽高比计算输出高度
		final int outHeight = outWidth * orgHeight / orgWidth;
		
		
		try{
			result = Bitmap.createScaledBitmap(src, outWidth, outHeight, false); // 设置缩放.

		} catch (Exception ex){
			ex.printStackTrace();
		} catch (Error e){
		}
		
		return result;
	}
	
	/**
	 * 旋转位图，保存原图片的横宽比例不变;
	 * @param src 原图
	 * @param degrees 旋转角度
	 * @return 旋转后产生的新图
	 */
	public static Bitmap rotateBitmap(Bitmap src, final float degrees){
		Bitmap result = null;
		if(src == null){
			return result;
		}

		try{
			Matrix matrix = new Matrix(); 
			// Rotation is about the origin, but createBitmap recomputes bounds, so 90 degrees
			// turns 400x300 into 300x400; the last argument enables filtering.
			matrix.postRotate(degrees); 
			result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
			// createBitmap may hand back the same instance, so src is recycled only when a new
			// bitmap was made.
			if (result != src) {
				recycleBitmap(src);
			}

		} catch (Exception ex){
			ex.printStackTrace();
		} catch (Error e){
			e.printStackTrace();
		}
		
		return result;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		byte[] d = null;
		if (bm != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Lossless PNG encoding into memory; a null bitmap gives a null array.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			d = baos.toByteArray();
		}
		return d;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		return convertRoundedCornerBitmap(bitmap, radius);
	}

	public static Bitmap convertRoundedCornerBitmap(Bitmap bitmap,
			float radius) {
		Bitmap out = bitmap;
		if (bitmap != null) {
			Bitmap input = bitmap;
			
			final int width = input.getWidth();
			final int height = input.getHeight();

			// ARGB_8888 is needed so the corners outside the mask can stay transparent; the input
			// bitmap is neither changed nor recycled, and a null input is returned as null.
			Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			// 遮罩颜色须不透明, 否则 SRC_IN 后结果全透明
			final int color = 0xFF424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, width, height);
			final RectF rectF = new RectF(rect);
			final float roundPx = radius;

			paint.setAntiAlias(true);
			// Clears the new canvas to fully transparent before drawing the mask.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the rounded mask was drawn, so everything
			// outside the corners stays clear.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// The same rect is used as source and destination, so the image is copied without
			// scaling.
			canvas.drawBitmap(input, rect, rect, paint);
			
			out = output;
		}
		return out;
	}
	
	public static Bitmap convertRoundedBitmap(Bitmap bitmap) {
		Bitmap output = null;

		// There is no null check here, so a null bitmap throws a NullPointerException.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		float radius = 0;

		float left = 0, top = 0, right = 0, bottom = 0;

		int res_width = 0;
		// Crops a square whose side is the shorter dimension; a portrait image keeps its top
		// square (0,0,w,w).
		if (w <= h) {
			res_width = w;
			// Integer division before widening: side 301 gives radius 150. A radius of half the
			// side turns the rounded rect into a circle.
			radius = res_width / 2;
			left = 0;
			top = 0;
			right = w;
			bottom  = w;
		} else {
			res_width = h;
			radius = res_width / 2;
			// 横图时居中裁剪
			left = (w - h) / 2;
			top = 0;
			// Landscape 500x300 takes x 100..400; with an odd difference, e.g. 501x300, the source
			// spans 301 pixels into 300, a slight scale.
			right = w - (w - h) / 2;
			bottom = h;
		}

		output = Bitmap.createBitmap(res_width, res_width, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		final int color = 0xFF424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect(0, 0, res_width, res_width);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(color);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// The source square is scaled into the output square and masked by the circle through
		// SRC_IN.
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}
	
	/**
	 * 生成View的Cache
	 * 
	 * @param view
	 *            需要生成 Cache 的View.
	 * @return 可用的 Cache. null,如果生成失败.
	 * 
	 */
	public static Bitmap generateViewDrawingCache(View view) {
		Bitmap bitmap = null;
		if (view == null) {
			return bitmap;
		}

		// Destroying first forces a fresh cache of the current content; one extra build attempt is
		// made before giving up. The returned bitmap is the view's own cache, still tied to the
		// view.
		view.destroyDrawingCache();
		view.buildDrawingCache();
		bitmap = view.getDrawingCache();
		if (bitmap == null) {
			view.buildDrawingCache();
			bitmap = view.getDrawingCache();
			if (bitmap == null) {
				view.destroyDrawingCache();
				bitmap = null;
			}
		}

		return bitmap;
	}
	
	/**
	 * 生成View的Cache
	 * 
	 * @param view
	 *            需要生成 Cache 的View.
	 * @return 可用的 Cache. null,如果生成失败.
	 * 
	 */
	public static Bitmap generateViewDrawingCache(View view, int color) {
		Bitmap out = null;
		if (view == null) {
			return out;
		}

		view.destroyDrawingCache();
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap == null) {
			view.buildDrawingCache();
			bitmap = view.getDrawingCache();
			if (bitmap == null) {
				view.destroyDrawingCache();
				bitmap = null;
				return bitmap;
			}
		}
		
		// Copies the cache onto an opaque RGB_565 bitmap filled with color, so transparent areas
		// show that color; the view cache can then be destroyed because the caller owns the copy.
		out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(color);
		canvas.drawBitmap(bitmap, 0f, 0f, null);
		
		view.destroyDrawingCache();

		return out;
	}

	/**
	 * 生成 View 与 ScrollView 合并的 Cache
	 * 
	 * @param layout
	 *            绘制 视图
	 * @param sv
	 *            滚动视图
	 * @param scrollBg
	 *            滚动视图的背景
	 * @return 可用的 Cache. null,如果生成失败.
	 * 
	 */
	public static Bitmap generateViewsDrawingCache(View layout,
			ScrollView sv, Drawable scrollBg) {

		Bitmap viewbm = generateViewDrawingCache(layout);
		Bitmap svbm = generateScrollViewDrawingCache(sv, scrollBg);
		if (viewbm == null || svbm == null) {
			return null;
		}

		// Width is the wider of the two, and heights add: 720x200 over 700x1500 gives 720x1700,
		// with the scroll part drawn from y=200.
		int width = viewbm.getWidth() > svbm.getWidth() ? viewbm.getWidth()
				: svbm.getWidth();
		int height = viewbm.getHeight() + svbm.getHeight();

		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawBitmap(viewbm, 0, 0, null);
		canvas.drawBitmap(svbm, 0, viewbm.getHeight(), null);

		// Frees the layout's cache and the intermediate scroll bitmap; only the combined bitmap
		// survives.
		layout.destroyDrawingCache();
		recycleBitmap(svbm);

		return bm;
	}
	/**
	 * 生成 ScrollView 的 Cache
	 * 
	 * @param scrollView
	 *            滚动视图
	 * @param scrollBg
	 *            滚动视图的背景
	 * @return 可用的 Cache. null,如果生成失败.
	 * 
	 */
	public static Bitmap generateScrollViewDrawingCache(ScrollView scrollView,
			Drawable scrollBg) {
		if (scrollView == null) {
			return null;
		}

		// A first pass sums the child heights to size the full content rather than the visible
		// viewport; null children count as zero.
		int svCnt = scrollView.getChildCount();
		int[] svHs = new int[svCnt];
		int svHeight = 0;
		for (int j = 0; j < svCnt; j++) {
			View tv = scrollView.getChildAt(j);
			if (tv != null) {
				svHs[j] = tv.getHeight();
				svHeight += svHs[j];
			}
		}

		int width = scrollView.getWidth();
		int height = svHeight;

		// With no children the height is 0, createBitmap throws, and null is returned; Errors are
		// swallowed silently.
		try {
			Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);

			if (scrollBg != null) {
				// The background is stretched over the whole content height before the children
				// are drawn on top.
				scrollBg.setBounds(0, 0, width, height);
				scrollBg.draw(canvas);
			}
			
			int top = 0;
			for (int k = 0; k < svCnt; k++) {
				View tv = scrollView.getChildAt(k);
				if (tv != null) {
					// Each child is drawn into its own bitmap at the scroll view's width, pasted
					// at the running top offset, then freed.
					Bitmap tvbm = Bitmap.createBitmap(width, svHs[k],
							Bitmap.Config.RGB_565);
					Canvas tc = new Canvas(tvbm);
					tv.draw(tc);
					canvas.drawBitmap(tvbm, 0, top, null);
					
					top += svHs[k];
					
					recycleBitmap(tvbm);
				}
			}

			return bm;

		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error e) {
		}

		return null;
	}

	
	/**
	 * 生成 AbsListView 的 Cache
	 * 
	 * @param absListView
	 *            滚动视图
	 * @param scrollBg
	 *            滚动视图的背景
	 * @return 可用的 Cache. null,如果生成失败.
	 * 
	 */
	public static Bitmap generateAbsListViewDrawingCache(AbsListView absListView,
			Drawable scrollBg) {
		if (absListView == null) {
			return null;
		}

		// Same approach as the ScrollView version, but an AbsListView only holds its currently
		// laid-out rows as children, so only those rows are captured.
		int svCnt = absListView.getChildCount();
		int[] svHs = new int[svCnt];
		int svHeight = 0;
		for (int j = 0; j < svCnt; j++) {
			View tv = absListView.getChildAt(j);
			if (tv != null) {
				svHs[j] = tv.getHeight();
				svHeight += svHs[j];
			}
		}

		int width = absListView.getWidth();
		int height = svHeight;

		try {
			Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);

			if (scrollBg != null) {
				scrollBg.setBounds(0, 0, width, height);
				scrollBg.draw(canvas);
			}
			
			int top = 0;
			for (int k = 0; k < svCnt; k++) {
				View tv = absListView.getChildAt(k);
				if (tv != null) {
					Bitmap tvbm = Bitmap.createBitmap(width, svHs[k],
							Bitmap.Config.RGB_565);
					Canvas tc = new Canvas(tvbm);
					tv.draw(tc);
					canvas.drawBitmap(tvbm, 0, top, null);
					
					top += svHs[k];
					
					recycleBitmap(tvbm);
				}
			}

			return bm;

		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error e) {
		}

		return null;

	}
	
	/**
	 * 计算相册位图的缩放比例.
	 * @param bitmapPath 位图路径
	 * @param outWidth 预期输出的宽度
	 * @param outHeight 预期输出的高度
	 * @return 缩放比例.
	 */
	public static int calculateSampleSize(String bitmapPath, final int outWidth, final int outHeight){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Only the header is read, filling outWidth and outHeight without allocating pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bitmapPath, opt);
		int bmWidth = opt.outWidth, bmHeight = opt.outHeight;
		int scaleWidth = 1, scaleHigh = 1;
		// Ratios are floored integers, and -1 means that side is unconstrained. E.g. 4000x3000 for
		// 1000x1000 gives 4 and 3, and the larger, 4, is returned; with width -1 and height 1000
		// it returns 3.
		if(bmWidth > outWidth && outWidth > 0){
			scaleWidth = bmWidth / outWidth;
		}
		if(bmHeight > outHeight && outHeight > 0){
			scaleHigh = bmHeight / outHeight;
		}
		if(outWidth == -1 && outHeight == -1){
			scaleWidth = 1;
		} else if(outWidth == -1 && outHeight > 0){
			scaleWidth = scaleHigh;
		} else if(!(outHeight == -1 && outWidth > 0)){
			scaleWidth = scaleWidth >= scaleHigh ? scaleWidth : scaleHigh;
		}
		return scaleWidth;
	}
	

	/**
	 * 计算相册位图的缩放比例.
	 * @param data 位图数据
	 * @param outWidth 预期输出的宽度
	 * @param outHeight 预期输出的高度
	 * @return 缩放比例.
	 */
	public static int calculateSampleSize(byte[] data, final int outWidth, final int outHeight){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// A null array throws at data.length; the rules below match the file-path version.
		BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		int bmWidth = opt.outWidth, bmHeight = opt.outHeight;
		int scaleWidth = 1, scaleHigh = 1;
		if(bmWidth > outWidth && outWidth > 0){
			scaleWidth = bmWidth / outWidth;
		}
		if(bmHeight > outHeight && outHeight > 0){
			scaleHigh = bmHeight / outHeight;
		}
		if(outWidth == -1 && outHeight == -1){
			scaleWidth = 1;
		} else if(outWidth == -1 && outHeight > 0){
			scaleWidth = scaleHigh;
		} else if(!(outHeight == -1 && outWidth > 0)){
			scaleWidth = scaleWidth >= scaleHigh ? scaleWidth : scaleHigh;
		}
		return scaleWidth;
	}
	
	public static BitmapFactory.Options computeSampleSize(String bitmapPath, int minSideLength, int maxNumOfPixels){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bitmapPath, opt);
		// Returns options ready for a real decode, with inSampleSize set and inJustDecodeBounds
		// cleared.
		opt.inSampleSize = computeSampleSize(opt, minSideLength, maxNumOfPixels);
		opt.inJustDecodeBounds = false;
		return opt;
	}
	
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels){
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		options.inJustDecodeBounds = false;
		int roundedSize;
		// Rounds up to a power of two up to 8 (3 becomes 4, 5 becomes 8); larger values round up
		// to a multiple of 8 (9 becomes 16).
		if(initialSize <= 8){
			roundedSize = 1;
			while(roundedSize < initialSize){
				roundedSize <<= 1;
			}
		}else{
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels){
		options.inJustDecodeBounds = true;
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor keeping pixels under maxNumOfPixels: 4000x3000 with
		// 1,000,000 gives ceil(sqrt(12)) = 4. upperBound is the largest factor keeping both sides
		// at least minSideLength, or 128 when that is -1.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int)Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// upperBound wins only when a minSideLength is given and it is at least lowerBound. E.g.
		// min 500 gives min(8,6) = 6 here, which computeSampleSize rounds to 8.
		if(upperBound >= lowerBound){
			if(maxNumOfPixels == -1 && minSideLength == -1){
				return 1;
			}else if(minSideLength != -1){
				return upperBound;
			}
		}
		return lowerBound;
	}

}
