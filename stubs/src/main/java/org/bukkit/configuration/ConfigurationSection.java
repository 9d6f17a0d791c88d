// Stand-in for Bukkit's ConfigurationSection: a YAML map read by dotted paths. Keys that YAML reads as
// booleans or numbers (true:, 0:) answer by their text, as on the real server.
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<?, ?> map;

	public ConfigurationSection(Map<?, ?> map) {
		this.map = map;
	}

	private Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map))
				return null;
			Object next = null;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				if (String.valueOf(e.getKey()).equals(key))
					next = e.getValue();
			value = next;
		}
		return value;
	}

	public String getString(String path) {
		return getString(path, null);
	}

	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
	}

	public Set<String> getKeys(boolean deep) {
		// deep is ignored: only top keys, where Bukkit also lists nested paths.
		Set<String> keys = new LinkedHashSet<>();
		for (Object key : map.keySet())
			keys.add(String.valueOf(key));
		return keys;
	}
}
