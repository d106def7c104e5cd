package net.gb.chrizc.classsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	private static void assertHas(String out, String... expected) {
		for (String line : expected) {
			assertTrue(line + " not in:\n" + out, out.contains(line + "\n"));
		}
	}

	private static final String ACTIVE = "\u00A7a[Active]", INACTIVE = "\u00A7c[INACTIVE]";
	private static final String USER = "perm Steve classign.user.place\nperm Steve classign.user.use";
	private static final String KNIGHT = "Steve: 0:267x1 1:320x5 armor 306x1 307x1 308x1 309x1";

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

	@Test
	public void placeActivatesKnownClassOnlyForPlayersWithTheNode() throws Exception {
		String out = run(true, USER, "Steve sign 1 64 1 [Class]|Knight||", "look 1 64 1",
				"Steve sign 2 64 1 [Class]|Nobody||", "look 2 64 1", "Alex sign 3 64 1 [Class]|Knight||", "look 3 64 1");
		assertHas(out, "[Class]|Knight||" + ACTIVE, "[Class]|Nobody||", "[Class]|Knight||\n[ClassSign] ClassSign is disabled!");
		assertHas(run(false, "op Steve", "Steve sign 1 64 1 [Class]|Knight||", "look 1 64 1"), "[Class]|Knight||");
	}

	@Test
	public void useGivesKitAndOneUseSignsOncePerPlayer() throws Exception {
		String out = run(true, USER, "perm Alex classign.user.use", "Steve sign 1 64 1 [Class]|Knight||", "Steve left 1 64 1", "Steve inv",
				"Steve sign 2 64 1 [Class]|Chef|[One-Use]|", "Steve left 2 64 1", "Steve left 2 64 1", "Alex left 2 64 1", "Alex inv",
				"Steve left 1 64 1", "Steve inv", "Steve sign 3 64 1 [Class]|Nobody||" + ACTIVE, "Steve left 3 64 1", "look 3 64 1");
		assertHas(out, KNIGHT, "[to Steve] \u00A79[ClassSign] Uh oh, you've already used this sign.", "Alex: 0:39x10 1:40x10 2:281x10 armor 0x0 0x0 0x0 0x0",
				"Steve: 0:267x2 1:320x10 2:39x10 3:40x10 4:281x10 armor 306x1 307x1 308x1 309x1",
				"[to Steve] \u00A79[ClassSign] Oh dear, that class doesn't exist anymore.", "[Class]|Nobody||" + INACTIVE);
		assertFalse(out.contains("[to Alex]"));
	}

	@Test
	public void useEmptiesInventoryAndFillsArmorPerSettings() throws Exception {
		String classes = "classes:\n  Many:\n    items: 1,2,3,4,5,6,7,8,9,10,11\n    armor: 298,299,300,301\n  Tank:\n    items: '12'\n    armor: 0,311,0,0\n";
		String[] use = {USER, "Steve sign 1 64 1 [Class]|Many||", "Steve sign 2 64 1 [Class]|Tank||", "Steve left 1 64 1", "Steve left 2 64 1", "Steve inv"};
		properties().getParentFile().mkdirs();
		Files.writeString(properties().toPath(), classes + "emptyInventory: true\nemptyWholeInventory: false\noverwriteArmor: false\n");
		assertHas(run(true, use), "Steve: 0:12x1 9:10x1 10:11x1 armor 298x1 299x1 300x1 301x1");
		Files.writeString(properties().toPath(), classes + "emptyInventory: false\nemptyWholeInventory: true\noverwriteArmor: true\n");
		assertHas(run(true, use), "Steve: 0:12x1 armor 0x0 311x1 0x0 0x0");
	}

	@Test
	public void useSkipsItemEntriesThatAreNotNumbers() throws Exception {
		String out = run(true, USER, "cs class items Knight 262:,:5,267,,320:5", "Steve sign 1 64 1 [Class]|Knight||", "Steve left 1 64 1", "Steve inv");
		assertHas(out, KNIGHT);
	}

	@Test
	public void toggleNeedsTheNodeOrAnOperatorWithoutPermissions() throws Exception {
		String out = run(true, USER, "Steve sign 1 64 1 [Class]|Knight||", "Steve right 1 64 1", "look 1 64 1",
				"perm Steve classign.admin.toggle", "Steve right 1 64 1", "look 1 64 1", "Steve right 1 64 1", "look 1 64 1");
		assertTrue(out, out.contains(ACTIVE + "\n[Class]|Knight||" + INACTIVE + "\n[Class]|Knight||" + ACTIVE + "\n"));
		out = run(false, "op Ops", "Steve sign 1 64 1 [Class]|Knight||" + ACTIVE, "Steve right 1 64 1", "look 1 64 1", "Ops right 1 64 1", "look 1 64 1");
		assertTrue(out, out.contains(ACTIVE + "\n[Class]|Knight||" + INACTIVE + "\n"));
	}

	@Test
	public void breakForgetsOnlyThatSignsUses() throws Exception {
		String out = run(true, USER, "Steve sign 1 64 3 [Class]|Chef|[One-Use]|", "Steve sign 1 64 30 [Class]|Knight|[One-Use]|",
				"Steve left 1 64 3", "Steve left 1 64 30", "Steve break 1 64 3", "look 1 64 3", "Steve sign 1 64 3 [Class]|Chef|[One-Use]|",
				"Steve left 1 64 3", "Steve left 1 64 30", "Steve inv");
		assertHas(out, "no sign there", "Steve: 0:39x20 1:40x20 2:281x20 3:267x1 4:320x5 armor 0x0 0x0 0x0 0x0");
		assertEquals(1, out.split("already used").length - 1);
	}
}
