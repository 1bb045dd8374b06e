/*
 * Plays audio files at block positions through the voice chat server API, and downloads and
 * deletes the files behind them. The voice chat server API is captured when its starting event
 * fires, and playback needs it to be set first. Each block maps to a name-based UUID that serves
 * both as the locational channel id and as the key of playerMap, which holds one DiscPlayer per
 * block. Starting a new sound stops the block's previous player. Decoding runs on its own thread
 * per sound, while downloads and deletions run as asynchronous scheduler tasks, so playerMap is
 * read and changed from several threads.
 */
package org.seldevik.sVSoundBlock;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartingEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javazoom.spi.mpeg.sampled.convert.MpegFormatConversionProvider;
import javazoom.spi.mpeg.sampled.file.MpegAudioFileReader;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;

public class SVAddon implements VoicechatPlugin {
    private final SVSoundBlock plugin;
    /**
     * Null until serverStarts runs; playFileAtLocation dereferences it directly.
     */
    private VoicechatServerApi api;
    /**
     * Entries are added by playFileAtLocation and removed when a player stops or its decoding
     * fails.
     */
    private final Map<UUID, DiscPlayer> playerMap = new HashMap<>();

    public SVAddon(SVSoundBlock plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getPluginId() {
        return SVSoundBlock.PLUGIN_ID;
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(VoicechatServerStartingEvent.class, this::serverStarts);
    }

    private void serverStarts(VoicechatServerStartingEvent event) {
        this.api = event.getVoicechat();
    }

    /**
     * The channel is centred in the block, e.g. block 10,64,-3 plays from 10.5,64.5,-2.5, and
     * range becomes the audible distance. If no channel is created, the method returns and the map
     * is left as it was.
     */
    public void playFileAtLocation(Path file, Block block, int range) {
        UUID bu = getBlockUUID(block);
        // Only a player whose thread has finished decoding has an audioPlayer to stop.
        if(playerMap.containsKey(bu) && playerMap.get(bu).audioPlayer != null) playerMap.get(bu).audioPlayer.stopPlaying();
        LocationalAudioChannel channel = api.createLocationalAudioChannel(bu, api.fromServerLevel(block.getWorld()), api.createPosition(block.getX() + .5D, block.getY() + .5D, block.getZ() + .5D));
        if (channel == null) return;
        channel.setDistance(range);
        // The constructor itself launches the decoding thread, and the entry is put into the map
        // after that launch.
        DiscPlayer dp = new DiscPlayer(bu, file, channel);
        playerMap.put(bu, dp);
        dp.start();
    }

    public void deleteAudioFile(Block block) {
        UUID bu = getBlockUUID(block);
        if(playerMap.containsKey(bu) && playerMap.get(bu).audioPlayer != null) {
            playerMap.get(bu).audioPlayer.stopPlaying();
        }

        // The player is stopped on the calling thread, but listing and deleting files happens off
        // it.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            Path audioFolder = Path.of(plugin.getDataFolder()
                    .getPath(), plugin.getConfig().getString("audio.audio-folder", "audio_data"));
            // Matching on baseName plus a dot keeps block 1,2,3 from also catching the files of
            // block 1,2,30.
            String baseName = "audio_" + block.getWorld().getName() + "_" + block.getX() + "_" + block.getY() + "_" + block.getZ();

            File[] files = audioFolder.toFile().listFiles((dir, name) ->
                    name.startsWith(baseName + ".")
            );
            // listFiles gives null when the folder is missing or cannot be read.
            if(files == null) return;

            for(File file : files) {
                // Retry with growing delay, the file may still be held open by the audio thread
                for(int i = 0; i < 10 && file.exists(); i++) {
                    try {
                        if(!file.delete() && !Files.deleteIfExists(file.toPath())) {
                            // Each failed attempt waits twice as long as the last, capped at one
                            // second: 100, 200, 400, 800 ms, then 1000 ms, up to 7500 ms over ten
                            // tries.
                            Thread.sleep(Math.min(100 * (1 << i), 1000));
                            continue;
                        }
                        break;
                    } catch(Exception e) {
                        // An exception skips the sleep and goes straight to the next attempt, and
                        // only a failure on the tenth attempt queues the file for deletion at JVM
                        // exit.
                        if(i == 9) file.deleteOnExit();
                    }
                }
            }
        });
    }

    private UUID getBlockUUID(Block block) {
        // The same world name and coordinates always give the same UUID, so repeated calls for one
        // block reach the same map entry and channel id.
        return UUID.nameUUIDFromBytes((block.getWorld().getName() + "_" + block.getX() + "_" + block.getY() + "_" + block.getZ()).getBytes());
    }

    private class DiscPlayer {
        private final UUID blockUUID;
        private final Path soundFilePath;
        /**
         * Assigned on the audio thread once decoding has finished, and null until then.
         */
        private AudioPlayer audioPlayer;

        public DiscPlayer(UUID blockUUID, Path soundFilePath, LocationalAudioChannel channel) {
            this.blockUUID = blockUUID;
            this.soundFilePath = soundFilePath;
            new Thread(() -> {
                try {
                    // Signed little-endian PCM whose frame size is the channel count times two
                    // bytes. With the defaults of 48000 Hz, 16 bits and one channel, a frame is 2
                    // bytes at 48000 frames per second.
                    final AudioFormat targetFormat = new AudioFormat(
                            AudioFormat.Encoding.PCM_SIGNED,
                            (float) plugin.getConfig().getDouble("audio.stream.sample-rate", 48000.0f),
                            plugin.getConfig().getInt("audio.stream.sample-size", 16),
                            plugin.getConfig().getInt("audio.stream.channels", 1),
                            plugin.getConfig().getInt("audio.stream.channels", 1) * 2,
                            (float) plugin.getConfig().getDouble("audio.stream.sample-rate", 48000.0f),
                            false
                    );

                    // Lowercasing lets names such as song.MP3 take the mp3 branch.
                    String ext = getFileExtension(soundFilePath.getFileName().toString()).toLowerCase();
                    AudioInputStream finalStream = null;

                    if(ext.equals("wav")) {
                        finalStream = AudioSystem.getAudioInputStream(targetFormat,
                                AudioSystem.getAudioInputStream(soundFilePath.toFile()));
                    } else if(ext.equals("mp3")) {
                        // MP3 takes two steps: first decode to 16-bit PCM at the source rate and
                        // channel count, then let AudioSystem convert that to targetFormat.
                        AudioInputStream inputStream = new MpegAudioFileReader().getAudioInputStream(soundFilePath.toFile());
                        AudioFormat baseFormat = inputStream.getFormat();
                        AudioFormat decoded = new AudioFormat(
                                AudioFormat.Encoding.PCM_SIGNED,
                                baseFormat.getSampleRate(),
                                16,
                                baseFormat.getChannels(),
                                baseFormat.getChannels() * 2,
                                baseFormat.getFrameRate(),
                                false
                        );
                        finalStream = AudioSystem.getAudioInputStream(targetFormat,
                                new MpegFormatConversionProvider().getAudioInputStream(decoded, inputStream));
                    }

                    // Any other extension leaves finalStream null, so this line throws and the
                    // catch below removes the entry. The whole decoded file is held in memory.
                    byte[] pcm = finalStream.readAllBytes();
                    finalStream.close();

                    short[] samples = api.getAudioConverter().bytesToShorts(pcm);

                    audioPlayer = api.createAudioPlayer(channel, api.createEncoder(), samples);
                    // When playback ends, the block's entry is dropped from playerMap.
                    audioPlayer.setOnStopped(() -> playerMap.remove(blockUUID));
                    audioPlayer.startPlaying();
                } catch (Exception e) {
                    // A failed decode leaves no entry behind for this block.
                    playerMap.remove(blockUUID);
                    SVSoundBlock.LOGGER.error("Audio error: " + e.getMessage());
                }
            }, "AudioThread-" + blockUUID).start();
        }

        public void start() {}
    }

    private String getFileExtension(String filename) {
        // The text after the last dot is returned: a.b.wav gives wav, while a name with no dot, or
        // only a leading dot such as .mp3, gives an empty string.
        int lastDot = filename.lastIndexOf(".");
        return (lastDot > 0) ? filename.substring(lastDot + 1) : "";
    }

    public void downloadFile(String url, String filename, DownloadCallback callback) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // Rejecting separators and parent references keeps the resolved path inside the
                // audio folder.
                if(filename.contains("..") || filename.contains("\\") || filename.contains("/")) {
                    throw new SecurityException("Invalid filename");
                }

                String ext = getFileExtension(filename).toLowerCase();
                // Only the two formats that DiscPlayer can decode are accepted.
                if(!ext.equals("wav") && !ext.equals("mp3")) {
                    throw new IllegalArgumentException("Unsupported format");
                }

                Path audioFolder = Path.of(plugin.getDataFolder().getPath(),
                        plugin.getConfig().getString("audio.audio-folder", "audio_data"));
                if(!Files.exists(audioFolder)) {
                    audioFolder.toFile().mkdirs();
                }

                File downloadFile = audioFolder.resolve(filename).normalize().toFile();
                // The temp file is created in the target folder, so the later rename stays within
                // one directory.
                File tempFile = File.createTempFile("audio_", "." + ext, audioFolder.toFile());

                int maxFileSize = plugin.getConfig().getInt("audio.max-file-size", 500000);

                try(InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(tempFile)) {
                    byte[] buffer = new byte[plugin.getConfig().getInt("audio.stream.buffer-size", 8192)];
                    int bytesRead;
                    long total = 0;
                    while((bytesRead = in.read(buffer)) != -1) {
                        total += bytesRead;
                        // The limit is checked before each write, so no bytes past maxFileSize
                        // reach the temp file.
                        if(total > maxFileSize) {
                            throw new IOException("File too large");
                        }
                        out.write(buffer, 0, bytesRead);
                    }
                }

                // File.renameTo can fail on some platforms when the target exists, so the old file
                // is removed first.
                if(downloadFile.exists()) {
                    downloadFile.delete();
                }

                if(!tempFile.renameTo(downloadFile)) {
                    throw new IOException("Failed to move file");
                }

                // Both callbacks run on the scheduler's asynchronous thread, not the server
                // thread.
                callback.onSuccess(downloadFile);
            } catch(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    public interface DownloadCallback {
        void onSuccess(File file);
        void onFailure(Throwable error);
    }
}
