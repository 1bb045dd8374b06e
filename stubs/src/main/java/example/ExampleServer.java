// Example host: does a Paper server's part and no more. It loads the plugin from plugin.yml, starts the voice
// chat stand-in, and turns typed lines into the player actions and events that a server would fire.
package example;

import de.maxhenkel.voicechat.api.BukkitVoicechatService;
import io.papermc.paper.dialog.*;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import java.io.*;
import java.util.*;
import net.kyori.adventure.text.Component;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ExampleServer {
    private final File folder;
    private final boolean voicechat;
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private JavaPlugin plugin;

    public ExampleServer(File folder, boolean voicechat) throws Exception {
        this.folder = folder;
        this.voicechat = voicechat;
        start();
    }

    public static void main(String[] args) throws Exception {
        ExampleServer host = new ExampleServer(new File(args.length > 0 ? args[0] : "run"), !Arrays.asList(args).contains("no-voicechat"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
            host.run(line);
        host.plugin.onDisable();
    }

    private void start() throws Exception {
        Map<String, Object> description = new Yaml().load(ExampleServer.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"))));
        server = new Server();
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(server, new File(folder, "plugins/" + description.get("name")), commands);
        BukkitVoicechatService service = new BukkitVoicechatService();
        if (voicechat)
            server.register(BukkitVoicechatService.class, service);
        plugin.onEnable();
        service.start();
    }

    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        List<String> words = Arrays.asList(w);
        if (w[0].isEmpty() || w[0].startsWith("#"))
            return;
        try {
            switch (w[0]) {
                case "join" -> players.put(w[1], new Player(w[1], words.contains("op"), words.contains("creative") ? GameMode.CREATIVE : GameMode.SURVIVAL));
                case "note" -> {
                    if (!fire(new NotePlayEvent(block(w, 1))).isCancelled())
                        System.out.println("note block plays its note");
                }
                case "push", "pull" -> {
                    List<Block> moved = List.of(block(w, 1));
                    if (!fire(w[0].equals("push") ? new BlockPistonExtendEvent(moved) : new BlockPistonRetractEvent(moved)).isCancelled())
                        System.out.println("piston moved " + moved);
                }
                case "explode" -> {
                    List<Block> blocks = new ArrayList<>(List.of(block(w, 1)));
                    server.callEvent(w.length > 4 ? new EntityExplodeEvent(blocks) : new BlockExplodeEvent(blocks));
                    for (Block block : blocks) {
                        System.out.println("exploded " + block);
                        // Blocks left in the list become air without any drops, where a real
                        // server drops items according to the explosion's yield.
                        block.setType(Material.AIR);
                    }
                }
                case "set" -> {
                    block(w, 1).setType(Material.valueOf(w[4]));
                    fire(new BlockPhysicsEvent(block(w, 1)));
                }
                case "recipes" -> server.recipes.forEach(System.out::println);
                case "restart" -> {
                    // Unlike a real restart, players, inventories and placed blocks stay in
                    // memory; only the server, its listeners and the plugin are created again.
                    plugin.onDisable();
                    start();
                }
                case "sleep" -> Thread.sleep(Long.parseLong(w[1]));
                default -> player(players.get(w[0]), w);
            }
        } catch (Exception e) {
            System.out.println("error: " + e);
        }
    }

    private void player(Player player, String[] w) throws Exception {
        List<ItemStack> items = player.getInventory().items;
        boolean survival = player.getGameMode() == GameMode.SURVIVAL;
        switch (w[1]) {
            case "tab" -> System.out.println(commands.get(w[2]).completer.onTabComplete(player, commands.get(w[2]), w[2],
                    w.length > 3 ? Arrays.copyOfRange(w, 3, w.length) : new String[]{""}));
            case "place" -> {
                // A sixth word places that material out of nowhere; otherwise the first stack is
                // used, and in survival the whole stack is removed rather than one item.
                ItemStack item = w.length > 5 ? new ItemStack(Material.valueOf(w[5])) : survival ? items.remove(0) : items.get(0);
                block(w, 2).setType(item.getType());
                fire(new BlockPlaceEvent(block(w, 2), item));
            }
            // Always a main-hand right-click, with the first inventory stack as the held item
            // instead of a chosen hotbar slot.
            case "click" -> fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, items.isEmpty() ? null : items.get(0), block(w, 2), EquipmentSlot.HAND));
            case "press" -> {
                Dialog dialog = (Dialog) player.dialog;
                player.dialog = null;
                ActionButton button = dialog.type.actions().stream().filter(b -> Bukkit.plain(b.label()).equals(w[2])).findFirst().orElseThrow();
                Map<String, String> values = new HashMap<>();
                for (DialogInput input : dialog.base.inputs)
                    values.put(input.key(), input.initial);
                for (int i = 3; i < w.length; i++)
                    values.put(w[i].split("=", 2)[0], w[i].split("=", 2)[1]);
                if (button.action() != null)
                    button.action().callback().accept(new DialogResponseView(values), player);
            }
            case "break" -> {
                Block block = block(w, 2);
                Material type = block.getType();
                BlockBreakEvent event = fire(new BlockBreakEvent(block, player));
                if (!event.isCancelled()) {
                    block.setType(Material.AIR);
                    if (event.isDropItems() && survival)
                        world.dropItemNaturally(block.getLocation(), new ItemStack(type));
                }
            }
            default -> {
                Command command = commands.get(w[1].substring(1));
                if (!command.executor.onCommand(player, command, command.name, Arrays.copyOfRange(w, 2, w.length)))
                    player.sendMessage(Component.text(command.usage.replace("<command>", command.name)));
            }
        }
    }

    private Block block(String[] w, int at) {
        return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private <E extends Event> E fire(E event) throws Exception {
        server.callEvent(event);
        if (event.isCancelled())
            System.out.println(event.getClass().getSimpleName() + " cancelled");
        return event;
    }
}
