// Stand-in for a Bukkit player: prints what the player would see.
package org.bukkit.entity;

import net.kyori.adventure.dialog.DialogLike;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final GameMode gameMode;
    private final PlayerInventory inventory = new PlayerInventory(this);
    public DialogLike dialog;

    public Player(String name, boolean op, GameMode gameMode) {
        this.name = name;
        this.op = op;
        this.gameMode = gameMode;
    }

    public void see(String what) {
        System.out.println("[" + name + "] " + what);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Ignores the permission name and answers by op status alone, while Bukkit checks the
        // player's granted permissions and each permission's default.
        return op;
    }

    @Override
    public void sendMessage(Component message) {
        see("chat: " + Bukkit.plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        see("action bar: " + Bukkit.plain(message));
    }

    @Override
    public void showDialog(DialogLike dialog) {
        this.dialog = dialog;
        see("dialog: " + dialog);
    }
}
