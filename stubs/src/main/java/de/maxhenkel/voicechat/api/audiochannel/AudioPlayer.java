// Stand-in for Simple Voice Chat's AudioPlayer: plays 48 kHz samples for as long as they last.
package de.maxhenkel.voicechat.api.audiochannel;

public class AudioPlayer {
    private final LocationalAudioChannel channel;
    private final short[] samples;
    private Runnable onStopped;
    private Thread timer;
    private boolean stopped;

    public AudioPlayer(LocationalAudioChannel channel, short[] samples) {
        this.channel = channel;
        this.samples = samples;
    }

    public void setOnStopped(Runnable onStopped) {
        this.onStopped = onStopped;
    }

    public void startPlaying() {
        System.out.printf("voice chat: playing on channel %s: %d samples, %.2f s%n", channel, samples.length, samples.length / 48000.0);
        timer = new Thread(() -> {
            try {
                // Waits 1 ms per 48 samples (48000 samples take 1000 ms) and sends nothing,
                // whereas the real player streams the audio.
                Thread.sleep(samples.length / 48);
                stop();
            } catch (InterruptedException ignored) {
            }
        });
        timer.setDaemon(true);
        timer.start();
    }

    public void stopPlaying() {
        if (timer != null)
            timer.interrupt();
        stop();
    }

    private synchronized void stop() {
        if (stopped)
            return;
        stopped = true;
        System.out.println("voice chat: stopped on channel " + channel);
        if (onStopped != null)
            onStopped.run();
    }
}
