/*
 * Each test gets a new server and plug-in in its own temporary folder, with alice (no permissions)
 * and bob (veinminerplus.group.miner) online and sneaking. It then changes settings through set,
 * the commands or the file itself, and checks the blocks left, the tool damage and the printed
 * text. run feeds lines to the console and collects their output, breakLine turns a break into a
 * count, and savedConfig reads back what reached disk.
 */
package com.garvirel.veinminerplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Each test starts the plug-in from plugin.yml on the stand-in server and drives it with console
 * lines, as a server admin does.
 */
class VeinminerPlusTest {

    /**
     * JUnit makes a new folder for each test, so a config.yml saved by one test never reaches the
     * next.
     */
    @TempDir
    Path root;
    /**
     * Collects what the server and its players print; run empties it first, so each call returns
     * only its own lines.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private JavaPlugin plugin;
    private Console console;
    private Path configFile;

    @BeforeEach
    void start() throws Exception {
        // The server comes first: creating it makes it the one that Bukkit's static calls reach,
        // and the plug-in loader takes it.
        server = new Server(new PrintStream(output, true, StandardCharsets.UTF_8));
        // root becomes the server folder, and the plug-in writes its config under
        // plugins/VeinminerPlus there, which is where configFile points.
        plugin = JavaPlugin.load(server, getClass().getClassLoader(), root.toFile());
        console = new Console(server);
        configFile = root.resolve("plugins/VeinminerPlus/config.yml");
        // Both players start sneaking because the bundled activation mode waits for a sneak; tests
        // that need something else turn it off.
        run("join alice", "join bob veinminerplus.group.miner", "sneak alice on", "sneak bob on");
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) console.run(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Writes one setting into the data folder's config.yml, then reloads it. */
    private void set(String path, Object value) {
        // Changing the live config and saving it writes the file that the reload reads back, so
        // the value survives the reload.
        plugin.getConfig().set(path, value);
        plugin.saveConfig();
        run("veinminer reload");
    }

    /** Fills a line of three blocks, breaks its first with the tool, and returns how many broke. */
    private long breakLine(String player, String material, String tool) {
        run("fill " + material + " 0 0 0 2 0 0", "hold " + player + " " + tool, "break " + player + " 0 0 0");
        // Counts the material in the whole world, so the line must hold its only blocks; for
        // example, one left means two broke.
        long left = server.countBlocks(Material.valueOf(material));
        run("fill AIR 0 0 0 2 0 0");
        return 3 - left;
    }

    private FileConfiguration savedConfig() throws IOException {
        FileConfiguration saved = new FileConfiguration();
        // Reads the file from disk, so asserts see what the commands saved rather than the
        // plug-in's in-memory config.
        saved.load(new StringReader(Files.readString(configFile)));
        return saved;
    }

    @Test
    void startWritesTheBundledConfigAndAnswersTheCommand() throws IOException {
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            // Starting the plug-in copies the bundled config.yml text into the data folder
            // unchanged.
            assertEquals(new String(bundled.readAllBytes(), StandardCharsets.UTF_8), Files.readString(configFile));
        }
        assertTrue(run("veinminer").startsWith("=== VeinminerPlus Commands ===\n/veinminer reload\n"));
    }

    @Test
    void instantVeinMiningBreaksTheConnectedVeinWhenActivated() {
        // Eight blocks in a cube, one more touching a corner, stone beside them and one coal apart.
        String out = run("fill COAL_ORE 0 0 0 1 1 1", "fill COAL_ORE 2 2 2 2 2 2", "fill STONE 0 2 0 0 2 0",
                "fill COAL_ORE 5 5 5 5 5 5", "hold alice DIAMOND_PICKAXE", "break alice 0 0 0",
                "count COAL_ORE", "count STONE", "tool alice");
        // The block at 2 2 2 touches the cube only at a corner yet breaks, so 9 coal go and the
        // pickaxe takes one damage point per block. Only the coal at 5 5 5 and the stone remain.
        assertEquals("COAL_ORE: 1\nSTONE: 1\nDIAMOND_PICKAXE damage 9 amount 1\n", out);

        // Removes the distant coal so breakLine counts only its own line, then drops the sneak
        // that activation needs.
        run("fill AIR 5 5 5 5 5 5", "sneak alice off");
        assertEquals(1, breakLine("alice", "COAL_ORE", "DIAMOND_PICKAXE"));
        set("activation-mode", "NONE");
        assertEquals(3, breakLine("alice", "COAL_ORE", "DIAMOND_PICKAXE"));
    }

    @Test
    void delayedVeinMiningBreaksOneBlockEveryDelayTicks() {
        set("break-mode.instant", false);
        set("break-mode.delay-ticks", 2);
        String out = run("fill COAL_ORE 0 0 0 2 0 0", "hold alice IRON_PICKAXE", "break alice 0 0 0",
                "count COAL_ORE", "tick", "count COAL_ORE", "tick", "count COAL_ORE", "tick", "count COAL_ORE",
                "tick 2", "count COAL_ORE", "tool alice");
        // The break itself removes nothing. The first block goes on the next tick and then one
        // goes every two ticks: 3, then 2 after tick 1, 2 after tick 2, 1 after tick 3, and 0 by
        // tick 5.
        assertEquals("COAL_ORE: 3\nCOAL_ORE: 2\nCOAL_ORE: 2\nCOAL_ORE: 1\nCOAL_ORE: 0\nIRON_PICKAXE damage 3 amount 1\n", out);
    }

    @Test
    void limitsAndEligibilityCapOrStopTheVein() {
        set("max-blocks", 4);
        run("fill COAL_ORE 0 0 0 9 0 0", "hold alice STONE_PICKAXE", "break alice 0 0 0");
        // Ten in a row with a cap of 4: four go and six stay.
        assertEquals(6, server.countBlocks(Material.COAL_ORE));
        set("max-blocks", 64);
        set("max-distance", 2);
        run("break alice 4 0 0");
        // Blocks x 4 to 9 remain; within 2 of x 4, only x 4, 5 and 6 are left to break, so three
        // stay.
        assertEquals(3, server.countBlocks(Material.COAL_ORE));
        run("fill AIR 0 0 0 9 0 0");

        // A diamond axe breaks only the block itself.
        assertEquals(1, breakLine("alice", "COAL_ORE", "DIAMOND_AXE"));
        // Gold ore is only in high-tier-ores, which the default group does not list.
        assertEquals(1, breakLine("alice", "GOLD_ORE", "DIAMOND_PICKAXE"));
        // bob, through the miner group, breaks the whole gold line.
        assertEquals(3, breakLine("bob", "GOLD_ORE", "DIAMOND_PICKAXE"));
    }

    @Test
    void playerToggleBeatsGroupWhichBeatsGlobal() {
        set("global-enabled", false);
        // With global off, alice in the default group gets no vein, while bob's group still gives
        // him one.
        assertEquals(1, breakLine("alice", "COAL_ORE", "IRON_PICKAXE"));
        assertEquals(3, breakLine("bob", "COAL_ORE", "IRON_PICKAXE"));
        run("veinminer toggle player alice on", "veinminer toggle player bob off");
        // Player toggles then win over both.
        assertEquals(3, breakLine("alice", "COAL_ORE", "IRON_PICKAXE"));
        assertEquals(1, breakLine("bob", "COAL_ORE", "IRON_PICKAXE"));
    }

    @Test
    void durabilityFollowsTheSettings() {
        run("fill COAL_ORE 0 0 0 3 2 2", "hold alice GOLDEN_PICKAXE", "break alice 0 0 0");
        // Thirty-six coal blocks against a golden pickaxe's 32 durability wear the tool out,
        // leaving air in the hand.
        assertEquals("AIR damage 0 amount 0\n", run("tool alice"));

        set("apply-unbreaking", false);
        breakLine("alice", "COAL_ORE", "IRON_PICKAXE 3");
        assertEquals("IRON_PICKAXE damage 3 amount 1\n", run("tool alice"));

        run("gamemode alice creative");
        breakLine("alice", "COAL_ORE", "IRON_PICKAXE");
        assertEquals("IRON_PICKAXE damage 0 amount 1\n", run("tool alice"));
        run("gamemode alice survival");
        set("apply-tool-damage", false);
        breakLine("alice", "COAL_ORE", "IRON_PICKAXE");
        // Back in survival, with apply-tool-damage off the pickaxe still takes no damage.
        assertEquals("IRON_PICKAXE damage 0 amount 1\n", run("tool alice"));
    }

    @Test
    void blockOverrideBeatsVeinGroupOverrideWhichBeatsGroupValue() {
        ConfigManager config = VeinminerPlus.getInstance().getConfigManager();
        Player bob = server.getPlayer("bob");
        // bob is in miner, so these read the block override for diamond ore, the vein-group
        // override for gold ore and the group's own value for coal ore.
        assertEquals(16, config.getMaxBlocks(bob, Material.DIAMOND_ORE));
        assertEquals(32, config.getMaxBlocks(bob, Material.GOLD_ORE));
        assertEquals(128, config.getMaxBlocks(bob, Material.COAL_ORE));
        assertEquals(64, config.getMaxBlocks(server.getPlayer("alice"), Material.COAL_ORE));
        // The default group sets no max-blocks, so diamond ore's own default of 8 applies.
        set("player-groups.default.vein-groups.high-tier-ores.enabled", true);
        assertEquals(8, config.getMaxBlocks(server.getPlayer("alice"), Material.DIAMOND_ORE));
    }

    @Test
    void reloadReadsTheEditedFile() throws IOException {
        // Edits the file directly, so only the reload can apply max-blocks 2; the line of three
        // then loses two.
        Files.writeString(configFile, Files.readString(configFile).replace("max-blocks: 64", "max-blocks: 2"));
        assertEquals("VeinminerPlus configuration reloaded.\n", run("veinminer reload"));
        assertEquals(2, breakLine("alice", "COAL_ORE", "IRON_PICKAXE"));
    }

    @Test
    void toggleSwitchesGlobalPlayersAndGroups() throws IOException {
        assertEquals("Global veinmining disabled\n", run("veinminer toggle global off"));
        // Toggles are written to config.yml, not only held in memory.
        assertFalse(savedConfig().getBoolean("global-enabled"));
        assertEquals("Group 'miner' veinmining disabled\n", run("veinminer toggle group miner off"));
        assertFalse(savedConfig().getBoolean("player-groups.miner.enabled"));
        assertEquals(1, breakLine("bob", "COAL_ORE", "IRON_PICKAXE"));
        // Player names match in any case and the reply uses the stored name; group names must
        // match exactly, so Miner is not found.
        assertEquals("Veinmining enabled for player bob\n", run("veinminer toggle player BOB on"));
        assertEquals(3, breakLine("bob", "COAL_ORE", "IRON_PICKAXE"));

        assertEquals("Player not found.\nGroup not found.\n",
                run("veinminer toggle player carol on", "veinminer toggle group Miner on"));
    }

    @Test
    void statusShowsGlobalGroupsAndOnePlayer() {
        run("veinminer toggle group miner off");
        // Each group is listed with its own enabled flag.
        assertEquals("=== VeinminerPlus Status ===\nGlobal: ENABLED\nPlayer Groups:\n  default: ON\n  miner: OFF\n",
                run("veinminer status"));
        run("veinminer toggle group miner on", "veinminer toggle player bob off");
        // A player's status shows bob's own toggle and the group he falls in; an offline name gets
        // a notice instead.
        assertEquals("Veinmining for bob: DISABLED\nEffective group: miner\nPlayer not online.\n",
                run("veinminer status bob", "veinminer status carol"));
    }

    @Test
    void setChangesTheActivationModeGloballyAndPerGroup() throws IOException {
        // With nobody sneaking, only the activation mode decides.
        run("sneak alice off", "sneak bob off");
        assertEquals("Global activation mode set to NONE\nActivation mode for group miner set to SNEAK\n",
                run("veinminer set global activation none", "veinminer set group miner activation sneak"));
        // Lower-case input is stored in upper case.
        assertEquals("SNEAK", savedConfig().getString("player-groups.miner.activation-mode"));
        assertEquals(3, breakLine("alice", "COAL_ORE", "IRON_PICKAXE"));
        // alice uses the global NONE and breaks three; bob's group mode SNEAK wins for him, so he
        // breaks one.
        assertEquals(1, breakLine("bob", "COAL_ORE", "IRON_PICKAXE"));

        assertEquals("Invalid mode. Use NONE or SNEAK\nSpecify mode: NONE or SNEAK\n"
                        + "Usage: /veinminer set group <group> <activation> <value>\n",
                run("veinminer set global activation fast", "veinminer set global activation",
                        "veinminer set group miner activation"));
        // None of the bad lines changed the saved global mode.
        assertEquals("NONE", savedConfig().getString("activation-mode"));
    }

    @Test
    void onlyAdminsRunTheCommandAndUnknownWordsShowTheHelp() {
        // alice lacks veinminerplus.admin, which carol is given; an unknown subcommand then prints
        // the help.
        assertEquals("[alice] You don't have permission.\n", run("as alice veinminer status"));
        assertTrue(run("join carol veinminerplus.admin", "as carol veinminer nothing")
                .contains("[carol] === VeinminerPlus Commands ===\n"));
    }

    @Test
    void tabCompletesEachArgument() {
        // A trailing space makes an empty last word, so every option for that position is offered.
        assertEquals("completions: reload toggle status set\n", run("tab veinminer "));
        assertEquals("completions: global group\n", run("tab veinminer set G"));
        assertEquals("completions: bob\n", run("tab veinminer status b"));
        assertEquals("completions: on off\n", run("tab veinminer toggle global "));
        assertEquals("completions: alice bob\n", run("tab veinminer toggle player "));
        assertEquals("completions: off\n", run("tab veinminer toggle player alice of"));
        assertEquals("completions: miner\n", run("tab alice veinminer toggle group m"));
        assertEquals("completions: activation\n", run("tab veinminer set global "));
        assertEquals("completions: SNEAK\n", run("tab veinminer set group default activation s"));
        assertEquals("completions: \n", run("tab veinminer set global activation NONE "));
    }
}
