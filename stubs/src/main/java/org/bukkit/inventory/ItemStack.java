// Stand-in for Bukkit's ItemStack: a material and its meta.
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        meta = type == Material.AIR ? null : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        // Returns the stored meta itself, while Bukkit gives a copy, so edits there need
        // setItemMeta.
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return meta.getPersistentDataContainer();
    }

    @Override
    public String toString() {
        return type + (meta.displayName() == null ? "" : " \"" + Bukkit.plain(meta.displayName()) + "\"") + " " + getPersistentDataContainer();
    }
}
