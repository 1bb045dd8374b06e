/*
 * Keeps per-block settings, each a URL and a hearing distance, in a map keyed by world name and
 * block coordinates. The map is saved with Java serialization to a file in the plugin data folder.
 * The constructor loads that file if it exists, and every method that changes the map writes the
 * whole map back at once. When only one setting is given for a location with no entry, the other
 * one comes from the config defaults read at construction.
 */
package org.seldevik.sVSoundBlock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;

public class DataStorage {

    private final SVSoundBlock plugin;
    private final File dataFile;
    /**
     * Keys have the form world,x,y,z, for example "world,10,64,-3". A successful load replaces
     * this whole map.
     */
    private Map<String, BlockData> blocks = new HashMap<>();

    private final String defaultUrl;
    private final int defaultHearingDistance;

    public DataStorage(SVSoundBlock plugin) {
        this.plugin = plugin;

        // The file name and both defaults are read once, into final fields. A later config reload
        // does not change them for this instance.
        dataFile = new File(plugin.getDataFolder(), plugin.getConfig().getString("audio.data-file", "sound_blocks.dat"));

        defaultUrl = plugin.getConfig().getString("audio-block.defaults.url", "");
        defaultHearingDistance = plugin.getConfig().getInt("audio-block.defaults.hearing-distance", 16);

        if (dataFile.exists()) {
            load();
        }
    }

    public void setBlockUrl(Location loc, String url) {
        String key = locationToString(loc);
        BlockData data = blocks.get(key);

        // A location with no entry gets a new record that pairs the given URL with the default
        // distance.
        if (data == null) {
            data = new BlockData(url, defaultHearingDistance);
        } else
            data.currentUrl = url;

        blocks.put(key, data);
        save();
    }

    public void setBlockDistance(Location loc, int distance) {
        String key = locationToString(loc);
        BlockData data = blocks.get(key);

        // This mirrors setBlockUrl: a new record pairs the given distance with the default URL.
        if (data == null) {
            data = new BlockData(defaultUrl, distance);
        } else
            data.soundHearingDistance = distance;

        blocks.put(key, data);
        save();
    }

    public void setBlock(Location loc, String url, int distance) {
        // This replaces any existing record outright rather than merging into it.
        blocks.put(locationToString(loc), new BlockData(url, distance));
        save();
    }

    public BlockData getBlock(Location loc) {
        return blocks.get(locationToString(loc));
    }

    public void removeBlock(Location loc) {
        blocks.remove(locationToString(loc));
        save();
    }

    private void save() {
        // Each call serializes the entire map. A failed write is only logged, so the in-memory
        // change stays even though the file is stale.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataFile))) {
            out.writeObject(blocks);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save " + dataFile.getName() + " " + e.getMessage());
        }
    }

    public void load() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dataFile))) {
            // If reading fails, the previous map is kept, which at construction is the empty
            // HashMap.
            blocks = (Map<String, BlockData>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            plugin.getLogger().warning("Failed to load " + dataFile.getName() + " " + e.getMessage());
        }
    }

    private String locationToString(Location loc) {
        // Coordinates come from getBlockX/Y/Z, so any position inside one block maps to the same
        // key. For example, x 10.7 gives 10 and x -0.5 gives -1.
        return loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
    }

    public static class BlockData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String currentUrl;
        public int soundHearingDistance;

        public BlockData(String currentUrl, int soundHearingDistance) {
            this.currentUrl = currentUrl;
            this.soundHearingDistance = soundHearingDistance;
        }
    }
}
