/*
 * Reports temperature as the in_temp cell from the data row just above the end marker. The same
 * integer is placed in the current, average, minimum and maximum fields. An empty cell or a parse
 * error becomes an operation failure, and the error message includes the exception class.
 */
package brironor;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.ThermalMeasurementData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class CB500ThermalListener implements SSH2ResponseListener {

	public void onResponse(String response,
			SSH2TransmitCtx ctx) {
		
		HitachiCB500CallbackCtx context = (HitachiCB500CallbackCtx) ctx.userObj;
		NodeCommEventHandler nech = context.callerCallback;
		if (ctx.error != null) {
			nech.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
		}
		else {
			String ret = CB500Result.getLastResultByIndex(response, CB500Result.IN_TEMP);
			try {
				if (ret.length() > 0) {
					ThermalMeasurementData thermal = new ThermalMeasurementData();
					thermal.currentValue = Integer.parseInt(ret);
					// A single row gives one sample, so the statistics all equal it.
					thermal.avgValue = thermal.currentValue;
					thermal.minValue = thermal.currentValue;
					thermal.maxValue = thermal.currentValue;
					nech.handleEvent(thermal, null);
				}
				else {
					PluginLogger.error("CB500 thermal response data:" + response);
					nech.handleEvent(null, new PluginOperationFailedException("Can not get node thermal data, unknow reason"));
				}
			} catch (Exception e) {
				PluginLogger.error("Can not get node thermal data, unknow reason, " + e.getClass() + ", " + e.getMessage());
				nech.handleEvent(null, new PluginOperationFailedException("Can not get node thermal data, unknow reason, " + e.getClass() + ", " + e.getMessage()));
			}
		}
	}
}
