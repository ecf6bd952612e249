/*
 * Runs BriroNorImpl nodes against the SSH server that ChassisStandIn starts on a temporary data
 * directory, where each file is named after a command and holds its reply, so write can change one
 * reply for a single test. Every node call answers asynchronously through Events, so each call is
 * followed by reading exactly one event, in order. Setup copies the fixture replies and builds a
 * node with the right password. Teardown disconnects and waits for that event before stopping the
 * server.
 */
package brironor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intel.dcm.intf.plugin.helpers.BladeInfo;
import com.intel.dcm.intf.plugin.helpers.EnclosureBladeInfo;
import com.intel.dcm.intf.plugin.helpers.GroupedNode;
import com.intel.dcm.intf.plugin.helpers.InstantaneousPowerData;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.PowerMeasurementData;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.ThermalMeasurementData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ChassisStandIn;

/** Each operation of a node, through BriroNorMgmt, the ni.ssh2lib replacement and the chassis stand-in. */
class NodeOperationsTest {
	/**
	 * This is the name of the reply file that write overwrites to feed the power and
	 * instantaneous-power readings rows of its own.
	 */
	private static final String POWER_LOG = "show log power -m chassis -t last";
	/**
	 * Nodes report this message when an operation needs a session and none is open, whether before
	 * connect or after disconnect.
	 */
	private static final String NOT_CONNECTED = "Connection is still not established!";

	@TempDir
	Path data;
	private SshServer chassis;
	private BriroNorImpl node;
	private final Events events = new Events();

	@BeforeEach
	void startChassis() throws Exception {
		// Files.list holds the directory open, so the try-with-resources closes it once the copy
		// loop ends.
		try (Stream<Path> files = Files.list(Path.of("stubs/chassis"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, data.resolve(file.getFileName()));
			}
		}
		// Port 0 lets the system choose a free port, which the node reads back through getPort.
		chassis = ChassisStandIn.start(0, "admin", "secret", data);
		node = node("secret");
	}

	@AfterEach
	void stopChassis() throws Exception {
		// A separate Events keeps leftover events of the test out of teardown. Because done.data()
		// asserts no error, every test needs disconnect to succeed, including tests whose node
		// never connected or failed to connect.
		Events done = new Events();
		node.disconnect(done);
		done.data();
		chassis.stop(true);
	}

	private BriroNorImpl node(String password) throws Exception {
		Properties properties = new Properties();
		properties.setProperty("SSH_ADDRESS", "127.0.0.1");
		properties.setProperty("SSH_PORT", String.valueOf(chassis.getPort()));
		properties.setProperty("SSH_USER", "admin");
		properties.setProperty("SSH_PASSWORD", password);
		// A timeout of 10 is given so that a hung reply ends the test well before Events'
		// 15-second wait.
		properties.setProperty("REQUESTED_TIMEOUT", "10");
		return (BriroNorImpl) new BriroNorMgmt().getNodeMgmtInstance(properties);
	}

	private void connect() throws Exception {
		node.connect(events);
		// A successful connect reports Boolean.TRUE as its data.
		assertEquals(Boolean.TRUE, events.data());
	}

	private void write(String command, String... lines) throws Exception {
		// The lines are joined with \n and end with "Command succeeded", the end marker that the
		// parsers need before they return a value.
		Files.writeString(data.resolve(command), String.join("\n", lines) + "\nCommand succeeded\n");
	}

	/** Waits until a keep-alive timer thread waits for its next run (scheduled), or until none is left. */
	private static boolean keepAliveReaches(boolean scheduled) throws InterruptedException {
		// Polls up to 50 times at 100 ms, so the wait gives up after about five seconds.
		for (int wait = 0; wait < 50; wait++) {
			// When scheduled is false, a thread with the name counts whatever its state, so true
			// comes back only once no such thread is left.
			boolean there = Thread.getAllStackTraces().keySet().stream()
					.anyMatch(thread -> thread.getName().equals("Hitachi CB500 Session Timer")
							&& (!scheduled || thread.getState() == Thread.State.TIMED_WAITING));
			if (there == scheduled) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	void connectsOnceAndRefusesASecondConnect() throws Exception {
		connect();
		assertTrue(node.sshCommand.isConnected());
		node.connect(events);
		// A second connect is refused through the handler, not by a thrown exception.
		assertEquals("node is already in connect state", events.error().getMessage());
	}

	@Test
	void connectFailures() throws Exception {
		// A node with no address throws from connect itself instead of reporting through the
		// handler.
		assertThrows(PluginInitializationException.class, () -> new BriroNorImpl().connect(events), "no address");

		BriroNorImpl wrongPassword = node("wrong");
		wrongPassword.connect(events);
		assertInstanceOf(PluginOperationFailedException.class, events.error());
		// Waits one second to prove that the refused login produced exactly one event.
		assertTrue(events.isEmptyAfter(1000), "one error event only");
		assertFalse(wrongPassword.sshCommand.isConnected());

		// With the chassis setting reply cut to this one model line, connect fails with the
		// message below.
		write("show chassis setting", CB500Result.MODEL_NUMBER + "GG-RE3A1NBX");
		node.connect(events);
		assertEquals("This is not a Hitachi CB500 device", events.error().getMessage());
	}

	@Test
	void keepAliveRunsWhileConnectedAndStopsOnDisconnect() throws Exception {
		connect();
		// After connect, a thread named Hitachi CB500 Session Timer must be waiting for its next
		// run.
		assertTrue(keepAliveReaches(true));

		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped so the server's "chassis received:" lines can be read, and it is
		// restored in finally, even if an assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			// Runs one keep-alive probe at once on the test thread; the inner task is created
			// through the node's command object.
			node.sshCommand.new KeepAliveTimerTask().run();
			node.getNodeThermalMeasurement(events);
			// The thermal reading that follows the probe still gives 26, which shows that the
			// probe's reply is not taken as the thermal reply.
			assertEquals(26, events.<ThermalMeasurementData>data().currentValue, "the probe's reply is not mixed in");
		} finally {
			System.setOut(console);
		}
		assertTrue(printed.toString().contains("chassis received: show time local"));

		node.disconnect(events);
		events.data();
		// After disconnect, the timer thread must be gone within the five-second wait.
		assertTrue(keepAliveReaches(false));
	}

	@Test
	void disconnectEndsTheSession() throws Exception {
		connect();
		node.disconnect(events);
		assertEquals(Boolean.TRUE, events.data());
		assertFalse(node.sshCommand.isConnected());
		// Both a setter and a reader fail with NOT_CONNECTED once the session has ended.
		node.setPowerSamplingPeriod(events, 600);
		assertEquals(NOT_CONNECTED, events.error().getMessage());
		node.getNodeSysInfo(events);
		assertEquals(NOT_CONNECTED, events.error().getMessage());
	}

	@Test
	void systemInfoNamesTheModelFromItsNumber() throws Exception {
		connect();
		node.getNodeSysInfo(events);
		NodeSysInfo info = events.data();
		assertEquals("Hitachi Compute Blade 500", info.deviceModel);
		assertEquals("CBS0012345", info.nodePlatformId);
		assertEquals("CBS0012345", info.assetTag);

		// Writing modelNumber directly skips connect; an unrecognised number such as XX-1 becomes
		// "Hitachi Unknown(XX-1)".
		String[][] models = { { "GG-RE3A1NBX2", "Hitachi Compute Blade 500" }, { "GG-RE3A1-K", "Hitachi BladeSymphony BS500" },
				{ "XX-1", "Hitachi Unknown(XX-1)" } };
		for (String[] model : models) {
			node.modelNumber = model[0];
			node.getNodeSysInfo(events);
			assertEquals(model[1], events.<NodeSysInfo>data().deviceModel, model[0]);
		}
	}

	@Test
	void powerSamplingPeriods() throws Exception {
		// The available periods are answered even before connect, with a range of 1 to 3600
		// seconds, but setting a period needs a session.
		node.getAvailablePowerSamplingPeriods(events);
		SamplingPeriod[] periods = events.data();
		assertEquals(1, periods[0].minVal);
		assertEquals(3600, periods[0].maxVal);
		node.setPowerSamplingPeriod(events, 600);
		assertEquals(NOT_CONNECTED, events.error().getMessage());

		connect();
		node.getNodePowerMeasurement(events);
		// Measuring before any period is set fails with PluginIllegalArgumentException rather than
		// with the message used later.
		assertInstanceOf(PluginIllegalArgumentException.class, events.error(), "no period set");
		node.setPowerSamplingPeriod(events, 3600);
		events.data();
		node.getNodePowerMeasurement(events);
		events.data();
		// The rejected 3601 does not leave 3600 in use: the next measurement fails as unsupported.
		node.setPowerSamplingPeriod(events, 3601);
		assertEquals("The sampling period 3601 is not supported!", events.error().getMessage());
		node.getNodePowerMeasurement(events);
		assertEquals("sampling period is not supported", events.error().getMessage());

		node.setPowerSamplingPeriod(events, 600);
		events.data();
		// Removing the period leads to the same unsupported error, not to the illegal-argument
		// error seen before any period was set.
		node.removePowerSamplingPeriod(events);
		events.data();
		node.getNodePowerMeasurement(events);
		assertEquals("sampling period is not supported", events.error().getMessage());
	}

	@Test
	void powerMeasurementOverTheNewestRows() throws Exception {
		connect();
		node.setPowerSamplingPeriod(events, 600);
		events.data();
		node.getNodePowerMeasurement(events);
		PowerMeasurementData power = events.data();
		// ceil(600 / 180) = 4 newest rows
		assertArrayEquals(new int[] { 1530, 1530, 1460, 1610 },
				new int[] { power.avgValue, power.currentValue, power.minValue, power.maxValue });

		node.setPowerSamplingPeriod(events, 3600);
		events.data();
		node.getNodePowerMeasurement(events);
		power = events.data();
		// With 3600 the whole fixture log is used; only average, min and max are checked here.
		assertArrayEquals(new int[] { 1520, 1450, 1610 }, new int[] { power.avgValue, power.minValue, power.maxValue });

		// A log with a single row still gives that row's values, even though a period of 3600 asks
		// for more rows.
		write(POWER_LOG, "time ac_ave ac_min ac_max in_temp", "2026/12/17 10:00:00 1200 1100 1300 22");
		node.getNodePowerMeasurement(events);
		power = events.data();
		assertArrayEquals(new int[] { 1200, 1100, 1300 }, new int[] { power.avgValue, power.minValue, power.maxValue });
	}

	@Test
	void powerMeasurementFailures() throws Exception {
		connect();
		node.setPowerSamplingPeriod(events, 600);
		events.data();
		// A header without ac_min gives this error message, spelled as the code spells it.
		write(POWER_LOG, "time ac_ave ac_max in_temp", "2026/12/17 10:00:00 1200 1300 22");
		node.getNodePowerMeasurement(events);
		assertEquals("Can not get node power data, unknow reason", events.error().getMessage());

		// "n/a" in the ac_min column ends the call with the NumberFormatException itself as the
		// error.
		write(POWER_LOG, "time ac_ave ac_min ac_max in_temp", "2026/12/17 10:00:00 1200 n/a 1300 22");
		node.getNodePowerMeasurement(events);
		assertInstanceOf(NumberFormatException.class, events.error());
	}

	@Test
	void thermalMeasurementAndPeriods() throws Exception {
		// Unlike the power periods, the thermal periods need a session.
		node.getAvailableThermalSamplingPeriods(events);
		assertEquals(NOT_CONNECTED, events.error().getMessage());
		node.getNodeThermalMeasurement(events);
		assertEquals(NOT_CONNECTED, events.error().getMessage());

		connect();
		node.getNodeThermalMeasurement(events);
		ThermalMeasurementData thermal = events.data();
		assertArrayEquals(new int[] { 26, 26, 26, 26 },
				new int[] { thermal.currentValue, thermal.avgValue, thermal.minValue, thermal.maxValue });
		node.getAvailableThermalSamplingPeriods(events);
		// The longest thermal period offered is 32767.
		assertEquals(32767, events.<SamplingPeriod[]>data()[0].maxVal);
	}

	@Test
	void instantaneousPowerIsTheNewestAverage() throws Exception {
		node.getNodeInstantaneousPowerData(events);
		// Before connect, this call fails with PluginCommunicationException; only its type is
		// checked, not the message.
		assertInstanceOf(PluginCommunicationException.class, events.error());
		connect();
		node.getNodeInstantaneousPowerData(events);
		// The value is the ac_ave of the newest row in the fixture log.
		assertEquals(1560, events.<InstantaneousPowerData>data().data);

		// A decimal ac_ave fails here with PluginOperationFailedException, unlike the power
		// measurement, which hands on NumberFormatException.
		write(POWER_LOG, "time ac_ave ac_min ac_max in_temp", "2026/12/17 10:00:00 1560.5 1510 1610 26");
		node.getNodeInstantaneousPowerData(events);
		assertInstanceOf(PluginOperationFailedException.class, events.error());
	}

	@Test
	void bladesInTheEnclosure() throws Exception {
		connect();
		node.getNodesInGroup(events);
		EnclosureBladeInfo enclosure = events.<GroupedNode>data().enclosureBladeInfo;
		// The fixture lists four slots: one single-slot blade, one blade spanning slots 1 and 2,
		// and a slot that is not installed; all four are counted, but only two blades are
		// returned.
		assertEquals(4, enclosure.slotNumberinChassis);
		assertEquals(2, enclosure.blades.length, "the empty slot is dropped");
		BladeInfo single = enclosure.blades[0];
		BladeInfo twoSlots = enclosure.blades[1];
		assertArrayEquals(new Integer[] { 0 }, single.slotNumber);
		// serviceTag holds the blade's UUID, and the IP address comes from the mgmt-lan reply.
		assertEquals(List.of("BLD0000100", "520H B3", "192.0.2.10", "5c3d21a0-0c1e-11ee-8000-00000000a000"),
				List.of(single.serialNumber, single.model, single.IPAddress, single.serviceTag));
		assertArrayEquals(new Integer[] { 1, 2 }, twoSlots.slotNumber);
		assertEquals(1, twoSlots.masterSlotNumber);
		assertEquals(List.of("BLD0000201", "520X B3", "192.0.2.11"),
				List.of(twoSlots.serialNumber, twoSlots.model, twoSlots.IPAddress));
	}

	@Test
	void unsupportedOperationsAnswerThroughTheHandler() throws Exception {
		// These methods have real implementations and are skipped; every other public method that
		// takes a handler is expected to be unsupported.
		List<String> served = List.of("connect", "disconnect", "getNodeSysInfo", "getNodeSysInfoBottomHalf", "getNodeCapabilities",
				"getNodePowerMeasurement", "getNodeThermalMeasurement", "getNodeInstantaneousPowerData", "getNodesInGroup",
				"getAvailablePowerSamplingPeriods", "getAvailableThermalSamplingPeriods", "setPowerSamplingPeriod",
				"removePowerSamplingPeriod", "setThermalSamplingPeriod");
		int count = 0;
		// getMethods also returns the public methods that are inherited, so the count below
		// includes them.
		for (Method method : BriroNorImpl.class.getMethods()) {
			List<Class<?>> types = Arrays.asList(method.getParameterTypes());
			if (served.contains(method.getName()) || !types.contains(NodeCommEventHandler.class)) {
				continue;
			}
			// Domain arguments stay null: only ENTIRE_PLATFORM is served.
			Object[] arguments = types.stream().map(type -> type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null).toArray();
			arguments[types.indexOf(NodeCommEventHandler.class)] = events;
			method.invoke(node, arguments);
			// An unsupported operation answers through the handler with
			// PluginUnsupportedOperationException instead of throwing.
			assertInstanceOf(PluginUnsupportedOperationException.class, events.error(), method.getName());

			// With a null handler the method throws PluginIllegalArgumentException, which
			// reflection wraps in InvocationTargetException.
			arguments[types.indexOf(NodeCommEventHandler.class)] = null;
			InvocationTargetException thrown = assertThrows(InvocationTargetException.class, () -> method.invoke(node, arguments));
			assertInstanceOf(PluginIllegalArgumentException.class, thrown.getCause(), method.getName());
			count++;
		}
		// Exactly 41 unsupported methods; implementing one means adding it to served, and any
		// change to the interfaces changes this count.
		assertEquals(41, count);
	}
}
