/*
 * Checks how two modifiers on the held tool change mining speed. Each check builds a player
 * holding a modified tool, places it, posts a Forge BreakSpeed event and reads the speed that
 * comes back. The world starts once and both tests share it, so blocks placed in one test stay
 * there for the other; the lava columns sit at x 500 to 520, away from other setups. Every check
 * starts from an original speed of 10, so a 15% bonus shows as 11.5.
 */
package ru.belmedex.tinkersmaster.modifiers;

import static org.junit.Assert.assertEquals;

import net.minecraft.block.BlockLiquid;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;

/** Magma Drill and Experienced Miner changing the break speed of the held tool. */
public class MiningModifierTest {
    /**
     * Stone is mined in every check. With hardness 1.5, the cap of hardness times 28 comes to 42,
     * and the cap assertions below rely on that.
     */
    private static final IBlockState STONE = Blocks.STONE.func_176223_P();   // hardness 1.5: cap 42
    private static World world;

    @BeforeClass
    public static void startMod() {
        world = TestGame.start().world;
    }

    /** The speed the game uses after the break-speed event for the player mining state. */
    private static float speed(EntityPlayer player, IBlockState state, float original) {
        // Forge posts events synchronously, so when post returns every subscribed handler has run
        // and getNewSpeed holds the final speed. If no handler changed the speed, it is still the
        // original.
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, state, original, new BlockPos(0, 0, 0));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewSpeed();
    }

    /**
     * Puts the player at x 0.5, z 0.5 and the given height, because the Experienced Miner bonus
     * depends on y.
     */
    private static EntityPlayer at(ItemStack tool, double y) {
        EntityPlayer player = TestGame.player(0, tool);
        player.setPosition(0.5, y, 0.5);
        return player;
    }

    @Test
    public void magmaDrillMinesFasterFullyInSourceLavaOnBothSides() {
        IBlockState source = Blocks.LAVA.func_176223_P();
        // The same lava state with its property set to 1. The test treats it as flowing lava,
        // which must not count as being inside lava.
        IBlockState flowing = source.func_177226_a(BlockLiquid.field_176367_b, 1);
        // A second world built with true, matching the remote side in the test name. The loop
        // below places the same lava columns in both worlds so the bonus can be checked on either
        // side.
        World remote = new World(true);
        for (World w : new World[] {world, remote}) {
            // Three columns: x 500 has source lava at feet and head, x 510 only at the feet, and x
            // 520 has source lava at the feet with flowing lava above.
            w.func_180501_a(new BlockPos(500, 10, 0), source, 3);
            w.func_180501_a(new BlockPos(500, 11, 0), source, 3);
            w.func_180501_a(new BlockPos(510, 10, 0), source, 3);
            w.func_180501_a(new BlockPos(520, 10, 0), source, 3);
            w.func_180501_a(new BlockPos(520, 11, 0), flowing, 3);
        }
        EntityPlayer player = TestGame.player(0, ExplorationModifierTest.tool("tm_magma_drill", 1));
        player.setPosition(500.5, 10, 0.5);
        // Level 1 adds 15%: 10 x 1.15 = 11.5. The small tolerance absorbs float rounding.
        assertEquals(11.5F, speed(player, STONE, 10.0F), 1.0E-4F);

        EntityPlayer plain = TestGame.player(0, TestGame.tool());
        plain.setPosition(500.5, 10, 0.5);
        // The same spot with a tool that lacks the modifier must leave the speed exactly
        // unchanged.
        assertEquals(10.0F, speed(plain, STONE, 10.0F), 0.0F);

        player.setPosition(510.5, 10, 0.5);                      // head out of the lava
        assertEquals(10.0F, speed(player, STONE, 10.0F), 0.0F);
        player.setPosition(520.5, 10, 0.5);                      // head in flowing lava
        assertEquals(10.0F, speed(player, STONE, 10.0F), 0.0F);

        EntityPlayer client = new EntityPlayer(remote, "Client");
        client.setMainHand(ExplorationModifierTest.tool("tm_magma_drill", 1));
        client.setPosition(500.5, 10, 0.5);
        // The player in the remote world gets the same 11.5, so the bonus does not depend on which
        // side handles the event.
        assertEquals(11.5F, speed(client, STONE, 10.0F), 1.0E-4F);
    }

    @Test
    public void experiencedMinerGrowsWithDepthByLevelAndIsCapped() {
        ItemStack level1 = ExplorationModifierTest.tool("tm_experienced_miner", 1);
        // At y 5 level 1 gives the full +15%. At y -20 the bonus stays the same and does not grow
        // any further below.
        assertEquals(11.5F, speed(at(level1, 5), STONE, 10.0F), 1.0E-4F);
        assertEquals(11.5F, speed(at(level1, -20), STONE, 10.0F), 1.0E-4F);
        // 34.5 lies midway between 5 and 64. The bonus is 0.15 x 0.5 = 0.075, so the speed is 10 x
        // 1.075 = 10.75. At y 64 the bonus is gone.
        assertEquals(10.75F, speed(at(level1, 34.5), STONE, 10.0F), 1.0E-4F);  // half way: half the bonus
        assertEquals(10.0F, speed(at(level1, 64), STONE, 10.0F), 0.0F);
        assertEquals(10.0F, speed(at(TestGame.tool(), 5), STONE, 10.0F), 0.0F);

        // Level 5 gives +40% (10 x 1.4 = 14). Level 9 gives no more than level 5.
        assertEquals(14.0F, speed(at(ExplorationModifierTest.tool("tm_experienced_miner", 5), 5), STONE, 10.0F), 1.0E-4F);
        assertEquals(14.0F, speed(at(ExplorationModifierTest.tool("tm_experienced_miner", 9), 5), STONE, 10.0F), 1.0E-4F);

        // Never above hardness * 28, even with no bonus; blocks without hardness are not capped.
        assertEquals(42.0F, speed(at(level1, 5), STONE, 40.0F), 0.0F);
        assertEquals(42.0F, speed(at(level1, 100), STONE, 100.0F), 0.0F);
        assertEquals(100.0F, speed(at(level1, 100), Blocks.TORCH.func_176223_P(), 100.0F), 0.0F);
        assertEquals(100.0F, speed(at(TestGame.tool(), 100), STONE, 100.0F), 0.0F);
    }
}
