// Stand-in for Bukkit's static entry point.
package org.bukkit;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {
    public static Bukkit getScheduler() {
        return new Bukkit();
    }

    /**
     * Returns no task, unlike Bukkit, which gives back a BukkitTask.
     */
    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        new Thread(task).start();
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
