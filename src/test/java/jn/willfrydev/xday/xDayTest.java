/*
 * Runs the xDay plugin on a Server over a temporary plugins folder: each test loads it with start,
 * then ticks the server, dispatches console lines through a recording sender and checks clocks,
 * weather and messages. Each tick adds one to every clock before scheduled tasks run, so a world
 * left alone reads its old time plus one.
 */
package jn.willfrydev.xday;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jn.willfrydev.xday.api.xDayAPI;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs xDay enabled on the stand-in server, as the server does it.
 */
public class xDayTest {

    private static final String PREFIX = "§x§F§F§A§A§0§0[xDay] §r";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> messages = new ArrayList<>();
    private boolean permitted;
    /**
     * Records each message in order; permission checks answer permitted, which is false until a
     * test sets it.
     */
    private final CommandSender sender = new CommandSender() {
        public void sendMessage(String message) { messages.add(message); }

        public boolean hasPermission(String permission) { return permitted; }
    };
    private Server server;

    /** Writes config.yml, when given, then enables xDay on a server with these worlds. */
    private xDay start(String config, String... worlds) throws Exception {
        // The Server must exist before load, since the plugin's fields read Bukkit.getServer(); a
        // config.yml written after this but before load is the one onEnable reads.
        server = new Server(folder.getRoot(), worlds);
        if (config != null) {
            write("config.yml", config);
        }
        return (xDay) server.load(getClass().getClassLoader());
    }

    private void write(String name, String text) throws Exception {
        // Must match the data folder, which is named by plugin.yml.
        File file = new File(folder.getRoot(), "xDay/" + name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private World world(int index) { return server.getWorlds().get(index); }

    @Test
    public void enableSavesDefaultsAndTheFirstTickLocksTheWorlds() throws Exception {
        // With nothing written, onEnable saves two default files; the shipped config gives world
        // 1000 and world_nether 13000 after the first tick.
        xDay plugin = start(null, "world", "world_nether");
        assertEquals(2, plugin.getDataFolder().list().length);
        world(0).setStorm(true);
        server.tick();
        assertFalse(world(0).hasStorm());
        assertEquals(1000, world(0).getTime());
        assertEquals(13000, world(1).getTime());
        plugin.onDisable();
    }

    @Test
    public void noArgumentsHelpAndUnknownSendColouredHelp() throws Exception {
        start(null);
        for (String line : new String[] {"xday", "xday help", "xday foo"}) {
            // Cleared per line, so each input on its own must give the three help lines.
            messages.clear();
            server.dispatch(sender, line);
            assertEquals(3, messages.size());
            assertEquals("§x§F§F§A§A§0§0§lxDay §7- Ayuda", messages.get(0));
        }
    }

    @Test
    public void reloadNeedsPermissionThenAppliesEditedFiles() throws Exception {
        xDay plugin = start(null, "world");
        server.tick();
        write("config.yml", "default-settings:\n  set-time: noon\n");
        write("messages.yml", "reload: recargado\n");
        // Denied: this tick only moves the clock from 1000 to 1001, so nothing sets the time on
        // it.
        server.dispatch(sender, "xday reload");
        server.tick();
        assertEquals(1001, world(0).getTime());
        permitted = true;
        // Now permitted, the reload applies noon, 6000, by the end of the next tick.
        server.dispatch(sender, "xday reload");
        server.tick();
        assertEquals(6000, world(0).getTime());
        // The prefix is missing on disk and comes from the jar's messages.yml.
        assertEquals(List.of(PREFIX + "§cNo tienes permiso para usar este comando.", PREFIX + "recargado"), messages);
        assertEquals(PREFIX + "§cMensaje no encontrado: nada", plugin.getMessage("nada"));
    }

    @Test
    public void worldValuesWinAndEachLockRuleApplies() throws Exception {
        // Case is ignored: RAIN and Night act as the defaults for c, while a overrides both
        // settings and b disables both.
        start("default-settings:\n  lock-weather: RAIN\n  set-time: Night\nworlds:\n"
                + "  a: {lock-weather: clear, set-time: noon}\n  b: {lock-weather: disabled, set-time: disabled}\n", "a", "b", "c");
        for (World world : server.getWorlds()) {
            world.setStorm(true);
            world.setThundering(true);
            world.setTime(500);
        }
        // c starts clear, so the rain lock must start the storm; its thunder stays true.
        world(2).setStorm(false);
        server.tick();
        assertFalse(world(0).hasStorm() || world(0).isThundering());
        assertEquals(6000, world(0).getTime());
        assertTrue(world(1).hasStorm());
        assertEquals(501, world(1).getTime());
        assertTrue(world(2).hasStorm() && world(2).isThundering());
        assertEquals(13000, world(2).getTime());
    }

    @Test
    public void apiReadsSettingsAndForcesUpdates() throws Exception {
        // No tick runs, so every time change comes from the API; b is not listed and reads day,
        // 1000.
        start("worlds:\n  a: {lock-weather: rain, set-time: 7}\n", "a", "b");
        xDayAPI api = xDay.getApi();
        assertEquals("rain", api.getLockedWeather(world(0)));
        assertEquals("day", api.getLockedTime(world(1)));
        api.forceUpdate(world(0));
        assertEquals(7, world(0).getTime());
        assertEquals(0, world(1).getTime());
        api.forceUpdateAllWorlds();
        assertEquals(1000, world(1).getTime());
    }

    @Test
    public void tabCompletesTheFirstArgument() throws Exception {
        start(null);
        // RE is lowercased to match reload; an empty argument matches both, joined by a space; a
        // second argument gives an empty line.
        server.dispatch(sender, "xday RE\t");
        server.dispatch(sender, "xday \t");
        server.dispatch(sender, "xday reload \t");
        assertEquals(List.of("reload", "help reload", ""), messages);
    }
}
