// Stand-in for Bukkit's Material: the few this project and the example host use.
package org.bukkit;

public enum Material { AIR, STONE, NOTE_BLOCK, IRON_INGOT, REDSTONE }
