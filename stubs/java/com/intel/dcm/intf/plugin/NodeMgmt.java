/* Stand-in of the management host's plug-in API, which the host hands in at run time; it holds only what this plug-in uses. */
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.net.InetAddress;
import java.util.Properties;

/** One managed node: its connection, settings, system information and events. */
public interface NodeMgmt {

	void connect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException;

	void disconnect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

	boolean setNodeProperties(Properties nodeProperties) throws PluginIllegalArgumentException, PluginInitializationException;

	void getNodeCapabilities(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

	void getNodeSysInfo(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

	void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

	void setNodeLocationInfo(NodeCommEventHandler nceh, LocationInfo info) throws PluginIllegalArgumentException;

	void setNodeEventsDestinationAddress(NodeCommEventHandler nceh, InetAddress address) throws PluginIllegalArgumentException;

	void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

	void sendTestPlatformEvent(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

	void verifyEventRoute(NodeCommEventHandler nceh, InetAddress localAddress) throws PluginIllegalArgumentException;

	void registerOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes) throws PluginIllegalArgumentException;

	void deregisterOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes) throws PluginIllegalArgumentException;

	void recycleNodeEventResource(NodeCommEventHandler nceh, String pefResource) throws PluginIllegalArgumentException;

	void getNodeSelState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

	PlatformEventData parsePlatformEvent(byte[] rawEvent) throws PluginIllegalArgumentException;

	byte[] getNodeSNMPEngineID();
}
