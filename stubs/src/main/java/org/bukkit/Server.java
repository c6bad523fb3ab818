// Stand-in for the Bukkit API: the server that hosts the plug-in, with one world of blocks, the
// players who joined, the plug-in's commands, its event handlers and its scheduled tasks.
package org.bukkit;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {

    /** Where the players' and the console's messages go. */
    public final PrintStream out;
    private final Map<List<Integer>, Material> world = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    /** Each task with its next tick and its period. */
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private long currentTick;

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void addPlayer(Player player) {
        players.put(player.getName().toLowerCase(), player);
    }

    /** The online player of that name in any case, or null. */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(world, x, y, z);
    }

    public long countBlocks(Material type) {
        return world.values().stream().filter(type::equals).count();
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Runs a command line, with or without its leading slash; false when no such command exists. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").trim().split("\\s+");
        PluginCommand command = getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A player's break: the listeners hear of it first, and a break none cancelled takes place. */
    public void breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) block.breakNaturally(player.getInventory().getItemInMainHand());
    }

    /** A delay of 0 runs the task on the next tick; the period is at least one tick. */
    public void scheduleTask(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + Math.max(1, delay), Math.max(1, period)});
    }

    public void tick() {
        currentTick++;
        for (Map.Entry<BukkitRunnable, long[]> entry : List.copyOf(tasks.entrySet())) {
            long[] schedule = entry.getValue();
            if (!entry.getKey().isCancelled() && schedule[0] <= currentTick) {
                entry.getKey().run();
                schedule[0] += schedule[1];
            }
            if (entry.getKey().isCancelled()) tasks.remove(entry.getKey());
        }
    }
}
