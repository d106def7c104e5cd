// Stand-in for Bukkit's Action (stubs/): not the real Bukkit API.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
