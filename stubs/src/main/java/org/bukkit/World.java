// Stand-in for Bukkit's World: weather and a clock that the server ticks.
package org.bukkit;

public class World {
    private final String name;
    private boolean storm;
    private boolean thundering;
    private long time;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean hasStorm() { return storm; }

    public void setStorm(boolean storm) { this.storm = storm; }

    public boolean isThundering() { return thundering; }

    public void setThundering(boolean thundering) { this.thundering = thundering; }

    public long getTime() { return time; }

    /**
     * Stores any value; in Bukkit, getTime stays within 0 to 23999.
     */
    public void setTime(long time) { this.time = time; }
}
