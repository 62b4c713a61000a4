/*
 * Caches downloaded images on external storage, decodes them into Bitmaps, and provides helpers
 * that delete the cached files. Both saveBitmap2SDCard overloads follow one path. When
 * Utility.getFreeSpaceOnSdcard reports less than 5, they decode straight from the stream and cache
 * nothing. Otherwise they write the raw stream to the path Configurators derives from the original
 * URL and record it with ImageManager. They then decode a reduced copy from that file, write it to
 * the path derived from urlKey and record that too. The first overload shrinks by a sample size
 * the caller gives, and the second scales to a requested width and height.
 */
package com.brivezo.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivezo.core.Configurators;
import com.brivezo.core.ImageManager;
import com.brivezo.log.Log;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * <p>Description: 网络相关的工具类，包括保存图片文件到SDCARD</p>
 */
public final class Util
{
    private static final String TAG = "net.Util";

    /**
     * The suffix check ignores case, so "a.PNG" matches. A null or empty URL returns false.
     */
    private static boolean isPNGImage(String url)
    {
        return !TextUtil.isEmpty(url) && url.toLowerCase(Locale.getDefault()).endsWith(".png");
    }

    /**
     * compressSize becomes inSampleSize, so a value of 4 decodes at about a quarter of the width
     * and height. In the caching branch, an exception or OutOfMemoryError after the original is
     * saved gives null, and the original file stays cached.
     */
    public static Bitmap saveBitmap2SDCard(String urlOrigin, String urlKey, InputStream is, int compressSize)
    {
        Bitmap bm = null;
        // With too little space, nothing is written, and decoding uses the stream directly through
        // convertStream2Bitmap.
        if (Utility.getFreeSpaceOnSdcard() < 5)
        {
            Log.w(TAG, "SD card does not have enough space.");
            bm = convertStream2Bitmap(urlOrigin, is, compressSize);
        }
        else
        {
            String filePathOrigin = Configurators.getAppFilePathFromURL(urlOrigin);
            // save original file to SD card
            Utility.saveFile(filePathOrigin, is);
            // Recording the mapping lets later lookups by the original URL find this file.
            ImageManager.saveUrlOnSDCard(urlOrigin, filePathOrigin);
            Log.v(TAG, "save origin bitmap to SD card,"
                    + " url: " + urlOrigin + "\n"
                    + "--> filePath: " + filePathOrigin);

            // compress the original file
            try
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = compressSize;
                // Decoding reads the saved file, not the stream, which saveFile has already read
                // from.
                bm = BitmapFactory.decodeFile(filePathOrigin, opts);

                boolean isPNG = isPNGImage(urlOrigin);
                // save compress bitmap to SD card
                String filePathCompress = Configurators.getAppFilePathFromURL(urlKey);
                // The copy is written as PNG only when the original URL ends in .png. Every other
                // image goes through convertBitmap2File.
                if (isPNG)
                {
                    BitmapUtil.convertBitmap2PNGFile(bm, filePathCompress);
                }
                else
                {
                    BitmapUtil.convertBitmap2File(bm, filePathCompress);
                }

                ImageManager.saveUrlOnSDCard(urlKey, filePathCompress);
                Log.v(TAG, "compress bitmap, save to SD card: \n--> filePath: " + filePathCompress);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "saveBitmap2SDCard(String, String, InputStream, int) catched OutOfMemoryError."
                            + "\n--> url: " + urlOrigin);
                bm = null;
            } catch (Exception e) {
                e.printStackTrace();
                bm = null;
            }
        }

        return bm;
    }

    /**
     * An outWidth or outHeight of 0 lets zoomBitmap derive that side from the other one while
     * keeping the aspect ratio.
     */
    public static Bitmap saveBitmap2SDCard(String urlOrigin, String urlKey,
            InputStream is, int outWidth, int outHeight)
    {
        Bitmap bm = null;
        if (Utility.getFreeSpaceOnSdcard() < 5)
        {
            Log.w(TAG, "SD card does not have enough space.");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The sample size is chosen with outWidth * outHeight as the pixel budget. This decode
            // is not wrapped in a try block.
            opts.inSampleSize = BitmapUtil.computeSampleSize(opts, -1, outWidth * outHeight);
            bm = BitmapFactory.decodeStream(is, null, opts);
        }
        else
        {
            String filePathOrigin = Configurators.getAppFilePathFromURL(urlOrigin);
            // save original file to SD card
            Utility.saveFile(filePathOrigin, is);
            ImageManager.saveUrlOnSDCard(urlOrigin, filePathOrigin);
            Log.v(TAG, "save origin bitmap to SD card,"
                    + " url: " + urlOrigin + "\n"
                    + "--> filePath: " + filePathOrigin);

            // zoom the original file
            try
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The sample size comes from the saved file's dimensions, so the decoded image is
                // already near the target before exact scaling.
                opts.inSampleSize = BitmapUtil.calculateSampleSize(filePathOrigin, outWidth, outHeight);
                // If the file cannot be decoded, the getWidth call below throws, and the Exception
                // handler returns null.
                Bitmap src = BitmapFactory.decodeFile(filePathOrigin, opts);
                Log.e("src", src.getWidth()+"");
                Log.e("src", src.getHeight()+"");

                bm = zoomBitmap(src, outWidth, outHeight);
                Log.e("bm", outWidth+"");
                Log.e("bm", outHeight+"");

                boolean isPNG = isPNGImage(urlOrigin);
                // save zoomed bitmap to SD card
                String filePathZoom = Configurators.getAppFilePathFromURL(urlKey);
                if (isPNG)
                {
                    BitmapUtil.convertBitmap2PNGFile(bm, filePathZoom);
                }
                else
                {
                    BitmapUtil.convertBitmap2File(bm, filePathZoom);
                }

                ImageManager.saveUrlOnSDCard(urlKey, filePathZoom);
                Log.v(TAG, "zoom bitmap, save to SD card: \n--> filePath: " + filePathZoom);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "saveBitmap2SDCard(String, String, InputStream, int, int) catched OutOfMemoryError."
                            + "\n--> url: " + urlOrigin);
                bm = null;
            } catch (Exception e) {
                e.printStackTrace();
                bm = null;
            }
        }

        return bm;
    }

    /**
     * Each URL is mapped to its cache path, and the file there is deleted.
     */
    public static final void deleteFileByURL(String... urls)
    {
        for (String url : urls)
        {
            deleteFileByPath(new String[] { Configurators.getAppFilePathFromURL(url) });
        }
    }

    /**
     * Paths that do not exist are skipped, and the result of delete is ignored.
     */
    public static final void deleteFileByPath(String... filePaths)
    {
        for (String filePath : filePaths)
        {
            File f = new File(filePath);
            if (f.exists())
                f.delete();
        }
    }

    /**
     * Decodes with the caller's sample size first. If that runs out of memory, it decodes again
     * with a sample size fitted to the screen's pixel count, e.g. 1920 × 1080 = 2,073,600. The
     * stream is always closed, and any failure returns null.
     */
    private static Bitmap convertStream2Bitmap(String url, InputStream is, int compressSize)
    {
        Bitmap bitmap = null;
        if (is != null)
        {
            try
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = compressSize;
                try
                {
                    bitmap = BitmapFactory.decodeStream(is, null, opts);
                }
                catch (OutOfMemoryError e)
                {
                    Log.e(TAG, "convertStream2Bitmap catched OOM.\n --> url: " + url);
                    try
                    {
                        int maxOfPixels = Configurators.getScreenWidth(null) * Configurators.getScreenHeight(null);
                        opts.inSampleSize = BitmapUtil.computeSampleSize(opts, -1, maxOfPixels);
                        bitmap = BitmapFactory.decodeStream(is, null, opts);
                    } catch (OutOfMemoryError e1) {
                        Log.e(TAG, "convertStream2Bitmap RETRY catched OOM.\n --> URL: " + url);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "convertStream2Bitmap(String, InputStream) catched exception. " + e);
            } finally {
                // Closes the stream in every case, including when both decodes failed.
                Utility.close(is);
            }
        }

        return bitmap;
    }

    /**
     * When one side is 0, it is derived from the other using the source's aspect ratio. For an
     * 800×600 source with outWidth 400 and outHeight 0, dstHeight = 600 * 400 / 800 = 300.
     * Multiplying before dividing keeps the integer result exact.
     */
    private static Bitmap zoomBitmap(Bitmap src, int outWidth, int outHeight)
    {
        int dstHeight = outHeight;
        int dstWidth = outWidth;

        if (outHeight == 0)
            dstHeight = src.getHeight() * outWidth / src.getWidth();
        else if (outWidth == 0)
            dstWidth = src.getWidth() * outHeight / src.getHeight();

        return BitmapUtil.zoomBitmap(src, dstWidth, dstHeight);
    }

}
