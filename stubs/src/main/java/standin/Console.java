// Stand-in for a server's console: starts the plug-in jar named on the command line on the
// stand-in server, then reads console lines from standard input until "stop" or the end of input.
// The lines are listed in README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.java.JavaPlugin;

public class Console implements CommandSender {

    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(System.out);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                Console.class.getClassLoader());
        JavaPlugin plugin = JavaPlugin.load(server, loader, new File("."));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) console.run(line);
        plugin.onDisable();
    }

    /** Runs one console line; a line that cannot run says why. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                // Players come in only through this line, by name, instead of connecting to the
                // server over the network.
                case "join" -> {
                    server.addPlayer(new Player(server.out, w[1], List.of(w).subList(2, w.length)));
                    sendMessage(w[1] + " joined");
                }
                case "sneak" -> player(w[1]).setSneaking(w[2].equals("on"));
                case "gamemode" -> player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
                case "hold" -> {
                    ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase()));
                    if (w.length > 3) item.addUnsafeEnchantment(Enchantment.DURABILITY, Integer.parseInt(w[3]));
                    player(w[1]).getInventory().setItemInMainHand(item);
                }
                // The block type comes before the two corners here, the reverse of the game's own
                // fill command, which takes the corners first.
                case "fill" -> {
                    Material type = Material.valueOf(w[1].toUpperCase());
                    int[] c = Arrays.stream(w, 2, 8).mapToInt(Integer::parseInt).toArray();
                    for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++)
                        for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++)
                            for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++)
                                server.getBlockAt(x, y, z).setType(type);
                }
                case "break" -> server.breakBlock(player(w[1]), server.getBlockAt(
                        Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
                // Time moves only through this line, one server tick per count with a default of
                // 1, whereas a real server ticks on its own about 20 times a second.
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tick();
                }
                case "count" -> sendMessage(w[1] + ": " + server.countBlocks(Material.valueOf(w[1].toUpperCase())));
                case "tool" -> {
                    ItemStack item = player(w[1]).getInventory().getItemInMainHand();
                    int damage = item.getItemMeta() instanceof Damageable meta ? meta.getDamage() : 0;
                    sendMessage(item.getType() + " damage " + damage + " amount " + item.getAmount());
                }
                case "as" -> server.dispatchCommand(player(w[1]), rest(line, 2));
                case "tab" -> {
                    Player player = server.getPlayer(w[1]);
                    String[] words = rest(line, player != null ? 2 : 1).replaceFirst("^/", "").split(" ", -1);
                    PluginCommand command = server.getCommand(words[0]);
                    if (words.length == 1) words = new String[] {words[0], ""};
                    List<String> completions = command.tabComplete(player != null ? player : this, words[0],
                            Arrays.copyOfRange(words, 1, words.length));
                    sendMessage("completions: " + String.join(" ", completions));
                }
                default -> server.dispatchCommand(this, line);
            }
        } catch (RuntimeException e) {
            sendMessage("Cannot run '" + line.trim() + "': " + e);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " has joined");
        return player;
    }

    /** The line after its first n words, as typed. */
    private static String rest(String line, int n) {
        return line.stripLeading().split("\\s+", n + 1)[n];
    }

    @Override
    public void sendMessage(String message) {
        server.out.println(ChatColor.stripColor(message));
    }

    /** The console holds every permission. */
    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
