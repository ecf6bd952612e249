/*
 * Implements a management plugin for a blade chassis reached over SSH. It serves node management,
 * grouping, monitoring and control requests, and reports results and errors through the caller's
 * handler as handleEvent(result, error). Most operations only report an unsupported-operation
 * error. The working paths are power and thermal readings, the blade list and connect/disconnect.
 * Each of these either checks the shared sshCommand connection and then sends a CLI command with a
 * listener and a context holding this node and the caller's handler, so results arrive
 * asynchronously; or, for disconnect, hands the listener and context to sshCommand.asynDisconnect.
 * Power readings are refused until setPowerSamplingPeriod has stored a period in range.
 */
package brironor;

import com.intel.dcm.intf.plugin.GroupMgmt;
import com.intel.dcm.intf.plugin.NodeControl;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.helpers.ControlPolicy;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.Loadfactors;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PowerControlOption;
import com.intel.dcm.intf.plugin.helpers.PowerDrawRange;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Properties;

import ni.ssh2lib.SSH2ResponseListener;

/**
 * Each instance owns its own sshCommand, so connection state, credentials and the chosen power
 * sampling period are kept per node.
 */
public class BriroNorImpl implements NodeMgmt, GroupMgmt,
		NodeMonitoring, NodeControl {
	/**
	 * Holds the address, user, password, port, auth flag and timeout that setNodeProperties edits,
	 * and the connection state that the command-sending methods test before sending.
	 */
	protected HitachiCB500Command sshCommand = new HitachiCB500Command();
	/**
	 * Nothing in this class assigns these two fields; getNodeSysInfo reports them as they stand.
	 */
	protected	String serialNumber = "";
	protected String modelNumber = "";
	/**
	 * -1 means no period is active; getNodePowerMeasurement refuses to run while it holds -1.
	 */
	protected int currentSamplingPeriod = -1;
	protected final int STEP_TIME = 180;
	/**
	 * Single allowed power sampling range, built in the constructor, checked by
	 * setPowerSamplingPeriod and handed out unchanged by getAvailablePowerSamplingPeriods.
	 */
	protected SamplingPeriod [] samplingPeriod = null;

	/**
	 * Builds the one power range, from 1 to 3600 (1 * 60 * 60); setPowerSamplingPeriod reads
	 * element 0, so the array needs at least one entry.
	 */
	public BriroNorImpl(){
		samplingPeriod = new SamplingPeriod[1];
		samplingPeriod[0] = new SamplingPeriod();
		samplingPeriod[0].minVal = 1;
		samplingPeriod[0].maxVal = 1 * 60 * 60;
	}

	/**
	 * Shared body of every unsupported operation: a null handler is rejected by throwing,
	 * otherwise the handler gets a null result and a PluginUnsupportedOperationException as the
	 * error.
	 */
	private void unSupportFunction(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}

		nceh.handleEvent(null, new PluginUnsupportedOperationException());
	}

	/**
	 * Control-policy, power-draw, core and efficiency calls below all go through
	 * unSupportFunction, so callers get an error event, or an exception if the handler is null.
	 */
	@Override
	public void getNodePowerControlPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setNodePowerControlPolicy(NodeCommEventHandler nceh, ControlPolicy cp) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setNodePowerControlPolicyEx(NodeCommEventHandler nceh, ControlPolicy cp,
			StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		// Not supported
		unSupportFunction(nceh);
	}

	@Override
	public void removeNodePowerControlPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void clearAllNodePowerControlPolicies(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodePowerDrawRange(NodeCommEventHandler nceh, StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setNodePowerDrawRange(NodeCommEventHandler nceh, PowerDrawRange pdr) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void removeNodePowerControlPolicyEx(NodeCommEventHandler nceh, StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void disableCore(int disableCoreNumber, NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setNodePowerEfficientPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void removeNodePowerEfficientPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/**
	 * Unlike the stubs, this path checks no null handler and reports both of its failure cases as
	 * events rather than exceptions.
	 */
	@Override
	public void getNodePowerMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (!sshCommand.isConnected()) {
			nceh.handleEvent(null, new PluginCommunicationException("Connection is still not established!"));
			return;
		}

		// check sampling peroid setting
		if (currentSamplingPeriod == -1) {
			// The period is -1 if it was never set, was removed, or was last set out of range; in
			// each case no command is sent.
			nceh.handleEvent(null,
					new PluginIllegalArgumentException("sampling period is not supported"));
			return;
		}

		// The context carries this node and the caller's handler so the listener can deliver the
		// parsed reading to the original caller when the SSH response arrives.
		CB500GetPowerListener listener = new CB500GetPowerListener(this);
		HitachiCB500CallbackCtx context = new HitachiCB500CallbackCtx();
		try {
			context.node = this;
			context.callerCallback = nceh;
			// Asks the chassis for its latest power log entry; readPowerLog sends the same
			// command, differing only in its listener and the missing sampling-period check.
			String cmd = "show log power -m chassis -t last";
			sshCommand.executeCommand(cmd, listener, context);
		} catch (Exception e) {
			// Any exception from sending the command is turned into a communication error event
			// carrying its message, so the caller never sees it thrown.
			nceh.handleEvent(null, new PluginCommunicationException(e.getMessage()));
		}
	}

	/**
	 * Every Ex variant here forwards only ENTIRE_PLATFORM to its plain method; any other domain is
	 * reported as unsupported.
	 */
	@Override
	public void getNodePowerMeasurementEx(NodeCommEventHandler nceh, StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		if (domainId == StatisticsDomainId.ENTIRE_PLATFORM) {
			getNodePowerMeasurement(nceh);
		} else {
			unSupportFunction(nceh);
		}
	}

	/**
	 * Outlet thermal and airflow readings are unsupported, unlike getNodeThermalMeasurement.
	 */
	@Override
	public void getNodeOutletThermalMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}
	
	@Override
	public void getNodeAirflowMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeThermalMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		// Thermal data is taken from the same power log output; CB500ThermalListener does the
		// parsing, and no sampling period is required.
		readPowerLog(nceh, new CB500ThermalListener());
	}

	/**
	 * Hands the power log to the listener once connected.
	 */
	private void readPowerLog(NodeCommEventHandler nceh, SSH2ResponseListener listener) {
		if (!sshCommand.isConnected()) {
			nceh.handleEvent(null, new PluginCommunicationException("Connection is still not established!"));
			return;
		}

		// Same context shape as getNodePowerMeasurement, so any listener passed in can reach this
		// node and the caller's handler.
		HitachiCB500CallbackCtx context = new HitachiCB500CallbackCtx();
		try {
			context.node = this;
			context.callerCallback = nceh;
			String cmd = "show log power -m chassis -t last";
			sshCommand.executeCommand(cmd, listener, context);
		} catch (Exception e) {
			nceh.handleEvent(null, new PluginCommunicationException(e.getMessage()));
		}
	}

	@Override
	public void getNodeSensorMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeTempHealthSensorMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getFanFailureMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeInstantaneousPowerData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		// The newest ac_ave of the power log is the instantaneous power.
		readPowerLog(nceh, new CB500InstPowerListener());
	}

	/**
	 * Returns the field array itself and needs no connection, whereas the thermal variant below
	 * requires one.
	 */
	@Override
	public void getAvailablePowerSamplingPeriods(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException("event handler is null");
		}

		nceh.handleEvent(samplingPeriod, null);
	}

	@Override
	public void getAvailablePowerSamplingPeriodsEx(NodeCommEventHandler nceh, StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		if (domainId == StatisticsDomainId.ENTIRE_PLATFORM) {
			getAvailablePowerSamplingPeriods(nceh);
		} else {
			unSupportFunction(nceh);
		}
	}

	@Override
	public void getAvailableThermalSamplingPeriods(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException("event handler is null");
		}

		if (!sshCommand.isConnected()) {
			nceh.handleEvent(null, new PluginCommunicationException("Connection is still not established!"));
			return;
		}

		// Built fresh on each call with range 1 to 32767; this local array hides the power-range
		// field of the same name.
		SamplingPeriod []samplingPeriod = new SamplingPeriod[1];
		samplingPeriod[0] = new SamplingPeriod();
		samplingPeriod[0].minVal = 1;
		samplingPeriod[0].maxVal = 32767;

		nceh.handleEvent(samplingPeriod, null);
	}

	/**
	 * The range check runs before the connection check, so an out-of-range value clears the active
	 * period even while disconnected, but an in-range value while disconnected leaves the old
	 * period in place. Example: 3601 sets -1 and reports an error; 60 while connected stores 60
	 * and reports success.
	 */
	@Override
	public void setPowerSamplingPeriod(NodeCommEventHandler nceh, int samplingPeriod) throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException("event handler is null");
		}

		if (samplingPeriod < this.samplingPeriod[0].minVal ||
				samplingPeriod > this.samplingPeriod[0].maxVal) {
			currentSamplingPeriod = -1;
			nceh.handleEvent(null, new PluginIllegalArgumentException("The sampling period " 
					+ samplingPeriod + " is not supported!"));
			return;
		}

		if (!sshCommand.isConnected()) {
			nceh.handleEvent(null, new PluginCommunicationException("Connection is still not established!"));
			return;
		}
		// Stored only once both checks pass; getNodePowerMeasurement reads this value.
		currentSamplingPeriod = samplingPeriod;
		nceh.handleEvent(null, null);
	}

	/**
	 * No connection is needed; after this, power measurements fail until a new period is set.
	 */
	@Override
	public void removePowerSamplingPeriod(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException("event handler is null");
		}
		currentSamplingPeriod = -1;
		nceh.handleEvent(null, null);
	}

	@Override
	public void setPowerSamplingPeriodEx(NodeCommEventHandler nceh, int samplingPeriod,
			StatisticsDomainId domainId) throws PluginIllegalArgumentException {
		if (domainId == StatisticsDomainId.ENTIRE_PLATFORM) {
			setPowerSamplingPeriod(nceh, samplingPeriod);
		} else {
			unSupportFunction(nceh);
		}
	}

	@Override
	public void removePowerSamplingPeriodEx(NodeCommEventHandler nceh, StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		if (domainId == StatisticsDomainId.ENTIRE_PLATFORM) {
			removePowerSamplingPeriod(nceh);
		} else {
			unSupportFunction(nceh);
		}
	}

	/**
	 * Success is reported for any int value, with no connection check, and nothing is stored.
	 */
	@Override
	public void setThermalSamplingPeriod(NodeCommEventHandler nceh, int samplingPeriod)
			throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException("The NodeCommEventHandler is null");
		}

		// the requested period is accepted without being applied
		nceh.handleEvent(null, null);
	}

	@Override
	public void removeThermalSamplingPeriod(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodePowerMeasurementInCorrectionTime(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getPSUPowerData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getHealthData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/**
	 * Lists the chassis blades by sending "show blade status"; CB500BladeStatusListener turns the
	 * reply into the group's node list for the caller.
	 */
	@Override
	public void getNodesInGroup(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (!sshCommand.isConnected()) {
			nceh.handleEvent(null, new PluginCommunicationException("Connection is still not established!"));
			return;
		}

		CB500BladeStatusListener listener = new CB500BladeStatusListener();
		HitachiCB500CallbackCtx context = new HitachiCB500CallbackCtx();
		try {
			context.node = this;
			context.callerCallback = nceh;
			String cmd = "show blade status";
			sshCommand.executeCommand(cmd, listener, context);
		} catch (Exception e) {
			nceh.handleEvent(null, new PluginCommunicationException(e.getMessage()));
		}
	}

	@Override
	public String getGroupedNodePropertyNameForID() {
		// The null will be returned if the grouping is not supported.
		return null;
	}

	/**
	 * The unsupported error goes to the handler, and the caller also gets null back.
	 */
	@Override
	public String disableGroupPolicyMgmt(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
		return null;
	}

	@Override
	public void getEnclosuresInGroup(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/**
	 * Checks run in order: a null handler throws, an empty address or port throws
	 * PluginInitializationException, and an existing connection is reported as an error event.
	 * Otherwise CB500ConnectListener is started and receives this node and the handler to report
	 * the outcome. The method returns before the connection exists, so commands sent before the
	 * handler hears back get "Connection is still not established!".
	 */
	@Override
	public void connect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException("event handler is null");
		}

		if (sshCommand.address.length() == 0 ||
				sshCommand.port.length() == 0) {
			throw new PluginInitializationException("Invalid server configuration");
		}

		if (sshCommand.isConnected()) {
			nceh.handleEvent(null, new PluginOperationFailedException("node is already in connect state"));
			return;
		}

		// start listener thread
		CB500ConnectListener listener = new CB500ConnectListener(this, nceh);
		listener.start();
	}

	/**
	 * No connected check is made here; the disconnect runs asynchronously and
	 * CB500DisconnectListener reports completion through the context's handler.
	 */
	@Override
	public void disconnect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException("event handler is null");
		}

		CB500DisconnectListener listener = new CB500DisconnectListener();
		HitachiCB500CallbackCtx context = new HitachiCB500CallbackCtx();
		try {
			context.node = this;
			context.callerCallback = nceh;
			sshCommand.asynDisconnect(listener, context);
		} catch (Exception e) {
			nceh.handleEvent(null, new PluginCommunicationException(e.getMessage()));
		}
	}

	/**
	 * Looks the part number up exactly first, then by prefix. "GG-RE3A1NBX" is tested before its
	 * shorter prefix "GG-RE3A1" so longer parts get their own label. Example: "GG-RE3A1NBX-01" has
	 * no exact key, matches the first prefix and yields "Hitachi Compute Blade 500"; "GG-RE3A1-XY"
	 * yields "Hitachi BladeSymphony BS500". The map is rebuilt on each call.
	 */
	private String detectDeviceModel(String partModelNumber) {
		final HashMap<String, String> deviceModel = new HashMap<String, String>();
		deviceModel.put("GG-RE3A1NBX", "Hitachi Compute Blade 500");
		deviceModel.put("GG-RE3A1", "Hitachi BladeSymphony BS500");
		deviceModel.put("GG-RE4A1", "Hitachi Compute Blade 2500");
		deviceModel.put("GV-RE4A1", "Hitachi BladeSymphony BS2500");
		deviceModel.put("GZ-RE4E1", "Hitachi BladeSymphony BS2500");
		// Fallback entry that embeds the queried part number, returned when no prefix matches.
		deviceModel.put("", "Hitachi Unknown(" + partModelNumber + ")");

		String mapModelNumber = deviceModel.get(partModelNumber);
		if(mapModelNumber != null)
			return mapModelNumber;

		// match by model number prefix
		if (partModelNumber.startsWith("GG-RE3A1NBX"))
			mapModelNumber = deviceModel.get("GG-RE3A1NBX");
		else if (partModelNumber.startsWith("GG-RE3A1"))
			mapModelNumber = deviceModel.get("GG-RE3A1");
		else if (partModelNumber.startsWith("GG-RE4A1"))
			mapModelNumber = deviceModel.get("GG-RE4A1");
		else if (partModelNumber.startsWith("GV-RE4A1"))
			mapModelNumber = deviceModel.get("GV-RE4A1");
		else if (partModelNumber.startsWith("GZ-RE4E1"))
			mapModelNumber = deviceModel.get("GZ-RE4E1");
		else
			mapModelNumber = deviceModel.get("");
		return mapModelNumber;
	}

	/**
	 * Description and device type are fixed strings; the serial number fills both the platform id
	 * and the asset tag.
	 */
	@Override
	public void getNodeSysInfo(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException("event handler is null");
		}

		if (!sshCommand.isConnected()) {
			nceh.handleEvent(null, new PluginCommunicationException("Connection is still not established!"));
			return;
		}

		NodeSysInfo sysInfo = new NodeSysInfo();
		sysInfo.nodeDesc = "Hitachi CB500";
		sysInfo.deviceType = "Enclosure";
		sysInfo.deviceModel = detectDeviceModel(modelNumber);
		sysInfo.nodePlatformId = serialNumber;
		sysInfo.assetTag = serialNumber;
		nceh.handleEvent(sysInfo, null);
	}

	/**
	 * Reports success with no data, so callers of the second stage get a completion event and
	 * nothing more.
	 */
	@Override
	public void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}

		nceh.handleEvent(null, null);
	}

	/**
	 * Event destination, test events, routing checks and event registration are all reported as
	 * unsupported.
	 */
	@Override
	public void setNodeEventsDestinationAddress(NodeCommEventHandler nceh, InetAddress address)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void sendTestPlatformEvent(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void verifyEventRoute(NodeCommEventHandler nceh, InetAddress localAddress)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void registerOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void deregisterOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeSelState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodePowerOnOffState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setNodePowerOnOffState(NodeCommEventHandler nceh, SystemOnStatusData systemStatus, boolean isGraceful)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void executeNodePowerControl(NodeCommEventHandler nceh, PowerControlOption option)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/**
	 * Returns null for every raw event, with no handler to report through.
	 */
	@Override
	public PlatformEventData parsePlatformEvent(byte[] rawEvent) throws PluginIllegalArgumentException {
		return null;
	}

	@Override
	public byte[] getNodeSNMPEngineID() {
		return null;
	}

	/**
	 * Each of six settings is handled the same way: if its key is present with a different value,
	 * that value is copied into sshCommand; if the key is absent, the setting is reset to its
	 * default (empty address, user and password; defaultPort, defaultAuth and defaultTimeout).
	 * Returns true if any setting changed. Null or empty properties return false and reset
	 * nothing. Example: properties holding only SSH_PORT "2222" update the port and clear a
	 * previously set user, returning true.
	 */
	@Override
	public boolean setNodeProperties(Properties nodeProperties) throws PluginIllegalArgumentException, PluginInitializationException {


		boolean ret = false;
		if(nodeProperties == null || nodeProperties.size() == 0) {
			return false;
		}
		// check each properties

		// NodeProperty_SSH_ADDRESS_ATTRIDBUTE
		if (nodeProperties.containsKey(EntityProperty.SSH_ADDRESS.toString())) {
			String newAddress = nodeProperties.getProperty(EntityProperty.SSH_ADDRESS.toString());
			if ((newAddress != null) && !sshCommand.address.equals(newAddress)) {
				sshCommand.address = newAddress;
				ret = true;
			}
		} else {
			if(!sshCommand.address.equals("")) {
				sshCommand.address = "";
				ret = true;
			}
		}

		// NodeProperty_SSH_USERNAME_ATTRIDBUTE
		if (nodeProperties.containsKey(EntityProperty.SSH_USER.toString())) {
			String newUserName = nodeProperties.getProperty(EntityProperty.SSH_USER.toString());
			if ((newUserName != null) && !sshCommand.user.equals(newUserName)) {
				sshCommand.user = newUserName;
				ret = true;
			}
		} else {
			if(!sshCommand.user.equals("")) {
				sshCommand.user = "";
				ret = true;
			}
		}

		// NodeProperty_SSH_PASSWORD_ATTRIDBUTE
		if (nodeProperties.containsKey(EntityProperty.SSH_PASSWORD.toString())) {
			String newPassWord = nodeProperties.getProperty(EntityProperty.SSH_PASSWORD.toString());
			if ((newPassWord != null) && !sshCommand.password.equals(newPassWord)) {
				sshCommand.password = newPassWord;
				ret = true;
			}
		} else {
			if(!sshCommand.password.equals("")) {
				sshCommand.password = "";
				ret = true;
			}
		}

		// NodeProperty_SSH_PORT_ATTRIDBUTE
		if (nodeProperties.containsKey(EntityProperty.SSH_PORT.toString())) {
			String newPort = nodeProperties.getProperty(EntityProperty.SSH_PORT.toString());
			if ((newPort != null) && !sshCommand.port.equals(newPort)) {
				sshCommand.port = newPort;
				ret = true;
			}
		} else {
			if(!sshCommand.port.equals(HitachiCB500Command.defaultPort)) {
				sshCommand.port = HitachiCB500Command.defaultPort;
				ret = true;
			}
		}

		// NodeProperty_AUTHENTICATE_ENTITY_ATTRIDBUTE
		if (nodeProperties.containsKey(EntityProperty.AUTHENTICATE_ENTITY.toString())) {
			// Boolean.parseBoolean yields true only for "true", ignoring case; any other value,
			// including null, means false.
			boolean toAuth = Boolean.parseBoolean(nodeProperties.getProperty(EntityProperty.AUTHENTICATE_ENTITY.toString()));
			if (sshCommand.enableAuth != toAuth) {
				sshCommand.enableAuth = toAuth;
				ret = true;
			}
		} else {
			if(sshCommand.enableAuth != HitachiCB500Command.defaultAuth) {
				sshCommand.enableAuth = HitachiCB500Command.defaultAuth;
				ret = true;
			}
		}

		// NodeProperty_REQUESTED_TIMEOUT_ATTRIDBUTE
		if (nodeProperties.containsKey(EntityProperty.REQUESTED_TIMEOUT.toString())) {
			// A non-numeric value makes Integer.parseInt throw NumberFormatException out of this
			// method, after the earlier settings have already been updated.
			int newTimeout = Integer.parseInt(nodeProperties.getProperty(EntityProperty.REQUESTED_TIMEOUT.toString()));
			if (sshCommand.timeout != newTimeout) {
				sshCommand.timeout = newTimeout;
				ret = true;
			}
		} else {
			if(sshCommand.timeout != HitachiCB500Command.defaultTimeout) {
				sshCommand.timeout = HitachiCB500Command.defaultTimeout;
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * The three capabilities advertised match the working paths: the blade list, power readings
	 * and thermal readings.
	 */
	@Override
	public void getNodeCapabilities(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}

		// set capabilities supported
		NodeCapabilities nodeCaps = new NodeCapabilities();
		nodeCaps.addCapability(NodeCapabilityType.GROUP);
		nodeCaps.addCapability(NodeCapabilityType.POWER);
		nodeCaps.addCapability(NodeCapabilityType.THERMAL);

		nceh.handleEvent(nodeCaps, null);
	}

	/**
	 * Event-resource recycling, location info, CUPS data and load factors below are all reported
	 * as unsupported.
	 */
	@Override
	public void recycleNodeEventResource(NodeCommEventHandler nceh, String pefResource)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setNodeLocationInfo(NodeCommEventHandler nceh, LocationInfo info)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getStaticCUPSData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getLoadfactors(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setLoadfactors(NodeCommEventHandler nceh, Loadfactors loadfactors)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

}
