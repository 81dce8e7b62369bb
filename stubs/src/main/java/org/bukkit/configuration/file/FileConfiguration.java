// Stand-in for Bukkit's FileConfiguration: dotted paths, then the defaults.
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

public class FileConfiguration {
    Object data;
    private FileConfiguration defaults;

    public Object get(String path) {
        Object node = data;
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public List<String> getStringList(String path) {
        // Every element becomes text here, maps and nulls too; Bukkit keeps only strings and
        // primitive wrappers.
        return get(path) instanceof List<?> values ? values.stream().map(String::valueOf).toList() : List.of();
    }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }
}
