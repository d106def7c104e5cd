package net.gb.chrizc.classsign;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import com.nijiko.permissions.PermissionHandler;
import com.nijikokun.bukkit.Permissions.Permissions;

/**
 * Main class: loads the settings, wires the listeners and "/cs", and hooks the Permissions
 * plugin when it is loaded.
 */
public class ClassSign extends JavaPlugin {
	// Placed-sign markers and per-player use records, kept in memory while the server runs.
	public Map<String, Boolean> signSet = new HashMap<String, Boolean>();
	/**
	 * Static, and set anew on each enable; checkPermissions reads it at every call.
	 */
	public static PermissionHandler permissionHandler;

	public void onEnable() {
		CSProps props = new CSProps(this);
		props.doConfig();
		CSStringBuilder stringBuilder = new CSStringBuilder();
		// The listeners and the command handler share one settings object and one key builder.
		CSBlockListener blockListener = new CSBlockListener(this, props, stringBuilder);
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvent(Event.Type.SIGN_CHANGE, blockListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_BREAK, blockListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_INTERACT, new CSPlayerListener(this, props, stringBuilder), Event.Priority.Normal, this);
		new CSCommandHandler(this, stringBuilder, props).setupCommands();

		// Set on every enable, so a handler from an earlier load never outlives its plugin.
		Plugin permissions = pm.getPlugin("Permissions");
		permissionHandler = (permissions == null) ? null : ((Permissions) permissions).getHandler();
		System.out.println("[ClassSign] ClassSign is enabled!");
	}

	public void onDisable() {
		System.out.println("[ClassSign] ClassSign is disabled!");
	}

	/**
	 * With Permissions loaded, operator status counts for nothing and only granted nodes pass.
	 * Without it, only operators pass, whatever the node.
	 */
	public boolean checkPermissions(String node, Player player) {
		if (permissionHandler != null) {
			return permissionHandler.has(player, node);
		}
		return player.isOp();
	}
}
