/* Stand-in of the management host's plug-in API, which the host hands in at run time; it holds only what this plug-in uses. */
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginIllegalArgumentException extends Exception {

	public PluginIllegalArgumentException() {
	}

	public PluginIllegalArgumentException(String message) {
		super(message);
	}
}
