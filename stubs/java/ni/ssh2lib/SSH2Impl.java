/* Replacement of the SSH library ni.ssh2lib, which cannot be had: only the members that the plug-in calls, doing real SSH through Apache MINA SSHD. */
package ni.ssh2lib;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.channel.ChannelShell;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.keyverifier.DefaultKnownHostsServerKeyVerifier;
import org.apache.sshd.client.keyverifier.RejectAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;

/**
 * One SSH session with a single interactive shell channel that every command goes through. Each
 * asyn call returns at once; its work runs on the session's own worker thread, in call order, and
 * ends with one call of its listener.
 */
public class SSH2Impl {

	boolean enableAuth;
	private int timeout = 30000;
	private String prompt = "$ ";

	private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "SSH2 session worker");
		thread.setDaemon(true);
		return thread;
	});
	private SshClient client;
	private volatile ChannelShell shell;
	/** What the device printed and no call has read yet. */
	private final StringBuilder received = new StringBuilder();

	private interface Work {
		String run() throws Exception;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/** This replacement always keeps one shell channel open for all commands. */
	public void setUseOneShellChannel(boolean useOneShellChannel) {
	}

	public boolean isConnected() {
		ChannelShell channel = shell;
		return channel != null && channel.isOpen();
	}

	public void asynConnect(String host, int port, String user, String password, boolean enableAuth,
			SSH2ResponseListener listener, Object userObj) {
		this.enableAuth = enableAuth;
		submit(listener, userObj, () -> {
			close();
			client = SshClient.setUpDefaultClient();
			client.setServerKeyVerifier(this.enableAuth
					? new DefaultKnownHostsServerKeyVerifier(RejectAllServerKeyVerifier.INSTANCE)
					: AcceptAllServerKeyVerifier.INSTANCE);
			client.start();
			try {
				ClientSession session = client.connect(user, host, port).verify(timeout).getSession();
				session.addPasswordIdentity(password);
				session.auth().verify(timeout);
				shell = session.createShellChannel();
				OutputStream sink = new OutputStream() {
					@Override
					public void write(int b) {
						write(new byte[] { (byte) b }, 0, 1);
					}

					@Override
					public void write(byte[] bytes, int offset, int length) {
						synchronized (received) {
							received.append(new String(bytes, offset, length, StandardCharsets.ISO_8859_1));
							received.notifyAll();
						}
					}
				};
				shell.setOut(sink);
				shell.setErr(sink);
				shell.addCloseFutureListener(future -> {
					synchronized (received) {
						received.notifyAll();
					}
				});
				shell.open().verify(timeout);
				return readToPrompt();
			} catch (Exception e) {
				close();
				throw e;
			}
		});
	}

	/** mode is 1 at every call that the plug-in makes. */
	public void asynExec(String cmd, SSH2ResponseListener listener, Object userObj, int mode) {
		submit(listener, userObj, () -> {
			if (!isConnected()) {
				throw new IOException("Not connected");
			}
			OutputStream input = shell.getInvertedIn();
			input.write((cmd + "\n").getBytes(StandardCharsets.ISO_8859_1));
			input.flush();
			return readToPrompt();
		});
	}

	public void asynDisconnect(SSH2ResponseListener listener, Object userObj) {
		submit(listener, userObj, () -> {
			close();
			return "";
		});
	}

	private void submit(SSH2ResponseListener listener, Object userObj, Work work) {
		worker.execute(() -> {
			SSH2TransmitCtx ctx = new SSH2TransmitCtx();
			ctx.userObj = userObj;
			String response = "";
			try {
				response = work.run();
			} catch (Exception e) {
				ctx.error = e;
			}
			listener.onResponse(response, ctx);
		});
	}

	/** Waits until what the device printed ends with the prompt, and takes it without the prompt. */
	private String readToPrompt() throws IOException, InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		synchronized (received) {
			while (received.length() < prompt.length()
					|| !received.substring(received.length() - prompt.length()).equals(prompt)) {
				long left = end - System.currentTimeMillis();
				if (!isConnected()) {
					throw new IOException("The session was closed by the server");
				}
				if (left <= 0) {
					throw new IOException("No prompt within " + timeout + " ms");
				}
				received.wait(left);
			}
			String response = received.substring(0, received.length() - prompt.length());
			received.setLength(0);
			return response;
		}
	}

	private void close() throws IOException {
		synchronized (received) {
			received.setLength(0);
		}
		if (client != null) {
			client.stop();
		}
		shell = null;
		client = null;
	}
}
