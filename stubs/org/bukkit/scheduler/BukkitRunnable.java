// Stand-in for Bukkit's BukkitRunnable, run on the server's ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;
    private long ticksLeft;

    /**
     * Works before scheduling, where Bukkit throws IllegalStateException.
     */
    public void cancel() { cancelled = true; }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        ticksLeft = delay;
        plugin.getServer().tasks.add(() -> {
            if (--ticksLeft <= 0 && !cancelled) {
                run();
                ticksLeft = period;
            }
            return cancelled;
        });
    }
}
