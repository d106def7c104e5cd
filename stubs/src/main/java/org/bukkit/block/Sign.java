// Stand-in for Bukkit's Sign (stubs/): not the real Bukkit API. update() writes the lines back.
package org.bukkit.block;

public class Sign extends BlockState {
	private final Block block;
	private final String[] lines;

	Sign(Block block, String[] lines) {
		this.block = block;
		this.lines = lines;
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	/**
	 * Returns nothing; Bukkit's update() returns a boolean.
	 */
	public void update() {
		block.lines = lines.clone();
	}
}
