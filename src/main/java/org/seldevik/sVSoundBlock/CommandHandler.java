/*
 * Handles the plugin's command by its first argument. "reload" re-reads the config for senders
 * with the reload permission and reports success or failure. "give" adds the item built by Item to
 * a player's inventory if they hold the give permission. Every other case returns false, so Bukkit
 * shows the command's usage text.
 */
package org.seldevik.sVSoundBlock;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class CommandHandler implements CommandExecutor {

    private final SVSoundBlock plugin;

    public CommandHandler(SVSoundBlock plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        String arg;
        try {
            // An empty argument list throws here, and the method returns false before any
            // subcommand is checked.
            arg = args[0];
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }

        // The permission check is part of the same condition, so a sender without it falls through
        // to the give check and then to false, with no message.
        if (arg.equalsIgnoreCase("reload") && commandSender.hasPermission("svsoundblock.reload")) {
            try {
                plugin.reloadConfig();
                commandSender.sendMessage(Component.text("Config has been reloaded!", TextColor.fromHexString("#f5cb4e")));
                return true;
            } catch (Exception e) {
                commandSender.sendMessage(Component.text("Failed to reload config!", NamedTextColor.RED));
                return false;
            }
        }

        // The pattern binding keeps console senders out, because only a player has an inventory to
        // receive the item.
        if (arg.equalsIgnoreCase("give") && commandSender instanceof Player player) {
            if (player.hasPermission("svsoundblock.give")) {
                player.getInventory().addItem(new Item(plugin).getItem());

                return true;
            }
        }

        return false;
    }
}
