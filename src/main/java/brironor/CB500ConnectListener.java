/*
 * Drives a connection attempt through the phases in ConnectPhase. start opens an asynchronous SSH
 * connection, and its callback sends "show chassis setting". The chassis response supplies the
 * model and serial number. A non-empty serial marks the session connected, starts keep-alive and
 * reports true. Any failure before the DISCONNECT phase is saved in exp, a disconnect is issued,
 * and the saved failure is reported from the disconnect callback.
 */
package brironor;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class CB500ConnectListener implements
		SSH2ResponseListener {
	
	
	ConnectPhase phase = ConnectPhase.GET_CONNECTION;
	BriroNorImpl node;
	NodeCommEventHandler nceh;
	/**
	 * Failure held back until the disconnect it triggers has finished.
	 */
	Throwable exp;

	CB500ConnectListener (BriroNorImpl node, NodeCommEventHandler nceh) {
		this.node = node;
		this.nceh = nceh;
	}
	
	void start() {
		phase = ConnectPhase.GET_CONNECTION;
		HitachiCB500CallbackCtx context = new HitachiCB500CallbackCtx();
		try {
			context.node = node;
			context.callerCallback = nceh;
			// Scales the stored timeout by 1000 before connecting; for example, 30 becomes 30000.
			node.sshCommand.setTimeout(node.sshCommand.timeout * 1000);
			node.sshCommand.setAuth();
			// A non-numeric port makes parseInt throw; the catch reports it as a communication
			// error without any callback.
			node.sshCommand.asynConnect(node.sshCommand.address, Integer.parseInt(node.sshCommand.port),
					node.sshCommand.user, node.sshCommand.password, this, context);
		}
		catch(Exception e) {
			nceh.handleEvent(null, new PluginCommunicationException(e.getMessage()));
		}
	}

	public void onResponse(String response,
			SSH2TransmitCtx ctx) {
		
		HitachiCB500CallbackCtx context = (HitachiCB500CallbackCtx) ctx.userObj;
		NodeCommEventHandler nech = context.callerCallback;
		String ret;

		try {
			if (ctx.error != null) {
				node.sshCommand.setConnected(false);
				// The first error closes the session and waits for the disconnect callback to
				// report it.
				if (phase != ConnectPhase.DISCONNECT) {
					exp = ctx.error;
					phase = ConnectPhase.DISCONNECT;
					node.sshCommand.asynDisconnect(this, context);
					return;
				}
				else if (exp != null) {
					if (exp instanceof PluginOperationFailedException)
					{
						nech.handleEvent(null, exp);
					}
					else {
						nech.handleEvent(null, new PluginCommunicationException(exp.getMessage()));
					}
				}
				else {
					nech.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
				}
				return;
			}
			switch(phase) {
			case GET_CONNECTION:
				phase = ConnectPhase.GET_CHASSIS_INFO;
				node.sshCommand.executeCommand("show chassis setting", this, context);
				break;
			case GET_CHASSIS_INFO:
				ret = CB500Result.getSimpleStringResult(response, CB500Result.MODEL_NUMBER);
				node.modelNumber = ret.trim();
				ret = CB500Result.getSimpleStringResult(response, CB500Result.SERIAL_NUMBER);
				node.serialNumber = ret.trim();
				// An empty serial number means the chassis output lacked the expected line or the
				// end marker.
				if (node.serialNumber.length() > 0) {
					node.sshCommand.setConnected(true);
					node.sshCommand.beginKeepAlive();
					nech.handleEvent(true, null);
				}
				else {
					// The session is closed first; the DISCONNECT step reports this failure.
					exp = new PluginOperationFailedException("This is not a Hitachi CB500 device");
					phase = ConnectPhase.DISCONNECT;
					node.sshCommand.asynDisconnect(this, context);
				}
				break;
			// Reached only after an error or a missing serial number set exp, so exp is non-null here.
			case DISCONNECT:
				//捕捉获取辅助信息爆出连接不上的错误
				nech.handleEvent(null, new PluginOperationFailedException(exp.getMessage()));
				break;
			}
		}
		catch(Exception e) {
			// Failures while sending the next command are reported as operation failures; no
			// disconnect is attempted here.
			nech.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}
}
