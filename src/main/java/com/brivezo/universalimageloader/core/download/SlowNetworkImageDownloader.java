/*
 * Wraps another downloader and adds a FlushedInputStream layer only to streams fetched over HTTP
 * or HTTPS.
 */
package com.brivezo.universalimageloader.core.download;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用于慢速网络环境的图片下载器。<br />
 * 对通过网络加载的图片流使用{@link FlushedInputStream}进行包装。
 *
 */
public class SlowNetworkImageDownloader implements ImageDownloader {

	private final ImageDownloader wrappedDownloader;

	public SlowNetworkImageDownloader(ImageDownloader wrappedDownloader) {
		this.wrappedDownloader = wrappedDownloader;
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		// The stream is fetched before the scheme is checked, so failures from the wrapped
		// downloader surface for every scheme.
		InputStream imageStream = wrappedDownloader.getStream(imageUri, extra);
		switch (Scheme.ofUri(imageUri)) {
		case HTTP:
		case HTTPS:
			// Only network streams gain the extra wrapper; local streams are returned as the
			// wrapped downloader gave them.
			return new FlushedInputStream(imageStream);
		default:
			return imageStream;
		}
	}

}
