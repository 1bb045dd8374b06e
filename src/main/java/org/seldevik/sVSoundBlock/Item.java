/*
 * Builds the plugin's audio block item and the recipe that crafts it. getItem creates a fresh note
 * block on each call, named from the config key item.name as MiniMessage (default Audio Block) and
 * tagged with boolean true under the audioblock key. registerCraft captures one such item as the
 * recipe result, so its name is whatever the config held at registration.
 */
package org.seldevik.sVSoundBlock;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class Item {

    private final SVSoundBlock plugin;

    public Item(SVSoundBlock plugin) {
        this.plugin = plugin;
    }

    public ItemStack getItem() {
        ItemStack item = new ItemStack(Material.NOTE_BLOCK);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(ChatUtil.parse(plugin.getConfig().getString("item.name", "Audio Block")));
        // With no colon, fromString puts this key in the minecraft namespace, not in the plugin's
        // namespace that the recipe key below uses.
        meta.getPersistentDataContainer().set(NamespacedKey.fromString("audioblock"), PersistentDataType.BOOLEAN, true);
        item.setItemMeta(meta);
        return item;
    }

    public void registerCraft() {
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(plugin, "audio_block"), getItem());
        // Iron ingots at the corners, redstone on the edges and a note block in the center.
        recipe.shape("IRI", "RNR", "IRI");
        recipe.setIngredient('I', Material.IRON_INGOT);
        recipe.setIngredient('R', Material.REDSTONE);
        recipe.setIngredient('N', Material.NOTE_BLOCK);
        plugin.getServer().addRecipe(recipe);
    }
}
