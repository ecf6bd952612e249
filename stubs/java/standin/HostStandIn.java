/*
 * Stand-in of the management host, a host program that cannot be had here: only its part that
 * loads the plug-in bundle in an embedded Apache Felix and drives one node through it.
 */
package standin;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class HostStandIn {

	/** What the host hands to its plug-ins from the system bundle. */
	static final String HOST_PACKAGES = "com.intel.dcm.core,com.intel.dcm.intf.plugin,com.intel.dcm.intf.plugin.helpers,"
			+ "com.intel.dcm.intf.plugin.helpers.pluginexceptions,ni.ssh2lib";

	/** Starts Apache Felix with a fresh cache, exporting the host's packages from the system bundle. */
	public static Framework startFramework() throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix-cache").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, HOST_PACKAGES);
		Framework framework = new FrameworkFactory().newFramework(config);
		framework.start();
		return framework;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: HostStandIn BUNDLE_JAR NODE_PROPERTIES [OPERATION[=ARGUMENT] | pause=SECONDS]...");
			System.exit(2);
		}
		Framework framework = startFramework();
		BundleContext context = framework.getBundleContext();
		Bundle bundle = context.installBundle(new File(args[0]).toURI().toString());
		bundle.start();
		PluginMgmt plugin = context.getService(context.getServiceReference(PluginMgmt.class));
		for (PropertyEx property : plugin.getPluginProperties()) {
			System.out.println("plug-in property: " + describe(property));
		}
		System.out.println("plug-in capabilities: " + describe(plugin.getPluginCapabilities()));

		Properties nodeProperties = new Properties();
		try (Reader reader = Files.newBufferedReader(Path.of(args[1]))) {
			nodeProperties.load(reader);
		}
		NodeMgmt node = plugin.getNodeMgmtInstance(nodeProperties);
		int timeout = Integer.parseInt(nodeProperties.getProperty("REQUESTED_TIMEOUT", "30"));
		for (int k = 2; k < args.length; k++) {
			run(node, args[k], timeout);
		}

		bundle.stop();
		System.out.println("bundle stopped; PluginMgmt registered: " + (context.getServiceReference(PluginMgmt.class) != null));
		framework.stop();
		framework.waitForStop(10000);
		System.exit(0);
	}

	/** Calls one node method by name and waits for the event that it hands back. */
	private static void run(NodeMgmt node, String operation, int timeout) throws Exception {
		String[] parts = operation.split("=", 2);
		String argument = parts.length > 1 ? parts[1] : null;
		System.out.println("> " + operation);
		if (parts[0].equals("pause")) {
			Thread.sleep(Long.parseLong(argument) * 1000);
			return;
		}
		Method method = null;
		for (Method candidate : node.getClass().getMethods()) {
			if (candidate.getName().equals(parts[0])) {
				method = candidate;
			}
		}
		if (method == null) {
			System.out.println("  no such operation");
			return;
		}

		LinkedBlockingQueue<Boolean> events = new LinkedBlockingQueue<>();
		NodeCommEventHandler handler = (data, error) -> {
			System.out.println("  event: " + (error != null
					? "error " + error.getClass().getSimpleName() + ": " + error.getMessage()
					: describe(data)));
			events.add(Boolean.TRUE);
		};
		Class<?>[] types = method.getParameterTypes();
		Object[] values = new Object[types.length];
		boolean waits = false;
		for (int k = 0; k < types.length; k++) {
			if (types[k] == NodeCommEventHandler.class) {
				values[k] = handler;
				waits = true;
			} else if (types[k] == int.class) {
				values[k] = Integer.parseInt(argument);
			} else if (types[k] == boolean.class) {
				values[k] = Boolean.parseBoolean(argument);
			} else if (types[k].isEnum()) {
				values[k] = enumConstant(types[k], argument);
			}
		}
		try {
			Object result = method.invoke(node, values);
			if (method.getReturnType() != void.class) {
				System.out.println("  returned: " + describe(result));
			}
		} catch (InvocationTargetException e) {
			System.out.println("  threw " + e.getCause().getClass().getSimpleName() + ": " + e.getCause().getMessage());
			return;
		}
		if (waits && events.poll(timeout, TimeUnit.SECONDS) == null) {
			System.out.println("  no event within " + timeout + " s");
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumConstant(Class type, String name) {
		return name == null ? null : Enum.valueOf(type, name);
	}

	/** The value's public fields, arrays spelled out. */
	static String describe(Object value) {
		if (value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
				|| value instanceof Enum || value instanceof Collection) {
			return String.valueOf(value);
		}
		StringJoiner joiner;
		if (value.getClass().isArray()) {
			joiner = new StringJoiner(", ", "[", "]");
			for (int k = 0; k < Array.getLength(value); k++) {
				joiner.add(describe(Array.get(value, k)));
			}
		} else {
			joiner = new StringJoiner(", ", value.getClass().getSimpleName() + "{", "}");
			for (Field field : value.getClass().getFields()) {
				try {
					if (!Modifier.isStatic(field.getModifiers())) {
						joiner.add(field.getName() + "=" + describe(field.get(value)));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return joiner.toString();
	}
}
