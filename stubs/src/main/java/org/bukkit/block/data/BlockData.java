// Stand-in for Bukkit's BlockData.
package org.bukkit.block.data;

import org.bukkit.Material;

public record BlockData(Material material) {
    public Material getMaterial() {
        return material;
    }
}
