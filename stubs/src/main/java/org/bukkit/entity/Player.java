// Stand-in for the Bukkit API: a player on the stand-in server. Its messages are printed with its
// name, colour codes removed.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

    private final PrintStream out;
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(PrintStream out, String name, Collection<String> permissions) {
        this.out = out;
        this.name = name;
        this.permissions = new HashSet<>(permissions);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the exact names given at join count here, while Bukkit also grants permissions
        // through their plugin.yml defaults and operator status.
        return permissions.contains(permission);
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
