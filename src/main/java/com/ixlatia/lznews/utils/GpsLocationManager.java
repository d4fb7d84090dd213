/*
 * Keeps a cached GPS fix and prompts the user to turn location on. isOpen checks whether the GPS
 * provider is enabled and, the first time it is, starts listening. openLocationListener seeds the
 * cache from the best provider's last known fix, then registers for GPS updates and status events.
 * A GPS stop event removes both listeners and resets the flag, so the next isOpen starts them
 * again. getCuttLocation returns the last stored fix, which may be null.
 */
package com.ixlatia.lznews.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.view.dialog.EnterOrEscDialog;

public class GpsLocationManager {

	public static String TAG = GpsLocationManager.class.getName();

	private Location location;

	private static GpsLocationManager gpsLocationManager = null;

	private LocationManager locationManager;

	EnterOrEscDialog dialog = null;
	private Activity dialogActivity = null;
	/**
	 * True while isOpen has registered the listeners; closeLocationListener resets it.
	 */
	private boolean isOpenLocationListener = false;

	private GpsLocationManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	}

	/**
	 * The first call fixes the instance and its LocationManager; context arguments on later calls
	 * are ignored.
	 */
	public static GpsLocationManager Manager(Context context) {
		if (gpsLocationManager == null) {
			gpsLocationManager = new GpsLocationManager(context);
		}
		return gpsLocationManager;
	}

	public Location getCuttLocation() {
		return location;
	}

	public boolean isOpen() {
		// Only the GPS provider counts here; network location being on does not make this true.
		boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isOpen) {
			if (!isOpenLocationListener) {
				openLocationListener();
				isOpenLocationListener = true;
			}
		}
		return isOpen;
	}

	public void openSettingGpsActivity(final Activity activity, final int requestCode) {
		// The dialog is rebuilt when the activity changes; calls from the same activity reuse its
		// first requestCode.
		if (dialog == null || dialogActivity != activity) {

			dialogActivity = activity;
			dialog = new EnterOrEscDialog(activity);
			dialog.setDialogTitleMsg("页面请求获取位置信息,去开启?").setEnterTitle("设置").setEscTitle("取消")
					.setOnEnterOrEscClickListener(new EnterOrEscDialog.OnEnterOrEscClickListener() {

						@Override
						public void onEscClick() {

						}

						@Override
						public void onEnterClick() {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// The activity's onActivityResult receives requestCode when the user
							// returns from the settings screen.
							activity.startActivityForResult(intent, requestCode);
						}
					});
		}
		dialog.show();
	}

	private LocationListener locationListener = new LocationListener() {

		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				AppDebug.instance.Log_i(TAG, "当前GPS状态为服务区外状态");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				AppDebug.instance.Log_i(TAG, "当前GPS状态为暂停服务状态");
				break;
			case LocationProvider.AVAILABLE:
				AppDebug.instance.Log_i(TAG, "当前GPS状态为可见状态");
				break;
			}
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}

		public void onLocationChanged(Location location) {
			// Each GPS update overwrites the cached fix returned by getCuttLocation.
			GpsLocationManager.this.location = location;
		}
	};

	private GpsStatus.Listener gpsListener = new GpsStatus.Listener() {

		public void onGpsStatusChanged(int event) {
			switch (event) {
			// A GPS start event calls openLocationListener, which registers the update and status
			// listeners again.
			case GpsStatus.GPS_EVENT_STARTED:
				AppDebug.instance.Log_i(TAG, "定位启动");
				openLocationListener();
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				AppDebug.instance.Log_i(TAG, "定位结束");
				// Resetting the flag here lets the next isOpen call register again after GPS has
				// stopped.
				closeLocationListener();
				break;
			}
		}
	};

	private void openLocationListener() {

		// With enabledOnly true, only providers that are currently on are considered.
		String bestProvider = locationManager.getBestProvider(getCriteria(), true);
		// Seeds the cache so getCuttLocation can return a fix before the first GPS update arrives.
		location = locationManager.getLastKnownLocation(bestProvider);
		
		locationManager.addGpsStatusListener(gpsListener);
		// Updates come from the GPS provider at most every 1000 ms with no minimum distance,
		// whichever provider seeded the cache.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
	}

	private void closeLocationListener() {
		locationManager.removeGpsStatusListener(gpsListener);
		locationManager.removeUpdates(locationListener);
		isOpenLocationListener = false;
	}

	/**
	 * 返回查询条件
	 * 
	 * @return
	 */
	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

}
