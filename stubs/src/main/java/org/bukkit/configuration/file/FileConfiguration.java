// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private Object values;
    private final Object defaults;

    public FileConfiguration(File file, InputStream defaults) {
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                // Bad YAML throws SnakeYAML's own unchecked exception here, not Bukkit's
                // InvalidConfigurationException.
                values = new Yaml().load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        this.defaults = new Yaml().load(defaults);
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    private static Object find(Object section, String path) {
        for (String part : path.split("\\.")) {
            if (!(section instanceof Map<?, ?> map))
                return null;
            section = map.get(part);
        }
        return section;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }
}
