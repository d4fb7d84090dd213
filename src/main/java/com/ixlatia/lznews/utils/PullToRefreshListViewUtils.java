/*
 * Puts a caller-supplied string into the sub-header line of a PullToRefreshListView's pull header
 * by reaching the library's private header layout and its setSubHeaderText method through
 * reflection. Every failure along the way ends quietly and leaves the text unchanged.
 */
package com.ixlatia.lznews.utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PullToRefreshListViewUtils {
	/**
	 * 显示的上次刷新时间
	 */
	@SuppressWarnings("rawtypes")
	public static void showLastRefreshTime(PullToRefreshListView listView,
			String lastUpdateTime) {
		LoadingLayout headerLoadView = null;
		Class clazz = listView.getClass();
		// Climbs from the runtime class to PullToRefreshBase, where mHeaderLayout is declared. If
		// that class is never met, the loop stops at Object and the field lookup below fails.
		while (clazz != Object.class && clazz != PullToRefreshBase.class) {
			clazz = clazz.getSuperclass();
		}
		Field mHeaderLayoutField;
		try {
			mHeaderLayoutField = clazz.getDeclaredField("mHeaderLayout");
		} catch (NoSuchFieldException e) {
			return;
		}
		mHeaderLayoutField.setAccessible(true);
		try {
			headerLoadView = (LoadingLayout) mHeaderLayoutField.get(listView);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// The search starts at the header's concrete class and moves up, so the most derived
		// declaration of that name is the one used.
		if (headerLoadView != null) {
			Class cls = headerLoadView.getClass();

			while (cls != null) {
				Method[] method = cls.getDeclaredMethods();
				for (Method m : method) {
					m.setAccessible(true);
					String name = m.getName();
					if ("setSubHeaderText".equals(name)) {
						try {
							m.invoke(headerLoadView, lastUpdateTime);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
						// Returns after the first method with that name, whether or not the call
						// succeeded.
						return;
					}
				}
				cls = cls.getSuperclass();
			}
		}
	}

}
