/*
 * Registers a new BriroNorMgmt as a PluginMgmt service when the bundle starts and withdraws it
 * when the bundle stops. The bundle context is kept in a static field so other classes in the
 * package can reach it through getContext.
 */
package brironor;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.PluginMgmt;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Bundle activator that registers a BriroNorMgmt under the PluginMgmt name while the
 * bundle is active.
 */
public class Activator implements BundleActivator {

	/**
	 * Set by start and unregistered by stop, so stop relies on start having completed.
	 */
	@SuppressWarnings("rawtypes")
	private ServiceRegistration reg;
	private static BundleContext context;

	static BundleContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {

		PluginLogger.info("Hitachi CB500 plug-in launched...");
		Activator.context = bundleContext;
		reg = Activator.context.registerService(PluginMgmt.class.getName(), new BriroNorMgmt(), null);
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {

		PluginLogger.info("Hitachi CB500 plug-in stopped...");
		// Cleared before unregistering, so getContext returns null from this point on.
		Activator.context = null;
		reg.unregister();
	}
}
