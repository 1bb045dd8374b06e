// Stand-in for Bukkit's BlockPistonEvent: the blocks a piston moves.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Extends Event, not BlockEvent as in Bukkit.
 */
public abstract class BlockPistonEvent extends Event {
    private final List<Block> blocks;

    protected BlockPistonEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> getBlocks() {
        return blocks;
    }
}
