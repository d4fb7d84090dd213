package com.ixlatia.lznews;

/** A failure of the app's own work (request, answer), told apart from other exceptions. */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;
}
