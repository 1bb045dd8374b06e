// Stand-in for Simple Voice Chat's VoicechatServerApi.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import java.util.UUID;
import org.bukkit.World;

public class VoicechatServerApi {
    public String fromServerLevel(World world) {
        return world.getName();
    }

    public String createPosition(double x, double y, double z) {
        return x + " " + y + " " + z;
    }

    public LocationalAudioChannel createLocationalAudioChannel(UUID id, String level, String position) {
        return new LocationalAudioChannel(id + " in " + level + " at " + position);
    }

    public VoicechatServerApi getAudioConverter() {
        return this;
    }

    public short[] bytesToShorts(byte[] bytes) {
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++)
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        return samples;
    }

    public Object createEncoder() {
        // Gives null, where the real API returns an Opus encoder.
        return null;
    }

    public AudioPlayer createAudioPlayer(LocationalAudioChannel channel, Object encoder, short[] samples) {
        // The encoder argument is ignored here.
        return new AudioPlayer(channel, samples);
    }
}
