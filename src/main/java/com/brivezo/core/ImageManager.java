/*
 * Keeps decoded bitmaps in a memory LRU cache, keyed by the image URL with a prefix for sample
 * size or target size, and starts ImageLoader tasks through AsyncTaskManager on a cache miss. Each
 * loadImage overload builds the key, reads the cache, and on a miss calls isInWorkingQueue. The
 * first call for a key registers it in IMAGE_WORKING; later requests only attach their ImageView
 * or listener until setImageTaskFinish removes the key. A record of URLs with files on the SD card
 * lives in memory and in SharedPreferences, and is dropped after 30 days. init must run first,
 * since it creates the cache and the preference editor.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.brivezo.log.Log;
import com.brivezo.net.async.IOnImageFetchedListener;
import com.brivezo.net.async.ImageLoader;
import com.brivezo.net.core.AsyncTaskManager;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.MemoryMonitor;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageManager
{
    private final static String TAG = "net.ImageManager";

    /**
     * Applied only when fetchImageFromSDCard gets null options; setImageParameter changes it for
     * decodes made after the call.
     */
    private static Bitmap.Config bmConfig = Bitmap.Config.ARGB_8888;

    public static void setImageParameter(Bitmap.Config bmConfig)
    {
        ImageManager.bmConfig = bmConfig;
    }

    /** 记录记录所有异步加载的任务ID和组件对应关系*/
    private final static Map<String, List<ImageView>> IMAGE_WORKING = new HashMap<String, List<ImageView>>();

    /** 记录等待同一图片的监听器及其token，key: 图片url */
    private final static Map<String, List<Pair<String, IOnImageFetchedListener>>> IMAGE_LISTENERS = new HashMap<String, List<Pair<String, IOnImageFetchedListener>>>();

    /**  缓存记录图片资源，key: 图片url, value: 图片*/
    private static LruCache<String, Bitmap> IMAGE_CACHE;

    /** 缓存记录图片资源的访问锁 */
    private static final String IMAGE_CACHE_LOCK = "image_cache_lock";

    /** 工作队列的访问锁 */
    private static final String IMAGE_WORKING_LOCK = "image_working_lock";

    /**  本地sdcard缓存列表 */
    private static Map<String, String> sUrlOnSDCard = new HashMap<String, String>();
    /** 存储于偏爱设置文件里的保存的SD卡缓存文件 */
    private static final String PREF_URL_ON_SDCARD = "url_on_sdcard";
    /** SD卡缓存列表更新时间文件 */
    private static final String PREF_URL_UPDATE_TIME = "url_on_sdcard_update_time";
    /** SD卡缓存列表更新时间 */
    private static final String PREF_KEY_UPDATE_TIME = "update_time";

    /**
     * 1000*60*60*24*30 = 2,592,000,000 ms, which is above the int maximum of 2,147,483,647, so the
     * l suffix is needed to keep the product in long arithmetic.
     */
    private static final long UPDATE_INTERVAL = 1000l*60*60*24*30; // 本地缓存1个月更新一次
    /**
     * Guards only the reload in init; saveUrlOnSDCard locks on the map and the editor instead.
     */
    private static final String LOCK_URL_ON_SDCARD = "lock_url_on_sdcard";

    /**
     * Assigned only in init, so saveUrlOnSDCard throws on its synchronized block if init has not
     * run.
     */
    private static SharedPreferences.Editor sUrlEditor;

    /**
     * Prefix for sample-size keys, e.g. compressSize 2 turns "u" into "2_size_compress_u";
     * TAG_DIMENSIONS gives "200_dimensions_100_u" for 200x100.
     */
    private final static String TAG_COMPRESS = "_size_compress_";
    private final static String TAG_DIMENSIONS = "_dimensions_";

    /** 图片加载任务 */
    public static final String IMAGE_TASK_LOCK = "working_task_lock";

    /**
     * Must run before any cache read or write, because IMAGE_CACHE stays null until here.
     */
    public static void init(Context context)
    {
        Runtime rt = Runtime.getRuntime();
        // The cache budget is in kilobytes: a 64 MB heap gives 67,108,864 / 1024 = 65,536 KB, then
        // / 6 = 10,922 KB.
        int cacheSize = (int)rt.maxMemory() / 1024 / 6; // 最大内存的1/6用作缓存
        Log.e("test", "----------- cache max memory: "+cacheSize);
        IMAGE_CACHE = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measures each entry in KB to match the budget, e.g. a 100x100 ARGB_8888 bitmap
                // has 400 row bytes * 100 / 1024 = 39.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        synchronized(LOCK_URL_ON_SDCARD) {
            SharedPreferences prefUrl = context.getSharedPreferences(PREF_URL_ON_SDCARD, Context.MODE_PRIVATE);
            sUrlEditor = prefUrl.edit();

            SharedPreferences prefTime = context.getSharedPreferences(PREF_URL_UPDATE_TIME, Context.MODE_PRIVATE);
            // -1 means no time was ever stored, i.e. first run.
            long lastTimeInMills = prefTime.getLong(PREF_KEY_UPDATE_TIME, -1);
            long nowTimeInMills = System.currentTimeMillis();

            long addTime = lastTimeInMills+UPDATE_INTERVAL;
            Log.d("test", "update add: "+addTime);

            // Stores the current time both on first run and when overdue, so the 30-day window
            // restarts from now.
            if (lastTimeInMills == -1 || nowTimeInMills > addTime) {// 首次运行或已逾期，记录更新时间
                SharedPreferences.Editor editor = prefTime.edit();
                editor.putLong(PREF_KEY_UPDATE_TIME, nowTimeInMills);
                editor.commit();
            }
            // When overdue, the persisted list is wiped and sUrlOnSDCard keeps whatever it already
            // holds. A first run (-1) falls into the else branch and loads the stored preferences,
            // which may be empty.
            if (lastTimeInMills != -1 && nowTimeInMills > lastTimeInMills+UPDATE_INTERVAL) {// 已逾期，清除SD卡缓存记录
                sUrlEditor.clear();
                sUrlEditor.commit();
            } else {//更新本地sd卡缓存记录
                // Unchecked cast; it holds only while every value in this preference file is a
                // String, as saveUrlOnSDCard writes.
                sUrlOnSDCard = (Map<String, String>)prefUrl.getAll();
            }
        }
    }//end init();

    /**
     * 判断图片是否存在于sdcard缓存里，仅限于加载缩放过的图
     * @param urlKey
     * @return
     */
    public static boolean existsOnSDCard(String urlKey) {
        // Keys must carry the same compress or dimensions prefix used when the entry was saved.
        return sUrlOnSDCard.containsKey(urlKey);
    }

    /**
     * Updates the in-memory map and the preference file together; commit writes synchronously, so
     * the entry survives a restart right away.
     */
    public static void saveUrlOnSDCard(String key, String fullPath) {
        synchronized (sUrlOnSDCard) {
            sUrlOnSDCard.put(key, fullPath);
        }
        synchronized (sUrlEditor) {
            sUrlEditor.putString(key, fullPath);
            sUrlEditor.commit();
        }
    }

    /**
     * 将图片存入缓存
     * @param urlKey
     * @param bm
     * @return 返回添加的图片对象
     */
    public static Bitmap save2ImageCache(String urlKey, Bitmap bm)
    {
        // LruCache evicts the least recently used entries once the summed sizeOf values exceed the
        // budget set in init.
        synchronized (IMAGE_CACHE_LOCK) {
            Log.e("test","save 2 cache: "+urlKey+","+(bm==null));
            if(urlKey != null && bm != null) {
                IMAGE_CACHE.put(urlKey, bm);
            }
        }
        // Returns the argument unchanged, including null; a null key or bitmap stores nothing.
        return bm;
    }

    public static Bitmap loadImage(String url, ImageView iv){
        return loadImage(url, iv, true);
    }

    public static Bitmap loadImage(String url, ImageView iv,boolean isForceRefresh){
        return loadImage(url, iv,1,isForceRefresh);
    }

    /**
     * Same flow as loadImage, but returns the started ImageLoader. It returns null when the URL is
     * empty, the cache hits, or a task for the key is already running.
     */
    public static ImageLoader createImageLoader(String url, ImageView iv, int compressSize, boolean isForceRefresh){
        ImageLoader ret = null;
        if(!TextUtils.isEmpty(url)){

            MemoryMonitor.logMemory();
            String urlKey = addCompressTag(url, compressSize);

            Bitmap bm = loadFromCache(urlKey);
            if(BitmapUtil.isEnable(bm))
            {
                if(iv != null){
                    iv.setImageBitmap(bm);
                }
                Log.d(TAG, "fetched image from cache. url: "+url);
            }
            else {
                // On a miss, clearing the view keeps it from showing its previous bitmap while the
                // task runs.
                if (isForceRefresh){
                    if (iv != null) {
                        Log.i(TAG, "update ImageView by null");
                        iv.setImageBitmap(null);
                    }
                }

                // 异步加载图片
                Log.v(TAG, " ====== load image from sdcard or net ====== ");

                Log.d(TAG, " -- loading image url: "+urlKey);

                // isInWorkingQueue also registers the key and view, so at most one ImageLoader
                // runs per key until setImageTaskFinish.
                if(!isInWorkingQueue(urlKey, iv)){
                    ret = new ImageLoader(urlKey, iv, compressSize);
                    AsyncTaskManager.startImageTask(ret);
                }
            }
        }
        return ret;
    }
    
    public static Bitmap loadImage(String url, ImageView iv, int compressSize) {
    	return loadImage(url, iv, compressSize, true);
    }

    /**
     * Returns the cached bitmap, or null when a load had to start; in that case the ImageLoader
     * gets the view.
     */
    public static Bitmap loadImage(String url, ImageView iv, int compressSize, boolean isForceRefresh) {
    	Bitmap ret = null;
        if(!TextUtils.isEmpty(url)){

            MemoryMonitor.logMemory();
            String urlKey = addCompressTag(url, compressSize);

            ret = loadFromCache(urlKey);
            if(BitmapUtil.isEnable(ret))
            {
                if(iv != null){
                    iv.setImageBitmap(ret);
                }
                Log.d(TAG, "fetched image from cache. url: "+url);
            }
            else
            {
                if (isForceRefresh){
                    if (iv != null) {
                        Log.i(TAG, "update ImageView by null");
                        iv.setImageBitmap(null);
                    }
                }

                // 异步加载图片
                Log.v(TAG, " ====== load image from sdcard or net ====== ");

                Log.d(TAG, " -- loading image url: "+urlKey);

                // When the key is already queued, the view is only added to that key's list and no
                // second task starts.
                if(!isInWorkingQueue(urlKey, iv)){
                    AsyncTaskManager.startImageTask(new ImageLoader(urlKey, iv, compressSize));
                }
            }
        }
    	return ret;
    }
    
    /**
     * Listener variant: a cache hit is returned but the updater is not called. A miss either
     * starts a task carrying the updater, or queues the updater to wait on the running task.
     */
    public static Bitmap loadImage(String url, int compressSize, String token, IOnImageFetchedListener updater)
    {
    	Bitmap ret = null;
        if(!TextUtils.isEmpty(url)){

            MemoryMonitor.logMemory();
            String urlKey = addCompressTag(url, compressSize);

            ret = loadFromCache(urlKey);
            if(BitmapUtil.isEnable(ret))
            {
                Log.d(TAG, "fetched image from cache. url: "+url);
            }
            else
            {
                // 异步加载图片
                if (!isInWorkingQueue(urlKey, null)) {
                    Log.v(TAG, " == try load image from sdcard or net, url: "+urlKey);

                    AsyncTaskManager.startImageTask(new ImageLoader(urlKey, token, compressSize, updater));
                } else if (updater != null) {
                    addWorkingListener(urlKey, token, updater);
                }
            }
        }
    	return ret;
    }
    
    /**
     * Unlike the compressSize listener variant, a cache hit is passed to the updater here, since
     * nothing is returned.
     */
    public static void loadImage(String url, int width, int height, String token, IOnImageFetchedListener updater)
    {
    	Bitmap ret = null;
        if(!TextUtils.isEmpty(url)){

            MemoryMonitor.logMemory();
        	
            String urlKey = addDimensionsTag(url, width, height);

            ret = loadFromCache(urlKey);
            if(BitmapUtil.isEnable(ret))
            {
                Log.d(TAG, "fetched image from cache. url: "+url);
                if(updater != null) {
                    // The raw url, not the dimensions key, is reported to the listener.
                    updater.updateImage(token, url, new SoftReference<Bitmap>(ret));
                }
            }
            else
            {
                // 异步加载图片
                if (!isInWorkingQueue(urlKey, null)) {
                    Log.v(TAG, " == try load image from sdcard or net, url: "+urlKey);

                    // This ImageLoader constructor takes the token first and the key second, the
                    // reverse of the compressSize one.
                    AsyncTaskManager.startImageTask(new ImageLoader(token, urlKey, width, height, updater));
                } else if (updater != null) {
                    addWorkingListener(urlKey, token, updater);
                }
            }
        }
    }

    public static Bitmap loadImage(String url, ImageView iv, int width, int height)
    {
    	return loadImage(url,iv,width,height,true);
    }
    
    public static Bitmap loadImage(String url, ImageView iv, int width, int height, boolean isForceRefresh)
    {
    	Bitmap ret = null;
        if(!TextUtils.isEmpty(url)){

            MemoryMonitor.logMemory();
            // Key example: width 200, height 100 gives "200_dimensions_100_" + url; width 0 gives
            // the bare url.
            String urlKey = addDimensionsTag(url, width, height);

            ret = loadFromCache(urlKey);
            if(BitmapUtil.isEnable(ret))
            {
                if(iv != null) {
                    iv.setImageBitmap(ret);
                }
                Log.d(TAG, "fetched image from cache. url: "+url);
            }
            else
            {
                if (isForceRefresh){
                	if (iv != null)
                		iv.setImageBitmap(null);
                }

                // 异步加载图片
                Log.v(TAG, " ====== load image from sdcard or net ====== ");

                Log.d(TAG, " -- loading image url: "+urlKey);
                // The queued view list is shared with compressSize requests when both produce the
                // same key, such as compressSize 1 and invalid dimensions.
                if(!isInWorkingQueue(urlKey, iv)){
                    AsyncTaskManager.startImageTask(new ImageLoader(urlKey, iv, width, height));
                }

            }
        }
    	return ret;

    }
    
    /**
     * Skips both the memory cache and the working queue, so every call starts a new loader. It
     * checks only for null, not for an empty URL.
     */
    public static void loadImage(String url, String token, IOnImageFetchedListener updater, int compressSize)
    {
        if(url == null || !isLoadImageEnable())
            return ;

        MemoryMonitor.logMemory();

        String urlKey = addCompressTag(url, compressSize);
        // Run through execute() directly instead of AsyncTaskManager.startImageTask.
        new ImageLoader(urlKey, token, compressSize, updater).execute();
    }

    public static Bitmap loadImageFromCache(String url){
        return loadImageFromCache(url,1);
    }

    /**
     * 加载缓存图片
     * @param url
     * @param compressSize
     * @return
     */
    public static Bitmap loadImageFromCache(String url, int compressSize)
    {
    	Bitmap ret = null;
        Log.e("test","-----"+url+","+compressSize);

        if(!TextUtils.isEmpty(url)){
            MemoryMonitor.logMemory();
            // Builds the same key as loadImage, so it finds what a compressSize load stored.
            String urlKey = addCompressTag(url, compressSize);

            Log.e("test","-----urlKey:"+urlKey);
            ret = loadFromCache(urlKey);
            Log.e("test","-----bm:"+(ret==null));
        }
    	return ret;
    }

    /**
     * 加载缓存图片
     * @param url
     * @param width
     * @param height
     * @return
     */
    public static Bitmap loadImageFromCache(String url, int width, int height)
    {
        Bitmap ret = null;
        if(!TextUtils.isEmpty(url)){
            MemoryMonitor.logMemory();
            String urlKey = addDimensionsTag(url, width, height);

            ret = loadFromCache(urlKey);
        }
        return ret;
    }

    /**
     * 从磁盘上加载图片
     * @param url
     * @return
     */
    public static Bitmap loadImageFromSDCard(String url)
    {
    	return loadImageFromSDCard(url, 1);
    }

    public static Bitmap loadImageFromSDCard(String url,int compressSize){
    	// The path comes from Configurators.getAppFilePathFromURL, so a tagged key maps to a
    	// different file than the bare URL.
    	String filePath = Configurators.getAppFilePathFromURL(url);

        return fetchImageFromSDCard(filePath, compressSize);
    }

    public static Bitmap fetchImageFromSDCard(String filePath,int compressSize){
    	BitmapFactory.Options options = new BitmapFactory.Options();
		// BitmapFactory decodes every inSampleSize-th pixel per axis, e.g. 2 yields half width and
		// height, a quarter of the pixels. The preferred config is left at its default, not
		// bmConfig.
		options.inSampleSize = compressSize;
        return fetchImageFromSDCard(filePath,options);
    
    }

    public static Bitmap fetchImageFromSDCard(String filePath,BitmapFactory.Options options)
    {
        Bitmap ret = null;
    	try {
    		if (options == null) {
    			// 不用退出，只使用默认
    		   Log.e("Options", "null");
    		   options = new BitmapFactory.Options();
               options.inPreferredConfig = bmConfig; 
    		}

            Log.e(TAG, "try fetch image from SD card, file path: "+filePath);

            // decodeFile returns null when the file is missing or cannot be decoded.
            ret = BitmapFactory.decodeFile(filePath, options);
		} catch(final OutOfMemoryError e) {
			Log.e(TAG, "loadImageFromSDCard catch OutOfMemoryError.", e); 
			try {  
				
        		int bmWidth = Configurators.getScreenWidth(null);
        		int bmHeight = Configurators.getScreenHeight(null);
        		// Retry on OutOfMemoryError with a sample size from BitmapUtil.computeSampleSize,
        		// capped at the screen's pixel count. The dimension arguments are null.
        		int compressSize = BitmapUtil.computeSampleSize(options, -1, bmWidth * bmHeight);

                options.inSampleSize = compressSize;
		    	ret = BitmapFactory.decodeFile(filePath, options);
				
			} catch (final OutOfMemoryError e1) {
				// A second OutOfMemoryError leaves ret null, so callers see the same result as a
				// missing file.
				Log.e(TAG, "reloadImage from SD card catch OutOfMemoryError.", e1);
			}
		}
    	
    	return ret;
    }

    /**
     * 从本地加载图片<br>
     * 1-1. 如果加载不到缓存里，则尝试从sdcard加载；<br>
     * @param url 图片URL
     * @param iv 图片组件（ImageView），在读取成功时更新此组件的图片
     * @see #loadImageFromLocal(String, ImageView, int)
     * @see #loadImageFromSDCard(String, int)
     * @return 加载成功返回图片，否则返回null
     */
    public static Bitmap loadImageFromLocal(String url, ImageView iv)
    {
    	return loadImageFromLocal(url, iv, 1);
    }
    
    public static Bitmap loadImageFromLocal(String url, ImageView iv, int compressSize)
    {
        return loadImageFromLocal(url, iv, compressSize, true);

    }

    /**
     * Synchronous: memory cache first, then a decode on the calling thread; no task is started and
     * the working queue is not touched.
     */
    public static Bitmap loadImageFromLocal(String url, ImageView iv, int compressSize, boolean isForceRefresh)
    {
    	Bitmap ret = null;
        if(!TextUtils.isEmpty(url)){
            MemoryMonitor.logMemory();

            String urlKey = addCompressTag(url, compressSize);

            ret = loadFromCache(urlKey);
            if(BitmapUtil.isEnable(ret))
            {
                if(iv != null) {
                    iv.setImageBitmap(ret);
                }
                Log.d(TAG, "fetched image from cache. url: "+url);
            }
            else
            {
                // Passes the tagged key, so the file path is derived from it rather than the bare
                // URL.
                Bitmap bmFromSD = loadImageFromSDCard(urlKey,compressSize);
                if(BitmapUtil.isEnable(bmFromSD))
                {
                    // The SD card bitmap is returned and shown but not put into the memory cache.
                    ret = bmFromSD;

                    if(BitmapUtil.isEnable(ret))
                    {
                    	if(iv != null) {
                    	    iv.setImageBitmap(ret);
                    	}
                        Log.d(TAG, "fetched image from sdcard, url: "+url);
                    } else if (isForceRefresh && iv != null){
                        iv.setImageBitmap(null);
                    }
                } else if (isForceRefresh && iv != null){
                    iv.setImageBitmap(null);
                }
            }
        }
    	return ret;
    	
    }
    
    public static Bitmap loadImageFromLocal(String url, ImageView iv, int width, int height)
    {
        return loadImageFromLocal(url, iv, width, height, true);
    }

    public static Bitmap loadImageFromLocal(String url, ImageView iv, int width, int height, boolean isForceRefresh)
    {
    	Bitmap ret = null;
        if(!TextUtils.isEmpty(url)){
        	
            String urlKey = addDimensionsTag(url, width, height);
            ret = loadFromCache(urlKey);
            if(BitmapUtil.isEnable(ret))
            {
                if(iv != null) {
                    iv.setImageBitmap(ret);
                }
                Log.d(TAG, "fetched image from cache. url: "+urlKey);
            }
            else
            {
                // Decoded at full resolution with sample size 1; the requested dimensions affect
                // only the key and file path.
                Bitmap bmFromSD = loadImageFromSDCard(urlKey, 1);
                if(BitmapUtil.isEnable(bmFromSD))
                {
                    ret = bmFromSD;

                    if(BitmapUtil.isEnable(ret))
                    {
                    	if(iv != null) {
                    	    iv.setImageBitmap(ret);
                    	}
                        Log.d(TAG, "fetched image from sdcard, url: "+url);
                    } else if (isForceRefresh && iv != null){
                    	iv.setImageBitmap(null);
                    }
                } else if (isForceRefresh && iv != null){
                	iv.setImageBitmap(null);
                }
            }
        }
    	return ret;
    }

    

    /**
     * 从缓存中读取图片。
     * @param url
     * @return
     */
    private static Bitmap loadFromCache(String url)
    {
        // A cached bitmap that BitmapUtil.isEnable rejects is reported as missing but stays in the
        // cache.
        Bitmap ret = null;
        synchronized (IMAGE_CACHE_LOCK)
        {
            ret = IMAGE_CACHE.get(url);
            Log.e("test","cache size: "+IMAGE_CACHE.size());
            if(!BitmapUtil.isEnable(ret))
            {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * 判断指定任务对应的组件（ImageView）是否在工作队列中。
     * @param url 图片URL
     * @param imgView 组件
     * @return 如果在工作队列中返回true，否则返回false。
     */
    private static boolean isInWorkingQueue(String url, ImageView imgView){
        // Takes IMAGE_TASK_LOCK, the lock setImageTaskFinish and the listener methods use, before
        // isWorkingTask takes IMAGE_WORKING_LOCK.
        synchronized (IMAGE_TASK_LOCK)
        {
            if(isWorkingTask(url, imgView))
            {
                Log.i(TAG, "waiting...\n --> url: "+url);
                return true;
            }
            return false;
        }
    }

    /**
     * 判断指定请求URL对应的ImageView是否正在工作队列中。
     * @param url 请求的URL
     * @param imgView 制定的ImageView
     * @return 如果url在工作队列中返回true，否则返回false。
     */
    public static boolean isWorkingTask(String url, ImageView imgView)
    {
        synchronized (IMAGE_WORKING_LOCK)
        {
            boolean ret = false;
            if(IMAGE_WORKING.containsKey(url)) //如果当前IMAGE还在队列中
            {
                ret = true;
                Log.e("test","...................... is in working task queue, url: "+url);
                if(imgView != null)
                {
                    List<ImageView> lst = IMAGE_WORKING.get(url);
                    // Prevents adding the same view twice when a screen requests the same image
                    // repeatedly.
                    if(!lst.contains(imgView))
                    {
                        lst.add(imgView);
                        Log.e("test","*****iv: "+imgView);
                    }
                }
            }
            else
            {
                // The key is registered even with a null view, so listener-based loads also block
                // duplicate tasks.
                List<ImageView> lst = new ArrayList<ImageView>();
                if (imgView != null) {
                	lst.add(imgView);
                }
                IMAGE_WORKING.put(url, lst);
            }

            return ret;
        }
    }

    /**
     * 通知加载已完成，将对应任务从工作队列中移除。
     * @param urlKey 图片URL
     */
    public static void setImageTaskFinish(String urlKey)
    {
        // Clears the key's views and waiting listeners together; after this, the next request for
        // the key starts a new task.
        if(IMAGE_WORKING != null)
        {
            synchronized (IMAGE_TASK_LOCK)
            {
	            if(IMAGE_WORKING.containsKey(urlKey))
	            {
	            	IMAGE_WORKING.remove(urlKey);
	            }
	            IMAGE_LISTENERS.remove(urlKey);
            }
        }
    }

    /**
     * 获取对应ImageLoader的所有组件
     * @param url 图片URL
     * @return 返回url对应的组件
     */
    public static List<ImageView> getWorkingImageViews(String url)
    {
    	// Returns the live list without locking, or null when the key is not queued.
    	return IMAGE_WORKING.get(url);
    }

    /**
     * 记录等待指定图片的监听器，在图片加载完成时通知
     * @param url 图片URL
     * @param token 监听器的token
     * @param listener 监听器
     */
    private static void addWorkingListener(String url, String token, IOnImageFetchedListener listener)
    {
        // No duplicate check: the same token and listener added twice are kept twice.
        synchronized (IMAGE_TASK_LOCK)
        {
            List<Pair<String, IOnImageFetchedListener>> lst = IMAGE_LISTENERS.get(url);
            if (lst == null) {
                lst = new ArrayList<Pair<String, IOnImageFetchedListener>>();
                IMAGE_LISTENERS.put(url, lst);
            }
            lst.add(new Pair<String, IOnImageFetchedListener>(token, listener));
        }
    }

    /**
     * 获取等待指定图片的监听器及其token
     * @param url 图片URL
     * @return 返回url对应的监听器，没有时返回null
     */
    public static List<Pair<String, IOnImageFetchedListener>> getWorkingListeners(String url)
    {
        synchronized (IMAGE_TASK_LOCK)
        {
            // Returns the live list or null; setImageTaskFinish drops it.
            return IMAGE_LISTENERS.get(url);
        }
    }

    /**
     * Always true, so the loadImage variant that checks it is gated only by its null check.
     */
    private static boolean isLoadImageEnable(){
        return true;
    }

    public static String addCompressTag(String url, int compressSize) {
        String tag = "";
        // Sizes of 1 or less add no prefix, so they share the bare-URL cache entry.
        if (compressSize > 1)
            tag = compressSize+TAG_COMPRESS;
        return tag + url;
    }

    public static String removeCompressTag(String url, int compressSize) {
        String ret = url;
        if (compressSize > 1) {
            ret = new String(url);
            String target = compressSize+TAG_COMPRESS;
            // replaceFirst treats the target as a regex; digits and underscores match literally.
            // Example: "2_size_compress_u" with 2 gives "u".
            ret = ret.replaceFirst(target, "");
        }
        return ret;
    }

    public static String addDimensionsTag(String url, int width, int height){
        return createDimensionsMarker(width, height)+url;
    }

    public static String removeDimensionsTag(String url, int width, int height){
        // Invalid dimensions give an empty marker, and replacing the empty pattern once leaves the
        // URL unchanged.
        String ret = new String(url);
        String targetStr = createDimensionsMarker(width, height);
        ret = ret.replaceFirst(targetStr, "");
        
        return ret;
    }

    private static String createDimensionsMarker(int width, int height){
        String ret = "";
        // Height 0 is accepted but width 0 is not, e.g. (200, 0) gives "200_dimensions_0_" and (0,
        // 100) gives "".
        if((width > 0) && (height >=0)){
            ret = width+TAG_DIMENSIONS+height+"_";
        }
        return ret;
    }

}
