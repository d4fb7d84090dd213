/*
 * Inspects the services, tasks and processes that ActivityManager reports, and routes a clicked
 * push notification to its target screen. startActivityWithAppIsRuning asks isAppAlive whether the
 * app has a task. If it does, the target activity starts directly. If not, the app's launch intent
 * carries the click intent under FORM_NOTICE_OPEN_DATA; the launcher forwards it with
 * startAppMainActivitySetNoticeIntent, and the main activity opens the target with
 * isAppWithNoticeOpen. In both paths the target class travels in the extras under CALL_TO_ACTIVITY
 * as a Serializable Class.
 */
package com.ixlatia.lznews.message.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Service助手
 * 
 *
 */
public final class ServiceHelper {

	/**
	 * 判断Service是否运行
	 * 
	 * @param context
	 * @param runService
	 *            Service类
	 * @return
	 */
	public static boolean isServiceRunning(Context context,
			Class<? extends Service> runService) {
		// Only the first 1024 running services are returned, so a service past that cap counts as
		// not running.
		boolean result = false;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) manager
				.getRunningServices(1024);
		for (int i = 0; i < runningService.size(); i++) {
			// Only the class name is compared, not the package part of the component, so a service
			// with the same class name in another package also matches.
			if (runService.getName().equals(
					runningService.get(i).service.getClassName().toString())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static int isAppAlive(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 20 tasks are examined; with none the app counts as not started.
		List<ActivityManager.RunningTaskInfo> list = activityManager
				.getRunningTasks(20);
		// 判断程序是否在栈顶
		if (!list.isEmpty() && list.get(0).topActivity.getPackageName().equals(packageName)) {
			// Result codes: 1 means the package owns the top activity of the front task, 2 means
			// some other listed task has it on top, and 0 means no listed task does.
			return 1;
		} else {
			// 判断程序是否在栈里
			for (ActivityManager.RunningTaskInfo info : list) {
				if (info.topActivity.getPackageName().equals(packageName)) {
					return 2;
				}
			}
			return 0; // 栈里找不到，返回0
		}
	}

	/**
	 * 当app存活的情况下显示消息
	 * 
	 * @param context
	 */
	public static void startActivityWithAppIsRuning(Context context,
			Intent intent) {
		// For example, with the app in the background (state 2) the target opens directly; only
		// state 0 goes through the launcher restart.
		int appState = isAppAlive(context, UmenPushManager.APP_PACKAGE);

		if (appState != 0) {// 程序在前台或者后台
			// The target class comes back from the Serializable extra that handerMsgCallToActivity
			// stored, and all extras are copied so the target activity sees its own keys.
			Intent activityIntent = new Intent(context,
					(Class<?>) intent.getExtras().getSerializable(
							UmenPushManager.CALL_TO_ACTIVITY));
			activityIntent.putExtras(intent.getExtras());
			// NEW_TASK lets the start work from a context that is not an Activity.
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(activityIntent);
		} else {
			// app未启动
			PackageManager pkgManager = context.getPackageManager();
			Intent startMainIntent = pkgManager
					.getLaunchIntentForPackage(UmenPushManager.APP_PACKAGE);
			// With NEW_TASK, RESET_TASK_IF_NEEDED brings the app up in its launch state. The whole
			// click intent rides along as a Parcelable extra, and the boolean marks this launch as
			// coming from a notification.
			startMainIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startMainIntent.putExtra(UmenPushManager.FORM_NOTICE_OPEN, true);
			startMainIntent.putExtra(UmenPushManager.FORM_NOTICE_OPEN_DATA,
					intent);
			context.startActivity(startMainIntent);
		}
	}

	/**
	 * 启动app
	 * 
	 * @param appStartActivity
	 * @param startMainActivityIntent
	 */
	public static void startAppMainActivitySetNoticeIntent(
			Activity appStartActivity, Intent startMainActivityIntent) {

		// Runs in the launcher activity. It copies the stored click intent onto the intent that
		// starts the main activity, but only when FORM_NOTICE_OPEN is true. Any exception is
		// swallowed, which leaves the main intent unchanged.
		try {
			if (appStartActivity.getIntent().getExtras() != null
					&& appStartActivity.getIntent().getExtras()
							.getBoolean(UmenPushManager.FORM_NOTICE_OPEN)) {
				startMainActivityIntent.putExtra(
						UmenPushManager.FORM_NOTICE_OPEN_DATA,
						(Parcelable) appStartActivity.getIntent().getExtras()
								.getParcelable(
										UmenPushManager.FORM_NOTICE_OPEN_DATA));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * app处于未启动的情况下如何打开消息
	 * 
	 * @param mainActivity
	 */
	public static void isAppWithNoticeOpen(Activity mainActivity) {
		try {
			// Runs in the main activity. If extras exist but hold no FORM_NOTICE_OPEN_DATA, intent
			// is null, and the exception that follows is swallowed, so no screen opens.
			if (mainActivity.getIntent().getExtras() != null) {
				Intent intent = (Intent) mainActivity.getIntent().getExtras()
						.getParcelable(UmenPushManager.FORM_NOTICE_OPEN_DATA);
				Intent activityIntent = new Intent(mainActivity,
						(Class<?>) intent.getExtras().getSerializable(
								UmenPushManager.CALL_TO_ACTIVITY));
				activityIntent.putExtras(intent.getExtras());
				mainActivity.startActivity(activityIntent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 判断进程是否启动
	 * 
	 * @param context
	 * @param proessName
	 * @return
	 */
	public static boolean isProessRunning(Context context, String proessName) {

		// Walks every process without stopping early; the result is true when any process name
		// matches exactly.
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : lists) {
			if (info.processName.equals(proessName)) {
				isRunning = true;
			}
		}
		return isRunning;
	}
	
	
    /** 
     * 判断Activity是否已在任务栈中启动 
     * @param context 
     * @return */  
    public static boolean isExsitMianActivity(Context context,Class<?> cls ){  
        // resolveActivity gives null when no activity matches cls; in that case the tasks are
        // never checked and the result is false.
        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());  
        boolean flag = false;  
        if (cmpName != null) { // 说明系统中存在这个activity  
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
            @SuppressWarnings("deprecation")  
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);  
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {  
                if (taskInfo.baseActivity.equals(cmpName)) { // 說明它已經啟動了   
                    flag = true;
                    break; // 跳出循環，優化效率  
                }  
            }  
        }  
        return flag;  
    }  

}
