package com.zenvonor.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Common helpers for the widget
 */
public class Utils {

	private static final String LOG = "Utils";

	/**
	 * Download and decode an image
	 * @param url
	 * @return the bitmap, or null for a null or bad url or a failed download
	 */
	public static Bitmap downloadBitmap(String url) {
		if (url == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = new URL(url).openStream();
			// decodeStream gives null for bytes that are not an image, so null also covers a
			// download that decoded to nothing.
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			Log.w(LOG, "Failed to download image: " + url + ", msg: " + e.getMessage());
			return null;
		} finally {
			if (is != null) {
				// A failed close is ignored because the result is already decided.
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
