/*
 * Temporarily plugs the spot left when a player breaks a BlockFalling block with a tool carrying
 * this modifier. A single Handler on the Forge event bus records each such position per dimension
 * in onBlockBreak. Its onWorldTick then places a cobweb there, counts the entry down on each
 * server tick and clears the cobweb when the count runs out. Nothing happens until
 * registerEventHandler has been called; the modifier instance itself holds no state.
 */
package ru.belmedex.tinkersmastery.modifiers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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

import ru.belmedex.tinkersmastery.config.ModifierConfig;
import ru.belmedex.tinkersmastery.modifiers.base.AbstractTinkersMasteryModifier;
import ru.belmedex.tinkersmastery.util.TinkerToolUtil;

public class ModStrongHand extends AbstractTinkersMasteryModifier {

    public static final String ID = "tm_strong_hand";
    /**
     * Static guard so repeated registerEventHandler calls put only one Handler on the bus; that
     * Handler owns the supports map.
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

    public static class Handler {

        /**
         * Countdown for each recorded spot, in world ticks; at the standard 20 ticks per second
         * this is about three seconds.
         */
        private static final int SUPPORT_LIFETIME_TICKS = 60;
        /**
         * Maps dimension id to packed block position (BlockPos long form) to ticks left. Breaking
         * the same spot again overwrites its entry and restarts the count at the full lifetime.
         */
        private final Map<Integer, Map<Long, Integer>> supports = new HashMap<Integer, Map<Long, Integer>>();

        @SubscribeEvent
        public void onBlockBreak(BlockEvent.BreakEvent event) {
            EntityPlayer player = event.getPlayer();
            // Only server-side breaks with a known block state are tracked.
            if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || event.getState() == null) {
                return;
            }

            ItemStack tool = player.func_184614_ca();
            if (TinkerToolUtil.getModifierLevel(tool, ID, 1) <= 0) {
                return;
            }

            // The break event carries the state of the block being broken, so this tests that
            // block rather than whatever takes its place.
            if (!(event.getState().func_177230_c() instanceof BlockFalling)) {
                return;
            }

            int dim = player.field_70170_p.field_73011_w.getDimension();
            Map<Long, Integer> dimMap = supports.get(dim);
            if (dimMap == null) {
                dimMap = new HashMap<Long, Integer>();
                supports.put(dim, dimMap);
            }
            dimMap.put(Long.valueOf(event.getPos().func_177986_g()), Integer.valueOf(SUPPORT_LIFETIME_TICKS));
        }

        @SubscribeEvent
        public void onWorldTick(TickEvent.WorldTickEvent event) {
            if (event.phase != TickEvent.Phase.END || event.world == null || event.world.field_72995_K) {
                return;
            }

            int dim = event.world.field_73011_w.getDimension();
            Map<Long, Integer> dimMap = supports.get(dim);
            if (dimMap == null || dimMap.isEmpty()) {
                return;
            }

            // An explicit iterator is used so finished entries can be removed mid-loop without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<Long, Integer>> iterator = dimMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Integer> entry = iterator.next();
                BlockPos pos = BlockPos.func_177969_a(entry.getKey().longValue());
                int time = entry.getValue().intValue();

                // On the first tick, fill the emptied spot with a temporary cobweb
                if (time == SUPPORT_LIFETIME_TICKS && event.world.func_175623_d(pos)) {
                    event.world.func_180501_a(pos, Blocks.field_150321_G.func_176223_P(), 3);
                }

                // Entries start at 60, so the cobweb goes in on the first tick, and the entry is
                // dropped on the 60th tick when the count reaches 0. If the spot was not air on
                // that first tick, nothing is placed, but the entry still counts down.
                time--;
                if (time <= 0) {
                    removeSupport(event.world, pos);
                    iterator.remove();
                } else {
                    entry.setValue(Integer.valueOf(time));
                }
            }
        }

        private void removeSupport(World world, BlockPos pos) {
            IBlockState state = world.func_180495_p(pos);
            // Only a cobweb is cleared, so a different block placed there in the meantime is left
            // alone.
            if (state.func_177230_c() == Blocks.field_150321_G) {
                world.func_175698_g(pos);
            }
        }
    }
}
