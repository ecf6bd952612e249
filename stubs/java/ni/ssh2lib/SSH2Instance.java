/* Replacement of the SSH library ni.ssh2lib, which cannot be had: only the members that the plug-in calls, doing real SSH through Apache MINA SSHD. */
package ni.ssh2lib;

public class SSH2Instance {

	public SSH2Impl createImplement() {
		return new SSH2Impl();
	}

	/** Sets whether the session checks the server's host key against the user's known_hosts. */
	public void setInstance(SSH2Impl session, boolean enableAuth) {
		session.enableAuth = enableAuth;
	}
}
