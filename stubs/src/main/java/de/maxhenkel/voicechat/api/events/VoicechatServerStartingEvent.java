// Stand-in for Simple Voice Chat's VoicechatServerStartingEvent.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public record VoicechatServerStartingEvent(VoicechatServerApi voicechat) {
    public VoicechatServerApi getVoicechat() {
        return voicechat;
    }
}
