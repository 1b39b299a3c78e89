/*
 * Exercises six modifiers by driving the game's hooks directly. The tests post tick, break,
 * harvest, break-speed, update and target events on the Forge bus, call a tool's inventory tick
 * and left-click methods, and damage tools through ToolHelper. One world is started before the
 * class and holds every block, entity and world time the tests set. Each test therefore works at
 * its own coordinates (x 0 to 6, the 7000s, the 8000s, 9000) to avoid interfering with the others.
 * Random effects are checked by repeating the action many times and asserting a range around the
 * expected fraction. Tool statistics such as XP gained and modifier activations show that a
 * modifier acted.
 */
package ru.belmedex.tinkersmaster.modifiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import ru.belmedex.tinkersmaster.util.TemperingUtil;
import slimeknights.tconstruct.library.utils.ToolHelper;

/** Strong Hand, Jeweler, Light Lover, Lucky Favorite, Psychic and Tempering in play. */
public class UtilityModifierTest {
    private static World world;

    @BeforeClass
    public static void startMod() {
        world = TestGame.start().world;
    }

    private static ItemStack tool(String id, int level) {
        return ExplorationModifierTest.tool(id, level);
    }

    /**
     * Posts only END-phase server ticks. The Strong Hand test counts its 60 ticks in these.
     */
    private static void worldTicks(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, world));
        }
    }

    /** The player breaks the block; the game then removes it unless keep. */
    private static void breakBlock(EntityPlayer player, BlockPos pos, Block block, boolean keep) {
        // The block is placed first so the break event finds it in the world. Afterwards the
        // position is cleared, as the game would do. With keep, the block stays, to prove that a
        // position still occupied gets no web.
        world.func_180501_a(pos, block.func_176223_P(), 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, pos, block.func_176223_P(), player));
        if (!keep) {
            world.func_175698_g(pos);
        }
    }

    private static Block at(int x, int y, int z) {
        return world.func_180495_p(new BlockPos(x, y, z)).func_177230_c();
    }

    @Test
    public void strongHandLeavesACobwebForSixtyTicksWhereAFallingBlockWasBroken() {
        EntityPlayer player = TestGame.player(0, tool("tm_strong_hand", 1));
        breakBlock(player, new BlockPos(0, 70, 0), Blocks.SAND, false);
        breakBlock(player, new BlockPos(2, 70, 0), Blocks.STONE, false);
        breakBlock(player, new BlockPos(4, 70, 0), Blocks.GRAVEL, true);   // still there: no web
        breakBlock(TestGame.player(0, TestGame.tool()), new BlockPos(6, 70, 0), Blocks.GRAVEL, false);
        // A START-phase tick must not place the web yet. The position is still air after it.
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, world));
        assertSame(Blocks.AIR, at(0, 70, 0));

        // The web appears on the first END tick. Stone is not a falling block, the kept gravel is
        // still in place, and the tool without the modifier left plain air.
        worldTicks(1);
        assertSame(Blocks.WEB, at(0, 70, 0));
        assertSame(Blocks.AIR, at(2, 70, 0));
        assertSame(Blocks.GRAVEL, at(4, 70, 0));
        assertSame(Blocks.AIR, at(6, 70, 0));
        // The web lasts 60 ticks in all: it is still present after 1 + 58 = 59 ticks and gone at
        // the 60th.
        worldTicks(58);
        assertSame(Blocks.WEB, at(0, 70, 0));
        worldTicks(1);
        assertSame(Blocks.AIR, at(0, 70, 0));
        assertSame(Blocks.GRAVEL, at(4, 70, 0));
    }

    /** The drops after the harvest of a block of the given kind: 50 stacks of 2 of the block. */
    private static List<ItemStack> harvest(EntityPlayer player, Block block) {
        // Fifty identical stacks let a per-drop chance be measured in a single event. The event
        // gets fortune 0, a drop chance of 1.0 and no silk touch.
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            drops.add(new ItemStack(Item.func_150898_a(block), 2));
        }
        MinecraftForge.EVENT_BUS.post(new BlockEvent.HarvestDropsEvent(world, new BlockPos(0, 40, 0),
                block.func_176223_P(), 0, 1.0F, drops, player, false));
        return drops;
    }

    private static int count(List<ItemStack> drops, Item item) {
        int stacks = 0;
        for (ItemStack drop : drops) {
            // Every drop must still hold 2 items, so smelting replaces the item but keeps the
            // stack size.
            assertEquals(2, drop.func_190916_E());
            stacks += drop.func_77973_b() == item ? 1 : 0;
        }
        return stacks;
    }

    @Test
    public void jewelerSometimesSmeltsOreDropsAndGivesOneXp() {
        EntityPlayer player = TestGame.player(0, tool("tm_jeweler", 1));
        List<ItemStack> drops = harvest(player, Blocks.IRON_ORE);
        int ingots = count(drops, Items.IRON_INGOT);
        // Strictly between 0 and 50 means some drops were smelted but not all. The string gives
        // the actual count when the assertion fails.
        assertTrue(String.valueOf(ingots), ingots > 0 && ingots < 50);
        // Every drop that was not smelted is still iron ore, so no third item appears.
        assertEquals(50 - ingots, count(drops, Item.func_150898_a(Blocks.IRON_ORE)));
        // The whole harvest gives 1 XP in total, however many stacks were smelted.
        assertEquals(1.0D, ToolStatisticsData.getTotalXpGained(player.func_184614_ca()), 0.0D);

        // Cobblestone smelts but is no ore; a tool without the modifier changes nothing.
        assertEquals(50, count(harvest(player, Blocks.COBBLESTONE), Item.func_150898_a(Blocks.COBBLESTONE)));
        EntityPlayer plain = TestGame.player(0, TestGame.tool());
        assertEquals(50, count(harvest(plain, Blocks.IRON_ORE), Item.func_150898_a(Blocks.IRON_ORE)));
    }

    /** One inventory tick of the selected tool, with the player standing on stone at x in the given light. */
    private static BlockPos lightLoverTick(EntityPlayer player, int x, int light, long time) {
        // The feet are at y 64 with stone at y 63, so the torch has a floor to stand on. Each call
        // uses its own x so earlier torches do not get in the way.
        BlockPos feet = new BlockPos(x, 64, 0);
        world.func_180501_a(new BlockPos(x, 63, 0), Blocks.STONE.func_176223_P(), 3);
        world.setLight(feet, light);
        // The world time decides whether this tick is one on which the modifier checks. Only
        // multiples of 20 act.
        world.totalWorldTime = time;
        player.setPosition(x + 0.5, 64, 0.5);
        ItemStack tool = player.func_184614_ca();
        // Calls the tool's inventory tick directly, with slot 0 and marked as selected.
        tool.func_77973_b().func_77663_a(tool, world, player, 0, true);
        return feet;
    }

    @Test
    public void lightLoverPlacesATorchInTheDarkFromTheInventoryOrForDurability() {
        EntityPlayer player = TestGame.player(0, tool("tm_light_lover", 1));
        ItemStack torches = new ItemStack(Item.func_150898_a(Blocks.TORCH), 3);
        player.field_71071_by.func_70299_a(5, torches);
        ItemStack held = player.func_184614_ca();

        // Time 40 is a multiple of 20, so only the light level of 8 stops the torch here.
        assertSame(Blocks.AIR, at(lightLoverTick(player, 7000, 8, 40)));    // light 8 is not dark
        // Time 41 is not a multiple of 20, so even light 7 places nothing.
        assertSame(Blocks.AIR, at(lightLoverTick(player, 7002, 7, 41)));    // only every 20 ticks
        // At time 60 with light 7 a torch is taken from slot 5 (3 becomes 2), and the tool takes
        // no damage.
        assertSame(Blocks.TORCH, at(lightLoverTick(player, 7004, 7, 60)));
        assertEquals(2, torches.func_190916_E());
        assertEquals(0, held.func_77952_i());

        player.field_71075_bZ.field_75098_d = true;                         // creative keeps the torch
        assertSame(Blocks.TORCH, at(lightLoverTick(player, 7006, 0, 80)));
        assertEquals(2, torches.func_190916_E());
        player.field_71075_bZ.field_75098_d = false;

        // With slot 5 emptied, level 1 pays 5 - 1 = 4 durability instead of a torch.
        player.field_71071_by.func_70299_a(5, ItemStack.field_190927_a);    // no torch: 5 - level durability
        assertSame(Blocks.TORCH, at(lightLoverTick(player, 7008, 0, 100)));
        assertEquals(4, held.func_77952_i());
        // With damage set to 496, the 4 points left equal the cost. No torch is placed and the
        // damage stays at 496, so the cost must be below what is left.
        held.func_77964_b(496);                                             // 4 left: not enough
        assertSame(Blocks.AIR, at(lightLoverTick(player, 7010, 0, 120)));
        assertEquals(496, held.func_77952_i());

        // A fresh level 5 tool pays 5 - 5 = 0, so it places a torch and its damage stays 0.
        player.setMainHand(tool("tm_light_lover", 5));
        assertSame(Blocks.TORCH, at(lightLoverTick(player, 7012, 0, 140)));
        assertEquals(0, player.func_184614_ca().func_77952_i());
        player.setMainHand(TestGame.tool());
        // A tool without the modifier places nothing, even in light 0 on an active tick.
        assertSame(Blocks.AIR, at(lightLoverTick(player, 7014, 0, 160)));
    }

    private static Block at(BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c();
    }

    /** The durability the tool loses over the given number of damage calls of the given amount. */
    private static int damageTaken(ItemStack tool, int calls, int amount) {
        // A new player holds the tool for each measurement. The result is the tool's total damage
        // after all calls, starting from whatever damage it already had.
        EntityPlayer player = TestGame.player(0, tool);
        for (int i = 0; i < calls; i++) {
            ToolHelper.damageTool(tool, amount, player);
        }
        return tool.func_77952_i();
    }

    @Test
    public void luckyFavoriteSometimesTakesNoToolDamage() {
        // 400 x 0.8 = 320 expected. The window from 280 to 360 allows for chance.
        int taken = damageTaken(tool("tm_lucky_favorite", 1), 400, 1);
        assertTrue(String.valueOf(taken), taken > 280 && taken < 360);      // 20% saved
        taken = damageTaken(tool("tm_lucky_favorite", 1), 150, 3);
        // The full cost would be 150 x 3 = 450. Each hit is either taken in full or saved in full,
        // so the total is a multiple of 3 and below 450.
        assertTrue(String.valueOf(taken), taken % 3 == 0 && taken < 450);   // all of a hit or nothing
        // Without the modifier all 400 points are taken.
        assertEquals(400, damageTaken(TestGame.tool(), 400, 1));
    }

    @Test
    public void luckyFavoriteAndTemperingSavesChainInEitherTraitOrder() {
        for (String[] order : new String[][] {{"tm_lucky_favorite", "tm_tempering"}, {"tm_tempering", "tm_lucky_favorite"}}) {
            // Both traits are tried in both orders. A durability of 5000 keeps 4000 hits from ever
            // breaking the tool, and 20 repairs give Tempering its full effect.
            ItemStack tool = ExplorationModifierTest.tool(order[0], 1, order[1], 1);
            tool.func_77978_p().func_74775_l("Stats").func_74768_a("Durability", 5000);
            TemperingUtil.setRepairs(tool, 20);
            int taken = damageTaken(tool, 4000, 1);                          // 4000 x 0.8 x 1/1.4 = 2286
            // The two savings multiply, and the same window must hold whichever trait comes first.
            assertTrue(String.valueOf(taken), taken > 2150 && taken < 2420);
        }
    }

    /**
     * A minimal mob that implements IMob, so the test can tell monsters apart from plain living
     * entities, which are not monsters.
     */
    private static class Zombie extends EntityLiving implements IMob {
        Zombie(World world) {
            super(world);
        }
    }

    private static <T extends EntityLiving> T spawn(T mob, double x) {
        // The mob is spawned first and then moved to y 64, z 0 at the given x.
        world.spawnEntity(mob);
        mob.setPosition(x, 64, 0);
        return mob;
    }

    /** Hits the mob with the held tool until Psychic acts (at most 200 hits); the activations after. */
    private static long hitUntilPsychic(EntityPlayer player, EntityLiving mob) {
        ItemStack tool = player.func_184614_ca();
        long before = ToolStatisticsData.getModifierActivations(tool, "tm_psychic");
        // The loop stops at the first change in the activation count, or after 200 hits if the
        // modifier never acts. The health is reset every hit so the mob cannot die in the
        // meantime.
        for (int i = 0; i < 200 && ToolStatisticsData.getModifierActivations(tool, "tm_psychic") == before; i++) {
            mob.health = 20.0F;
            tool.func_77973_b().onLeftClickEntity(tool, player, mob);
        }
        return ToolStatisticsData.getModifierActivations(tool, "tm_psychic");
    }

    @Test
    public void psychicTurnsAHitMobAgainstTheNearestMonsterThenCoolsDown() {
        // World time 10000 is the base from which the cooldown is measured.
        world.totalWorldTime = 10000;
        EntityPlayer player = TestGame.player(0, tool("tm_psychic", 1));
        player.setPosition(8000, 64, 0);
        EntityLiving mob = spawn(new EntityLiving(world), 8000);
        Zombie nearest = spawn(new Zombie(world), 8005);
        spawn(new Zombie(world), 8008);
        // A plain entity at 8002 is closer than any zombie. The search must skip it and pick the
        // zombie at 8005 over the one at 8008.
        spawn(new EntityLiving(world), 8002);                                // not a monster

        assertEquals(1, hitUntilPsychic(player, mob));
        assertSame(nearest, mob.func_70638_az());
        mob.func_70624_b(player);                                            // the game asks to target a player
        // Posting the target event for the player clears the target, so the affected mob cannot
        // attack its owner.
        MinecraftForge.EVENT_BUS.post(new LivingSetAttackTargetEvent(mob, player));
        assertNull(mob.func_70638_az());
        // Set to 20 so the update falls on a multiple of 20, the same trick holderUpdate uses.
        mob.field_70173_aa = 20;                                             // its update finds a monster again
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(mob));
        assertSame(nearest, mob.func_70638_az());

        EntityLiving other = spawn(new EntityLiving(world), 8001);
        // Still inside the cooldown, 200 hits leave the count at 1 and the new mob without a
        // target.
        assertEquals(1, hitUntilPsychic(player, other));                     // 1200 ticks cooldown
        assertNull(other.func_70638_az());
        EntityLiving boss = spawn(new EntityLiving(world), 8001);
        boss.nonBoss = false;
        // 11200 = 10000 + 1200, so the cooldown has ended. The boss still does not raise the
        // count, while the next hit on the other mob does, making it 2.
        world.totalWorldTime = 11200;
        assertEquals(1, hitUntilPsychic(player, boss));
        assertEquals(2, hitUntilPsychic(player, other));

        world.totalWorldTime = 11600;                                        // 400 ticks later it is over
        // This update on the first mob removes its owner mark. After that, the target event for
        // the player is left alone.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(mob));
        assertFalse(mob.getEntityData().func_74764_b("TMPsychicOwner"));
        mob.func_70624_b(player);
        MinecraftForge.EVENT_BUS.post(new LivingSetAttackTargetEvent(mob, player));
        assertSame(player, mob.func_70638_az());
    }

    /** Ticks the holder's update on a multiple of 20 ticks. */
    private static void holderUpdate(EntityPlayer player) {
        // Set to 20 so the update runs on a multiple of 20.
        player.field_70173_aa = 20;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(player));
    }

    /** The tool breaks, the holder updates, it is repaired to full, the holder updates. */
    private static void breakAndRepair(EntityPlayer player, ItemStack tool) {
        // Damage in steps of 500 until the tool is broken. The update that follows sees the broken
        // state, and the update after the repair sees it whole again, which counts as one repair.
        while (!ToolHelper.isBroken(tool)) {
            ToolHelper.damageTool(tool, 500, player);
        }
        holderUpdate(player);
        tool.func_77964_b(0);
        tool.func_77978_p().func_74775_l("Stats").func_74757_a("Broken", false);
        holderUpdate(player);
    }

    @Test
    public void temperingCountsRepairsFromBrokenUpToTheCapAndStrengthensTheTool() {
        ItemStack tool = tool("tm_tempering", 1);
        // An Attack of 10 gives a base for the damage check at the end.
        tool.func_77978_p().func_74775_l("Stats").setFloat("Attack", 10.0F);
        EntityPlayer player = TestGame.player(0, tool);
        holderUpdate(player);
        assertEquals(0, TemperingUtil.getRepairs(tool));
        // A tool that is only worn and then repaired must not count a repair.
        ToolHelper.damageTool(tool, 100, player);                            // worn, not broken
        holderUpdate(player);
        tool.func_77964_b(0);
        holderUpdate(player);
        assertEquals(0, TemperingUtil.getRepairs(tool));

        breakAndRepair(player, tool);
        assertEquals(1, TemperingUtil.getRepairs(tool));
        // Another update without a new break must not count the same repair twice.
        holderUpdate(player);
        assertEquals(1, TemperingUtil.getRepairs(tool));
        // 1 + 25 = 26 cycles, but the count stops at the cap of 20.
        for (int i = 0; i < 25; i++) {
            breakAndRepair(player, tool);
        }
        assertEquals(20, TemperingUtil.getRepairs(tool));                    // temperingMaxRepairs

        // 20 repairs: +40% mining speed and damage, 1 - 1/1.4 = 29% of tool damage avoided.
        PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(player, Blocks.STONE.func_176223_P(), 10.0F, new BlockPos(0, 0, 0));
        MinecraftForge.EVENT_BUS.post(speed);
        // 10 x 1.4 = 14.
        assertEquals(14.0F, speed.getNewSpeed(), 1.0E-4F);
        EntityLiving mob = spawn(new EntityLiving(world), 9000);
        mob.health = 100.0F;
        tool.func_77973_b().onLeftClickEntity(tool, player, mob);
        // The hit takes 14 health, which is the Attack of 10 raised by 40%.
        assertEquals(86.0F, mob.health, 1.0E-4F);
        int taken = damageTaken(tool, 400, 1);
        // 400 / 1.4 is about 286. The window from 245 to 325 allows for chance.
        assertTrue(String.valueOf(taken), taken > 245 && taken < 325);
    }
}
