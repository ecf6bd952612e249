/* Stand-in of the management host's plug-in API, which the host hands in at run time; it holds only what this plug-in uses. */
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

/** A node that holds other nodes, such as the blades of an enclosure. */
public interface GroupMgmt {

	void getNodesInGroup(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

	void getEnclosuresInGroup(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

	String getGroupedNodePropertyNameForID();

	String disableGroupPolicyMgmt(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
