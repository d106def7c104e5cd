/*
 * Runs ClassSign end to end: each test starts the Server from the stubs on a temporary folder,
 * loads the plugin from target/classes, feeds it a script of console lines and checks the captured
 * output and the properties.yml it leaves. Lines that begin with a player name act as that player
 * (sign, left, right, break, inv, /cs), while perm, op, look and cs act from the console. With
 * permissions set, the Permissions plugin is enabled first and nodes come from perm lines; without
 * it, the plugin falls back to operator status.
 */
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
	/**
	 * JUnit makes a new folder for each test, so properties.yml is absent unless a test writes
	 * one; several run calls within one test share it, while the world and the plugin's in-memory
	 * records are new on each run.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Starts the server in the temporary folder, feeds it the lines, and returns what it printed. */
	private String run(boolean permissions, String... lines) throws Exception {
		// start loads every argument other than --permissions as a plugin folder or jar.
		String[] args = permissions ? new String[] {"--permissions", "target/classes"} : new String[] {"target/classes"};
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Swapping System.out captures everything the server and plugin print, player messages
		// included; autoflush and UTF-8 keep the § colour codes intact.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// Without a final "stop" the run ends at the end of input, which still disables the
			// plugin.
			new Server(folder.getRoot()).start(args, new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
		} finally {
			// Restored in finally, so a failing run does not leave later tests printing into this
			// buffer.
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	private static void assertHas(String out, String... expected) {
		for (String line : expected) {
			// Each expected text must be followed by a newline, so it has to end a printed line:
			// "[Class]|Knight||" passes only when the fourth sign line is empty, not when ACTIVE
			// follows it.
			assertTrue(line + " not in:\n" + out, out.contains(line + "\n"));
		}
	}

	private static final String ACTIVE = "\u00A7a[Active]", INACTIVE = "\u00A7c[INACTIVE]";
	private static final String USER = "perm Steve classign.user.place\nperm Steve classign.user.use";
	private static final String ADMIN = "perm Admin classign.admin.clearuser\nperm Admin classign.admin.add\nperm Admin classign.admin.items\n"
			+ "perm Admin classign.admin.armor\nperm Admin classign.admin.remove\nperm Admin classign.user.place\nperm Admin classign.user.use";
	/**
	 * Inventory expected after one use of the default Knight: its two items, the second five
	 * strong, and four armour pieces.
	 */
	private static final String KNIGHT = "Steve: 0:267x1 1:320x5 armor 306x1 307x1 308x1 309x1";

	private File properties() {
		return new File(folder.getRoot(), "plugins/ClassSign/properties.yml");
	}

	@Test
	public void startCreatesDefaultsOrAddsMissingKeys() throws Exception {
		// The first run finds no properties.yml, so the plugin writes the defaults.
		assertTrue(run(true, "stop").contains("[ClassSign] ClassSign is enabled!"));
		String created = Files.readString(properties().toPath());
		for (String expected : new String[] {"Knight:", "Archer:", "Chef:", "items: 267,320:5", "emptyInventory: false",
				"emptyWholeInventory: false", "overwriteArmor: true", "checkVersion: true"}) {
			assertTrue(expected, created.contains(expected));
		}

		// This file lacks emptyWholeInventory; the next start adds that key but keeps the classes
		// as written, so Knight does not come back.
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
		// The last expectation pins Alex's sign, which lacks the place node: its look is the final
		// output before the plugin is disabled, and its fourth line must be empty.
		assertHas(out, "[Class]|Knight||" + ACTIVE, "[Class]|Nobody||", "[Class]|Knight||\n[ClassSign] ClassSign is disabled!");
		// Without --permissions, even an operator's sign is expected to keep an empty fourth line
		// here.
		assertHas(run(false, "op Steve", "Steve sign 1 64 1 [Class]|Knight||", "look 1 64 1"), "[Class]|Knight||");
	}

	@Test
	public void useGivesKitAndOneUseSignsOncePerPlayer() throws Exception {
		String out = run(true, USER, "perm Alex classign.user.use", "Steve sign 1 64 1 [Class]|Knight||", "Steve left 1 64 1", "Steve inv",
				"Steve sign 2 64 1 [Class]|Chef|[One-Use]|", "Steve left 2 64 1", "Steve left 2 64 1", "Alex left 2 64 1", "Alex inv",
				"Steve left 1 64 1", "Steve inv", "Steve sign 3 64 1 [Class]|Nobody||" + ACTIVE, "Steve left 3 64 1", "look 3 64 1");
		// Steve uses Knight twice, so 267x1 becomes 267x2 and 320x5 becomes 320x10, and the
		// one-use Chef sign once, so its stacks stay at x10; Alex's first use of that sign is his
		// own.
		assertHas(out, KNIGHT, "[to Steve] \u00A79[ClassSign] Uh oh, you've already used this sign.", "Alex: 0:39x10 1:40x10 2:281x10 armor 0x0 0x0 0x0 0x0",
				"Steve: 0:267x2 1:320x10 2:39x10 3:40x10 4:281x10 armor 306x1 307x1 308x1 309x1",
				"[to Steve] \u00A79[ClassSign] Oh dear, that class doesn't exist anymore.", "[Class]|Nobody||" + INACTIVE);
		// Alex's first use of the one-use sign gets no message at all.
		assertFalse(out.contains("[to Alex]"));
	}

	@Test
	public void useEmptiesInventoryAndFillsArmorPerSettings() throws Exception {
		String classes = "classes:\n  Many:\n    items: 1,2,3,4,5,6,7,8,9,10,11\n    armor: 298,299,300,301\n  Tank:\n    items: '12'\n    armor: 0,311,0,0\n";
		String[] use = {USER, "Steve sign 1 64 1 [Class]|Many||", "Steve sign 2 64 1 [Class]|Tank||", "Steve left 1 64 1", "Steve left 2 64 1", "Steve inv"};
		// The plugin folder must exist before the file is written, since no run has created it
		// yet.
		properties().getParentFile().mkdirs();
		Files.writeString(properties().toPath(), classes + "emptyInventory: true\nemptyWholeInventory: false\noverwriteArmor: false\n");
		// Only the hotbar is emptied: Tank's item lands in slot 0, while Many's 10 and 11 stay in
		// slots 9 and 10, and Many's armour stays because overwriteArmor is false.
		assertHas(run(true, use), "Steve: 0:12x1 9:10x1 10:11x1 armor 298x1 299x1 300x1 301x1");
		Files.writeString(properties().toPath(), classes + "emptyInventory: false\nemptyWholeInventory: true\noverwriteArmor: true\n");
		// The whole inventory is emptied and Tank's armour replaces Many's, with 0 entries reading
		// as empty slots.
		assertHas(run(true, use), "Steve: 0:12x1 armor 0x0 311x1 0x0 0x0");
	}

	@Test
	public void useSkipsItemEntriesThatAreNotNumbers() throws Exception {
		// Entries with an empty id or amount are expected to be skipped, leaving the same kit as
		// the default Knight.
		String out = run(true, USER, "cs class items Knight 262:,:5,267,,320:5", "Steve sign 1 64 1 [Class]|Knight||", "Steve left 1 64 1", "Steve inv");
		assertHas(out, KNIGHT);
	}

	@Test
	public void toggleNeedsTheNodeOrAnOperatorWithoutPermissions() throws Exception {
		String out = run(true, USER, "Steve sign 1 64 1 [Class]|Knight||", "Steve right 1 64 1", "look 1 64 1",
				"perm Steve classign.admin.toggle", "Steve right 1 64 1", "look 1 64 1", "Steve right 1 64 1", "look 1 64 1");
		// A click without the toggle node leaves ACTIVE; after the grant, two clicks flip it to
		// INACTIVE and then back.
		assertTrue(out, out.contains(ACTIVE + "\n[Class]|Knight||" + INACTIVE + "\n[Class]|Knight||" + ACTIVE + "\n"));
		out = run(false, "op Ops", "Steve sign 1 64 1 [Class]|Knight||" + ACTIVE, "Steve right 1 64 1", "look 1 64 1", "Ops right 1 64 1", "look 1 64 1");
		// Without Permissions, a click from a non-operator changes nothing and one from an
		// operator toggles.
		assertTrue(out, out.contains(ACTIVE + "\n[Class]|Knight||" + INACTIVE + "\n"));
	}

	@Test
	public void breakForgetsOnlyThatSignsUses() throws Exception {
		// Signs at z=3 and z=30 share a key prefix; breaking the first must forget only its uses,
		// so the Chef sign works again while z=30 still refuses.
		String out = run(true, USER, "Steve sign 1 64 3 [Class]|Chef|[One-Use]|", "Steve sign 1 64 30 [Class]|Knight|[One-Use]|",
				"Steve left 1 64 3", "Steve left 1 64 30", "Steve break 1 64 3", "look 1 64 3", "Steve sign 1 64 3 [Class]|Chef|[One-Use]|",
				"Steve left 1 64 3", "Steve left 1 64 30", "Steve inv");
		assertHas(out, "no sign there", "Steve: 0:39x20 1:40x20 2:281x20 3:267x1 4:320x5 armor 0x0 0x0 0x0 0x0");
		// Exactly one refusal, from the z=30 sign.
		assertEquals(1, out.split("already used").length - 1);
	}

	@Test
	public void clearuserForgetsOnlyThatPlayersUses() throws Exception {
		// Clearing Bob must leave Bobby alone, whose name starts with Bob; clearing 64, one of the
		// sign's coordinates, must affect no one; Joe lacks the node, so Bob's next use is
		// refused.
		String out = run(true, ADMIN, "perm Bob classign.user.use", "perm Bobby classign.user.use", "Admin sign 1 64 1 [Class]|Chef|[One-Use]|",
				"Bob left 1 64 1", "Bobby left 1 64 1", "Joe /cs clearuser Bob", "Bob left 1 64 1", "Admin /cs clearuser Bob", "Admin /cs clearuser 64",
				"Bob left 1 64 1", "Bobby left 1 64 1", "cs clearuser Bobby", "Bobby left 1 64 1", "Bob inv", "Bobby inv");
		assertHas(out, "[to Admin] \u00A79[ClassSign] \u00A7eBob\u00A79's sign usage history has been cleared.",
				"\n[ClassSign] Bobby's sign usage history has been cleared.", "Bob: 0:39x20 1:40x20 2:281x20 armor 0x0 0x0 0x0 0x0", "Bobby: 0:39x20 1:40x20 2:281x20 armor 0x0 0x0 0x0 0x0");
		// Each of Bob and Bobby is refused once and otherwise gets the Chef kit twice, 20 of each
		// item.
		assertEquals(1, out.split("\\[to Bob\\] .*already used").length - 1);
		assertEquals(1, out.split("\\[to Bobby\\] .*already used").length - 1);
	}

	@Test
	public void classAddRefusesAnExistingClassAndCanBePlacedAtOnce() throws Exception {
		// Mage, placed before it exists, stays unmarked; the second add is refused; a sign placed
		// after the add is activated at once.
		String out = run(true, ADMIN, "Joe /cs class add Mage", "Admin sign 1 64 1 [Class]|Mage||", "Admin /cs class add Mage", "Admin /cs class add Mage",
				"Admin sign 2 64 1 [Class]|Mage||", "look 1 64 1", "look 2 64 1", "cs class add Knight", "cs class add Rogue");
		assertHas(out, "[to Admin] \u00A79[ClassSign] Empty class \u00A7eMage\u00A79 has been added!", "[to Admin] \u00A7c[ClassSign] That class already exists!",
				"[Class]|Mage||\n[Class]|Mage||" + ACTIVE, "\n[ClassSign] That class already exists!", "\n[ClassSign] Empty class Rogue has been added!");
		String file = Files.readString(properties().toPath());
		// The new class is saved with items '0' beside the defaults.
		assertTrue(file, file.contains("items: 267,320:5") && file.contains("Mage:\n    items: '0'") && file.contains("Rogue:"));
	}

	@Test
	public void classItemsChangesTheKit() throws Exception {
		String out = run(true, ADMIN, "Admin /cs class items Knight 276,320:3", "Joe /cs class items Knight 1", "cs class items Chef 260",
				"Admin /cs class items Nope 1", "cs class items Nope 1", "Admin sign 1 64 1 [Class]|Chef||", "Admin sign 2 64 1 [Class]|Knight||",
				"Admin left 1 64 1", "Admin left 2 64 1", "Admin inv");
		// Chef is changed from the console and Knight by Admin, so Admin receives 260, then 276
		// and 320x3 with the default armour.
		assertHas(out, "[to Admin] \u00A7c[ClassSign] That class does not exist!", "\n[ClassSign] That class does not exist!",
				"Admin: 0:260x1 1:276x1 2:320x3 armor 306x1 307x1 308x1 309x1");
	}

	@Test
	public void classArmorChangesTheArmor() throws Exception {
		String out = run(true, ADMIN, "Admin /cs class armor Knight 310,0,312,313", "Joe /cs class armor Knight 1,1,1,1", "cs class armor Chef 0,0,0,301",
				"Admin /cs class armor Nope 1,1,1,1", "cs class armor Nope 1,1,1,1", "Admin sign 1 64 1 [Class]|Knight||", "Admin sign 2 64 1 [Class]|Chef||",
				"Admin left 1 64 1", "Admin inv", "Admin left 2 64 1", "Admin inv");
		// A 0 leaves that armour slot empty.
		assertHas(out, "[to Admin] \u00A7c[ClassSign] That class does not exist!", "\n[ClassSign] That class does not exist!",
				"armor 310x1 0x0 312x1 313x1", "armor 0x0 0x0 0x0 301x1");
	}

	@Test
	public void classRemoveDeactivatesItsSignsAtOnce() throws Exception {
		// Removing a class affects signs placed earlier: clicking them gives the "doesn't exist
		// anymore" message and marks them INACTIVE, while Admin keeps only the Knight kit received
		// before the removal.
		String out = run(true, ADMIN, "Joe /cs class remove Archer", "Admin sign 1 64 1 [Class]|Knight||", "Admin sign 2 64 1 [Class]|Chef||",
				"Admin left 1 64 1", "Admin /cs class remove Knight", "cs class remove Chef", "cs class remove Chef", "Admin /cs class remove Chef",
				"Admin left 1 64 1", "Admin left 2 64 1", "look 1 64 1", "look 2 64 1", "Admin inv");
		assertHas(out, "[to Admin] \u00A79[ClassSign] Class \u00A7eKnight\u00A79 has been removed!", "\n[ClassSign] Class Chef has been removed!",
				"\n[ClassSign] That class does not exist!", "[to Admin] \u00A7c[ClassSign] That class does not exist!",
				"[to Admin] \u00A79[ClassSign] Oh dear, that class doesn't exist anymore.", "[Class]|Knight||" + INACTIVE, "[Class]|Chef||" + INACTIVE, KNIGHT.replace("Steve", "Admin"));
		String file = Files.readString(properties().toPath());
		// Archer, never removed, stays in the file.
		assertTrue(file, file.contains("Archer:") && !file.contains("Knight:") && !file.contains("Chef:"));
	}
}
