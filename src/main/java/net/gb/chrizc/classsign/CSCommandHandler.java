/*
 * Handles the /cs command: player senders go through cs, which checks a permission node for each
 * action, and other senders, such as the console, go through consolecs, which runs the same
 * actions without permission checks or color codes. The actions either clear a player's one-use
 * sign records from the shared signSet map, or add, fill or remove class entries in properties.yml
 * through CSProps. Those CSProps writes reload the file and refresh the class list the listeners
 * test against. Nothing is handled until setupCommands attaches the executor.
 */
package net.gb.chrizc.classsign;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

public class CSCommandHandler {
	private final ClassSign plugin;
	CSStringBuilder stringBuilder;
	CSProps config;
	/**
	 * Overwritten with the sending player on each player command.
	 */
	Player player;
	
	public CSCommandHandler(final ClassSign instance, final CSStringBuilder stringBuilder, final CSProps config) {
		this.plugin = instance;
		this.stringBuilder = stringBuilder;
		this.config = config;
	}	
//Command Stuff
	
	public void setupCommands() {
		// Bukkit returns null when the plugin declares no "cs" command, which the check below
		// guards against.
		final PluginCommand cs = plugin.getCommand("cs");
		
		CommandExecutor commandExecutor = new CommandExecutor() {
			public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
				if (sender instanceof Player) {
					player = (Player)sender;
					if (args.length > 0)
						cs(player, args);
				} 
				else {
					if (args.length > 0)
						consolecs(sender, args);
				}
				// Returning true tells Bukkit the command was handled, so its usage text is never
				// shown, even for a bare /cs or arguments that match no action.
				return true;
			}
		};
		if (cs != null) {
			cs.setExecutor(commandExecutor);
		}
	}
	/**
	 * Dispatches on args[0] and then args[1]; a missing argument or failed permission check ends
	 * the command with no reply. Example: "/cs class items Archer 261,262:50" needs
	 * classign.admin.items, finds classes.Archer, and stores the string as given.
	 */
	public void cs(Player player, String[] args){
		if (args[0].equals("clearuser")) {
			if(args.length > 1) {
				if (plugin.checkPermissions("classign.admin.clearuser", player) == true) {
					// When the name matches no key, nothing is removed and no reply is sent.
					Iterator<String> it = plugin.signSet.keySet().iterator();
					while (it.hasNext()) {
						// Only this player's use records (keys ending ";_" + name, after the
						// location key) go; the message is sent once per removed key.
						if (it.next().endsWith(";_" + args[1])) {
							it.remove();
							player.sendMessage(ChatColor.BLUE + "[ClassSign] "+ ChatColor.YELLOW + args[1] + ChatColor.BLUE + "'s sign usage history has been cleared.");
						}
					}
				}
			}
		}
		else if (args[0].equals("class")) {
			if (args.length > 1) {
				if (args[1].equals("add")) {
					if (args.length > 2) {
						if (plugin.checkPermissions("classign.admin.add", player) == true) {
							// Adding writes items "0" so the class node exists in the file; the
							// interact listener skips an item id of 0, so the new class hands out
							// nothing until it is filled.
							if (config.checkProperty("classes."+ args[2]) == false) {
								if (config.setProperty("classes."+ args[2] + ".items", "0")) {
									player.sendMessage(ChatColor.BLUE + "[ClassSign] Empty class " + ChatColor.YELLOW + args[2] + ChatColor.BLUE + " has been added!");
									player.sendMessage(ChatColor.BLUE + "[ClassSign] Be sure to populate this class using /cs items, and/or /cs armor.");
								}
							}
							else {
								player.sendMessage(ChatColor.RED + "[ClassSign] That class already exists!");
							}
						}
					}
				}
				else if (args[1].equals("items")) {
					if (args.length > 2) {
						if (plugin.checkPermissions("classign.admin.items", player) == true) {
							// checkProperty reloads properties.yml from disk, so a class added by
							// editing the file by hand is found here too.
							if (config.checkProperty("classes."+ args[2]) == true) {
								// setProperty returns true in every path, so the message depends
								// only on a fourth argument being given; without one the command
								// ends silently.
								if (args.length > 3 && config.setProperty("classes."+ args[2] + ".items", args[3])) {
									player.sendMessage(ChatColor.BLUE + "[ClassSign] Class " + ChatColor.YELLOW + args[2] + ChatColor.BLUE + " will now give items " + ChatColor.YELLOW + args[3] + ChatColor.BLUE + "!");
								}
							}
							else {
								player.sendMessage(ChatColor.RED + "[ClassSign] That class does not exist!");
							}
						}
					}
				}
				else if (args[1].equals("armor")) {
					if (args.length > 2) {
						if (plugin.checkPermissions("classign.admin.armor", player) == true) {
							if (config.checkProperty("classes."+ args[2]) == true) {
								// The armor value is kept as given; the interact listener reads
								// four comma-separated ids, helmet to boots, missing ones as 0.
								if (args.length > 3 && config.setProperty("classes."+ args[2] + ".armor", args[3])) {
									player.sendMessage(ChatColor.BLUE + "[ClassSign] Class " + ChatColor.YELLOW + args[2] + ChatColor.BLUE + " will now give armor " + ChatColor.YELLOW + args[3] + ChatColor.BLUE + "!");
								}
							}
							else {
								player.sendMessage(ChatColor.RED + "[ClassSign] That class does not exist!");
							}
						}
					}
				}
				else if (args[1].equals("remove")) {
						if (args.length > 2) {
							if (plugin.checkPermissions("classign.admin.remove", player) == true) {
								if (config.checkProperty("classes."+ args[2]) == true) {
									// removeProperty also refreshes the class list the listeners check.
									if (config.removeProperty("classes."+ args[2])) {
										player.sendMessage(ChatColor.BLUE + "[ClassSign] Class " + ChatColor.YELLOW + args[2] + ChatColor.BLUE + " has been removed!");
									}
								}
								else {
									player.sendMessage(ChatColor.RED + "[ClassSign] That class does not exist!");
								}
							}
						}
				}
			}
		}
	}
	
	/**
	 * Mirrors cs for senders that are not players: same subcommands and argument checks, with no
	 * permission checks and plain-text replies.
	 */
	public void consolecs(CommandSender sender, String[] args){
		if (args[0].equals("clearuser")) {
			if(args.length > 1) {
				Iterator<String> it = plugin.signSet.keySet().iterator();
				while (it.hasNext()) {
					if (it.next().endsWith(";_" + args[1])) {
						it.remove();
						sender.sendMessage("[ClassSign] "+ args[1] + "'s sign usage history has been cleared.");
					}
				}
			}
		}
		else if (args[0].equals("class")) {
			if (args.length > 1) {
				if (args[1].equals("add")) {
					if (args.length > 2) {
						if (config.checkProperty("classes."+ args[2]) == false) {
							if (config.setProperty("classes."+ args[2] + ".items", "0")) {
								sender.sendMessage("[ClassSign] Empty class " +  args[2] +  " has been added!");
								sender.sendMessage("[ClassSign] Be sure to populate this class using /cs items, and/or /cs armor.");
							}
						}
						else {
							sender.sendMessage("[ClassSign] That class already exists!");
						}
					}
				}
				else if (args[1].equals("items")) {
					if (args.length > 2) {
							// Like the player branch, a missing item string after the class name
							// ends the command without a reply.
							if (config.checkProperty("classes."+ args[2]) == true) {
								if (args.length > 3 && config.setProperty("classes."+ args[2] + ".items", args[3])) {
									sender.sendMessage("[ClassSign] Class " +  args[2] + " will now give items " +  args[3] + "!");
								}
							}
							else {
								sender.sendMessage("[ClassSign] That class does not exist!");
							}
						}
				}
				else if (args[1].equals("armor")) {
					if (args.length > 2) {
							if (config.checkProperty("classes."+ args[2]) == true) {
								if (args.length > 3 && config.setProperty("classes."+ args[2] + ".armor", args[3])) {
									sender.sendMessage("[ClassSign] Class " +  args[2] + " will now give armor " + args[3] + "!");
								}
							}
							else {
								sender.sendMessage("[ClassSign] That class does not exist!");
							}
						}
				}
				else if (args[1].equals("remove")) {
						if (args.length > 2) {
								if (config.checkProperty("classes."+ args[2]) == true) {
									if (config.removeProperty("classes."+ args[2])) {
										sender.sendMessage("[ClassSign] Class " + args[2] + " has been removed!");
									}
								}
								else {
									sender.sendMessage("[ClassSign] That class does not exist!");
								}
							}
				}
			}
		}
	}
	
	
}
