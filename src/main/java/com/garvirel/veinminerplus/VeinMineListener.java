/*
 * Expands one block break into a whole vein of connected same-type blocks. onBlockBreak checks the
 * player's enable state, the block's rules, the activation mode and the held tool against
 * ConfigManager, then findVein collects the vein breadth-first from the broken block. The vein is
 * broken either all at once or one block per scheduled run by BreakTask. In both cases
 * applyDurabilityDamage charges the tool once, after the last block, for every block in the vein.
 */
package com.garvirel.veinminerplus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.scheduler.BukkitRunnable;

public class VeinMineListener implements Listener {

    private final VeinminerPlus plugin;

    public VeinMineListener(VeinminerPlus plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs after lower-priority handlers and never sees an event they cancelled; each check below
     * returns early and leaves the ordinary single-block break alone.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        Material blockType = block.getType();

        if (!plugin.isVeinMineEnabledFor(player)) return;

        ConfigManager config = plugin.getConfigManager();
        if (!config.canVeinMineBlock(player, blockType)) return;

        String mode = config.getActivationMode(player, blockType);
        // "NONE" activates on every break; any other mode, such as SNEAK, needs the player to be
        // sneaking.
        boolean isActivated = mode.equals("NONE") || player.isSneaking();
        if (!isActivated) return;

        ItemStack tool = player.getInventory().getItemInMainHand();
        Set<Material> allowedTools = config.getToolsForBlock(blockType);
        // An empty tool set means no tool can vein mine this block.
        if (allowedTools.isEmpty() || !allowedTools.contains(tool.getType())) return;

        int maxBlocks = config.getMaxBlocks(player, blockType);
        int maxDistance = config.getMaxDistance(player, blockType);
        boolean applyDamage = config.isApplyToolDamage(player, blockType);
        boolean applyUnbreaking = config.isApplyUnbreaking(player, blockType);
        boolean instantBreak = config.isInstantBreak(player, blockType);
        int delay = config.getBreakDelayTicks(player, blockType);

        Set<Block> vein = new LinkedHashSet<>();
        findVein(block, blockType, vein, maxBlocks, maxDistance);
        // A size of 1 means only the broken block itself was found, so the normal break goes
        // ahead.
        if (vein.size() <= 1) return;

        // The broken block is the first entry of the vein, so cancelling stops the server's own
        // break and the code below breaks it along with the rest.
        event.setCancelled(true);

        if (instantBreak) {
            for (Block b : vein) b.breakNaturally(tool);
            applyDurabilityDamage(player, tool, vein.size(), applyDamage, applyUnbreaking);
        } else {
            List<Block> blockList = new ArrayList<>(vein);
            // Starts at once and repeats every delay ticks, breaking one block per run in the
            // order findVein found them.
            new BreakTask(player, tool, blockList, applyDamage, applyUnbreaking, delay)
                    .runTaskTimer(plugin, 0, delay);
        }
    }

    private void applyDurabilityDamage(Player player, ItemStack tool, int blocksBroken,
                                       boolean applyDamage, boolean applyUnbreaking) {
        // Tools without durability and players in creative mode take no damage.
        if (!applyDamage || tool.getType().getMaxDurability() <= 0 || 
                player.getGameMode() == GameMode.CREATIVE) return;

        if (blocksBroken <= 0) return;

        // Each block costs durability only with chance 1/(level+1): at level 3, rand.nextInt(4) is
        // 0 a quarter of the time, so 8 blocks cost about 2 points on average.
        if (applyUnbreaking && tool.containsEnchantment(Enchantment.DURABILITY)) {
            int level = tool.getEnchantmentLevel(Enchantment.DURABILITY);
            Random rand = new Random();
            for (int i = 0; i < blocksBroken; i++) {
                if (rand.nextInt(level + 1) == 0) damageTool(tool);
            }
        } else {
            for (int i = 0; i < blocksBroken; i++) damageTool(tool);
        }
    }

    /**
     * Adds one damage point through the item meta and writes the meta back; once damage reaches
     * the material's max durability the stack amount is set to 0, which uses the tool up.
     */
    private void damageTool(ItemStack tool) {
        if (tool.getItemMeta() instanceof Damageable dmg) {
            dmg.setDamage(dmg.getDamage() + 1);
            tool.setItemMeta(dmg);
            if (dmg.getDamage() >= tool.getType().getMaxDurability()) tool.setAmount(0);
        }
    }

    /**
     * Breadth-first search over all 26 neighbours, diagonals included, so blocks touching only at
     * an edge or corner join the vein. The start block counts toward maxBlocks, and distance is
     * measured from the start rather than from the current block, compared squared: with
     * maxDistance 3, a neighbour at offset (3,1,0) has distanceSquared 10 > 9 and is skipped.
     */
    private void findVein(Block start, Material type, Set<Block> vein, int maxBlocks, int maxDistance) {
        Queue<Block> queue = new LinkedList<>();
        queue.add(start);
        vein.add(start);

        while (!queue.isEmpty() && vein.size() < maxBlocks) {
            Block current = queue.poll();
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        Block neighbor = current.getRelative(x, y, z);
                        // The set check keeps each block from being queued twice.
                        if (vein.contains(neighbor) || neighbor.getType() != type) continue;
                        if (start.getLocation().distanceSquared(neighbor.getLocation()) > maxDistance * maxDistance) continue;
                        vein.add(neighbor);
                        queue.add(neighbor);
                        // Returning mid-scan keeps the vein from growing past maxBlocks.
                        if (vein.size() >= maxBlocks) return;
                    }
                }
            }
        }
    }

    /**
     * Keeps its own index into the block list, so each run picks up where the previous one
     * stopped.
     */
    private class BreakTask extends BukkitRunnable {
        private final Player player;
        private final ItemStack tool;
        private final List<Block> blocks;
        private final boolean applyDamage, applyUnbreaking;
        private int index = 0;

        BreakTask(Player player, ItemStack tool, List<Block> blocks, boolean applyDamage, 
                  boolean applyUnbreaking, long delay) {
            this.player = player;
            // Every break and durability change in this task uses the player's tool itself, so the
            // damage charged at the end stays on it.
            this.tool = tool;
            this.blocks = blocks;
            this.applyDamage = applyDamage;
            this.applyUnbreaking = applyUnbreaking;
        }

        @Override
        public void run() {
            if (index >= blocks.size()) {
                cancel();
                return;
            }
            Block block = blocks.get(index);
            // Blocks that have turned to air since the vein was found are passed over but still
            // counted for durability below.
            if (!block.getType().isAir()) block.breakNaturally(tool);
            index++;
            // Durability is charged once, on the run that handles the last block; the following
            // run finds the index past the end and cancels the task.
            if (index == blocks.size()) {
                applyDurabilityDamage(player, tool, blocks.size(), applyDamage, applyUnbreaking);
            }
        }
    }
}
