// Stand-in for Bukkit's BlockListener (stubs/): not the real Bukkit API.
package org.bukkit.event.block;

import org.bukkit.event.Listener;

public class BlockListener implements Listener {
	public void onSignChange(SignChangeEvent event) {
	}

	public void onBlockBreak(BlockBreakEvent event) {
	}
}
