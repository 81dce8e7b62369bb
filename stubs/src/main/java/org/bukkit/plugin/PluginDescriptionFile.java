// Stand-in for Bukkit's PluginDescriptionFile.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final FileConfiguration yaml;

    public PluginDescriptionFile(InputStream stream) {
        // Missing keys give null; Bukkit rejects a plugin.yml lacking name, main or version.
        yaml = YamlConfiguration.loadConfiguration(new InputStreamReader(stream));
    }

    public String getName() { return yaml.getString("name", null); }

    public String getMain() { return yaml.getString("main", null); }

    public String getVersion() { return yaml.getString("version", null); }

    public List<String> getAuthors() { return yaml.getStringList("authors"); }

    public boolean hasCommand(String name) { return yaml.get("commands." + name) != null; }
}
