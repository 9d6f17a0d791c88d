// Stand-in for Bukkit's FileConfiguration: a YAML file read with snakeyaml; an absent file is empty.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	/**
	 * The file is read on creation, which Bukkit's FileConfiguration does not do; there it is
	 * loaded through load(File).
	 */
	public FileConfiguration(File file) {
		super(read(file));
	}

	private static Map<?, ?> read(File file) {
		if (!file.exists())
			return new HashMap<>();
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Map<?, ?> map = new Yaml().load(in);
			return map == null ? new HashMap<>() : map;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
