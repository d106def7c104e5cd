// Stand-in for Bukkit's PluginCommand (stubs/): not the real Bukkit API.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void execute(CommandSender sender, String label, String[] args) {
		// The result is ignored; Bukkit shows the usage message on false.
		if (executor != null) {
			executor.onCommand(sender, this, label, args);
		}
	}
}
