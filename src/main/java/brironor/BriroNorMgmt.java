/*
 * Serves as the plugin entry point that advertises a fixed set of node capabilities and
 * configurable properties, then hands out per-node management objects. A static initializer builds
 * both the capability set and the property array once, when the class loads. The two getters
 * return those same shared instances on every call. getNodeMgmtInstance creates a fresh
 * BriroNorImpl for each non-null property set and configures it before returning it, while
 * getServerMgmtInstance provides nothing and returns null.
 */
package brironor;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.ServerMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.Properties;

public class BriroNorMgmt implements PluginMgmt {

    /**
     * Static and shared: getPluginCapabilities hands back this same object rather than a copy.
     */
    private static NodeCapabilities capabilities = new NodeCapabilities();
    /**
     * Each descriptor pairs a property name with options such as mandatory, unique, hidden, access
     * mode or default value.
     */
    private static PropertyEx[] pluginProperties;

    static {
        // Only group membership and instant power readings are declared as capabilities.
        capabilities.addCapability(NodeCapabilityType.GROUP);
        capabilities.addCapability(NodeCapabilityType.INSTANT_POWER);

        // SSH_USER is declared with an empty option array, so it gets no options at all. The
        // SSH_PORT default comes from HitachiCB500Command.defaultPort, so changing that constant
        // changes the advertised default.
        pluginProperties = new PropertyEx[] {        	
        		
        	new PropertyEx("SSH_ADDRESS", new Option[] {        		
	        	new Option(OptionType.MANDATORY, "True"),
	        	new Option(OptionType.UNIQUE, "True")
        		}),
        	
        	new PropertyEx("SSH_USER", new Option[] {                        
            }),
        	
        	new PropertyEx("SSH_PASSWORD", new Option[] {
        		new Option(OptionType.HIDDEN, "True"),
        		new Option(OptionType.ACCESS_MODE, "WRITE_ONLY")        		        		
            }),
        	
        	new PropertyEx("SSH_PORT", new Option[] {
        		new Option(OptionType.DEFAULT, HitachiCB500Command.defaultPort)
            }),
        	
        	new PropertyEx("AUTHENTICATE_ENTITY", new Option[] {
        		new Option(OptionType.DEFAULT, "False")        		
            }),
            
            new PropertyEx("PLATFORM_ID", new Option[] {
            	new Option(OptionType.ACCESS_MODE, "WRITE_ONCE"),
            	new Option(OptionType.UNIQUE, "True")
            }),
            
            new PropertyEx("DEVICE_TYPE", new Option[] {
        		new Option(OptionType.ACCESS_MODE, "READ_ONLY"),
        		new Option(OptionType.DEFAULT, "Enclosure")
            }),
            
            new PropertyEx("DEVICE_MODEL", new Option[] {
        		new Option(OptionType.ACCESS_MODE, "READ_ONLY"),
        		new Option(OptionType.DEFAULT, "Hitachi CB500")
            }),
            
            new PropertyEx("REQUESTED_TIMEOUT", new Option[] {
        		new Option(OptionType.DEFAULT, "30")
            }),
        	
        	// Architectural properties
        	new PropertyEx(EntityProperty.MIN_POWER_DRAW.toString(), new Option[] {
        		new Option(OptionType.ACCESS_MODE, "READ_ONLY")
            }),

        	new PropertyEx(EntityProperty.MAX_POWER_DRAW.toString(), new Option[] {
        		new Option(OptionType.ACCESS_MODE, "READ_ONLY")
            }),
            
            new PropertyEx(EntityProperty.ASSET_TAG.toString(), new Option[] {
        		new Option(OptionType.ACCESS_MODE, "READ_ONLY")
            }),

            new PropertyEx(EntityProperty.MGMT_CONSOLE_URL.toString(), new Option[] {
        		new Option(OptionType.ACCESS_MODE, "READ_ONLY")
            }),

            new PropertyEx(EntityProperty.MGMT_PROCESSOR_TYPE.toString(), new Option[] {
        		new Option(OptionType.ACCESS_MODE, "READ_ONLY")
            }),
            
            new PropertyEx(EntityProperty.FIRMWARE_VERSION.toString(), new Option[] {
        		new Option(OptionType.ACCESS_MODE, "READ_ONLY")
            })
            
        };
    }

    @Override
    public PropertyEx[] getPluginProperties() {
        // Returns the array itself, so any change to its elements is seen by all later callers.
        return pluginProperties;
    }

    @Override
    public NodeCapabilities getPluginCapabilities() {
        return capabilities;
    }

    @Override
    public NodeMgmt getNodeMgmtInstance(Properties nodeProperties) throws PluginIllegalArgumentException, PluginInitializationException {
        // A null property set yields null rather than an exception, so callers must check the
        // result.
        if (nodeProperties == null) {
            return null;
        }

        // A new implementation is created on each call, so nodes share no state through this
        // method.
        BriroNorImpl nodeMgmt = new BriroNorImpl();
        // The properties are set before the object is returned, so callers never receive an
        // unconfigured instance.
        nodeMgmt.setNodeProperties(nodeProperties);

        return nodeMgmt;
    }

    @Override
    public ServerMgmt getServerMgmtInstance(Properties serverProperties) throws PluginIllegalArgumentException, PluginInitializationException {
        // Always null, because this plugin supplies only node-level management.
        return null;
    }
}
