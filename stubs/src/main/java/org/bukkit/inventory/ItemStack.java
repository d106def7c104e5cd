// Stand-in for Bukkit's ItemStack (stubs/): not the real Bukkit API.
package org.bukkit.inventory;

public class ItemStack {
	private final int typeId;
	int amount;

	public ItemStack(int typeId, int amount) {
		this.typeId = typeId;
		this.amount = amount;
	}

	public int getTypeId() {
		return typeId;
	}

	public String toString() {
		return typeId + "x" + amount;
	}
}
