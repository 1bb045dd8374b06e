/*
 * Entry point of the Bukkit plugin: on enable it wires up the event listener and the svsoundblock
 * command, saves the default config, calls Item.registerCraft, then hands the shared SVAddon to
 * the voice chat service. On disable it unregisters that same addon instance from the services
 * manager.
 */
package org.seldevik.sVSoundBlock;

import de.maxhenkel.voicechat.api.BukkitVoicechatService;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.plugin.java.JavaPlugin;

public final class SVSoundBlock extends JavaPlugin {
    public static final String PLUGIN_ID = "SVSoundBlock";
    public static final Logger LOGGER = LogManager.getLogger(PLUGIN_ID);
    @Nullable public final SVAddon voicechatPlugin = new SVAddon(this);

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(new EventListener(this), this);
        // getCommand returns null unless svsoundblock is declared in the plugin's plugin.yml.
        this.getCommand("svsoundblock").setTabCompleter(new CommandTabCompleter());
        this.getCommand("svsoundblock").setExecutor(new CommandHandler(this));
        this.saveDefaultConfig();
        new Item(this).registerCraft();

        final BukkitVoicechatService service =
                getServer().getServicesManager().load(BukkitVoicechatService.class);
        // The service is null when the voice chat plugin is not loaded; the addon then stays
        // unregistered and only an error is logged.
        if (service != null){
            service.registerPlugin(voicechatPlugin);
        }else{
            LOGGER.error("Error while loading addon! Bye :(");
        }
    }

    @Override
    public void onDisable() {
        if (voicechatPlugin != null){
            getServer().getServicesManager().unregister(voicechatPlugin);
        }
    }
}
