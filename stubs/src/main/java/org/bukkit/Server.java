// Stand-in for the Bukkit server (stubs/): not the real server. It loads plug-in jars (or class
// folders) through their plugin.yml, enables them, and turns console lines into players, signs,
// clicks and commands until "stop" or the end of input; then it disables the plug-ins.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.nijikokun.bukkit.Permissions.Permissions;

public class Server {
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final World world = new World("world");
	private Permissions permissions;

	/** The server runs in this folder: plug-ins keep their data in plugins/NAME/ below it. */
	public Server(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		new Server(new File(".")).start(args, System.in);
	}

	public void start(String[] args, InputStream input) throws Exception {
		if (Arrays.asList(args).contains("--permissions")) {
			permissions = new Permissions();
			enable(permissions, "Permissions");
		}
		for (String arg : args) {
			if (!arg.equals("--permissions")) {
				load(new File(arg));
			}
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
		for (String line = reader.readLine(); line != null && !line.trim().equals("stop"); line = reader.readLine()) {
			try {
				if (!line.isBlank()) {
					console(line.trim());
				}
			} catch (Exception e) {
				System.out.println("Error in '" + line + "': " + e);
			}
		}
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	private void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		for (Object command : declared == null ? List.of() : declared.keySet()) {
			commands.put(command.toString(), new PluginCommand());
		}
		Class<?> main = loader.loadClass((String) description.get("main"));
		enable((JavaPlugin) main.getDeclaredConstructor().newInstance(), (String) description.get("name"));
	}

	/**
	 * During a plugin's onEnable, getPlugin finds only plugins enabled before it, which is why
	 * start enables Permissions first; Bukkit loads every plugin before enabling any.
	 */
	private void enable(JavaPlugin plugin, String name) {
		plugin.initialize(this, new File(folder, "plugins/" + name));
		pluginManager.addPlugin(name, plugin);
		plugins.add(plugin);
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	private Block block(String[] words, int from) {
		return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	private void command(CommandSender sender, String[] words, int from) {
		PluginCommand command = commands.get("cs");
		if (command == null) {
			System.out.println("Unknown command: /cs");
		} else {
			command.execute(sender, "cs", Arrays.copyOfRange(words, from, words.length));
		}
	}

	private void console(String line) {
		String[] words = line.split(" +");
		switch (words[0]) {
			case "join" -> player(words[1]);
			case "op" -> player(words[1]).setOp(true);
			case "perm" -> {
				if (permissions == null) {
					System.out.println("Permissions is not loaded (start with --permissions)");
				} else {
					permissions.getHandler().grant(words[1], words[2]);
				}
			}
			case "cs" -> command(new CommandSender(), words, 1);
			case "look" -> {
				BlockState state = block(words, 1).getState();
				System.out.println(state instanceof Sign sign ? String.join("|", sign.getLine(0), sign.getLine(1), sign.getLine(2), sign.getLine(3)) : "no sign there");
			}
			default -> playerLine(words[0], words, line);
		}
	}

	private void playerLine(String name, String[] words, String line) {
		Player player = player(name);
		switch (words[1]) {
			case "/cs" -> command(player, words, 2);
			case "sign" -> {
				Block block = block(words, 2);
				String[] lines = Arrays.copyOf(line.split(" +", 6)[5].split("\\|", -1), 4);
				Arrays.setAll(lines, i -> lines[i] == null ? "" : lines[i]);
				pluginManager.callEvent(new SignChangeEvent(block, player, lines));
				// There is no cancel check, so the listener's lines always reach the block; Bukkit
				// skips this for a cancelled event.
				block.setLines(lines);
			}
			case "left", "right" -> pluginManager.callEvent(new PlayerInteractEvent(player,
					words[1].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block(words, 2)));
			case "break" -> {
				Block block = block(words, 2);
				pluginManager.callEvent(new BlockBreakEvent(block));
				// The block is cleared whatever the listeners did; Bukkit keeps it when
				// BlockBreakEvent is cancelled.
				block.setLines(null);
			}
			case "inv" -> System.out.println(name + ": " + player.getInventory());
			default -> System.out.println("Unknown line: " + line);
		}
	}
}
