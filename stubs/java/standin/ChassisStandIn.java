/*
 * Stand-in of a CB500 chassis, a device that cannot be had here: an SSH server on 127.0.0.1 whose
 * shell answers each command line with the file of that name in a data folder.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public class ChassisStandIn {

	static final String PROMPT = "$ ";

	/** Starts the chassis on 127.0.0.1 and the given port (0 takes a free one: see getPort()). */
	public static SshServer start(int port, String user, String password, Path data) throws IOException {
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(port);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((name, secret, session) -> user.equals(name) && password.equals(secret));
		server.setShellFactory(channel -> new Shell(data));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 4) {
			System.err.println("usage: ChassisStandIn PORT USER PASSWORD DATA_FOLDER");
			System.exit(2);
		}
		SshServer server = start(Integer.parseInt(args[0]), args[1], args[2], Path.of(args[3]));
		System.out.println("CB500 chassis stand-in on 127.0.0.1:" + server.getPort() + ", answering from " + args[3]);
		Thread.currentThread().join();
	}

	/** One shell: prints the prompt, then answers one command line at a time. */
	private static final class Shell implements Command {
		private final Path data;
		private InputStream in;
		private OutputStream out;
		private ExitCallback exit;

		Shell(Path data) {
			this.data = data;
		}

		@Override
		public void setInputStream(InputStream in) {
			this.in = in;
		}

		@Override
		public void setOutputStream(OutputStream out) {
			this.out = out;
		}

		@Override
		public void setErrorStream(OutputStream err) {
		}

		@Override
		public void setExitCallback(ExitCallback exit) {
			this.exit = exit;
		}

		@Override
		public void start(ChannelSession channel, Environment env) {
			Thread thread = new Thread(this::serve, "CB500 chassis shell");
			thread.setDaemon(true);
			thread.start();
		}

		@Override
		public void destroy(ChannelSession channel) {
		}

		private void serve() {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1))) {
				write(PROMPT);
				for (String command; (command = reader.readLine()) != null;) {
					command = command.trim();
					System.out.println("chassis received: " + command);
					Path file = data.resolve(command);
					String reply = Files.isRegularFile(file)
							? String.join("\r\n", Files.readAllLines(file, StandardCharsets.ISO_8859_1)) + "\r\n"
							: "Error: unknown command '" + command + "'\r\n";
					write(reply + PROMPT);
				}
			} catch (IOException e) {
				System.out.println("chassis shell ended: " + e.getMessage());
			}
			exit.onExit(0);
		}

		private void write(String text) throws IOException {
			out.write(text.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
	}
}
