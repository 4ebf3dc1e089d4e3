package com.ebay.configwebpresentation.console;

/**
 * Holds details relating to error that occurred in the Configuration
 * Console UI framework.
 */
public class ConfigurationConsoleException extends Exception {

	/**
	 * Changing this value breaks deserialization of instances that were serialized earlier.
	 */
	private static final long serialVersionUID = 305180476193658094L;

	public ConfigurationConsoleException(String msg) {
		super(msg);
	}

	public ConfigurationConsoleException() {
		// Gives a non-null message, so addError records text instead of null.
		super("Unknown error.");
	}
}
