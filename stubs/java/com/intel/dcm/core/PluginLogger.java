/* Stand-in of the management host's plug-in API, which the host hands in at run time; it holds only what this plug-in uses. */
package com.intel.dcm.core;

public final class PluginLogger {

	private PluginLogger() {
	}

	public static void info(String message) {
		System.err.println("INFO  " + message);
	}

	public static void warn(String message) {
		System.err.println("WARN  " + message);
	}

	public static void error(String message) {
		System.err.println("ERROR " + message);
	}
}
