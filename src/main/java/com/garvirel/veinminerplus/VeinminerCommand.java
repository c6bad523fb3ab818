/*
 * Handles the /veinminer admin command: after one permission check, the first argument picks a
 * subcommand and its handler parses the rest. reload, toggle and set change state through the
 * plugin's ConfigManager or its per-player toggle map, and status reads that same state back. A
 * change made here therefore shows up in the next status call and in the next vein-mining check.
 * Each handler checks its own argument count and replies with a usage line when too few are given.
 */
package com.garvirel.veinminerplus;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VeinminerCommand implements CommandExecutor {

    private final VeinminerPlus plugin;

    public VeinminerCommand(VeinminerPlus plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The admin permission gates every subcommand, including status and the help list.
        if (!sender.hasPermission("veinminerplus.admin")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission.");
            // Returning true on every path keeps Bukkit from printing the command's usage text;
            // problems are reported through the messages here instead.
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Subcommand names match case-insensitively; an unknown one shows the help list.
        switch (args[0].toLowerCase()) {
            case "reload":
                plugin.getConfigManager().reload();
                sender.sendMessage(ChatColor.GREEN + "VeinminerPlus configuration reloaded.");
                break;

            case "toggle":
                handleToggle(sender, args);
                break;

            case "status":
                handleStatus(sender, args);
                break;

            case "set":
                handleSet(sender, args);
                break;

            default:
                sendHelp(sender);
                break;
        }
        return true;
    }

    /**
     * args[1] picks the scope, and for player and group the on/off word comes after the name; only
     * "on" (any case) enables, so any other word, such as "yes", disables.
     */
    private void handleToggle(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /veinminer toggle <global|player|group> ...");
            return;
        }

        String type = args[1].toLowerCase();
        if (type.equals("global")) {
            if (args.length < 3) {
                sender.sendMessage(ChatColor.RED + "Usage: /veinminer toggle global <on|off>");
                return;
            }
            boolean enable = args[2].equalsIgnoreCase("on");
            plugin.getConfigManager().setGlobalEnabled(enable);
            sender.sendMessage(ChatColor.GREEN + "Global veinmining " + (enable ? "enabled" : "disabled"));
        } else if (type.equals("player")) {
            if (args.length < 4) {
                sender.sendMessage(ChatColor.RED + "Usage: /veinminer toggle player <name> <on|off>");
                return;
            }
            String playerName = args[2];
            boolean enable = args[3].equalsIgnoreCase("on");
            // Only online players are found; the setting goes into the plugin's per-player map
            // keyed by UUID, which isVeinMineEnabledFor checks before groups and the global flag.
            Player target = Bukkit.getPlayer(playerName);
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player not found.");
                return;
            }
            plugin.getPlayerToggles().put(target.getUniqueId(), enable);
            sender.sendMessage(ChatColor.GREEN + "Veinmining " + (enable ? "enabled" : "disabled") +
                    " for player " + target.getName());
        } else if (type.equals("group")) {
            if (args.length < 4) {
                sender.sendMessage(ChatColor.RED + "Usage: /veinminer toggle group <group> <on|off>");
                return;
            }
            String groupName = args[2];
            boolean enable = args[3].equalsIgnoreCase("on");
            // Group names must match the configured names exactly; unlike the subcommand words,
            // this lookup is case-sensitive.
            if (!plugin.getConfigManager().getPlayerGroupNames().contains(groupName)) {
                sender.sendMessage(ChatColor.RED + "Group not found.");
                return;
            }
            plugin.getConfigManager().setGroupEnabled(groupName, enable);
            sender.sendMessage(ChatColor.GREEN + "Group '" + groupName + "' veinmining " + (enable ? "enabled" : "disabled"));
        } else {
            sender.sendMessage(ChatColor.RED + "Invalid type. Use global, player, or group.");
        }
    }

    /**
     * With just "status" it lists the global flag and every group; with one name it shows that
     * player's resolved state and group; more arguments print usage.
     */
    private void handleStatus(CommandSender sender, String[] args) {
        if (args.length == 1) {
            sender.sendMessage(ChatColor.YELLOW + "=== VeinminerPlus Status ===");
            sender.sendMessage("Global: " + (plugin.getConfigManager().isGlobalEnabled() ? ChatColor.GREEN + "ENABLED" : ChatColor.RED + "DISABLED"));
            sender.sendMessage("Player Groups:");
            for (String group : plugin.getConfigManager().getPlayerGroupNames()) {
                boolean enabled = plugin.getConfigManager().isGroupEnabled(group);
                sender.sendMessage("  " + group + ": " + (enabled ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF"));
            }
        } else if (args.length == 2) {
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player not online.");
                return;
            }
            // Both lines come from the plugin's own resolution, so they reflect the player toggle,
            // group permissions and the global flag in that order.
            boolean status = plugin.isVeinMineEnabledFor(target);
            String group = plugin.getEffectivePlayerGroup(target);
            sender.sendMessage(ChatColor.YELLOW + "Veinmining for " + target.getName() + ": " +
                    (status ? ChatColor.GREEN + "ENABLED" : ChatColor.RED + "DISABLED"));
            sender.sendMessage(ChatColor.YELLOW + "Effective group: " + group);
        } else {
            sender.sendMessage(ChatColor.RED + "Usage: /veinminer status [player]");
        }
    }

    /**
     * The group form shifts every argument by one: for "set group miners activation sneak",
     * args[2] is "miners", args[3] is "activation" and args[4] is "sneak", which becomes SNEAK.
     */
    private void handleSet(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /veinminer set <global|group <name>> <activation> <value>");
            sender.sendMessage(ChatColor.RED + "Available settings: activation");
            return;
        }

        String targetType = args[1].toLowerCase();
        String setting = args[2].toLowerCase();
        // The value may be missing in the global form, so it defaults to empty and is then
        // rejected with a prompt.
        String value = args.length > 3 ? args[3] : "";

        if (targetType.equals("global")) {
            if (setting.equals("activation")) {
                if (value.isEmpty()) {
                    sender.sendMessage(ChatColor.RED + "Specify mode: NONE or SNEAK");
                    return;
                }
                // Modes are stored upper-cased, so "sneak" and "Sneak" both become SNEAK, matching
                // the "NONE" comparison in the listener.
                String mode = value.toUpperCase();
                if (!mode.equals("NONE") && !mode.equals("SNEAK")) {
                    sender.sendMessage(ChatColor.RED + "Invalid mode. Use NONE or SNEAK");
                    return;
                }
                // "global" is passed as the scope key; in the group branch the group name takes
                // its place.
                plugin.getConfigManager().setActivationMode("global", mode);
                sender.sendMessage(ChatColor.GREEN + "Global activation mode set to " + mode);
            } else {
                sender.sendMessage(ChatColor.RED + "Unknown setting. Use: activation");
            }
        } else if (targetType.equals("group")) {
            // Five arguments are needed here, two more than the check at the top of this method
            // ensures.
            if (args.length < 5) {
                sender.sendMessage(ChatColor.RED + "Usage: /veinminer set group <group> <activation> <value>");
                return;
            }
            String groupName = args[2];
            String groupSetting = args[3].toLowerCase();
            String groupValue = args[4];

            if (!plugin.getConfigManager().getPlayerGroupNames().contains(groupName)) {
                sender.sendMessage(ChatColor.RED + "Group not found.");
                return;
            }

            if (groupSetting.equals("activation")) {
                String mode = groupValue.toUpperCase();
                if (!mode.equals("NONE") && !mode.equals("SNEAK")) {
                    sender.sendMessage(ChatColor.RED + "Invalid mode. Use NONE or SNEAK");
                    return;
                }
                plugin.getConfigManager().setActivationMode(groupName, mode);
                sender.sendMessage(ChatColor.GREEN + "Activation mode for group " + groupName + " set to " + mode);
            } else {
                sender.sendMessage(ChatColor.RED + "Unknown setting. Use: activation");
            }
        } else {
            sender.sendMessage(ChatColor.RED + "Invalid target. Use global or group.");
        }
    }

    /**
     * Lists the accepted form of each subcommand.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "=== VeinminerPlus Commands ===");
        sender.sendMessage("/veinminer reload");
        sender.sendMessage("/veinminer toggle global <on|off>");
        sender.sendMessage("/veinminer toggle player <name> <on|off>");
        sender.sendMessage("/veinminer toggle group <group> <on|off>");
        sender.sendMessage("/veinminer status [player]");
        sender.sendMessage("/veinminer set global activation <NONE|SNEAK>");
        sender.sendMessage("/veinminer set group <group> activation <NONE|SNEAK>");
    }
}
