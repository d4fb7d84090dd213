/*
 * Keeps one shared stack of running screens: screens push themselves on creation, and the top one
 * can be read or finished. getAppManager must be called first, because it also creates the stack
 * that every other method uses.
 */
package com.ixlatia.lznews;

import android.app.Activity;

import java.util.Stack;

/** The stack of running activities. */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** The activity added last, or null. */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** Finishes the activity added last. */
	public void finishActivity() {
		Activity activity = currentActivity();
		if (activity != null) {
			finishActivity(activity);
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// The entry is removed first, so the stack stops holding the screen even when it is
			// already finishing and finish() is skipped.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
