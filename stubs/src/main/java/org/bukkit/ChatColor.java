// Stand-in for Bukkit's ChatColor (stubs/): not the real Bukkit API.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only four of Bukkit's sixteen colours.
	 */
	BLUE('9'), GREEN('a'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00A7" + code;
	}
}
