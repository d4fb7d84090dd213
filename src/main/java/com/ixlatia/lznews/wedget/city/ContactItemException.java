package com.ixlatia.lznews.wedget.city;

/**
 * The Class <code>ContactItemException</code> is a class used for 
 * error handling with an instance of class implementing 
 * <code>ContactItemInterface</code>
 */
public class ContactItemException extends Exception {

	/**
	 * Instantiates a new contact item exception.
	 */
	public ContactItemException() {
	}

	/**
	 * Instantiates a new contact item exception.
	 *
	 * @param message the message
	 */
	public ContactItemException(String message) {
		// The message is handed to Exception, so getMessage() returns it.
		super(message);
	}
}
