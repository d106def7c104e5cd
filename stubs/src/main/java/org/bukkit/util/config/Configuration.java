// Stand-in for Bukkit's Configuration (stubs/): not the real Bukkit API. A YAML file on SnakeYAML,
// read and written with dotted paths into nested maps.
package org.bukkit.util.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration {
	private final File file;
	private Map<String, Object> root = new LinkedHashMap<>();

	public Configuration(File file) {
		this.file = file;
	}

	/** A missing file loads empty. */
	public void load() {
		if (!file.exists()) {
			return;
		}
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			Map<String, Object> loaded = new Yaml().load(reader);
			root = loaded == null ? new LinkedHashMap<>() : loaded;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save() {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// An I/O error is thrown as UncheckedIOException in this stub, unlike Bukkit, whose save
		// returns false on failure instead of throwing.
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The map that holds the last part of the path, made on the way when create is set. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> parent(String path, boolean create) {
		Map<String, Object> map = root;
		String[] parts = path.split("\\.");
		for (int i = 0; i < parts.length - 1 && map != null; i++) {
			Object child = map.get(parts[i]);
			if (!(child instanceof Map) && create) {
				child = new LinkedHashMap<String, Object>();
				map.put(parts[i], child);
			}
			map = child instanceof Map ? (Map<String, Object>) child : null;
		}
		return map;
	}

	private static String last(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	public Object getProperty(String path) {
		Map<String, Object> map = parent(path, false);
		return map == null ? null : map.get(last(path));
	}

	public String getString(String path, String def) {
		Object value = getProperty(path);
		return value == null ? def : value.toString();
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = getProperty(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	/** The keys of the map at the path, or null when there is no map there. */
	public List<String> getKeys(String path) {
		Object value = getProperty(path);
		return value instanceof Map ? new ArrayList<>(((Map<String, Object>) value).keySet()) : null;
	}

	public void setProperty(String path, Object value) {
		parent(path, true).put(last(path), value);
	}

	public void removeProperty(String path) {
		Map<String, Object> map = parent(path, false);
		if (map != null) {
			map.remove(last(path));
		}
	}
}
