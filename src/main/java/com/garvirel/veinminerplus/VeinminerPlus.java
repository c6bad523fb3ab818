/*
 * Plugin entry point that wires ConfigManager, the block-break listener and the /veinminer command
 * together, and keeps per-player overrides in memory. isVeinMineEnabledFor decides whether a
 * player may vein mine, and getEffectivePlayerGroup reports which group applies.
 */
package com.garvirel.veinminerplus;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class VeinminerPlus extends JavaPlugin {

    private static VeinminerPlus instance;
    private ConfigManager configManager;
    private final HashMap<UUID, Boolean> playerToggles = new HashMap<>();

    @Override
    public void onEnable() {
        instance = this;
        // saveDefaultConfig runs before ConfigManager is built, so a config file exists when it is
        // read.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        getServer().getPluginManager().registerEvents(new VeinMineListener(this), this);
        getCommand("veinminer").setExecutor(new VeinminerCommand(this));
        getCommand("veinminer").setTabCompleter(new VeinminerTabCompleter());
        getLogger().info("VeinminerPlus enabled!");
    }

    @Override
    public void onDisable() {
        instance = null;
        getLogger().info("VeinminerPlus disabled.");
    }

    public static VeinminerPlus getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public HashMap<UUID, Boolean> getPlayerToggles() {
        return playerToggles;
    }

    /**
     * A per-player toggle wins outright, even when it disables; otherwise any enabled group whose
     * permission the player has enables it; otherwise the global flag decides. A disabled group
     * never blocks: with global on, a player whose only group is disabled is still enabled.
     */
    public boolean isVeinMineEnabledFor(Player player) {
        if (playerToggles.containsKey(player.getUniqueId())) {
            return playerToggles.get(player.getUniqueId());
        }
        for (String groupName : configManager.getPlayerGroupNames()) {
            String perm = configManager.getGroupPermission(groupName);
            if (perm != null && configManager.isGroupEnabled(groupName) && player.hasPermission(perm)) {
                return true;
            }
        }
        return configManager.isGlobalEnabled();
    }

    /**
     * Returns the first enabled group the player has permission for, in the order
     * getPlayerGroupNames gives, skipping "default", which is the fallback.
     */
    public String getEffectivePlayerGroup(Player player) {
        for (String groupName : configManager.getPlayerGroupNames()) {
            if (groupName.equals("default")) continue;
            String perm = configManager.getGroupPermission(groupName);
            if (perm != null && configManager.isGroupEnabled(groupName) && player.hasPermission(perm)) {
                return groupName;
            }
        }
        return "default";
    }
}
