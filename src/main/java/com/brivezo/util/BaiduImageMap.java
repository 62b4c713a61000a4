/*
 * Builds static map image URLs from size, zoom and a center point, and can hand the URL straight
 * to the shared image loader.
 */
package com.brivezo.util;

import android.widget.ImageView;

import com.brivezo.core.ImageManager;

/**
 * 百度在线地图相关类
 *
 */
public class BaiduImageMap {
	private String address = "http://api.map.baidu.com/staticimage?width=500&height=500&zoom=16&lng=116.43213&lat=38.76623";
	public static final String BAIDU_IMAGE_MAP_HOST =	"http://api.map.baidu.com/staticimage";

	public static void loadImageMap(ImageView iv,int width,int height,int zoom,double lng,double lat){
		String url = createMapUrl(width,height, zoom, lng, lat);
		// The URL is built first and then passed to ImageManager for loading into the view.
		ImageManager.loadImage(url, iv);
	}

	public static String createMapUrl(int width,int height,int zoom,double lng,double lat){
		// The marker is placed at the center point, with lng before lat; for example, lng
		// 116.43213 and lat 38.76623 give markers=116.43213,38.76623.
		return	 BAIDU_IMAGE_MAP_HOST + "?" +
					"width=" + width + "&" +//图片的宽度
					"height=" + height +"&" + //图片的高度
					"zoom=" + zoom + "&" +//地图缩放级别
					"lng=" + lng + "&" +//和lat可以共同指定图片中心点经纬度
					"lat=" + lat +"&" +//和lng可以共同指定图片中心点经纬度
					"markers="+lng+","+lat;
	}
}
