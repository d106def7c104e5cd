// Stand-in for Bukkit's CommandSender (stubs/): not the real Bukkit API. Used as is, it is the console.
package org.bukkit.command;

public class CommandSender {
	public void sendMessage(String message) {
		System.out.println(message);
	}
}
