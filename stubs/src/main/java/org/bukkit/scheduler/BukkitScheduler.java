// Bukkit API stand-in.
package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    public final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    /**
     * Only queues the task and returns no BukkitTask, unlike Bukkit.
     */
    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
    }
}
