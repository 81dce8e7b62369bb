// Stand-in for Bukkit's BukkitRunnable, on the stand-in server's ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
    private boolean cancelled;
    private long wait;

    /** Runs after delay ticks (0: the next tick), then every period ticks. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        wait = delay;
        Bukkit.getServer().schedule(() -> {
            if (!cancelled && wait-- <= 0) {
                run();
                wait = period - 1;
            }
        });
        return this;
    }

    public void cancel() { cancelled = true; }
}
