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
		
		// Stays -1 when either item's index key is null, so lhs sorts first even if only rhs has a
		// key.
		int result = -1;
		
		if ((lhs.getItemForIndex() != null)
			&& (rhs.getItemForIndex() != null)){
			
			result = lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
		}
		
		return result;
	}
}
