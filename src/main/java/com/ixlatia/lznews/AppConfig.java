package com.ixlatia.lznews;

import android.os.Environment;

/** Fixed places on the external storage. */
public class AppConfig {

	/** Where photos taken or cropped for upload are kept. */
	public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/LZYH/Portrait/";

	/** Where recorded sound is kept. */
	public static final String DEFAULT_SAVA_SOUND_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/LZYH/Sound/";
}
