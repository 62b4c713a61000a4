package com.brivezo.universalimageloader.cache.disc;

import java.io.File;

/**
 * 用于磁盘缓存的接口
 */
public interface DiscCacheAware {

    /**
     * 获取指定uri对应的缓存文件对象。
     * @see com.brivezo.universalimageloader.cache.disc.impl.BaseDiscCache
     */
    File get(String imageUri);

    /**
     * 将指定的文件对象添加到缓存。
     * @param imageUri          用于查找该文件对象的键值。
     * @param file              将要被缓存的文件对象。
     * @see com.brivezo.universalimageloader.cache.disc.impl.BaseDiscCache
     */
    void put(String imageUri, File file);

    /**
     * 清除缓存。
     */
    void clear();
}
