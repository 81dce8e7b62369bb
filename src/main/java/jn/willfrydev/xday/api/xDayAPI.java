package jn.willfrydev.xday.api;

import jn.willfrydev.xday.xDay;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

public class xDayAPI {

    private final xDay plugin;

    public xDayAPI(xDay plugin) {
        this.plugin = plugin;
    }

    /**
     * Gets the weather setting for a specific world.
     * @param world The world to check.
     * @return The weather setting ("clear", "rain", or "disabled").
     */
    public String getLockedWeather(World world) {
        FileConfiguration config = plugin.getConfig();
        // For a world named "world_nether", this reads "worlds.world_nether.lock-weather".
        String worldPath = "worlds." + world.getName() + ".lock-weather";
        // The per-world value wins. Otherwise "default-settings" is used, and "disabled" if that
        // is also absent.
        return config.getString(worldPath, config.getString("default-settings.lock-weather", "disabled"));
    }

    /**
     * Gets the time setting for a specific world.
     * @param world The world to check.
     * @return The time setting (e.g., "day", "night", or "disabled").
     */
    public String getLockedTime(World world) {
        FileConfiguration config = plugin.getConfig();
        String worldPath = "worlds." + world.getName() + ".set-time";
        return config.getString(worldPath, config.getString("default-settings.set-time", "disabled"));
    }

    /**
     * Forces an immediate update for a single world's weather and time settings.
     * @param world The world to update.
     */
    public void forceUpdate(World world) {
        // This runs on the caller's thread, unlike the timer, which runs on the main thread.
        plugin.applySettings(world);
    }

    /**
     * Forces an immediate update for all loaded worlds' weather and time settings.
     */
    public void forceUpdateAllWorlds() {
        // Only worlds currently loaded by the server are updated.
        for (World world : Bukkit.getServer().getWorlds()) {
            forceUpdate(world);
        }
    }
}
