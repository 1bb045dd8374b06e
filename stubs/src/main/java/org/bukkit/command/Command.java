// Stand-in for Bukkit's Command and PluginCommand: a command that plugin.yml declares.
package org.bukkit.command;

public class Command {
    public final String name;
    public final String usage;
    public CommandExecutor executor;
    public TabCompleter completer;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
