/*
 * Reports instantaneous power as the ac_ave cell from the data row just above the end marker, read
 * through getLastResultByIndex. An empty or non-numeric cell is reported as an operation failure,
 * and a transport error as a communication failure.
 */
package brironor;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.InstantaneousPowerData;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class CB500InstPowerListener implements SSH2ResponseListener {

	public void onResponse(String response,
			SSH2TransmitCtx ctx) {
		
		HitachiCB500CallbackCtx context = (HitachiCB500CallbackCtx) ctx.userObj;
		NodeCommEventHandler nech = context.callerCallback;
		if (ctx.error != null) {
			nech.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
		}
		else {
			String ret = CB500Result.getLastResultByIndex(response, CB500Result.AC_AVE);
			ret = ret.trim();
			// Empty when there is no header containing both ac_ave and in_temp, no end marker
			// after it, or the row has no such cell.
			if (ret.length() > 0) {
				InstantaneousPowerData instantPower = new InstantaneousPowerData();
				try {
					instantPower.data = Integer.parseInt(ret);
				} catch (NumberFormatException e) {
					nech.handleEvent(null, new PluginOperationFailedException("Can not get node instantaneous power data, " + e.getMessage()));
					return;
				}
				nech.handleEvent(instantPower, null);
			}
			else {
				PluginLogger.error("CB500 power response data:" + response);
				nech.handleEvent(null, new PluginOperationFailedException("Can not get node instantaneous power data, unknow reason"));
			}
		}
	}
}
