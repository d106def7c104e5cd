// Stand-in for Bukkit's BlockState (stubs/): not the real Bukkit API.
package org.bukkit.block;

public class BlockState {
}
