package com.ixlatia.lznews.wedget.city;

import java.util.Comparator;

/**
 * The Class <code>ContactItemComparator</code> is a 
 * comparator class to compare an instance of a class implementing
 * <code>ContactItemInterface</code> to another instance of a class
 * implementing <code>ContactItemInterface</code>
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		
		// Items with a null index key sort before items that have a key; two null keys are equal.
		int result = -1;
		
		if (lhs.getItemForIndex() == null) {
			result = (rhs.getItemForIndex() == null) ? 0 : -1;
		} else if (rhs.getItemForIndex() == null) {
			result = 1;
		} else {
			
			result = lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
		}
		
		return result;
	}
}
