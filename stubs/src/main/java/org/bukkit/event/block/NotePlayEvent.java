// Stand-in for Bukkit's NotePlayEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class NotePlayEvent extends BlockEvent {
    public NotePlayEvent(Block block) {
        super(block);
    }
}
