package net.gb.chrizc.classsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives ClassSign through the stand-in server, loaded through its plugin.yml, with console lines.
 */
public class ClassSignTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Starts the server in the temporary folder, feeds it the lines, and returns what it printed. */
	private String run(boolean permissions, String... lines) throws Exception {
		String[] args = permissions ? new String[] {"--permissions", "target/classes"} : new String[] {"target/classes"};
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			new Server(folder.getRoot()).start(args, new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	private File properties() {
		return new File(folder.getRoot(), "plugins/ClassSign/properties.yml");
	}

	@Test
	public void startCreatesDefaultsOrAddsMissingKeys() throws Exception {
		assertTrue(run(true, "stop").contains("[ClassSign] ClassSign is enabled!"));
		String created = Files.readString(properties().toPath());
		for (String expected : new String[] {"Knight:", "Archer:", "Chef:", "items: 267,320:5", "emptyInventory: false",
				"emptyWholeInventory: false", "overwriteArmor: true", "checkVersion: true"}) {
			assertTrue(expected, created.contains(expected));
		}

		Files.writeString(properties().toPath(), "classes:\n  Mage:\n    items: '1'\nemptyInventory: true\noverwriteArmor: true\ncheckVersion: true\n");
		assertTrue(run(true).contains("[ClassSign] Configuration file loaded!"));
		String updated = Files.readString(properties().toPath());
		assertTrue(updated.contains("emptyWholeInventory: false"));
		assertTrue(updated.contains("Mage:"));
		assertTrue(updated.contains("emptyInventory: true"));
		assertEquals(false, updated.contains("Knight"));
	}
}
