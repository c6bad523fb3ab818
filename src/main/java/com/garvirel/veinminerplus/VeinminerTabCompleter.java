/*
 * Picks the candidates by how many arguments there are: the four subcommands first, then a target
 * for each subcommand, then from the third argument on one list per position, keyed by subcommand
 * and target together. The last argument filters that list by prefix. Player names come from
 * Bukkit's online players and group names from the plug-in's ConfigManager, and both are read
 * again on every call.
 */
package com.garvirel.veinminerplus;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Completes /veinminer with the words that VeinminerCommand reads at each argument position, keeping
 * those that start with what is typed, in any case.
 */
public class VeinminerTabCompleter implements TabCompleter {

    private static final List<String> ON_OFF = List.of("on", "off");
    private static final List<String> MODES = List.of("NONE", "SNEAK");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // This is read before the length check, so args must hold at least one entry; right after
        // a space the last word is empty.
        String sub = args[0].toLowerCase();
        List<String> options;
        if (args.length == 1) {
            options = List.of("reload", "toggle", "status", "set");
        } else if (args.length == 2) {
            options = switch (sub) {
                case "toggle" -> List.of("global", "player", "group");
                case "status" -> playerNames();
                case "set" -> List.of("global", "group");
                default -> List.of();
            };
        } else {
            // The words read after the subcommand and its target, one list per position.
            List<List<String>> after = switch (sub + " " + args[1].toLowerCase()) {
                case "toggle global" -> List.of(ON_OFF);
                case "toggle player" -> List.of(playerNames(), ON_OFF);
                case "toggle group" -> List.of(groupNames(), ON_OFF);
                case "set global" -> List.of(List.of("activation"), MODES);
                case "set group" -> List.of(groupNames(), List.of("activation"), MODES);
                default -> List.of();
            };
            // Positions are counted from the third argument. 'toggle player alice of' has four
            // arguments, so index 1 gives ON_OFF. 'set global activation NONE ' has five, so index
            // 2 is past both lists and nothing is offered.
            options = args.length - 3 < after.size() ? after.get(args.length - 3) : List.of();
        }

        String typed = args[args.length - 1].toLowerCase();
        List<String> matches = new ArrayList<>();
        for (String option : options) {
            // Matching ignores case but keeps each option's own spelling, so a typed 's' returns
            // 'SNEAK'.
            if (option.toLowerCase().startsWith(typed)) matches.add(option);
        }
        return matches;
    }

    private List<String> playerNames() {
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) names.add(player.getName());
        return names;
    }

    private List<String> groupNames() {
        return new ArrayList<>(VeinminerPlus.getInstance().getConfigManager().getPlayerGroupNames());
    }
}
