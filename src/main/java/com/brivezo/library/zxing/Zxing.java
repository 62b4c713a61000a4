/*
 * Encodes text as a QR code with ZXing and copies the bit matrix into a black-on-white ARGB
 * bitmap.
 */
package com.brivezo.library.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码生成
 */
public class Zxing {

	/**
	 * 生成指定像素大小的二维码图片。
	 * @return 二维码图片；编码失败时返回null
	 */
	public static Bitmap Create2DCode(String content, int width, int height) {
		BitMatrix matrix;
		try {
			// The matrix is requested at the output size, so the loop below reads one bit per
			// pixel.
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}

		// Row-major buffer: pixel (x, y) sits at y * width + x, so x=3, y=2 in a 100-wide image is
		// index 203.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
