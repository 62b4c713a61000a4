/*
 * Wraps another downloader and rejects network URIs, passing every other scheme through to it.
 */
package com.brivezo.universalimageloader.core.download;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 当通过网络方式加载图片时抛出{@link IllegalStateException}，可以用于禁止通过网络加载图片。
 *
 */
public class NetworkDeniedImageDownloader implements ImageDownloader {

	/**
	 * Handles all non-network schemes.
	 */
	private final ImageDownloader wrappedDownloader;

	/**
	 * @param wrappedDownloader 别的{@link ImageDownloader}，负责对于本地资源下载图片。
	 */
	public NetworkDeniedImageDownloader(ImageDownloader wrappedDownloader) {
		this.wrappedDownloader = wrappedDownloader;
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		switch (Scheme.ofUri(imageUri)) {
		case HTTP:
		case HTTPS:
			// Thrown before the wrapped downloader is reached; it is unchecked, so callers
			// expecting only IOException will not catch it.
			throw new IllegalStateException();
		default:
			// Any exception from the wrapped downloader propagates unchanged.
			return wrappedDownloader.getStream(imageUri, extra);
		}
	}
}
