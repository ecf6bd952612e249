/* Replacement of the SSH library ni.ssh2lib, which cannot be had: only the members that the plug-in calls, doing real SSH through Apache MINA SSHD. */
package ni.ssh2lib;

public class SSH2TransmitCtx {
	/** The object handed to the call. */
	public Object userObj;
	/** Null on success. */
	public Throwable error;
}
