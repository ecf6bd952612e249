/* Stand-in of the management host's plug-in API, which the host hands in at run time; it holds only what this plug-in uses. */
package com.intel.dcm.intf.plugin.helpers;

public enum EntityProperty {
	SSH_ADDRESS,
	SSH_USER,
	SSH_PASSWORD,
	SSH_PORT,
	AUTHENTICATE_ENTITY,
	REQUESTED_TIMEOUT,
	MIN_POWER_DRAW,
	MAX_POWER_DRAW,
	ASSET_TAG,
	MGMT_CONSOLE_URL,
	MGMT_PROCESSOR_TYPE,
	FIRMWARE_VERSION
}
