/*
 * Finishes a disconnect. The session is marked as not connected, keep-alive is stopped, and
 * success is reported, even when the disconnect itself failed. In that case the error is only
 * logged.
 */
package brironor;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class CB500DisconnectListener implements SSH2ResponseListener {
		public void onResponse(String response,
				SSH2TransmitCtx ctx) {
			
			HitachiCB500CallbackCtx context = (HitachiCB500CallbackCtx) ctx.userObj;
			NodeCommEventHandler nech = context.callerCallback;
			BriroNorImpl node = (BriroNorImpl)context.node;
			node.sshCommand.setConnected(false);
			if (ctx.error != null) {
				PluginLogger.info("CB500 disconnect error:" + ctx.error.getMessage());
			}
			node.sshCommand.endKeepAlive();
			nech.handleEvent(true, null);
		}
}
