package brironor;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

/**
 * Passed as ctx.userObj to every listener, which casts node to BriroNorImpl.
 */
public class HitachiCB500CallbackCtx {

	public NodeCommEventHandler callerCallback;
	
	public NodeMgmt node;
}
