// Stand-in for Simple Voice Chat's LocationalAudioChannel.
package de.maxhenkel.voicechat.api.audiochannel;

public class LocationalAudioChannel {
    private final String place;
    private float distance;

    public LocationalAudioChannel(String place) {
        this.place = place;
    }

    /**
     * Only stored for the printed text.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return place + " distance " + distance;
    }
}
