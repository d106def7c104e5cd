// Stand-in for Bukkit's JavaPlugin (stubs/): not the real Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;

	/** Called by the server before onEnable. */
	public void initialize(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** The command declared in plugin.yml, or null when it is not declared. */
	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}
}
