/*
 * Builds a multipart/form-data body in memory: each addPart appends a boundary line, headers, a
 * blank line, the payload and CRLF. writeLastBoundary appends the closing delimiter only once,
 * guarded by isLastWritten. getContentLength, getContent and writeTo each call it first, so the
 * reported length matches the bytes sent. Add every part before calling those three, since later
 * writes land after the closing delimiter.
 */
package com.brivezo.net;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * multipart/form-data请求体，供{@link RequestParams#getPostEntity()}使用。各部分写入内存，
 * 结束分隔符在isLast的文件部分之后写入；没有这样的部分时，在取长度或输出内容时补上。
 */
public class SimpleMultipartEntity implements HttpEntity {
	private static final String TAG = "net.SimpleMultipartEntity";
	private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	private static final String CRLF = "\r\n";

	private final String boundary;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private boolean isLastWritten;

	public SimpleMultipartEntity() {
		StringBuilder sb = new StringBuilder();
		Random random = new Random();
		// 30 characters drawn from 64 symbols give 64^30 = 2^180 possible boundaries, so the
		// boundary is unlikely to occur inside file data.
		for (int i = 0; i < 30; i++) {
			sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
		}
		boundary = sb.toString();
	}

	/**
	 * 文本部分，UTF-8编码。
	 */
	public void addPart(String key, String value) {
		try {
			writeString("--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + key + "\"" + CRLF
					+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF);
			// value must not be null: writeString calls getBytes on it, and the resulting
			// NullPointerException is not caught here.
			writeString(value);
			writeString(CRLF);
		} catch (IOException e) {
			Log.e(TAG, "addPart catch exception.", e);
		}
	}

	/**
	 * 文件部分，读完后关闭输入流。
	 * @param isLast 为true时随后写入结束分隔符
	 */
	public void addPart(String key, String fileName, InputStream in, String contentType, boolean isLast) {
		try {
			writeString("--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + CRLF
					+ "Content-Type: " + contentType + CRLF
					+ "Content-Transfer-Encoding: binary" + CRLF + CRLF);
			byte[] buffer = new byte[4096];
			int len;
			// Reads at most 4096 bytes at a time until end of stream; the whole file ends up held
			// in memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			writeString(CRLF);
		} catch (IOException e) {
			Log.e(TAG, "addPart catch exception.", e);
		} finally {
			// The stream is closed even when copying fails, so the caller hands ownership of in to
			// this method.
			try {
				in.close();
			} catch (IOException e) {
				Log.e(TAG, "close stream catch exception.", e);
			}
		}

		// Outside the try, so the closing delimiter is written even if copying the file failed.
		if (isLast) {
			writeLastBoundary();
		}
	}

	public void addPart(String key, String fileName, InputStream in, boolean isLast) {
		addPart(key, fileName, in, "application/octet-stream", isLast);
	}

	private void writeString(String str) throws IOException {
		out.write(str.getBytes("UTF-8"));
	}

	private void writeLastBoundary() {
		// The flag is set even if the write failed, so the delimiter is attempted at most once.
		if (!isLastWritten) {
			try {
				writeString("--" + boundary + "--" + CRLF);
			} catch (IOException e) {
				Log.e(TAG, "writeLastBoundary catch exception.", e);
			}
			isLastWritten = true;
		}
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public long getContentLength() {
		// Closing the body first makes the length include the final delimiter, matching what
		// writeTo sends.
		writeLastBoundary();
		return out.size();
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public InputStream getContent() throws IOException {
		writeLastBoundary();
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		writeLastBoundary();
		outstream.write(out.toByteArray());
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	@Deprecated
	public void consumeContent() throws IOException {
	}
}
