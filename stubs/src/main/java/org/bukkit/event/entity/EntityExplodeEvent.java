// Stand-in for Bukkit's EntityExplodeEvent.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.block.Block;

/**
 * A plain record, not an Event, unlike Bukkit.
 */
public record EntityExplodeEvent(List<Block> blockList) {
}
