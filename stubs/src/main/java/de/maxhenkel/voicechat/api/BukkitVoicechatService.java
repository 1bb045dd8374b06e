// Stand-in for Simple Voice Chat's BukkitVoicechatService.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartingEvent;

public class BukkitVoicechatService extends EventRegistration {
    public void registerPlugin(VoicechatPlugin plugin) {
        // Prints a line, which the real service does not.
        System.out.println("voice chat: addon " + plugin.getPluginId() + " registered");
        plugin.registerEvents(this);
    }

    public void start() {
        fire(new VoicechatServerStartingEvent(new VoicechatServerApi()));
    }
}
