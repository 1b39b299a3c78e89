/*
 * Exercises the three ore-finding modifiers through break events and living update events on the
 * server world, and reads the world's recorded particle list to see which blocks were marked.
 * Stone Eye marks ores around a broken block, and Sixth Sense draws a particle line to the nearest
 * ore of the same block. Ore Seeker pulses around the player on a tick timer. Cooldowns are driven
 * by setting the world's total time directly, and activations are checked through the per-modifier
 * statistic.
 */
package ru.belmedex.tinkersmaster.modifiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.world.BlockEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;

/** Stone Eye, Sixth Sense and Ore Seeker marking ores with particles on the server. */
public class ExplorationModifierTest {
    private static WorldServer world;

    @BeforeClass
    public static void startMod() {
        world = TestGame.start().world;
    }

    /** A tool carrying each (identifier, level) pair as Tinkers' Construct writes it: Modifiers entry and trait. */
    static ItemStack tool(Object... idsAndLevels) {
        // Each pair adds one Modifiers entry with identifier and level, plus a matching Traits
        // string; levels must be passed as Integer.
        ItemStack stack = TestGame.tool();
        for (int i = 0; i < idsAndLevels.length; i += 2) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74778_a("identifier", (String) idsAndLevels[i]);
            entry.func_74768_a("level", (Integer) idsAndLevels[i + 1]);
            stack.func_77978_p().func_150295_c("Modifiers", 10).func_74742_a(entry);
            stack.func_77978_p().func_150295_c("Traits", 8).func_74742_a(new NBTTagString((String) idsAndLevels[i]));
        }
        return stack;
    }

    private static void set(Block block, BlockPos... positions) {
        for (BlockPos pos : positions) {
            world.func_180501_a(pos, block.func_176223_P(), 3);
        }
    }

    /** The player breaks the block at pos (still in the world while the event runs). */
    private static void breakBlock(EntityPlayer player, BlockPos pos) {
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, pos, world.func_180495_p(pos), player));
    }

    /** The blocks holding particles of the type sent since the last call. */
    private static List<BlockPos> marked(EnumParticleTypes type) {
        List<BlockPos> blocks = new ArrayList<>();
        for (WorldServer.SpawnedParticle particle : world.particles) {
            if (particle.type == type) {
                blocks.add(new BlockPos(particle.x, particle.y, particle.z));
            }
        }
        // Clearing here makes each call report only the particles sent after the previous call.
        world.particles.clear();
        return blocks;
    }

    @Test
    public void stoneEyeMarksOresWithinItsLevelsRadiusThenCoolsDown() {
        BlockPos origin = new BlockPos(0, 64, 0);
        BlockPos near = new BlockPos(3, 64, 0);
        BlockPos far = new BlockPos(0, 60, 8);
        set(Blocks.STONE, origin);
        set(Blocks.IRON_ORE, near);
        set(Blocks.GOLD_ORE, far);
        set(Blocks.COBBLESTONE, new BlockPos(1, 64, 0));
        // Cooldowns are measured against this world time.
        world.totalWorldTime = 1000;
        world.particles.clear();

        EntityPlayer plain = TestGame.player(0, TestGame.tool());
        // A tool without the modifier sends no particles.
        breakBlock(plain, origin);
        assertEquals(0, world.particles.size());

        EntityPlayer player = TestGame.player(0, tool("tm_stone_eye", 1));
        ItemStack held = player.func_184614_ca();
        breakBlock(player, new BlockPos(0, 64, 200));            // no ore near: no particles, no cooldown
        assertEquals(0, world.particles.size());
        breakBlock(player, origin);                              // level 1: radius 5
        // At radius 5 the iron ore 3 blocks away is marked, but the gold ore about 8.9 away is
        // not; cobblestone is not an ore.
        assertEquals(Arrays.asList(near), marked(EnumParticleTypes.VILLAGER_HAPPY));
        assertEquals(1, ToolStatisticsData.getModifierActivations(held, "tm_stone_eye"));

        world.totalWorldTime = 1999;                             // 50 s cooldown at level 1
        breakBlock(player, origin);
        assertEquals(0, world.particles.size());
        // 2000 is exactly 1000 ticks after the first activation, so the modifier fires again.
        world.totalWorldTime = 2000;
        breakBlock(player, origin);
        assertEquals(Arrays.asList(near), marked(EnumParticleTypes.VILLAGER_HAPPY));
        assertEquals(2, ToolStatisticsData.getModifierActivations(held, "tm_stone_eye"));

        // A separate tool is not held back by the first tool's cooldown, which began at this same
        // time.
        EntityPlayer second = TestGame.player(0, tool("tm_stone_eye", 2));
        breakBlock(second, origin);                              // level 2: radius 10, nearest first
        // Radius 10 takes in the gold ore at about 8.9, listed after the nearer iron ore.
        assertEquals(Arrays.asList(near, far), marked(EnumParticleTypes.VILLAGER_HAPPY));
        world.totalWorldTime = 2799;                             // 40 s cooldown at level 2
        breakBlock(second, origin);
        assertEquals(0, world.particles.size());
    }

    @Test
    public void sixthSenseTracesTheNearestOreOfTheSameKindThenCoolsDown() {
        BlockPos mined = new BlockPos(1000, 64, 0);
        BlockPos same = new BlockPos(1000, 64, 30);
        set(Blocks.DIAMOND_ORE, mined, same, new BlockPos(1000, 64, 50));
        set(Blocks.IRON_ORE, new BlockPos(1003, 64, 0));
        set(Blocks.STONE, new BlockPos(1000, 65, 0));
        world.totalWorldTime = 5000;
        world.particles.clear();

        EntityPlayer player = TestGame.player(0, tool("tm_sixth_sense", 1));
        breakBlock(player, new BlockPos(1000, 65, 0));           // not an ore
        assertEquals(0, world.particles.size());
        breakBlock(player, mined);
        // The closer iron ore is ignored, and the line runs to the diamond ore 30 blocks away, the
        // nearer of the two. It has 25 points, from the mined block to the target.
        List<BlockPos> line = marked(EnumParticleTypes.END_ROD);
        assertEquals(25, line.size());
        assertEquals(new BlockPos(1000, 64, 0), line.get(0));
        assertEquals(same, line.get(24));
        assertEquals(1, ToolStatisticsData.getModifierActivations(player.func_184614_ca(), "tm_sixth_sense"));

        world.totalWorldTime = 5299;                             // 15 s cooldown at level 1
        breakBlock(player, mined);
        assertEquals(0, world.particles.size());
        // 300 ticks after the first activation, the modifier fires again.
        world.totalWorldTime = 5300;
        breakBlock(player, mined);
        assertEquals(25, marked(EnumParticleTypes.END_ROD).size());

        // Stone Eye on the same tool keeps Sixth Sense from acting, even while Stone Eye cools down.
        EntityPlayer both = TestGame.player(0, tool("tm_stone_eye", 1, "tm_sixth_sense", 1));
        breakBlock(both, mined);
        assertEquals(0, marked(EnumParticleTypes.END_ROD).size());
        // The second break, with Stone Eye now cooling down, still sends nothing at all.
        breakBlock(both, mined);
        assertEquals(0, world.particles.size());

        // The radius is 64 below level 4 and 100 at level 4.
        BlockPos lone = new BlockPos(2000, 64, 0);
        BlockPos distant = new BlockPos(2080, 64, 0);
        set(Blocks.EMERALD_ORE, lone, distant);
        // The emerald ores are 80 apart, so level 3 cannot reach the far one, while level 4 ends
        // its line on it.
        breakBlock(TestGame.player(0, tool("tm_sixth_sense", 3)), lone);
        assertEquals(0, world.particles.size());
        breakBlock(TestGame.player(0, tool("tm_sixth_sense", 4)), lone);
        line = marked(EnumParticleTypes.END_ROD);
        assertEquals(distant, line.get(line.size() - 1));
    }

    @Test
    public void oreSeekerPulsesEvery40TicksOnlyWithoutTheOtherSeekers() {
        BlockPos ore = new BlockPos(3010, 64, 0);
        set(Blocks.COAL_ORE, ore, new BlockPos(3020, 64, 0));
        world.particles.clear();
        EntityPlayer player = TestGame.player(0, tool("tm_ore_seeker", 1));
        // Of the two coal ores east of the player, only the nearer is expected to be marked.
        player.setPosition(3000.5, 64, 0.5);

        // Pulses fire on ticks that are multiples of 40, so tick 41 gives nothing and tick 80
        // fires.
        player.field_70173_aa = 41;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(player));
        assertEquals(0, world.particles.size());
        player.field_70173_aa = 80;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(player));
        assertEquals(Arrays.asList(ore), marked(EnumParticleTypes.CRIT_MAGIC));
        assertEquals(1, ToolStatisticsData.getModifierActivations(player.func_184614_ca(), "tm_ore_seeker"));

        for (String other : new String[] {"tm_stone_eye", "tm_sixth_sense"}) {
            // With Stone Eye or Sixth Sense also on the tool, the same tick 80 sends nothing.
            player.setMainHand(tool("tm_ore_seeker", 1, other, 1));
            MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(player));
            assertTrue(other, world.particles.isEmpty());
        }
    }
}
