/*
 * Builds a node from properties through BriroNorMgmt and reads back the six connection settings
 * held by its sshCommand. It then checks setNodeProperties: false when nothing changes or the
 * argument is null or empty, and true when a value changes, in which case every missing key falls
 * back to its default.
 */
package brironor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** A node built from its settings, and settings changed later. */
class NodeSettingsTest {

	private static List<Object> settings(BriroNorImpl node) {
		HitachiCB500Command command = node.sshCommand;
		// Per the assertions, the port compares as a String and the timeout as an Integer.
		return List.of(command.address, command.port, command.user, command.password, command.enableAuth, command.timeout);
	}

	@Test
	void nodeFromSettings() throws Exception {
		BriroNorMgmt plugin = new BriroNorMgmt();
		// Null properties give a null node instead of an exception.
		assertNull(plugin.getNodeMgmtInstance(null));

		Properties properties = new Properties();
		properties.setProperty("SSH_ADDRESS", "127.0.0.1");
		properties.setProperty("SSH_PORT", "2222");
		properties.setProperty("SSH_USER", "admin");
		properties.setProperty("SSH_PASSWORD", "secret");
		// The value "TRUE" turns enableAuth on.
		properties.setProperty("AUTHENTICATE_ENTITY", "TRUE");
		properties.setProperty("REQUESTED_TIMEOUT", "5");
		BriroNorImpl node = (BriroNorImpl) plugin.getNodeMgmtInstance(properties);
		assertEquals(List.of("127.0.0.1", "2222", "admin", "secret", true, 5), settings(node));

		// Passing the same values again returns false because no setting changes.
		assertFalse(node.setNodeProperties(properties), "nothing changed");
		assertFalse(node.setNodeProperties(null));
		// An empty set returns false and, as the next assertion shows, leaves every setting as it
		// was.
		assertFalse(node.setNodeProperties(new Properties()));
		assertEquals(List.of("127.0.0.1", "2222", "admin", "secret", true, 5), settings(node));

		Properties addressOnly = new Properties();
		addressOnly.setProperty("SSH_ADDRESS", "127.0.0.2");
		assertTrue(node.setNodeProperties(addressOnly));
		// The new set replaces the old one instead of merging: port goes back to "22", user and
		// password to empty, auth to false and the timeout to 30.
		assertEquals(List.of("127.0.0.2", "22", "", "", false, 30), settings(node), "defaults for missing keys");
	}
}
