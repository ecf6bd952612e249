/* Stand-in of the management host's plug-in API, which the host hands in at run time; it holds only what this plug-in uses. */
package com.intel.dcm.intf.plugin.helpers;

public interface NodeCommEventHandler {

	/** Gets the answer of one call: its data, or the error that ended it. */
	void handleEvent(Object data, Throwable error);
}
