// Stand-in for Bukkit's PlayerInventory.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Player;

public class PlayerInventory {
    private final Player owner;
    public final List<ItemStack> items = new ArrayList<>();

    public PlayerInventory(Player owner) {
        this.owner = owner;
    }

    public void addItem(ItemStack item) {
        // Always fits, unlike Bukkit, which returns leftovers.
        items.add(item);
        owner.see("received " + item);
    }
}
