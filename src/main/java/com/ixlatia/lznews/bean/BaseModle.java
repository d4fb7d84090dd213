package com.ixlatia.lznews.bean;

import java.io.Serializable;

/** Base of the beans: they are kept in the object cache and passed in intents. */
public class BaseModle implements Serializable {

	/**
	 * Keep this at 1L: a changed value makes earlier serialized subclasses throw
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
}
