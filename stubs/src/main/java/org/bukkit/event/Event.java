// Stand-in for Bukkit's Event.
package org.bukkit.event;

public abstract class Event {
    /**
     * Every event is cancellable here.
     */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
