// Stand-in for Bukkit's PluginManager (stubs/): not the real Bukkit API. It hands each event to
// the listeners registered for its type, in the order they were registered.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<Event.Type, List<Listener>> listeners = new EnumMap<>(Event.Type.class);

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * Priority and plugin are ignored, so listeners run in registration order, whereas Bukkit
	 * orders them by priority.
	 */
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
	}

	public void callEvent(Event event) {
		for (Listener listener : listeners.getOrDefault(event.getType(), List.of())) {
			if (event instanceof SignChangeEvent) {
				((BlockListener) listener).onSignChange((SignChangeEvent) event);
			} else if (event instanceof BlockBreakEvent) {
				((BlockListener) listener).onBlockBreak((BlockBreakEvent) event);
			} else {
				((PlayerListener) listener).onPlayerInteract((PlayerInteractEvent) event);
			}
		}
	}
}
