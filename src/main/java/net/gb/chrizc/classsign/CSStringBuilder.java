package net.gb.chrizc.classsign;

import org.bukkit.World;

/**
 * Builds the sign map key of a block from its world and coordinates.
 */
public class CSStringBuilder {
	/**
	 * Example: world "world", block 1,64,3 gives the key "world,1,64,3;".
	 */
	public String BuildString(World world, int x, int y, int z) {
		// The closing ";" keeps one block's key from being the start of another's (z=3 and
		// z=30), since the block listener removes records by key prefix.
		return world.getName() + "," + x + "," + y + "," + z + ";";
	}
}
