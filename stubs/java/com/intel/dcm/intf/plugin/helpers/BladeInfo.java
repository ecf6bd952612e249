/* Stand-in of the management host's plug-in API, which the host hands in at run time; it holds only what this plug-in uses. */
package com.intel.dcm.intf.plugin.helpers;

public class BladeInfo {
	public String serviceTag;
	public Integer[] slotNumber;
	public int masterSlotNumber;
	public String serialNumber;
	public String model;
	public String IPAddress;
}
