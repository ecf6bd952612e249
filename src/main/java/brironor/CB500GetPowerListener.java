/*
 * Turns a power history table into PowerMeasurementData. The number of rows to read is derived
 * from the sampling period. Newest-first ac_ave, ac_min and ac_max cells are combined into an
 * average, a minimum and a maximum, and the current value is set to the average.
 */
package brironor;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PowerMeasurementData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class CB500GetPowerListener implements SSH2ResponseListener {
	/**
	 * Supplies currentSamplingPeriod, while STEP_TIME is read from the context's node.
	 */
	BriroNorImpl node;
	
	public CB500GetPowerListener(BriroNorImpl node) {
		this.node = node;
	}

	public void onResponse(String response,
			SSH2TransmitCtx ctx) {
		
		HitachiCB500CallbackCtx context = (HitachiCB500CallbackCtx) ctx.userObj;
		NodeCommEventHandler nech = context.callerCallback;
		BriroNorImpl node = (BriroNorImpl)context.node;
		if (ctx.error != null) {
			nech.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
		}
		else {
			int size;
			try {
				// Rounds the period up to whole steps. For example, a period of 65 with a step of
				// 30 gives 2 + 1 = 3 rows.
				size = this.node.currentSamplingPeriod / node.STEP_TIME + ((this.node.currentSamplingPeriod % node.STEP_TIME) == 0 ? 0 : 1);
				PowerMeasurementData powerData = new PowerMeasurementData();
				String[] aves = CB500Result.getLatestResults(response, CB500Result.AC_AVE, size);
				String[] mins = CB500Result.getLatestResults(response, CB500Result.AC_MIN, size);
				String[] maxs = CB500Result.getLatestResults(response, CB500Result.AC_MAX, size);
				boolean err = false;
				powerData.avgValue = 0;
				powerData.minValue = 0;
				powerData.maxValue = 0;
				powerData.currentValue = 0;
				int minLength = -1;
				// If any of the three columns is empty, minLength stays -1 and a failure is
				// reported.
				if (aves.length > 0 && mins.length > 0 && maxs.length > 0) {
					// Only the row count common to all three columns is used, so uneven columns
					// are cut to the shortest.
					minLength = aves.length < mins.length ? aves.length : mins.length;
					minLength = minLength < maxs.length ? minLength : maxs.length;
					// Seeds min and max from the newest row. A non-numeric cell throws and is
					// handed to the caller by the catch.
					powerData.minValue = Integer.parseInt(mins[0]);
					powerData.maxValue = Integer.parseInt(maxs[0]);
					for(int i=0; i<minLength; i++) {
						// One empty cell in any of the three columns fails the whole reading.
						if (aves[i].length() > 0 && mins[i].length() > 0 && maxs[i].length() > 0) {
							powerData.avgValue += Integer.parseInt(aves[i]);
							if (Integer.parseInt(mins[i]) < powerData.minValue) {
								powerData.minValue = Integer.parseInt(mins[i]);
							}
							if (Integer.parseInt(maxs[i]) > powerData.maxValue) {
								powerData.maxValue = Integer.parseInt(maxs[i]);
							}
						}
						else {
							err = true;
							break;
						}
					}
				}
				if (err || minLength == -1) {
					PluginLogger.error("CB500 power response data:" + response);
					nech.handleEvent(null, new PluginOperationFailedException("Can not get node power data, unknow reason"));
				}
				else {
					// Integer division truncates; for example, averages 100 and 101 give 201 / 2 =
					// 100.
					powerData.avgValue = powerData.avgValue / minLength;
					powerData.currentValue = powerData.avgValue;
					nech.handleEvent(powerData, null);
				}
			} catch (Exception e) {
				PluginLogger.warn("Get CB500 power exception:" + e.getMessage());
				nech.handleEvent(null, e);
			}
			
		}
	}

}
