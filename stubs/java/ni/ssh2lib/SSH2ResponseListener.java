/* Replacement of the SSH library ni.ssh2lib, which cannot be had: only the members that the plug-in calls, doing real SSH through Apache MINA SSHD. */
package ni.ssh2lib;

public interface SSH2ResponseListener {

	/** Gets what the device printed for one call, or ctx.error set when the call failed. */
	void onResponse(String response, SSH2TransmitCtx ctx);
}
