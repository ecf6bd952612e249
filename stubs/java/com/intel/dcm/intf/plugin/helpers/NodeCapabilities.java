/* Stand-in of the management host's plug-in API, which the host hands in at run time; it holds only what this plug-in uses. */
package com.intel.dcm.intf.plugin.helpers;

import java.util.EnumSet;
import java.util.Set;

public class NodeCapabilities {
	public final Set<NodeCapabilityType> capabilities = EnumSet.noneOf(NodeCapabilityType.class);

	public void addCapability(NodeCapabilityType type) {
		capabilities.add(type);
	}
}
