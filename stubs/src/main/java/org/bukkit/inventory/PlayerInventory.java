// Stand-in for Bukkit's PlayerInventory (stubs/): not the real Bukkit API. 36 slots, 0-8 the
// hotbar, and four armour slots (helmet to boots) that read as id 0 when empty.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];
	private final ItemStack[] armor = new ItemStack[4];

	/** Fills stacks of the same id up to 64 first, then the first empty slots. */
	public void addItem(ItemStack... items) {
		// Returns nothing and drops what does not fit; Bukkit returns the leftovers in a map.
		for (ItemStack item : items) {
			int left = item.amount;
			for (int pass = 0; pass < 2; pass++) {
				for (int i = 0; i < slots.length && left > 0; i++) {
					if (pass == 1 && slots[i] == null) {
						slots[i] = new ItemStack(item.getTypeId(), 0);
					}
					if (slots[i] != null && slots[i].getTypeId() == item.getTypeId()) {
						int added = Math.min(left, 64 - slots[i].amount);
						slots[i].amount += added;
						left -= added;
					}
				}
			}
		}
	}

	public void clear() {
		Arrays.fill(slots, null);
	}

	public void clear(int index) {
		slots[index] = null;
	}

	private ItemStack armor(int index) {
		return armor[index] == null ? new ItemStack(0, 0) : armor[index];
	}

	public ItemStack getHelmet() {
		return armor(0);
	}

	public ItemStack getChestplate() {
		return armor(1);
	}

	public ItemStack getLeggings() {
		return armor(2);
	}

	public ItemStack getBoots() {
		return armor(3);
	}

	public void setHelmet(ItemStack item) {
		armor[0] = item;
	}

	public void setChestplate(ItemStack item) {
		armor[1] = item;
	}

	public void setLeggings(ItemStack item) {
		armor[2] = item;
	}

	public void setBoots(ItemStack item) {
		armor[3] = item;
	}

	/** Each filled slot as "slot:id x amount", then the armour, helmet to boots. */
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				text.append(i).append(':').append(slots[i]).append(' ');
			}
		}
		return text + "armor " + getHelmet() + " " + getChestplate() + " " + getLeggings() + " " + getBoots();
	}
}
