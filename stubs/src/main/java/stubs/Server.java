// Stand-in for a Minecraft server: runs one plugin, driven from the console.
package stubs;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public static Server current;

    public final File dataFolder;
    public final World world = new World("world");
    public final Player steve = new Player("Steve", new Location(world, 0.5, 64, 0.5));
    public final CommandSender console = message -> System.out.println("[console] " + message);
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final PluginManager pluginManager = new PluginManager();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public final JavaPlugin plugin;
    private boolean quit;

    @SuppressWarnings("unchecked")
    public Server(ClassLoader loader, File pluginsFolder) throws Exception {
        current = this;
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        dataFolder = new File(pluginsFolder, (String) description.get("name"));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> commands.put(name, new PluginCommand(command.get("usage"))));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        // Only onEnable is called; Bukkit calls onLoad first and onDisable at shutdown, neither of
        // which happens here, not even on quit.
        plugin.onEnable();
        System.out.println("[server] enabled " + dataFolder);
    }

    public static void main(String[] args) throws Exception {
        URL[] jar = {new File(args[0]).toURI().toURL()};
        Server server = new Server(new URLClassLoader(jar, Server.class.getClassLoader()), new File("plugins"));
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
            while (in.hasNextLine()) {
                String line = in.nextLine();
                server.scheduler.runTask(null, () -> server.handle(line));
            }
            server.scheduler.runTask(null, () -> server.handle("quit"));
        });
        reader.setDaemon(true);
        reader.start();
        while (!server.quit) {
            server.scheduler.tasks.take().run();
        }
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            Location here = steve.getLocation();
            switch (words[0]) {
                // The event fires on a block forced to the named material, and the block becomes
                // AIR afterwards whatever listeners did, whereas Bukkit lets a break be cancelled.
                case "break":
                    Block block = steve.getTargetBlock(null, 5);
                    block.setType(Material.matchMaterial(words[1]));
                    pluginManager.callEvent(new BlockBreakEvent(block, steve));
                    block.setType(Material.AIR);
                    break;
                case "pickup":
                    ItemStack item = new ItemStack(Material.matchMaterial(words[1]), Integer.parseInt(words[2]));
                    pluginManager.callEvent(new EntityPickupItemEvent(steve, new Item(here, item)));
                    steve.getInventory().addItem(item);
                    break;
                case "kill":
                    EntityType type = EntityType.valueOf(words[1].toUpperCase());
                    pluginManager.callEvent(new EntityDeathEvent(new LivingEntity(type, here, steve)));
                    break;
                case "move":
                    Location to = new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                            Double.parseDouble(words[3]), here.getYaw(), here.getPitch());
                    pluginManager.callEvent(new PlayerMoveEvent(steve, to));
                    steve.teleport(to);
                    break;
                case "quit":
                    pluginManager.callEvent(new PlayerQuitEvent(steve));
                    quit = true;
                    break;
                default:
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                    dispatch(steve, line.substring(1));
            }
        } catch (Exception e) {
            System.out.println("[server] " + e);
        }
    }

    /**
     * An unknown command only prints a note and the method still returns true, unlike Bukkit's
     * dispatchCommand, which returns false when no command matches.
     */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            System.out.println("[server] runs /" + commandLine);
        } else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }
}
