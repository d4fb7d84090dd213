package com.ixlatia.lznews.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

	/**
	 * Writes a JPEG copy of the image at largeImagePath to thumbfilePath, scaled down to
	 * square_size pixels wide when it is wider.
	 */
	public static void createImageThumbnail(Context context, String largeImagePath,
			String thumbfilePath, int square_size, int quality) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without allocating pixels.
		BitmapFactory.decodeFile(largeImagePath, opts);
		// The width is not positive when the file could not be decoded as an image.
		if (opts.outWidth <= 0) {
			throw new IOException("not an image: " + largeImagePath);
		}
		int sample = 1;
		// Doubles the sample while the decoded width stays at least square_size. For 4000 wide and
		// size 600: 2000 and 1000 pass, 500 fails, so the sample is 4. About 1000 px is decoded
		// and then scaled to 600.
		while (opts.outWidth / (sample * 2) >= square_size) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is false for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(largeImagePath, opts);
		if (bitmap == null) {
			throw new IOException("not an image: " + largeImagePath);
		}
		if (bitmap.getWidth() > square_size) {
			// Long arithmetic avoids int overflow in height times size. 1000x750 scaled to 600
			// wide gives 450.
			int height = (int) ((long) bitmap.getHeight() * square_size / bitmap.getWidth());
			// createScaledBitmap rejects a zero height, and very wide images can round to 0.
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

	/** The picture at the address, or null when it can't be had. */
	public static Bitmap getNetBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits 10 s to connect and 20 s between reads.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Any I/O failure gives null. decodeStream also gives null for data that is not an
			// image.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Writes the picture to the path, as PNG when the name ends in .png, else as JPEG. */
	public static void saveImageToSD(Context ctx, String filePath, Bitmap bitmap, int quality) throws IOException {
		// With no bitmap, no file or folder is created.
		if (bitmap == null) {
			return;
		}
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Bitmap.compress ignores quality for PNG.
			bitmap.compress(filePath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	public static Bitmap getBitmapByPath(String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}

	/** The file path of a gallery picture. */
	public static String getImagePath(Uri uri, Activity context) {
		String path = getAbsolutePathFromNoStandardUri(uri);
		if (path == null) {
			path = getAbsoluteImagePath(context, uri);
		}
		return path;
	}

	/** The path of a file:// address, else null. */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/** The path the media store keeps for the picture, or "" when it has none. */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = "";
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// getColumnIndexOrThrow throws when the provider has no DATA column.
					imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return imagePath;
	}

	/** A gallery picture that has no file path (e.g. from an online album). */
	public static Bitmap loadPicasaImageFromGalley(Uri uri, Activity context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** The media store's thumbnail of the picture of that name, or null. */
	public static Bitmap loadImgThumbnail(Activity context, String imgName, int kind) {
		String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{imgName}, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				// Column 0 is _ID, the first entry of proj. When several pictures share the name,
				// the first row is used.
				return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), cursor.getInt(0), kind, null);
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	/** The picture in the file shrunk to fit w x h. */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// The sample compares the longer side with the larger of w and h. The result is then
		// scaled to exactly w x h, so the aspect ratio is not kept.
		opts.inSampleSize = sampleSize(opts, Math.max(w, h));
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	private static int sampleSize(BitmapFactory.Options opts, int maxSide) {
		int sample = 1;
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		// A maxSide of zero or less gives a sample of 1.
		while (maxSide > 0 && longSide / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		return sample;
	}
}
