/*
 * Locks weather and time per world from config.yml, where a per-world key overrides the
 * default-settings value. On enable it stores the static instance and API, writes the default
 * config and messages files, registers the xday command, and starts a repeating task that calls
 * applySettings on every loaded world. applySettings reads its values through xDayAPI, which reads
 * this plugin's config. The reload subcommand reloads both files and restarts the task.
 * Player-facing text comes from messages.yml, backed by bundled defaults, and is colored by
 * formatColors.
 */
package jn.willfrydev.xday;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jn.willfrydev.xday.api.xDayAPI;
import jn.willfrydev.xday.completers.xDayTabCompleter;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public final class xDay extends JavaPlugin implements CommandExecutor {

    // --- VARIABLES ---
    private final Pattern hexPattern = Pattern.compile("<#[a-fA-F0-9]{6}>");
    /**
     * Null until getMessagesConfig or reloadMessages first loads it.
     */
    private FileConfiguration messagesConfig = null;
    private File messagesFile = null;
    /**
     * Kept so startWeatherAndTimeTask can cancel the previous timer before scheduling a new one.
     */
    private BukkitTask weatherAndTimeTask;

    // --- INSTANCIAS ESTÁTICAS ---
    private static xDay instance;
    /**
     * applySettings reads settings through this field, so it must be set before the task first
     * runs.
     */
    private static xDayAPI api;

    // --- LOGO ASCII ---
    private final String[] ASCII_LOGO = {
            " _  _  ____   __   _  _ ",
            "( \\/ )(   \\ / _\\ ( \\/ )",
            " )  (  ) D (/   \\ )  / ",
            "(_/\\_)(____/\\_/\\_/(__/  "
    };

    // --- MÉTODOS DEL CICLO DE VIDA ---
    @Override
    public void onEnable() {
        instance = this;
        // Assigned before startWeatherAndTimeTask, because the scheduled task calls applySettings,
        // which reads through api.
        api = new xDayAPI(this);
        saveDefaultConfig();
        saveDefaultMessages();

        getCommand("xday").setExecutor(this);
        getCommand("xday").setTabCompleter(new xDayTabCompleter());

        startWeatherAndTimeTask();

        Bukkit.getConsoleSender().sendMessage("");
        for (String line : ASCII_LOGO) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + line);
        }
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + " -> " + ChatColor.WHITE + "Versión: " + ChatColor.YELLOW + getDescription().getVersion());
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + " -> " + ChatColor.WHITE + "Autor: " + ChatColor.YELLOW + getDescription().getAuthors().get(0));
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + " -> " + ChatColor.WHITE + "Estado: " + ChatColor.GREEN + "Activado correctamente.");
        Bukkit.getConsoleSender().sendMessage("");
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage("");
        for (String line : ASCII_LOGO) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + line);
        }
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + " -> " + ChatColor.WHITE + "Estado: " + ChatColor.RED + "Desactivado.");
        Bukkit.getConsoleSender().sendMessage("");
    }

    // --- LÓGICA DEL PLUGIN ---
    private void sendHelpMessage(CommandSender sender) {
        List<String> helpLines = getMessagesConfig().getStringList("help-message");
        for (String line : helpLines) {
            sender.sendMessage(formatColors(line));
        }
    }

    private void startWeatherAndTimeTask() {
        // Without this cancel, each reload would add another timer that applies the same settings
        // again.
        if (weatherAndTimeTask != null) {
            weatherAndTimeTask.cancel();
        }
        // With a delay of 0 and a period of 100 ticks, the task runs every 5 seconds at 20 ticks
        // per second. Setting the time again on each run keeps a locked time from drifting.
        weatherAndTimeTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (World world : Bukkit.getServer().getWorlds()) {
                    applySettings(world);
                }
            }
        }.runTaskTimer(this, 0L, 100L);
    }

    public void applySettings(World world) {
        // Lowercasing makes values case-insensitive, so "Clear" in the config matches "clear".
        String weatherType = api.getLockedWeather(world).toLowerCase();
        String timeType = api.getLockedTime(world).toLowerCase();

        // Any other value, such as "disabled", leaves the weather alone. "rain" turns on the storm
        // but does not change thunder.
        if (weatherType.equals("clear")) {
            world.setStorm(false);
            world.setThundering(false);
        } else if (weatherType.equals("rain")) {
            world.setStorm(true);
        }

        // Named presets map to fixed tick values. Any other value is parsed as a tick count, so
        // "18000" sets time 18000. A non-number such as "disabled" throws NumberFormatException,
        // which is swallowed, and the time is left unchanged.
        switch (timeType) {
            case "day": world.setTime(1000L); break;
            case "noon": world.setTime(6000L); break;
            case "night": world.setTime(13000L); break;
            default:
                try {
                    world.setTime(Long.parseLong(timeType));
                } catch (NumberFormatException ignored) {}
                break;
        }
    }

    // --- GETTERS ESTÁTICOS PARA LA API ---
    public static xDay getInstance() { return instance; }
    public static xDayAPI getApi() { return api; }

    // --- MANEJO DE COMANDOS ---
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Unknown subcommands also fall through to the help text, and every path returns true, so
        // Bukkit never prints the usage line.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelpMessage(sender);
            return true;
        }
        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("xday.reload")) {
                sender.sendMessage(getMessage("no-permission"));
                return true;
            }
            // The config and messages are reloaded before the task restarts, so the new timer and
            // the confirmation message use the fresh values.
            reloadConfig();
            reloadMessages();
            startWeatherAndTimeTask();
            sender.sendMessage(getMessage("reload"));
            return true;
        }
        sendHelpMessage(sender);
        return true;
    }

    // --- FUNCIONES DE GESTIÓN DE MENSAJES ---
    public String getMessage(String path) {
        // A missing key yields a visible fallback that names the path. The prefix is joined before
        // coloring, so its color codes are translated too.
        String message = getMessagesConfig().getString(path, "&cMensaje no encontrado: " + path);
        String prefix = getMessagesConfig().getString("prefix", "");
        return formatColors(prefix + message);
    }

    public void reloadMessages() {
        if (messagesFile == null) {
            messagesFile = new File(getDataFolder(), "messages.yml");
        }
        // The bundled messages.yml is set as defaults, so keys missing from the data-folder file
        // resolve to the jar's values.
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        InputStream defaultStream = this.getResource("messages.yml");
        if (defaultStream != null) {
            messagesConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream)));
        }
    }

    public FileConfiguration getMessagesConfig() {
        if (messagesConfig == null) {
            reloadMessages();
        }
        return messagesConfig;
    }

    public void saveDefaultMessages() {
        if (messagesFile == null) {
            messagesFile = new File(getDataFolder(), "messages.yml");
        }
        // An existing messages.yml is never overwritten, which keeps the server owner's edits.
        if (!messagesFile.exists()) {
            saveResource("messages.yml", false);
        }
    }

    // --- UTILIDAD DE COLORES ---
    private String formatColors(String text) {
        Matcher matcher = hexPattern.matcher(text);
        // For "<#FF0000>Hi", the tag "<#FF0000>" loses its angle brackets to give "#FF0000" for
        // ChatColor.of. replace swaps every copy of that tag at once. The matcher is then rebuilt,
        // because the old one still scans the string from before the replacement.
        while (matcher.find()) {
            String hexCode = text.substring(matcher.start(), matcher.end());
            text = text.replace(hexCode, ChatColor.of(hexCode.substring(1, hexCode.length() - 1)).toString());
            matcher = hexPattern.matcher(text);
        }
        // Ampersand codes are translated after the hex tags, so both styles can appear in one
        // line.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
