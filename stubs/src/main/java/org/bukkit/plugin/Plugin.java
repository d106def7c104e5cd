// Stand-in for Bukkit's Plugin (stubs/): not the real Bukkit API.
package org.bukkit.plugin;

public interface Plugin {
}
