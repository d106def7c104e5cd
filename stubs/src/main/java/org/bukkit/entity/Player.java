// Stand-in for Bukkit's Player (stubs/): not the real Bukkit API.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private boolean op;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Prints it, tagged "[to name]"; Bukkit delivers it to the player's chat.
	 */
	public void sendMessage(String message) {
		super.sendMessage("[to " + name + "] " + message);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void updateInventory() {
	}
}
