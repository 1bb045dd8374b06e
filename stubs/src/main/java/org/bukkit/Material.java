// Stand-in for Bukkit's Material.
package org.bukkit;

/**
 * Only these five; any other name fails valueOf here.
 */
public enum Material { AIR, STONE, NOTE_BLOCK, IRON_INGOT, REDSTONE }
