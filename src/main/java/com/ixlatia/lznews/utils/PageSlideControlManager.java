/*
 * Holds app-wide swipe-to-close settings in one shared instance. It keeps a global on/off flag for
 * closing a page by swiping right, plus a PageSlideControl per activity name. Each
 * PageSlideControl is created on first request, and its hasMap flag starts out false.
 */
package com.ixlatia.lznews.utils;

import java.util.HashMap;

public class PageSlideControlManager {
	public static final PageSlideControlManager Instance = new PageSlideControlManager();
	
	private HashMap<String, PageSlideControl> hashMap;
	
	private boolean _isOpenRightScollShutdownActivity = false;
	
	private PageSlideControlManager() {
		hashMap = new HashMap<String, PageSlideControl>();
	}
	
	public PageSlideControl getPageSlideControlWithActivityName(String activityName)
	{
		// Requests for the same activity name return the same object, so a flag set on it persists
		// for that name.
		PageSlideControl pscModel = hashMap.get(activityName);
		if(pscModel==null)
		{
			pscModel = new PageSlideControl();
			hashMap.put(activityName, pscModel);
		}
		return pscModel;
	}
	
	/**
	 * 打开仿iphone的向右滚动页面关闭功能
	 */
	public void openRightScollShutdownActivity()
	{
		_isOpenRightScollShutdownActivity = true;
	}

	/**
	 * 关闭仿iphone的向右滚动页面关闭功能
	 */
	public void closeRightScollShutdownActivity()
	{
		_isOpenRightScollShutdownActivity = false;
	}
	
	/**
	 * 仿iphone的向右滚动页面关闭功能是否打开可用
	 * @return
	 */
	public boolean isOpenRightScollShutdownActivity()
	{
		return _isOpenRightScollShutdownActivity;
	}

	public class PageSlideControl {

		private boolean hasMap = false;
		
		private PageSlideControl()
		{
			hasMap = false;
		}
		
		public void setHasMap(boolean hasMap)
		{
			this.hasMap = hasMap;
		}
		
		public boolean getHasMap()
		{
			return this.hasMap;
		}
	}
}
