// Stand-in for the Minecraft server: loads one plugin, holds its worlds, ticks and runs console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    public final File pluginsFolder;
    final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { System.out.println(message); }

        public boolean hasPermission(String permission) { return true; }
    };
    private final List<World> worlds = new ArrayList<>();
    private final List<Runnable> tasks = new CopyOnWriteArrayList<>();
    private JavaPlugin plugin;

    public Server(File pluginsFolder, String... worldNames) {
        this.pluginsFolder = pluginsFolder;
        for (String name : worldNames) {
            worlds.add(new World(name));
        }
        Bukkit.server = this;
    }

    public List<World> getWorlds() { return worlds; }

    /** Creates the class that plugin.yml names as main and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getMain();
        plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    /** Runs the task on each tick. */
    public void schedule(Runnable task) { tasks.add(task); }

    public void tick() {
        for (World world : worlds) {
            world.setTime((world.getTime() + 1) % 24000);
        }
        // Weather never changes here, unlike a running Minecraft server's weather cycle; only
        // clocks advance, one per tick.
        tasks.forEach(Runnable::run);
    }

    /** A console line: "worlds", a plugin command, or a command ending in a Tab for its completions. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replace("\t", "").split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Command command = plugin.getCommand(words[0]);
        if (line.equals("worlds")) {
            for (World w : worlds) {
                sender.sendMessage(w.getName() + ": hora " + w.getTime() + ", tormenta " + w.hasStorm() + ", truenos " + w.isThundering());
            }
        } else if (command == null) {
            sender.sendMessage("Comando desconocido: " + words[0]);
        } else if (line.endsWith("\t")) {
            sender.sendMessage(String.join(" ", command.tabComplete(sender, words[0], args)));
        } else {
            command.execute(sender, words[0], args);
        }
    }

    /** Arguments: the plugin jar, then the world names. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), args.length > 1
                ? Arrays.copyOfRange(args, 1, args.length) : new String[] {"world", "world_nether", "world_the_end"});
        JavaPlugin plugin = server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        }).start();
        while (true) {
            Thread.sleep(50);
            server.tick();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop")) {
                    plugin.onDisable();
                    System.exit(0);
                }
                server.dispatch(server.console, line);
            }
        }
    }
}
