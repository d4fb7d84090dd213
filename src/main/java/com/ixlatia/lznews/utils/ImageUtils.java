package com.ixlatia.lznews.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Writes a JPEG copy of the image at largeImagePath to thumbfilePath, scaled down to
	 * square_size pixels wide when it is wider.
	 */
	public static void createImageThumbnail(Context context, String largeImagePath,
			String thumbfilePath, int square_size, int quality) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(largeImagePath, opts);
		if (opts.outWidth <= 0) {
			throw new IOException("not an image: " + largeImagePath);
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= square_size) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(largeImagePath, opts);
		if (bitmap == null) {
			throw new IOException("not an image: " + largeImagePath);
		}
		if (bitmap.getWidth() > square_size) {
			int height = (int) ((long) bitmap.getHeight() * square_size / bitmap.getWidth());
			bitmap = Bitmap.createScaledBitmap(bitmap, square_size, Math.max(height, 1), true);
		}
		File file = new File(thumbfilePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
	}
}
