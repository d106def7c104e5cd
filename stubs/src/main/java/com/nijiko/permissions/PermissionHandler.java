// Stand-in for the Permissions plug-in's handler (stubs/): not the real plug-in. It answers from
// the nodes granted at the server's console.
package com.nijiko.permissions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;

public class PermissionHandler {
	private final Map<String, Set<String>> nodes = new HashMap<>();

	public void grant(String playerName, String node) {
		nodes.computeIfAbsent(playerName, key -> new HashSet<>()).add(node);
	}

	public boolean has(Player player, String node) {
		// Exact node match only, unlike Permissions' wildcard nodes.
		return nodes.getOrDefault(player.getName(), Set.of()).contains(node);
	}
}
