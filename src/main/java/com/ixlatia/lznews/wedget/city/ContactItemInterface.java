package com.ixlatia.lznews.wedget.city;

/**
 * The Interface <code>ContactItemInterface</code> contains method signatures
 * that are required for an object to be displayed/handled as a contact item
 */
public interface ContactItemInterface {

	/**
	 * This method tells what index letter to put the item under
	 */
	public String getItemForIndex();

	/**
	 * This method returns a display string representing the object
	 */
	String getDisplayInfo();

}
