/*
 * Each test builds a fresh host in its own temporary folder, types lines into it, and checks what
 * the host printed. The host's standard output goes into one shared buffer for the whole class.
 * The local server is started once and returns generated silent WAV files or a bundled MP3.
 * Loading and playing audio finish on other threads, so tests poll the buffer with await instead
 * of reading it once.
 */
package org.seldevik.sVSoundBlock;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import example.ExampleServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import javax.sound.sampled.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// Each job as a server admin and players run it: through the example host, audio served on this machine.
class SVSoundBlockTest {
    /**
     * Static because System.out is replaced only once for the whole class; run resets it and await
     * reads it, so output from tests running at the same time would mix.
     */
    static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    /**
     * Ends in a slash, so a file name can be appended directly.
     */
    static String url;
    @TempDir
    File dir;
    /**
     * A new host per test on its own temporary folder, so the plugin's config and saved blocks
     * never carry over from one test to the next.
     */
    ExampleServer host;

    @BeforeAll
    static void serveAudio() throws IOException {
        System.setOut(new PrintStream(OUT, true));
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only names ending in .mp3 get the MP3 tone; every other path, a.ogg included, gets
            // WAV bytes, three seconds long if the path contains long and one second otherwise.
            byte[] body = path.endsWith(".mp3") ? SVSoundBlockTest.class.getResourceAsStream("/tone.mp3").readAllBytes() : wav(path.contains("long") ? 3 : 1);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    static byte[] wav(int seconds) throws IOException {
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        // 176400 bytes per second is 44100 frames × 2 channels × 2 bytes; the frame count, 44100
        // per second, matches it, so the result is exactly that many seconds of silence.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[176400 * seconds]),
                new AudioFormat(44100, 16, 2, true, false), 44100L * seconds), AudioFileFormat.Type.WAVE, wav);
        return wav.toByteArray();
    }

    @BeforeEach
    void start() throws Exception {
        host = new ExampleServer(dir, true);
        // carl plays in creative and bob joins without op, which the drop and permission tests
        // rely on.
        run("join alice op", "join bob", "join carl op creative");
    }

    String run(String... lines) {
        // Clearing first makes the result hold only output printed since this call, including
        // anything a background thread prints meanwhile.
        OUT.reset();
        for (String line : lines)
            host.run(line);
        return OUT.toString();
    }

    void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 polls 100 ms apart, about ten seconds, before the final check fails with the
        // captured output as its message.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(done.getAsBoolean(), OUT::toString);
    }

    void awaitOut(String text) throws InterruptedException {
        await(() -> OUT.toString().contains(text));
    }

    File data(String name) {
        return new File(dir, "plugins/SVSoundBlock/" + name);
    }

    // places an audio block at 0 64 z and loads the URL into it
    void load(int z, String file) throws InterruptedException {
        run("alice /svsoundblock give", "alice place 0 64 " + z, "alice click 0 64 " + z, "alice press Load audio_url=" + url + file);
        // Loading runs in the background, so this waits for its confirmation.
        awaitOut("Your audio has been successfully loaded");
    }

    @Test
    void enableWritesConfigRegistersCraftAndAddon() throws Exception {
        assertTrue(data("config.yml").isFile());
        assertTrue(run("recipes").contains("[IRI, RNR, IRI] {I=IRON_INGOT, N=NOTE_BLOCK, R=REDSTONE} -> NOTE_BLOCK \"Audio Block\" {minecraft:audioblock=true}"));
        load(0, "a.wav");
        assertTrue(run("note 0 64 0").contains("NotePlayEvent cancelled"));
        // The note event is cancelled at once, and playback is reported later from another thread.
        awaitOut("playing on channel");
        OUT.reset();
        // Built only for its output: without voice chat registered, startup is expected to report
        // the failed addon.
        new ExampleServer(new File(dir, "plain"), false);
        assertTrue(OUT.toString().contains("Error while loading addon! Bye :("));
    }

    @Test
    void giveAndReloadNeedPermissionAndArgument() throws Exception {
        assertEquals("[alice] received NOTE_BLOCK \"Audio Block\" {minecraft:audioblock=true}\n", run("alice /svsoundblock give"));
        String usage = "chat: /svsoundblock <give|reload>";
        // Without op, bob gets the usage line instead of the item.
        assertTrue(run("bob /svsoundblock give").contains(usage));
        assertTrue(run("alice /svsoundblock").contains(usage));
        Files.writeString(data("config.yml").toPath(), "dialog:\n  title: <red>Jukebox");
        assertTrue(run("bob /svsoundblock reload").contains(usage));
        assertTrue(run("alice /svsoundblock reload").contains("Config has been reloaded!"));
        // The reloaded title appears as plain text, so the colour tag is not shown.
        assertTrue(run("alice place 0 64 0", "alice click 0 64 0").contains("dialog: Jukebox\n"));
        Files.writeString(data("config.yml").toPath(), "dialog: [");
        assertTrue(run("alice /svsoundblock reload").contains("Failed to reload config!"));
    }

    @Test
    void tabCompletesPermittedCommands() {
        // Only permitted subcommands are offered, filtered by the typed prefix regardless of case:
        // RE still matches reload.
        assertEquals("[give, reload]\n[reload]\n[]\n", run("alice tab svsoundblock", "alice tab svsoundblock RE", "bob tab svsoundblock"));
    }

    @Test
    void placedAudioBlockIsKeptAcrossRestartAndShowsItsDialog() {
        run("alice /svsoundblock give", "alice /svsoundblock give", "alice place 0 64 0", "alice place 1 64 0 NOTE_BLOCK");
        assertTrue(data("sound_blocks.dat").isFile());
        assertEquals("", run("alice click 0 64 0"), "holding an audio block");
        // Placing the second block after the restart empties alice's hand, so the following click
        // opens the dialog of the block that was reloaded from sound_blocks.dat.
        run("restart", "alice place 2 64 0");
        assertEquals("[alice] dialog: Audio Block Settings\n"
                + "  input audio_url \"Audio URL\" = \"\" max length 256\n"
                + "  input sound_distance \"Sound hearing radius\" = \"16.0\" range 1.0..32.0 step 1.0\n"
                + "  buttons: [[Reset], [Load], [Close]]\n"
                + "PlayerInteractEvent cancelled\n", run("alice click 0 64 0"));
        assertEquals("", run("alice click 1 64 0"));
    }

    @Test
    void loadChecksUrlTypeAndSize() throws Exception {
        run("alice /svsoundblock give", "alice place 0 64 0", "alice click 0 64 0", "alice press Load audio_url=ftp://host/a.wav");
        // The sleep gives any background load time to finish; the empty URL field shows the ftp
        // URL was never stored.
        assertTrue(run("sleep 300", "alice click 0 64 0").contains("= \"\" max length"), "non-http URL left alone");
        run("alice press Load audio_url=" + url + "a.ogg");
        awaitOut("chat: Error loading audio: Unsupported format");
        run("alice click 0 64 0", "alice press Load audio_url=" + url + "long.wav");
        // long.wav holds 3 × 176400 = 529200 bytes of samples, which is over the limit, while the
        // one-second files pass.
        awaitOut("chat: Error loading audio: File too large");
        // The later word is its own press value, so sound_distance becomes 5 and the query string
        // stays part of the URL.
        load(1, "a.wav?v=1.2 sound_distance=5");
        assertTrue(new File(data("audio_data"), "audio_world_0_64_1.wav").isFile());
        assertTrue(run("alice click 0 64 1").contains("= \"" + url + "a.wav?v=1.2\" max length 256\n  input sound_distance \"Sound hearing radius\" = \"5.0\""));
        run("alice press Load audio_url=" + url + "b.wav");
        awaitOut("successfully loaded");
    }

    @Test
    void resetDeletesAudioAndCloseChangesNothing() throws Exception {
        load(10, "a.wav");
        load(1, "a.wav");
        File audio = new File(data("audio_data"), "audio_world_0_64_1.wav");
        // Everything up to the last cancelled line is removed, so Close must print nothing at all.
        assertEquals("", run("alice click 0 64 1", "alice press Close").replaceAll("(?s).*cancelled\n", ""));
        assertTrue(audio.isFile() && run("alice click 0 64 1").contains(url));
        assertTrue(run("alice press Reset").contains("action bar: Current sound has been reset!"));
        await(() -> !audio.exists());
        assertTrue(run("alice click 0 64 1").contains("audio_url \"Audio URL\" = \"\""));
        // The block at z 10 keeps its file, so Reset deletes only the clicked block's audio.
        assertTrue(data("audio_data/audio_world_0_64_10.wav").exists(), "other block's audio kept");
    }

    @Test
    void notePlaysWavAndMp3ReplacingThePreviousSound() throws Exception {
        load(0, "a.wav");
        assertTrue(run("note 0 64 0").contains("particle NOTE at 0.5 65.0 0.5\nNotePlayEvent cancelled"));
        // The channel sits at the centre of the block with the default radius of 16.
        awaitOut("in world at 0.5 64.5 0.5 distance 16.0: 4800");
        run("note 0 64 0");
        awaitOut("playing");
        // Printed first, so the earlier sound stops before anything else this note prints.
        assertTrue(OUT.toString().startsWith("voice chat: stopped"));
        load(1, "a.mp3");
        run("note 0 64 1");
        awaitOut("playing");
        assertEquals("note block plays its note\n", run("alice place 2 64 0 NOTE_BLOCK", "note 2 64 0"));
        // Two quick notes while the MP3 may still be decoding must not print a failure.
        assertFalse(run("note 0 64 1", "note 0 64 1").contains("Failed"), "played again while decoding");
    }

    @Test
    void breakDropsTheAudioBlockInSurvivalOnly() {
        run("alice /svsoundblock give", "alice place 0 64 0", "carl /svsoundblock give", "carl place 1 64 0");
        assertEquals("dropped NOTE_BLOCK \"Audio Block\" {minecraft:audioblock=true} at 0.0 64.0 0.0\n", run("alice break 0 64 0"));
        // No output means carl's creative break dropped nothing, and the plain note block placed
        // where alice's block stood opens no dialog.
        assertEquals("", run("carl break 1 64 0", "alice place 0 64 0 NOTE_BLOCK", "alice click 0 64 0"));
    }

    @Test
    void pistonsAndExplosionsLeaveTheAudioBlock() {
        run("alice /svsoundblock give", "alice place 0 64 0", "alice place 1 64 0 NOTE_BLOCK");
        // Both explosions print nothing, so the audio block was taken out of their block lists.
        assertEquals("BlockPistonExtendEvent cancelled\nBlockPistonRetractEvent cancelled\n", run("push 0 64 0", "pull 0 64 0", "explode 0 64 0", "explode 0 64 0 creeper"));
        assertTrue(run("push 1 64 0", "explode 1 64 0").contains("exploded NOTE_BLOCK at 1.0 64.0 0.0"));
    }

    @Test
    void replacedBlockLosesEntryAndAudio() throws Exception {
        load(0, "a.wav");
        run("set 0 64 0 STONE");
        // Replacing the block removes its audio file in the background; a note block set there
        // again opens no dialog.
        await(() -> !data("audio_data/audio_world_0_64_0.wav").exists());
        assertEquals("", run("set 0 64 0 NOTE_BLOCK", "alice click 0 64 0"));
    }
}
