/*
 * Names the string keys for request attributes and related values in the console, shared so
 * producers and readers use identical names.
 */
package com.ebay.configwebpresentation.console;

/**
 * Attribute keys used by the configuration console.
 */
public interface WebKeys {
	
	String REQUEST_MAP_KEY = "request_map";
	
	String VIEW_MAP_MANAGER_KEY = "screenflowmanager";

    String REQUEST_PROCESSOR_KEY = "request_processor";

	/**
	 * BaseRequestHelper sets this key to "error" whenever it records errors on a request.
	 */
	String RESULT_TYPE_KEY = "result_type";

	String CONTEXT_PATH = "context_path";

	String COMMAND_NAME = "COMMAND_NAME";
	
	String RESULT_DATA = "DATA";

    String SET_SC_CODE = "set_sc_code";
}
