// Stand-in for Bukkit's Block (stubs/): not the real Bukkit API. A block is a sign while it has lines.
package org.bukkit.block;

import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	String[] lines;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	/** A fresh snapshot: a Sign holding a copy of the lines, else a plain BlockState. */
	public BlockState getState() {
		return lines == null ? new BlockState() : new Sign(this, lines.clone());
	}

	/** Makes the block a sign with these lines, or nothing with null. */
	public void setLines(String[] lines) {
		this.lines = lines;
	}
}
