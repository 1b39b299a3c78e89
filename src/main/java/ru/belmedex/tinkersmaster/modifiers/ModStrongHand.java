/*
 * Places a temporary block where a BlockFalling block was broken with a tool carrying this
 * modifier, then clears it after SUPPORT_LIFETIME_TICKS world ticks. onBlockBreak records the
 * position in a per-dimension countdown map. At the end of each world tick, onWorldTick places the
 * block on the first countdown tick and decrements each count. When a count runs out, it removes
 * the block only if it is still Blocks.field_150321_G. Both handlers do nothing when field_72995_K
 * is set on the world, and neither runs until registerEventHandler has been called.
 */
package ru.belmedex.tinkersmaster.modifiers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFalling;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

public class ModStrongHand extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_strong_hand";
    /**
     * Makes repeated registerEventHandler calls register only one Handler.
     */
    private static boolean handlerRegistered = false;

    public ModStrongHand(ModifierConfig config) {
        super(ID, config);
    }

    public static void registerEventHandler() {
        if (!handlerRegistered) {
            MinecraftForge.EVENT_BUS.register(new Handler());
            handlerRegistered = true;
        }
    }

    // Handler for temporary support behavior of Strong Hand modifier
    public static class Handler {
        private static final int SUPPORT_LIFETIME_TICKS = 60; // 3 seconds
        /**
         * Keyed first by dimension id, then by the position packed with func_177986_g, and holds
         * the ticks left. Entries live only in this map and are not saved with the world.
         */
        private final Map<Integer, Map<Long, Integer>> supports = new HashMap<>();

        @SubscribeEvent
        public void onBlockBreak(BlockEvent.BreakEvent event) {
            EntityPlayer player = event.getPlayer();
            if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
            if (event.getState() == null) return;

            ItemStack tool = player.func_184614_ca();
            // The level is read from the stack returned by func_184614_ca(). At zero or below,
            // nothing is recorded.
            int level = TinkerToolUtil.getModifierLevel(tool, ID, 1);
            if (level <= 0) return;

            Block block = event.getState().func_177230_c();
            if (!(block instanceof BlockFalling)) return;

            int dimension = player.field_70170_p.field_73011_w.getDimension();
            Map<Long, Integer> dimMap = supports.get(dimension);
            if (dimMap == null) {
                dimMap = new HashMap<>();
                supports.put(dimension, dimMap);
            }

            // Breaking the same position again resets its count to SUPPORT_LIFETIME_TICKS, because
            // put replaces the earlier value.
            dimMap.put(event.getPos().func_177986_g(), SUPPORT_LIFETIME_TICKS);
        }

        @SubscribeEvent
        public void onWorldTick(TickEvent.WorldTickEvent event) {
            if (event.phase != TickEvent.Phase.END || event.world == null || event.world.field_72995_K) return;

            int dimension = event.world.field_73011_w.getDimension();
            Map<Long, Integer> dimMap = supports.get(dimension);
            if (dimMap == null || dimMap.isEmpty()) return;

            Iterator<Map.Entry<Long, Integer>> iterator = dimMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Integer> entry = iterator.next();
                BlockPos pos = BlockPos.func_177969_a(entry.getKey());
                int remaining = entry.getValue();

                // Placement waits for the tick because BreakEvent fires before the broken block is
                // removed. It happens only while the count is still full and func_175623_d holds
                // for the position.
                if (remaining == SUPPORT_LIFETIME_TICKS && event.world.func_175623_d(pos)) {
                    event.world.func_180501_a(pos, Blocks.field_150321_G.func_176223_P(), 3);
                }

                // Example: an entry recorded at 60 places the block on its first tick and stores
                // 59. On its sixtieth tick the count reaches 0 and the entry is dropped.
                remaining--;
                if (remaining <= 0) {
                    removeSupport(event.world, pos);
                    // Removing through the iterator lets the map shrink during the loop without a
                    // ConcurrentModificationException.
                    iterator.remove();
                } else {
                    entry.setValue(remaining);
                }
            }
        }

        private void removeSupport(World world, BlockPos pos) {
            IBlockState state = world.func_180495_p(pos);
            // Only a block still equal to Blocks.field_150321_G is cleared, so anything placed
            // there since is kept.
            if (state.func_177230_c() == Blocks.field_150321_G) {
                world.func_175698_g(pos);
            }
        }
    }
}
