/*
 * Connects tracked blocks to game behaviour through one DataStorage that all handlers share.
 * Placing an item carrying the "audioblock" boolean tag registers the location with default
 * settings. Breaking the block drops that item and removes the record. Pistons and explosions are
 * kept from moving or destroying tracked note blocks, and a physics update at a tracked location
 * that is no longer a note block removes the record and the stored audio file. Playing a tracked
 * note block plays its downloaded file through the addon instead of the vanilla note.
 * Right-clicking opens a dialog whose buttons reset the block or download a new URL and store it.
 */
package org.seldevik.sVSoundBlock;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.event.ClickCallback;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.NotePlayEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class EventListener implements Listener {

    private final SVSoundBlock plugin;
    private final DataStorage storage;
    private final SVAddon addon;

    public EventListener(SVSoundBlock plugin) {
        this.plugin = plugin;
        storage = new DataStorage(plugin);
        addon = plugin.voicechatPlugin;
    }

    @EventHandler
    public void onBlockPhysics(BlockPhysicsEvent event) {
        // Only tracked locations matter, and the map lookup rules out untracked ones before the
        // block data is read.
        if (storage.getBlock(event.getBlock().getLocation()) == null)
            return;

        // A tracked location that still holds a note block is left alone. Otherwise the block was
        // replaced by some means other than a player break, so the record and its audio file are
        // dropped.
        if (event.getBlock().getBlockData().getMaterial().equals(Material.NOTE_BLOCK))
            return;

        storage.removeBlock(event.getBlock().getLocation());
        assert addon != null;
        addon.deleteAudioFile(event.getBlock());
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // Items without this boolean tag are ordinary blocks. get returns null when the key is
        // absent.
        if (event.getItemInHand().getPersistentDataContainer().get(NamespacedKey.fromString("audioblock"), PersistentDataType.BOOLEAN) == null)
            return;

        // The URL and distance use the same config keys and fallbacks as DataStorage's own
        // defaults.
        storage.setBlock(event.getBlock().getLocation(), plugin.getConfig().getString("audio-block.defaults.url", ""), plugin.getConfig().getInt("audio-block.defaults.hearing-distance", 16));
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        Player player = event.getPlayer();

        // Both conditions must hold. A record at a location that is not a note block is left to
        // onBlockPhysics.
        if (storage.getBlock(event.getBlock().getLocation()) == null ||
            !event.getBlock().getBlockData().getMaterial().equals(Material.NOTE_BLOCK)
        ) return;

        // Outside creative mode, the vanilla drop is replaced with the tagged item, so the block
        // can be placed again as an audio block. Creative players get no drop.
        if (player.getGameMode() != GameMode.CREATIVE) {
            event.setDropItems(false);
            block.getWorld().dropItemNaturally(block.getLocation(), new Item(plugin).getItem());
        }

        storage.removeBlock(block.getLocation());
    }

    @EventHandler
    public void onPistonExtend(BlockPistonExtendEvent event) {
        // If any tracked note block is among the blocks being pushed, the whole piston action is
        // cancelled. Moving the block would separate it from its location-keyed record.
        for (Block block : event.getBlocks()) {
            if (storage.getBlock(block.getLocation()) != null && block.getBlockData().getMaterial().equals(Material.NOTE_BLOCK)) {
                event.setCancelled(true);
                break;
            }
        }
    }

    @EventHandler
    public void onPistonRetract(BlockPistonRetractEvent event) {
        // This uses the same rule as onPistonExtend, for blocks pulled by a sticky piston.
        for (Block block : event.getBlocks()) {
            if (storage.getBlock(block.getLocation()) != null && block.getBlockData().getMaterial().equals(Material.NOTE_BLOCK)) {
                event.setCancelled(true);
                break;
            }
        }
    }

    @EventHandler
    public void onExplosion(BlockExplodeEvent event) {
        // removeIf takes only tracked note blocks out of the explosion list, so they survive while
        // the other blocks are destroyed as usual.
        event.blockList().removeIf(block ->
                storage.getBlock(block.getLocation()) != null &&
                block.getBlockData().getMaterial().equals(Material.NOTE_BLOCK)
        );
    }

    @EventHandler
    public void onEntityExplosion(EntityExplodeEvent event) {
        // Entity explosions get the same filtering as block explosions.
        event.blockList().removeIf(block -> storage.getBlock(block.getLocation()) != null && block.getBlockData().getMaterial().equals(Material.NOTE_BLOCK));
    }

    @EventHandler
    public void onNotePlay(NotePlayEvent event) {
        DataStorage.BlockData blockData = storage.getBlock(event.getBlock().getLocation());
        // Untracked note blocks play their vanilla sound.
        if (blockData == null) return;

        // The vanilla note is suppressed for every tracked block, even one that has nothing
        // configured to play.
        event.setCancelled(true);

        String url = blockData.currentUrl;
        int distance = blockData.soundHearingDistance;

        // An empty URL, or a distance of zero or less, means nothing is played.
        if (!url.isEmpty() && distance > 0) {
            String extension = getExtension(url);

            // The name must match the one the Load button downloads to. For example, world
            // "world", block 10,64,-3 and a URL ending "song.mp3" give "audio_world_10_64_-3.mp3".
            String filename =  "audio_" +
                event.getBlock().getWorld().getName() + "_" +
                event.getBlock().getX() + "_" +
                event.getBlock().getY() + "_" +
                event.getBlock().getZ() + "." +
                extension;

            assert addon != null;

            try {
                // The resolved path is data folder / configured audio folder / filename.
                Path path = Path.of(plugin.getDataFolder().getPath(),
                        plugin.getConfig().getString("audio.audio-folder", "audio_data"),
                        filename);
                addon.playFileAtLocation(path, event.getBlock(), distance);
                // One note particle appears centred on the block's top face, offset 0.5, 1, 0.5
                // from its corner.
                event.getBlock().getWorld().spawnParticle(
                        Particle.NOTE,
                        event.getBlock().getLocation().add(0.5, 1, 0.5),
                        1, 0, 0, 0
                );
            } catch (Exception e) {
                SVSoundBlock.LOGGER.error("Failed to play audio file", e);
            }
        }
    }

    @EventHandler
    public void onRightClick(PlayerInteractEvent event) {
        // The action is checked before getClickedBlock is used, so air clicks never reach the
        // lookup. Off-hand events for the same click are ignored, so the dialog opens once.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() != EquipmentSlot.HAND || storage.getBlock(event.getClickedBlock().getLocation()) == null)
            return;

        // An empty hand becomes AIR, whose item meta is null, so the tag check below handles both
        // cases the same way.
        ItemStack item = (event.getItem() == null) ? new ItemStack(Material.AIR) : event.getItem();

        boolean isAudioBlock = item.getItemMeta() != null && item.getItemMeta().getPersistentDataContainer().has(NamespacedKey.fromString("audioblock"), PersistentDataType.BOOLEAN);

        // Holding an audio block item lets the click go through uncancelled, for example so
        // another one can be placed against this block.
        if (isAudioBlock)
            return;

        // Cancelling stops the vanilla right-click behaviour of the note block, such as changing
        // its pitch.
        event.setCancelled(true);
        Player player = event.getPlayer();

        DataStorage.BlockData blockData = storage.getBlock(event.getClickedBlock().getLocation());
        if (blockData == null) return;

        assert addon != null;

        // The stored URL and distance prefill the dialog. defaultUrl is also used later to decide
        // whether a download is needed.
        String defaultUrl = blockData.currentUrl;
        DialogInput audioUrlInput = DialogInput.text(
                "audio_url",
                ChatUtil.parse(plugin.getConfig().getString("dialog.inputs.audio-url.label", "Audio URL"))
        )
                .maxLength(plugin.getConfig().getInt("dialog.inputs.audio-url.max-length", 256))
                .width(300)
                .initial(defaultUrl)
                .build();

        int defaultDistance = blockData.soundHearingDistance;

        // The slider bounds come from config, 1 to 32 by default, and a step of 1 keeps the values
        // whole.
        DialogInput soundDistanceInput = DialogInput.numberRange(
                "sound_distance",
                ChatUtil.parse(
                    plugin.getConfig().getString("dialog.inputs.sound-distance.label", "Sound hearing radius")
                ),
                plugin.getConfig().getInt("dialog.inputs.sound-distance.min", 1),
                plugin.getConfig().getInt("dialog.inputs.sound-distance.max", 32)
        )
                .width(300)
                .initial((float) defaultDistance)
                .step(1f)
                .build();
        // Reset button
        ActionButton resetButton = ActionButton.create(
                ChatUtil.parse(plugin.getConfig().getString("dialog.buttons.reset.text", "Reset")),
                ChatUtil.parse(plugin.getConfig().getString("dialog.buttons.reset.tooltip", "Resets the currently selected sound")),
                150,
                DialogAction.customClick(
                        (view, audience) -> {
                            // Reset deletes the block's audio file and restores the config default
                            // URL and distance. Each setter saves on its own, so the data file is
                            // written twice. The callback allows a single use.
                            if (audience instanceof Player clicker) {

                                addon.deleteAudioFile(event.getClickedBlock());
                                storage.setBlockUrl(event.getClickedBlock().getLocation(), plugin.getConfig().getString("audio-block.defaults.url", ""));
                                storage.setBlockDistance(event.getClickedBlock().getLocation(), plugin.getConfig().getInt("audio-block.defaults.hearing-distance", 16));

                                clicker.sendActionBar(ChatUtil.parse(plugin.getConfig().getString("messages.sound-reset", "Current sound has been reset!")));
                            }
                        },
                        ClickCallback.Options.builder().uses(1).lifetime(ClickCallback.DEFAULT_LIFETIME).build()
                )
        );

        // Exit button
        ActionButton exitButton = ActionButton.create(
                ChatUtil.parse(plugin.getConfig().getString("dialog.buttons.exit.text", "Close")),
                ChatUtil.parse(plugin.getConfig().getString("dialog.buttons.exit.tooltip", "Leave everything as is and close the menu")),
                300,
                null
        );

        // Load button
        ActionButton loadButton = ActionButton.create(
                ChatUtil.parse(plugin.getConfig().getString("dialog.buttons.load.text", "Load")),
                ChatUtil.parse(plugin.getConfig().getString("dialog.buttons.load.tooltip", "Loads the sound from the specified URL")),
                150,
                DialogAction.customClick(
                        (view, audience) -> {
                            if (audience instanceof Player clicker) {

                                // Both values are read from the submitted dialog by the inputs'
                                // keys.
                                String url = view.getText(audioUrlInput.key());
                                Float distanceValue = view.getFloat(soundDistanceInput.key());
                                // The float is rounded, so 12.6 becomes 13. If there is no value,
                                // the distance stored when the dialog opened is kept.
                                int distance = distanceValue != null ? Math.round(distanceValue) : defaultDistance;

                                // An empty URL, or one not starting with "http", makes the button
                                // do nothing, and the stored settings stay unchanged.
                                if (url.isEmpty() || !url.startsWith("http"))
                                    return;

                                // The filename is built the same way as in onNotePlay, so later
                                // playback finds the downloaded file.
                                String extension = getExtension(url);
                                String filename =  "audio_" +
                                        event.getClickedBlock().getWorld().getName() + "_" +
                                        event.getClickedBlock().getX() + "_" +
                                        event.getClickedBlock().getY() + "_" +
                                        event.getClickedBlock().getZ() + "." +
                                        extension;

                                Path path = Path.of(plugin.getDataFolder().getPath(),
                                        plugin.getConfig().getString("audio.audio-folder", "audio_data"),
                                        filename);

                                // The download runs off the main thread. It is skipped only when
                                // the file already exists and the URL equals the one stored when
                                // the dialog opened, so reloading the same URL does not fetch it
                                // again.
                                Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                                    try {
                                        if (!path.toFile().exists() || !url.equals(defaultUrl)) {
                                            addon.downloadFile(url, filename, new SVAddon.DownloadCallback() {
                                                @Override
                                                public void onSuccess(File file) {
                                                    player.sendActionBar(
                                                        ChatUtil.parse(plugin.getConfig().getString("messages.audio-loaded", "Your audio has been successfully loaded"))
                                                    );
                                                }

                                                @Override
                                                public void onFailure(Throwable throwable) {
                                                    player.sendMessage(
                                                        ChatUtil.parse(plugin.getConfig().getString("messages.audio-load-prefix", "Error loading audio: ") + throwable.getMessage())
                                                    );
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        SVSoundBlock.LOGGER.error("Audio playback error", e);
                                    }
                                });

                                // Storage is updated right away, without waiting for the
                                // asynchronous download to finish.
                                storage.setBlockUrl(event.getClickedBlock().getLocation(), url);
                                storage.setBlockDistance(event.getClickedBlock().getLocation(), distance);
                            }
                        },
                        ClickCallback.Options.builder().uses(1).lifetime(ClickCallback.DEFAULT_LIFETIME).build()
                )
        );

        DialogBase base = DialogBase.builder(
                ChatUtil.parse(plugin.getConfig().getString("dialog.title", "Audio Block Settings"))
        )   .inputs(List.of(audioUrlInput, soundDistanceInput))
            .canCloseWithEscape(true)
            .build();

        // The dialog shows three buttons, in the order reset, load, close. The close button has no
        // action, so it only dismisses the dialog.
        Dialog dialog = Dialog.create(builder -> builder.empty()
                .base(base)
                .type(DialogType.multiAction(List.of(resetButton, loadButton, exitButton)).build())
        );

        player.showDialog(dialog);
    }

    /**
     * Returns the text after the last dot, ignoring any query string. For example, a URL ending
     * "song.ogg?v=2" gives "ogg", and one ending "song.mp3" gives "mp3".
     */
    private static String getExtension(String url) {
        String extension;
        if (url.contains("?")) {
            // Only look for the extension dot in the part before the query string
            int queryStart = url.indexOf('?');
            // Searching backwards from the '?' means dots inside the query cannot be chosen as the
            // extension dot.
            extension = url.substring(url.lastIndexOf('.', queryStart) + 1, queryStart);
        } else {
            extension = url.substring(url.lastIndexOf('.') + 1);
        }
        return extension;
    }
}
