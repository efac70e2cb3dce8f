/*
 * Renders a string as a black-on-white QR code bitmap with ZXing, and optionally paints a scaled
 * logo over its centre.
 */
package com.gardarel.qiecuo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class EncodingHandler {

	/**
	 * 生成中间带logo的二维码
	 * @param str 二维码内容
	 * @param logo 中间的logo
	 * @param logoHalfWidth logo宽度的一半（像素）
	 * @param size 二维码边长（像素）
	 */
	public static Bitmap createQRCode(String str, Bitmap logo, int logoHalfWidth, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// 高容错，中间被logo遮住仍可识别
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// The margin is the quiet-zone width in modules; a value of 1 keeps the white border thin.
		hints.put(EncodeHintType.MARGIN, 1);
		// The bitmap takes the matrix's own width and height rather than size. Each set module
		// becomes an opaque black pixel and every other module an opaque white one.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			// Example: a 400 pixel code with logoHalfWidth 40 gets an 80 by 80 logo drawn from
			// (160, 160), which centres it.
			Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoHalfWidth * 2, logoHalfWidth * 2, true);
			new Canvas(bitmap).drawBitmap(scaledLogo, width / 2 - logoHalfWidth, height / 2 - logoHalfWidth, null);
		}
		return bitmap;
	}
}
