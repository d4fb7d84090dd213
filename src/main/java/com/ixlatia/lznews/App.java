package com.ixlatia.lznews;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ixlatia.lznews.bean.LeftConfig;
import com.ixlatia.lznews.bean.MyInformation;
import com.ixlatia.lznews.bean.User;
import com.ixlatia.lznews.http.CustomHttpClient;
import com.ixlatia.lznews.message.push.UmenPushManager;
import com.ixlatia.lznews.utils.AntiHijackUtils;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * The application: settings, the object cache of lists and pages, and the login state.
 */
public class App extends Application {

	private static final String CONFIG_FILE = "config.properties";
	private static final String CACHE_DIR = "object_cache";
	private static final String KEY_CHECK_UPDATE = "KEY_CHECK_UPDATE";
	private static final String KEY_DETAIL_FONT_SIZE = "KEY_DETAIL_FONT_SIZE";
	private static final String KEY_NOTIFICATION_SOUND = "KEY_NOTIFICATION_SOUND";
	private static final String KEY_REFRESH_TIME = "KEY_REFRESH_TIME_";

	private static App app;

	/** Id of this device, sent with client reports. */
	public static String IMEI = "";
	/** Push device token, set once push registration gives one. */
	public static String DEVICE_TOKEN = "";
	/** Forum and mall switches of the side menu. */
	public static LeftConfig leftConfig;

	private boolean login = false;
	private MyInformation userInfo;
	private Handler unLoginHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: the static preference helpers and instance() return it, and are null before
		// this line.
		app = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		IMEI = TDevice.getIMEI();
		// Runs after app is set. With no stored login, it logs out and clears the HTTP cookies.
		initLoginInfo();
		UmenPushManager.instance(this).init();
		AntiHijackUtils.getinstance().registerKeyDownReceiver(this);
	}

	public static App instance() {
		return app;
	}

	public static App getApp() {
		return app;
	}

	// ---------------------------------------------------------------- preferences

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	public static String getPreferencesValue(String key) {
		return getPreferences().getString(key, "");
	}

	public static void setPreferencesValue(String key, String value) {
		// commit() writes synchronously and blocks the caller until the file is saved.
		getPreferences().edit().putString(key, value).commit();
	}

	/** When the data under the cache key was last loaded from the server (ms), 0 if never. */
	public static long getRefreshTime(String key) {
		// The key is prefixed: "news_1" is stored as "KEY_REFRESH_TIME_news_1".
		return getPreferences().getLong(KEY_REFRESH_TIME + key, 0);
	}

	public static void setRefreshTime(String key, long value) {
		getPreferences().edit().putLong(KEY_REFRESH_TIME + key, value).commit();
	}

	/** Whether to look for a new version at start. */
	public static boolean isCheckUp() {
		return getPreferences().getBoolean(KEY_CHECK_UPDATE, true);
	}

	public static void setConfigCheckUp(boolean check) {
		getPreferences().edit().putBoolean(KEY_CHECK_UPDATE, check).commit();
	}

	/** The article font size chosen, as its name in R.array.font_size. */
	public static String getDetailFontSizeStr() {
		String[] names = app.getResources().getStringArray(R.array.font_size);
		int index = getPreferences().getInt(KEY_DETAIL_FONT_SIZE, 1);
		// The stored index is clamped into the array: 7 with four names gives the last one, and -1
		// gives the first. Unset means index 1.
		return names[Math.min(Math.max(index, 0), names.length - 1)];
	}

	public static void setDetailFontSize(int index) {
		getPreferences().edit().putInt(KEY_DETAIL_FONT_SIZE, index).commit();
	}

	public static boolean isNotificationSoundEnable() {
		return getPreferences().getBoolean(KEY_NOTIFICATION_SOUND, true);
	}

	public static boolean isMethodsCompat(int versionCode) {
		return Build.VERSION.SDK_INT >= versionCode;
	}

	public String getAppId() {
		return "128";
	}

	// ---------------------------------------------------------------- properties

	private File getConfigFile() {
		return new File(getFilesDir(), CONFIG_FILE);
	}

	private Properties getProperties() {
		Properties props = new Properties();
		// A missing or unreadable file gives empty properties, so getProperty returns null.
		File file = getConfigFile();
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	private void saveProperties(Properties props) {
		// Rewrites the whole file. A failed write is only logged.
		try (FileOutputStream out = new FileOutputStream(getConfigFile())) {
			props.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean containsProperty(String key) {
		return getProperties().containsKey(key);
	}

	public String getProperty(String key) {
		return getProperties().getProperty(key);
	}

	/**
	 * Each call reads the file and rewrites it.
	 */
	public void setProperty(String key, String value) {
		Properties props = getProperties();
		props.setProperty(key, value);
		saveProperties(props);
	}

	public void removeProperty(String... keys) {
		Properties props = getProperties();
		for (String key : keys) {
			props.remove(key);
		}
		saveProperties(props);
	}

	// ---------------------------------------------------------------- object cache

	private File getCacheFile(String key) {
		File dir = new File(getCacheDir(), CACHE_DIR);
		// The key becomes the file name, so it must be a valid name inside this directory.
		dir.mkdirs();
		return new File(dir, key);
	}

	/** Writes the object under the key; false if it could not be written. */
	public boolean saveObject(Serializable ser, String key) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getCacheFile(key)))) {
			out.writeObject(ser);
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The object under the key, or null if there is none or it can't be read any more. */
	public Serializable readObject(String key) {
		File file = getCacheFile(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (Serializable) in.readObject();
		} catch (InvalidClassException e) {
			// written by another version of the class: drop it
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Whether an object can be read under the key. */
	public boolean isReadDataCache(String key) {
		// Reads and deserializes the whole object just to test it. An unreadable object counts as
		// absent.
		return readObject(key) != null;
	}

	/** Whether the key's object was written less than maxAge ms ago. */
	public boolean isExistDataCache(String key, long maxAge) {
		File file = getCacheFile(key);
		// Age comes from the file's last change only: maxAge 60000 means written under a minute
		// ago. Whether it can still be read is not checked.
		return file.exists() && System.currentTimeMillis() - file.lastModified() < maxAge;
	}

	/** Removes the cached objects, images and web files. */
	public void clearAppCache() {
		// The cache dir holds object_cache, so cached objects go as well.
		deleteFiles(getCacheDir());
		if (getExternalCacheDir() != null) {
			deleteFiles(getExternalCacheDir());
		}
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Directories are emptied first, because File.delete fails on a directory that is not
			// empty.
			if (file.isDirectory()) {
				deleteFiles(file);
			}
			file.delete();
		}
	}

	// ---------------------------------------------------------------- login

	/** Keeps the user's login so that it survives a restart. */
	public void saveLoginInfo(User user) {
		login = true;
		Properties props = getProperties();
		// nonNull because Properties rejects null values with a NullPointerException.
		props.setProperty("user.uid", String.valueOf(user.getUid()));
		props.setProperty("user.name", nonNull(user.getUsername()));
		props.setProperty("user.nickname", nonNull(user.getNickname()));
		props.setProperty("user.face", nonNull(user.getFigureurl()));
		props.setProperty("user.accessType", nonNull(user.getAccessType()));
		props.setProperty("user.token", nonNull(user.getToken()));
		saveProperties(props);
	}

	/** The login kept (fields empty when nobody is logged in). */
	public User getLoginInfo() {
		Properties props = getProperties();
		User user = new User();
		// A missing or non-numeric uid becomes 0, which counts as logged out.
		user.setUid(StringUtils.toInt(props.getProperty("user.uid"), 0));
		user.setUsername(props.getProperty("user.name"));
		user.setNickname(props.getProperty("user.nickname"));
		user.setFigureurl(props.getProperty("user.face"));
		user.setAccessType(props.getProperty("user.accessType"));
		user.setToken(props.getProperty("user.token"));
		return user;
	}

	public void cleanLoginInfo() {
		login = false;
		removeProperty("user.uid", "user.name", "user.nickname", "user.face",
				"user.accessType", "user.token");
	}

	/** Takes up the login kept, or logs out if there is none. */
	public void initLoginInfo() {
		User user = getLoginInfo();
		// A uid above 0 is the only test of a kept login.
		if (user.getUid() > 0) {
			login = true;
		} else {
			Logout();
		}
	}

	public void Logout() {
		cleanLoginInfo();
		CustomHttpClient.clearCookieStore(this);
		userInfo = null;
	}

	public boolean isLogin() {
		return login;
	}

	public String getToken() {
		// Empty while logged out, even if a token is still stored.
		return login ? nonNull(getProperty("user.token")) : "";
	}

	public MyInformation getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(MyInformation userInfo) {
		this.userInfo = userInfo;
	}

	/** Told (message 1) when the server says the login is no longer valid. */
	public Handler getUnLoginHandler() {
		if (unLoginHandler == null) {
			// Created once, on the main looper, so a message sent from any thread can show the
			// toast.
			unLoginHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Any other message code is ignored.
					if (msg.what == 1) {
						Toast.makeText(App.this, R.string.unlogin, Toast.LENGTH_SHORT).show();
					}
				}
			};
		}
		return unLoginHandler;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
