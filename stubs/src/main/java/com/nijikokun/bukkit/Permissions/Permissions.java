// Stand-in for the Permissions plug-in (stubs/): not the real plug-in. The server loads it under
// the name "Permissions" when started with --permissions.
package com.nijikokun.bukkit.Permissions;

import org.bukkit.plugin.java.JavaPlugin;

import com.nijiko.permissions.PermissionHandler;

public class Permissions extends JavaPlugin {
	private final PermissionHandler handler = new PermissionHandler();

	public PermissionHandler getHandler() {
		return handler;
	}
}
