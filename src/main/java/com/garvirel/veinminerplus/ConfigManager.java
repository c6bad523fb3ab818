/*
 * Reads the plugin's YAML configuration into lookup maps and answers, for a given player and block
 * material, whether vein mining applies and with which limits and break behaviour. reload()
 * re-reads the file and loadValues() rebuilds every map from scratch: global values first, then
 * named tool sets, then vein groups (block to tools, block to defaults, group to blocks), then
 * player groups with their nested vein-group and block overrides. Queries pick the player's group
 * by permission, then the first enabled vein group of that player group that holds the block, and
 * resolve each setting through a fixed precedence chain. The setters write the new value into the
 * in-memory config and save the file.
 */
package com.garvirel.veinminerplus;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private final JavaPlugin plugin;
    /**
     * Replaced on every reload() with whatever plugin.getConfig() returns after re-reading the
     * file. The setters write into this object before saving it.
     */
    private FileConfiguration config;

    // Global values (loaded from config)
    private boolean globalEnabled;
    /**
     * Used as the last fallback in the precedence chain, and returned directly by the public
     * getters when the player cannot vein mine the block.
     */
    private int globalMaxBlocks;
    private int globalMaxDistance;
    private boolean globalApplyToolDamage;
    private boolean globalApplyUnbreaking;
    /**
     * Always upper case and, after loading, either NONE or SNEAK.
     */
    private String globalActivationMode;
    private boolean globalBreakInstant;
    private int globalBreakDelayTicks;

    // Block to tools mapping (from vein-group blocks definitions)
    private final Map<Material, Set<Material>> blockTools = new HashMap<>();

    // Per-block default values from config (defaults under each block)
    private final Map<Material, BlockDefaults> blockDefaults = new HashMap<>();

    // Vein group -> set of block materials
    private final Map<String, Set<Material>> veinGroupBlocks = new HashMap<>();

    // Player groups (ordered as in config; a missing default group is added last)
    private final Map<String, PlayerGroupData> playerGroups = new LinkedHashMap<>();

    // ---------- Internal data classes ----------
    private static class BlockDefaults {
        Integer maxBlocks;   // null = not set
        Integer maxDistance;
    }

    /**
     * Per-player-group settings for one vein group. A null field means "not set here", so
     * getEffectiveSettings falls through to the player group's value. Only enabled is primitive
     * and is read from config with a default of true.
     */
    private static class VeinGroupOverride {
        boolean enabled;
        Integer maxBlocks;
        Integer maxDistance;
        Boolean applyToolDamage;
        Boolean applyUnbreaking;
        String activationMode;
        Boolean breakInstant;
        Integer breakDelayTicks;
        final Map<Material, BlockOverride> blockOverrides = new HashMap<>();
    }

    /**
     * Same nullable fields as VeinGroupOverride, for a single material inside that vein group. It
     * is checked first in every precedence chain.
     */
    private static class BlockOverride {
        Integer maxBlocks;
        Integer maxDistance;
        Boolean applyToolDamage;
        Boolean applyUnbreaking;
        String activationMode;
        Boolean breakInstant;
        Integer breakDelayTicks;
    }

    /**
     * Every field but maxBlocks and maxDistance is already resolved against the global values at
     * load time. Those two are 0 when the group does not set them, so the lookup falls through.
     */
    private static class PlayerGroupData {
        final String name;
        final String permission;
        boolean enabled;
        int maxBlocks, maxDistance;
        boolean applyToolDamage, applyUnbreaking;
        String activationMode;
        boolean breakInstant;
        int breakDelayTicks;
        /**
         * Keys are vein-group names as written under the player group. Insertion order matters,
         * because getEffectiveSettings takes the first enabled entry whose blocks contain the
         * material.
         */
        final Map<String, VeinGroupOverride> veinGroups = new LinkedHashMap<>();

        PlayerGroupData(String name, String permission, boolean enabled,
                        int maxBlocks, int maxDistance,
                        boolean applyToolDamage, boolean applyUnbreaking,
                        String activationMode, boolean breakInstant, int breakDelayTicks) {
            this.name = name;
            this.permission = permission;
            this.enabled = enabled;
            this.maxBlocks = maxBlocks;
            this.maxDistance = maxDistance;
            this.applyToolDamage = applyToolDamage;
            this.applyUnbreaking = applyUnbreaking;
            this.activationMode = activationMode;
            this.breakInstant = breakInstant;
            this.breakDelayTicks = breakDelayTicks;
        }
    }

    // Helper class for resolved settings
    private static class EffectiveSettings {
        /**
         * Fully resolved values for one player and block. A fresh instance is built on each query
         * and never cached.
         */
        int maxBlocks;
        int maxDistance;
        boolean applyToolDamage;
        boolean applyUnbreaking;
        String activationMode;
        boolean breakInstant;
        int breakDelayTicks;
    }

    // ---------- Public API ----------
    public ConfigManager(JavaPlugin plugin) {
        // The constructor loads everything immediately, so the plugin's config must be readable
        // when this object is created.
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // Re-reads the file from disk, so unsaved in-memory changes to the old config object are
        // dropped. loadValues() then clears and refills the same map instances.
        plugin.reloadConfig();
        config = plugin.getConfig();
        loadValues();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Order matters here: the global values must be set before player groups are parsed, because
     * those values are copied into each group as its defaults.
     */
    private void loadValues() {
        // Global settings
        globalEnabled = config.getBoolean("global-enabled", true);
        globalMaxBlocks = config.getInt("max-blocks", 64);
        globalMaxDistance = config.getInt("max-distance", 16);
        globalApplyToolDamage = config.getBoolean("apply-tool-damage", true);
        globalApplyUnbreaking = config.getBoolean("apply-unbreaking", true);
        // Any value other than NONE or SNEAK falls back to SNEAK. For example, "sneak" becomes
        // SNEAK and "always" becomes SNEAK.
        globalActivationMode = config.getString("activation-mode", "SNEAK").toUpperCase();
        if (!globalActivationMode.equals("NONE") && !globalActivationMode.equals("SNEAK")) {
            globalActivationMode = "SNEAK";
        }
        // Without a break-mode section the globals are instant=true and delay 1 tick, the same
        // values used when the section exists but lacks those keys.
        ConfigurationSection breakSec = config.getConfigurationSection("break-mode");
        if (breakSec != null) {
            globalBreakInstant = breakSec.getBoolean("instant", true);
            globalBreakDelayTicks = breakSec.getInt("delay-ticks", 1);
        } else {
            globalBreakInstant = true;
            globalBreakDelayTicks = 1;
        }

        // Default tool sets
        ConfigurationSection defaultToolsSection = config.getConfigurationSection("default-tools");
        // Tool-set name to materials. Names that are not valid materials are dropped silently. The
        // sets are referenced by name from vein groups below.
        Map<String, Set<Material>> defaultToolSets = new HashMap<>();
        if (defaultToolsSection != null) {
            for (String toolSetName : defaultToolsSection.getKeys(false)) {
                List<String> toolNames = defaultToolsSection.getStringList(toolSetName);
                Set<Material> tools = new HashSet<>();
                for (String name : toolNames) {
                    Material mat = Material.getMaterial(name.toUpperCase());
                    if (mat != null) tools.add(mat);
                }
                defaultToolSets.put(toolSetName, tools);
            }
        }

        // ---- Load vein-group definitions ----
        blockTools.clear();
        blockDefaults.clear();
        veinGroupBlocks.clear();

        // Each vein group needs a non-empty tool set. Blocks with unknown material names are
        // logged and skipped, and the group is still registered with whatever blocks remain.
        ConfigurationSection veinGroupsSection = config.getConfigurationSection("vein-groups");
        if (veinGroupsSection != null) {
            for (String groupKey : veinGroupsSection.getKeys(false)) {
                ConfigurationSection group = veinGroupsSection.getConfigurationSection(groupKey);
                if (group == null) continue;

                Object toolsValue = group.get("tools");
                Set<Material> tools = new HashSet<>();
                if (toolsValue instanceof String) {
                    // A string names a default tool set. The set instance is shared, not copied,
                    // so several vein groups and blockTools entries may point at the same set. An
                    // unknown name yields an empty set, and the group is then skipped.
                    tools = defaultToolSets.getOrDefault((String) toolsValue, new HashSet<>());
                } else if (toolsValue instanceof List) {
                    for (String toolName : (List<String>) toolsValue) {
                        Material mat = Material.getMaterial(toolName.toUpperCase());
                        if (mat != null) tools.add(mat);
                    }
                }
                // A skipped group adds nothing to veinGroupBlocks, so player groups that reference
                // it never match any block.
                if (tools.isEmpty()) {
                    plugin.getLogger().warning("Vein group '" + groupKey + "' has no valid tools; skipping.");
                    continue;
                }

                ConfigurationSection blocksSection = group.getConfigurationSection("blocks");
                Set<Material> blocks = new HashSet<>();
                if (blocksSection != null) {
                    for (String blockKey : blocksSection.getKeys(false)) {
                        Material mat = Material.getMaterial(blockKey.toUpperCase());
                        if (mat == null) {
                            plugin.getLogger().warning("Invalid block material: " + blockKey);
                            continue;
                        }
                        // If a material appears in more than one vein group, the group processed
                        // last decides its tools and its defaults.
                        blockTools.put(mat, tools);
                        blocks.add(mat);

                        // ---- Load per-block defaults (if any) ----
                        ConfigurationSection blockSec = blocksSection.getConfigurationSection(blockKey);
                        // Defaults are read only when the block entry is itself a section. A block
                        // listed with a plain value gets no BlockDefaults, and its limits come
                        // from higher levels or the globals.
                        if (blockSec != null) {
                            BlockDefaults bd = new BlockDefaults();
                            if (blockSec.contains("max-blocks")) bd.maxBlocks = blockSec.getInt("max-blocks");
                            if (blockSec.contains("max-distance")) bd.maxDistance = blockSec.getInt("max-distance");
                            blockDefaults.put(mat, bd);
                        }
                    }
                }
                // Stored even when the blocks set is empty.
                veinGroupBlocks.put(groupKey, blocks);
            }
        }

        // ---- Load player groups ----
        playerGroups.clear();
        ConfigurationSection playerGroupsSection = config.getConfigurationSection("player-groups");
        if (playerGroupsSection != null) {
            for (String groupName : playerGroupsSection.getKeys(false)) {
                ConfigurationSection pgSec = playerGroupsSection.getConfigurationSection(groupName);
                if (pgSec == null) continue;

                // A non-default group without an explicit permission gets
                // "veinminerplus.group.<name>". The default group gets null, and
                // getEffectiveGroupData never checks its permission.
                String perm = pgSec.getString("permission",
                        groupName.equals("default") ? null : "veinminerplus.group." + groupName);
                // Groups are disabled unless configured otherwise, except the one named default,
                // which is enabled by default.
                boolean enabled = pgSec.getBoolean("enabled", groupName.equals("default"));
                // Unset stays 0, so getEffectiveSettings tries the per-block default before the
                // global value. Example: global 64, block default 32, group unset gives 32.
                int maxBlocks = pgSec.getInt("max-blocks", 0);
                int maxDistance = pgSec.getInt("max-distance", 0);
                boolean applyToolDamage = pgSec.getBoolean("apply-tool-damage", globalApplyToolDamage);
                boolean applyUnbreaking = pgSec.getBoolean("apply-unbreaking", globalApplyUnbreaking);
                String actMode = pgSec.getString("activation-mode", globalActivationMode).toUpperCase();
                // An invalid mode on a player group inherits the global mode instead of becoming
                // SNEAK. Since the global mode was validated above, the result is always NONE or
                // SNEAK.
                if (!actMode.equals("NONE") && !actMode.equals("SNEAK")) actMode = globalActivationMode;

                ConfigurationSection bmSec = pgSec.getConfigurationSection("break-mode");
                // Each key is inherited from the global break mode on its own, so a section with
                // only delay-ticks keeps the global instant flag.
                boolean instant = globalBreakInstant;
                int delay = globalBreakDelayTicks;
                if (bmSec != null) {
                    instant = bmSec.getBoolean("instant", globalBreakInstant);
                    delay = bmSec.getInt("delay-ticks", globalBreakDelayTicks);
                }

                PlayerGroupData data = new PlayerGroupData(groupName, perm, enabled,
                        maxBlocks, maxDistance, applyToolDamage, applyUnbreaking,
                        actMode, instant, delay);

                // Parse vein-group overrides
                ConfigurationSection vgSection = pgSec.getConfigurationSection("vein-groups");
                if (vgSection != null) {
                    for (String vgName : vgSection.getKeys(false)) {
                        ConfigurationSection vgOverrideSec = vgSection.getConfigurationSection(vgName);
                        if (vgOverrideSec == null) continue;

                        VeinGroupOverride override = new VeinGroupOverride();
                        // A vein group listed under a player group is enabled unless it says
                        // enabled: false. Disabled entries are kept but skipped during lookup.
                        override.enabled = vgOverrideSec.getBoolean("enabled", true);
                        if (vgOverrideSec.contains("max-blocks")) override.maxBlocks = vgOverrideSec.getInt("max-blocks");
                        if (vgOverrideSec.contains("max-distance")) override.maxDistance = vgOverrideSec.getInt("max-distance");
                        if (vgOverrideSec.contains("apply-tool-damage")) override.applyToolDamage = vgOverrideSec.getBoolean("apply-tool-damage");
                        if (vgOverrideSec.contains("apply-unbreaking")) override.applyUnbreaking = vgOverrideSec.getBoolean("apply-unbreaking");
                        // An invalid mode here is ignored and left null, so the player group's
                        // mode applies.
                        if (vgOverrideSec.contains("activation-mode")) {
                            String am = vgOverrideSec.getString("activation-mode").toUpperCase();
                            if (am.equals("NONE") || am.equals("SNEAK")) override.activationMode = am;
                        }
                        ConfigurationSection vgBmSec = vgOverrideSec.getConfigurationSection("break-mode");
                        if (vgBmSec != null) {
                            // Only the keys present override; an absent one is inherited.
                            if (vgBmSec.contains("instant")) override.breakInstant = vgBmSec.getBoolean("instant");
                            if (vgBmSec.contains("delay-ticks")) override.breakDelayTicks = vgBmSec.getInt("delay-ticks");
                        }

                        // Block overrides
                        ConfigurationSection blocksSec = vgOverrideSec.getConfigurationSection("blocks");
                        if (blocksSec != null) {
                            for (String blockKey : blocksSec.getKeys(false)) {
                                Material mat = Material.getMaterial(blockKey.toUpperCase());
                                // Unknown materials and non-section entries are skipped without a
                                // warning, unlike the vein-group definitions above.
                                if (mat == null) continue;
                                ConfigurationSection blockSec = blocksSec.getConfigurationSection(blockKey);
                                if (blockSec == null) continue;

                                BlockOverride bo = new BlockOverride();
                                if (blockSec.contains("max-blocks")) bo.maxBlocks = blockSec.getInt("max-blocks");
                                if (blockSec.contains("max-distance")) bo.maxDistance = blockSec.getInt("max-distance");
                                if (blockSec.contains("apply-tool-damage")) bo.applyToolDamage = blockSec.getBoolean("apply-tool-damage");
                                if (blockSec.contains("apply-unbreaking")) bo.applyUnbreaking = blockSec.getBoolean("apply-unbreaking");
                                if (blockSec.contains("activation-mode")) {
                                    String am = blockSec.getString("activation-mode").toUpperCase();
                                    if (am.equals("NONE") || am.equals("SNEAK")) bo.activationMode = am;
                                }
                                ConfigurationSection blockBmSec = blockSec.getConfigurationSection("break-mode");
                                if (blockBmSec != null) {
                                    if (blockBmSec.contains("instant")) bo.breakInstant = blockBmSec.getBoolean("instant");
                                    if (blockBmSec.contains("delay-ticks")) bo.breakDelayTicks = blockBmSec.getInt("delay-ticks");
                                }
                                override.blockOverrides.put(mat, bo);
                            }
                        }
                        // Neither the vein-group name nor the block's membership is checked here.
                        // An override for a group that does not exist, or for a block outside it,
                        // simply never matches during lookup.
                        data.veinGroups.put(vgName, override);
                    }
                }
                // Re-putting the same key keeps its original insertion position, so priority
                // follows the order in which the groups appear in the config.
                playerGroups.put(groupName, data);
            }
        }
        // Ensure default group exists
        if (!playerGroups.containsKey("default")) {
            // The synthesized default group has no permission, is enabled, and leaves both limits
            // at 0 so they fall through. It can mine only those of low-tier-ores and logs that
            // exist as loaded vein groups, and neither gets any overrides.
            PlayerGroupData def = new PlayerGroupData("default", null, true,
                    0, 0, globalApplyToolDamage, globalApplyUnbreaking,
                    globalActivationMode, globalBreakInstant, globalBreakDelayTicks);
            if (veinGroupBlocks.containsKey("low-tier-ores")) {
                VeinGroupOverride vgo = new VeinGroupOverride();
                vgo.enabled = true;
                def.veinGroups.put("low-tier-ores", vgo);
            }
            if (veinGroupBlocks.containsKey("logs")) {
                VeinGroupOverride vgo = new VeinGroupOverride();
                vgo.enabled = true;
                def.veinGroups.put("logs", vgo);
            }
            playerGroups.put("default", def);
        }
    }

    // ---------- Player-dependent queries ----------
    private PlayerGroupData getEffectiveGroupData(Player player) {
        // Groups are tried in config order and the first enabled one whose permission the player
        // holds wins. Example: with vip before staff and a player holding both, vip is chosen.
        for (Map.Entry<String, PlayerGroupData> entry : playerGroups.entrySet()) {
            if (entry.getKey().equals("default")) continue;
            PlayerGroupData data = entry.getValue();
            if (data.enabled && data.permission != null && player.hasPermission(data.permission)) {
                return data;
            }
        }
        // Reached when no other group matches. The default group is returned whatever its enabled
        // flag, and it is always present after loadValues().
        return playerGroups.get("default");
    }

    /**
     * Resolves all effective settings for a player and block.
     * Precedence: block override → vein group override → player group default →
     * block config default → global default.
     */
    private EffectiveSettings getEffectiveSettings(Player player, Material block) {
        PlayerGroupData groupData = getEffectiveGroupData(player);
        // A null result means "cannot vein mine". Each public getter turns it into the global
        // value.
        if (groupData == null) return null;

        // Find the vein group in the player's data that contains this block
        String veinGroupName = null;
        VeinGroupOverride veinOverride = null;
        // Only vein groups listed in the player's group count. A block belonging to a defined vein
        // group that this player group does not list yields null.
        for (Map.Entry<String, VeinGroupOverride> entry : groupData.veinGroups.entrySet()) {
            if (!entry.getValue().enabled) continue;
            Set<Material> blocks = veinGroupBlocks.get(entry.getKey());
            if (blocks != null && blocks.contains(block)) {
                veinGroupName = entry.getKey();
                veinOverride = entry.getValue();
                break;
            }
        }
        // From here on, veinOverride is non-null, so only blockOv and bd need null checks.
        if (veinGroupName == null) return null;

        // Max blocks and max distance use five levels. The other settings stop at the player
        // group, whose values already include the globals. Example for max blocks: no block
        // override, no vein override, group 0, block default 32, global 64 gives 32. With group 48
        // instead, the result is 48, because the group is checked before the block default.
        EffectiveSettings es = new EffectiveSettings();

        // Block-level override (if any)
        BlockOverride blockOv = veinOverride.blockOverrides.get(block);
        // Block default (from vein-group definition)
        BlockDefaults bd = blockDefaults.get(block);

        // ----- Max Blocks -----
        if (blockOv != null && blockOv.maxBlocks != null)
            es.maxBlocks = blockOv.maxBlocks;
        else if (veinOverride.maxBlocks != null)
            es.maxBlocks = veinOverride.maxBlocks;
        else if (groupData.maxBlocks > 0)
            es.maxBlocks = groupData.maxBlocks;
        else if (bd != null && bd.maxBlocks != null)
            es.maxBlocks = bd.maxBlocks;
        else
            es.maxBlocks = globalMaxBlocks;

        // ----- Max Distance -----
        if (blockOv != null && blockOv.maxDistance != null)
            es.maxDistance = blockOv.maxDistance;
        else if (veinOverride.maxDistance != null)
            es.maxDistance = veinOverride.maxDistance;
        else if (groupData.maxDistance > 0)
            es.maxDistance = groupData.maxDistance;
        else if (bd != null && bd.maxDistance != null)
            es.maxDistance = bd.maxDistance;
        else
            es.maxDistance = globalMaxDistance;

        // ----- Apply-Tool-Damage -----
        if (blockOv != null && blockOv.applyToolDamage != null)
            es.applyToolDamage = blockOv.applyToolDamage;
        else if (veinOverride.applyToolDamage != null)
            es.applyToolDamage = veinOverride.applyToolDamage;
        else
            es.applyToolDamage = groupData.applyToolDamage;

        // ----- Apply-Unbreaking -----
        if (blockOv != null && blockOv.applyUnbreaking != null)
            es.applyUnbreaking = blockOv.applyUnbreaking;
        else if (veinOverride.applyUnbreaking != null)
            es.applyUnbreaking = veinOverride.applyUnbreaking;
        else
            es.applyUnbreaking = groupData.applyUnbreaking;

        // ----- Activation Mode -----
        if (blockOv != null && blockOv.activationMode != null)
            es.activationMode = blockOv.activationMode;
        else if (veinOverride.activationMode != null)
            es.activationMode = veinOverride.activationMode;
        else
            es.activationMode = groupData.activationMode;

        // ----- Break Mode -----
        if (blockOv != null && blockOv.breakInstant != null)
            es.breakInstant = blockOv.breakInstant;
        else if (veinOverride.breakInstant != null)
            es.breakInstant = veinOverride.breakInstant;
        else
            es.breakInstant = groupData.breakInstant;

        // Instant and delay resolve separately, so they may come from different levels.
        if (blockOv != null && blockOv.breakDelayTicks != null)
            es.breakDelayTicks = blockOv.breakDelayTicks;
        else if (veinOverride.breakDelayTicks != null)
            es.breakDelayTicks = veinOverride.breakDelayTicks;
        else
            es.breakDelayTicks = groupData.breakDelayTicks;

        // The result reflects the maps as they are at this moment, so a reload() changes the
        // answer of the very next query.
        return es;
    }

    // ---------- Public query methods ----------
    public boolean canVeinMineBlock(Player player, Material block) {
        // Resolves the full settings just to test for null. Each getter below repeats the whole
        // lookup on its own.
        return getEffectiveSettings(player, block) != null;
    }

    public int getMaxBlocks(Player player, Material block) {
        EffectiveSettings es = getEffectiveSettings(player, block);
        // When the player cannot vein mine this block, the global value is returned rather than a
        // sentinel. Callers should check canVeinMineBlock first to tell the two cases apart.
        return es != null ? es.maxBlocks : globalMaxBlocks;
    }

    public int getMaxDistance(Player player, Material block) {
        EffectiveSettings es = getEffectiveSettings(player, block);
        return es != null ? es.maxDistance : globalMaxDistance;
    }

    public boolean isApplyToolDamage(Player player, Material block) {
        EffectiveSettings es = getEffectiveSettings(player, block);
        return es != null ? es.applyToolDamage : globalApplyToolDamage;
    }

    public boolean isApplyUnbreaking(Player player, Material block) {
        EffectiveSettings es = getEffectiveSettings(player, block);
        return es != null ? es.applyUnbreaking : globalApplyUnbreaking;
    }

    public String getActivationMode(Player player, Material block) {
        EffectiveSettings es = getEffectiveSettings(player, block);
        return es != null ? es.activationMode : globalActivationMode;
    }

    public boolean isInstantBreak(Player player, Material block) {
        EffectiveSettings es = getEffectiveSettings(player, block);
        return es != null ? es.breakInstant : globalBreakInstant;
    }

    public int getBreakDelayTicks(Player player, Material block) {
        EffectiveSettings es = getEffectiveSettings(player, block);
        return es != null ? es.breakDelayTicks : globalBreakDelayTicks;
    }

    public Set<Material> getToolsForBlock(Material block) {
        // Unlike the getters above, this does not depend on the player. A material in no loaded
        // vein group gets an empty, immutable set.
        return blockTools.getOrDefault(block, Collections.emptySet());
    }

    public Map<String, Set<Material>> getVeinGroupBlocks() {
        // Returns the live internal map, which reload() clears and refills in place.
        return veinGroupBlocks;
    }

    public boolean isGlobalEnabled() {
        return globalEnabled;
    }

    public void setGlobalEnabled(boolean enabled) {
        // Changes the in-memory flag and the config, then saves. No reload() follows, so the other
        // loaded values stay as they are.
        this.globalEnabled = enabled;
        config.set("global-enabled", enabled);
        plugin.saveConfig();
    }

    public Set<String> getPlayerGroupNames() {
        // A live key view of the ordered player-group map, including the default group, in
        // priority order.
        return playerGroups.keySet();
    }

    public String getGroupPermission(String groupName) {
        PlayerGroupData data = playerGroups.get(groupName);
        // Null means either that the group does not exist or that it has no permission, as for the
        // default group.
        return data != null ? data.permission : null;
    }

    public boolean isGroupEnabled(String groupName) {
        PlayerGroupData data = playerGroups.get(groupName);
        // An unknown group reports false.
        return data != null && data.enabled;
    }

    public void setGroupEnabled(String groupName, boolean enabled) {
        // An unknown group is a no-op, and nothing is saved.
        PlayerGroupData data = playerGroups.get(groupName);
        if (data != null) {
            data.enabled = enabled;
            // The name is used directly as a config path segment. The in-memory flag has already
            // been set above, so lookups see the change without a reload().
            config.set("player-groups." + groupName + ".enabled", enabled);
            plugin.saveConfig();
        }
    }

    public void setActivationMode(String target, String mode) {
        // The word "global" (any case) targets the top-level mode, and any other value is treated
        // as a player-group name.
        if (target.equalsIgnoreCase("global")) {
            globalActivationMode = mode.toUpperCase();
            config.set("activation-mode", globalActivationMode);
        } else {
            PlayerGroupData data = playerGroups.get(target);
            if (data != null) {
                data.activationMode = mode.toUpperCase();
                // The value is stored upper-cased but not validated. On the reload() below, an
                // invalid group mode falls back to the global mode, and an invalid global mode
                // falls back to SNEAK.
                config.set("player-groups." + target + ".activation-mode", mode.toUpperCase());
            }
        }
        // Saving and reloading happen even when the target group was not found, which re-reads the
        // file without any change.
        plugin.saveConfig();
        // The reload() rebuilds every map, so the in-memory assignments above are replaced by what
        // was just saved and then re-validated.
        reload();
    }
}
