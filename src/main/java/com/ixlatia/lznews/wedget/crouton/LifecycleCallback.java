package com.ixlatia.lznews.wedget.crouton;

/**
 * <code>LifecycleCallback</code> is an interface enabling 
 * you to code functionality to be run before and after a Crouton is displayed and removed.
 */
public interface LifecycleCallback {
	
	/**
	 * This method will be called before a Crouton display animation begins.
	 */
	public void onDisplayed();
	
	/**
	 * This method will be called after a Crouton has been removed from the view.
	 */
	public void onRemoved();

}
