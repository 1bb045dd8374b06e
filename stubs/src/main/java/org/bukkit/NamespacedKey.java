// Stand-in for Bukkit's NamespacedKey.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getDataFolder().getName().toLowerCase(), key);
    }

    /**
     * Accepts any text, while Bukkit returns null for an invalid key.
     */
    public static NamespacedKey fromString(String key) {
        String[] parts = key.split(":", 2);
        return parts.length == 2 ? new NamespacedKey(parts[0], parts[1]) : new NamespacedKey("minecraft", key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
