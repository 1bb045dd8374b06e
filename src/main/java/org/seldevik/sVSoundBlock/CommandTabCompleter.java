/*
 * Suggests the first argument of the plugin's command. Each of give and reload is offered when it
 * starts with the typed text and the sender holds svsoundblock.<subcommand>. Any other argument
 * position gets an empty list.
 */
package org.seldevik.sVSoundBlock;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

public class CommandTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        List<String> completions = new ArrayList<>();
        if (args.length != 1)
            return completions;

        for (String sub : List.of("give", "reload")) {
            // The typed text is lowercased first, so "RE" matches reload, and an empty argument
            // matches both names.
            if (sub.startsWith(args[0].toLowerCase()) && commandSender.hasPermission("svsoundblock." + sub))
                completions.add(sub);
        }
        return completions;
    }
}
