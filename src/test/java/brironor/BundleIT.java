/*
 * Installs the built plug-in jar into the OSGi framework that HostStandIn starts, starts the
 * bundle and, through the PluginMgmt service it registers, checks that SSH_ADDRESS is a mandatory,
 * unique property and that GROUP and INSTANT_POWER are among the capabilities. It then checks that
 * stopping the bundle unregisters the service.
 */
package brironor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

import standin.HostStandIn;

/** The packaged bundle in Felix, as the host loads it. */
class BundleIT {

	@Test
	void startRegistersPluginMgmtAndStopUnregistersIt() throws Exception {
		Framework framework = HostStandIn.startFramework();
		try {
			BundleContext context = framework.getBundleContext();
			// The jar path comes from the bundle.jar system property; if that property is unset,
			// new File(null) throws NullPointerException before anything is installed.
			Bundle bundle = context.installBundle(new File(System.getProperty("bundle.jar")).toURI().toString());
			bundle.start();
			PluginMgmt plugin = context.getService(context.getServiceReference(PluginMgmt.class));

			PropertyEx address = Arrays.stream(plugin.getPluginProperties())
					.filter(property -> property.name.equals("SSH_ADDRESS")).findFirst().orElseThrow();
			// The options are compared as a list, so their order matters as well as their values.
			assertEquals(List.of("MANDATORY=True", "UNIQUE=True"),
					Arrays.stream(address.options).map(option -> option.type + "=" + option.value).toList());
			assertTrue(plugin.getPluginCapabilities().capabilities
					.containsAll(Set.of(NodeCapabilityType.GROUP, NodeCapabilityType.INSTANT_POWER)));

			bundle.stop();
			// OSGi gives a null reference once no PluginMgmt service is registered, so this passes
			// only if stop unregisters the service.
			assertNull(context.getServiceReference(PluginMgmt.class));
		} finally {
			// This runs in finally, so a failed assertion still stops the framework; waitForStop
			// then waits at most 10000 ms.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
