/*
 * Runs the mod's melee modifier handlers by posting LivingHurtEvent on the Forge bus for a player
 * holding a built tool. Each test then reads back the event's final amount and the statistics
 * counted on that tool. Every tool is a fresh stack with one entry added to its Modifiers list, so
 * each test isolates one modifier at a chosen level. The TestGame world is static state shared by
 * all tests: spawned mobs stay in it, and the combo test moves its tick counter and then restores
 * it.
 */
package ru.belmedex.tinkersmaster.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import slimeknights.tconstruct.library.tools.ToolCore;

/** Melee tm_ modifiers acting on a player's hit (LivingHurtEvent) with the tool in the main hand. */
public class CombatModifierTest {
    /**
     * A bare ToolCore that gets the rapier registry name in startMod. That name is what gives
     * blood drinker a smaller boost and turns piercing off below.
     */
    private static final ToolCore RAPIER = new ToolCore();
    private static World world;

    @BeforeClass
    public static void startMod() {
        world = TestGame.start().world;
        RAPIER.setRegistryName("tconstruct:rapier");
    }

    /** A tool stack with the modifier entry Tinkers' Construct writes (identifier, level) in its Modifiers list. */
    static ItemStack tool(ToolCore item, String modifier, int level) {
        // Every call makes a new stack, and the tests compare its counts only with hits made in
        // the same test.
        ItemStack stack = ToolCore.createStack(item, 500, 6.0F, 3, 3);
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74778_a("identifier", modifier);
        entry.func_74768_a("level", level);
        stack.func_77978_p().func_150295_c("Modifiers", 10).func_74742_a(entry);
        return stack;
    }

    static ItemStack tool(String modifier, int level) {
        return tool(TestGame.PICKAXE, modifier, level);
    }

    /**
     * Mobs stand at height 0 at the given x and z, and they stay in the shared world for the later
     * tests.
     */
    private static EntityLiving mob(double x, double z) {
        EntityLiving mob = new EntityLiving(world);
        mob.setPosition(x, 0, z);
        world.spawnEntity(mob);
        return mob;
    }

    /** The damage left on the event after the player's melee hit. */
    private static float hit(EntityPlayer player, EntityLivingBase target, float amount) {
        // Posting the event removes no health, so the health a test sets stays the same from hit
        // to hit. The damage source is the player's own melee damage.
        LivingHurtEvent event = new LivingHurtEvent(target, DamageSource.causePlayerDamage(player), amount);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getAmount();
    }

    private static long activations(ItemStack tool, String modifier) {
        return ToolStatisticsData.getModifierActivations(tool, modifier);
    }

    /** Hits 400 times; every result is the plain or the boosted amount, both occur, boosts are counted. */
    private static int rolled(ItemStack tool, float boosted) {
        EntityPlayerMP player = TestGame.player(0, tool);
        EntityLiving mob = mob(3, 0);
        int boosts = 0;
        // This checks a chance roll at a fixed 10. Each result must be exactly plain or within
        // 1.0E-4 of the boosted value, and the check after the loop needs both kinds, so a chance
        // of 0 or 100% fails.
        for (int i = 0; i < 400; i++) {
            float amount = hit(player, mob, 10.0F);
            assertTrue(String.valueOf(amount), amount == 10.0F || Math.abs(amount - boosted) < 1.0E-4F);
            boosts += amount == 10.0F ? 0 : 1;
        }
        assertTrue(boosts > 0 && boosts < 400);
        return boosts;
    }

    @Test
    public void bloodDrinkerSometimesDealsMoreAndLessWithRapier() {
        ItemStack sword = tool("tm_blood_drinker", 6);
        // At level 6 a hit of 10 becomes 14.5 (+45%) on a plain tool and 13.5 (+35%) on the
        // rapier. Every boosted hit adds exactly one activation.
        assertEquals(rolled(sword, 14.5F), activations(sword, "tm_blood_drinker"));
        ItemStack rapier = tool(RAPIER, "tm_blood_drinker", 6);
        assertEquals(rolled(rapier, 13.5F), activations(rapier, "tm_blood_drinker"));
    }

    @Test
    public void masterFighterSometimesDealsHalfMoreAsCritical() {
        ItemStack sword = tool("tm_master_fighter", 7);
        // At level 7 the hit grows by half, from 10 to 15. Each boosted hit counts once as an
        // activation and once as a critical hit.
        int boosts = rolled(sword, 15.0F);
        assertEquals(boosts, activations(sword, "tm_master_fighter"));
        assertEquals(boosts, ToolStatisticsData.getCriticalHits(sword));
    }

    @Test
    public void executionerKillsMobsLeftUnderThresholdButNotPlayers() {
        EntityPlayerMP player = TestGame.player(0, tool("tm_executioner", 19));
        EntityLiving mob = mob(3, 0);
        mob.maxHealth = 100.0F;
        mob.health = 30.0F;
        mob.absorption = 4.0F;
        // At level 19 the mob dies when health minus the hit is at most 19% of max: 30 − 12 = 18 ≤
        // 19, so the amount becomes 1034, more than the 34 of health plus absorption. Absorption
        // is not taken off before the check, because 34 − 12 = 22 would not qualify.
        assertEquals(1034.0F, hit(player, mob, 12.0F), 0.0F);
        assertEquals(1, activations(player.func_184614_ca(), "tm_executioner"));
        assertEquals(10.0F, hit(player, mob, 10.0F), 0.0F);   // leaves 20: over 19%
        assertEquals(40.0F, hit(player, mob, 40.0F), 0.0F);   // kills anyway: untouched

        mob.nonBoss = false;                                   // bosses: at most 11%
        // Against a boss, 30 − 12 = 18 is over the 11% limit, but 30 − 20 = 10 is under it.
        assertEquals(12.0F, hit(player, mob, 12.0F), 0.0F);
        assertEquals(1034.0F, hit(player, mob, 20.0F), 0.0F);

        EntityPlayerMP victim = TestGame.player(0, ItemStack.field_190927_a);
        victim.maxHealth = 100.0F;
        victim.health = 30.0F;
        // A player victim at the same 30 of 100 is left alone, although 18 is under 19%.
        assertEquals(12.0F, hit(player, victim, 12.0F), 0.0F);

        EntityPlayerMP weak = TestGame.player(0, tool("tm_executioner", 5));
        mob.nonBoss = true;
        assertEquals(12.0F, hit(weak, mob, 12.0F), 0.0F);      // level 5: 5%, 18 left is too much
        assertEquals(1034.0F, hit(weak, mob, 26.0F), 0.0F);      // 4 left is under 5%
    }

    @Test
    public void backstabberHitsHarderFromBehindOnly() {
        EntityPlayerMP player = TestGame.player(0, tool("tm_backstabber", 1));
        EntityLiving mob = mob(0, 0);
        // The mob faces +z. The player at z = −2 stands behind it, at z = 2 in front, and at x = 2
        // to its side. Only the first position turns 10 into 15.
        mob.lookVec = new Vec3d(0, 0, 1);
        player.setPosition(0.5, 0, -2);
        assertEquals(15.0F, hit(player, mob, 10.0F), 1.0E-4F);
        player.setPosition(0, 0, 2);
        assertEquals(10.0F, hit(player, mob, 10.0F), 0.0F);
        player.setPosition(2, 0, 0);
        assertEquals(10.0F, hit(player, mob, 10.0F), 0.0F);
        assertEquals(1, activations(player.func_184614_ca(), "tm_backstabber"));
    }

    @Test
    public void comboGrowsOnOneTargetUpToCapAndResets() {
        long time = world.totalWorldTime;
        EntityPlayerMP player = TestGame.player(0, tool("tm_combo", 1));
        EntityLiving mob = mob(3, 0);
        for (int i = 1; i <= 9; i++) {
            // Level 1 adds 1% for each hit in a row on one target, so the ninth hit gives 10 ×
            // 1.09 = 10.9.
            assertEquals(10.0F * (1.0F + i * 0.01F), hit(player, mob, 10.0F), 1.0E-4F);
        }
        for (int i = 10; i <= 40; i++) {                      // capped at 10%, 2.5% rolled ×1.5 on top
            float amount = hit(player, mob, 10.0F);
            assertTrue(String.valueOf(amount), Math.abs(amount - 11.0F) < 1.0E-4F || Math.abs(amount - 16.5F) < 1.0E-4F);
        }
        assertEquals(10.1F, hit(player, mob(4, 0), 10.0F), 1.0E-4F);   // another target
        // Going back to the first mob starts the chain over at 1%; it does not resume at 10%.
        assertEquals(10.1F, hit(player, mob, 10.0F), 1.0E-4F);
        assertEquals(10.2F, hit(player, mob, 10.0F), 1.0E-4F);
        // Moving the shared clock ahead 81 ticks with no hit breaks the chain.
        world.totalWorldTime += 81;
        assertEquals(10.1F, hit(player, mob, 10.0F), 1.0E-4F);          // over 80 ticks later
        // Every hit counts, including the first hit of each new chain: 9 + 31 + 4 = 44.
        assertEquals(44, activations(player.func_184614_ca(), "tm_combo"));

        EntityPlayerMP strong = TestGame.player(0, tool("tm_combo", 2));
        // The strong player starts with no chain. Nineteen hits bring it to 19%, and the twentieth
        // reaches the level 2 cap of 20%, which is 12.
        for (int i = 1; i <= 19; i++) {
            hit(strong, mob, 10.0F);
        }
        float amount = hit(strong, mob, 10.0F);                         // level 2 caps at 20%
        assertTrue(String.valueOf(amount), Math.abs(amount - 12.0F) < 1.0E-4F || Math.abs(amount - 18.0F) < 1.0E-4F);
        world.totalWorldTime = time;
    }

    @Test
    public void piercingAddsFromArmorButNotWithRapier() {
        EntityLiving mob = mob(3, 0);
        mob.totalArmor = 20;
        EntityPlayerMP player = TestGame.player(0, tool("tm_piercing", 5));
        // Against 20 armour, level 5 turns 10 into 15 and level 2 turns it into 12. Level 9 also
        // gives 15, so levels above 5 add nothing here.
        assertEquals(15.0F, hit(player, mob, 10.0F), 1.0E-4F);
        assertEquals(1, activations(player.func_184614_ca(), "tm_piercing"));
        assertEquals(15.0F, hit(TestGame.player(0, tool("tm_piercing", 9)), mob, 10.0F), 1.0E-4F);
        assertEquals(12.0F, hit(TestGame.player(0, tool("tm_piercing", 2)), mob, 10.0F), 1.0E-4F);
        assertEquals(10.0F, hit(TestGame.player(0, tool(RAPIER, "tm_piercing", 5)), mob, 10.0F), 0.0F);
        mob.totalArmor = 0;
        // With no armour nothing is added, and the activation count stays at 1.
        assertEquals(10.0F, hit(player, mob, 10.0F), 0.0F);
        assertEquals(1, activations(player.func_184614_ca(), "tm_piercing"));
    }

    @Test
    public void lastChanceOnceAtLowHealthAndAgainAfterHealing() {
        EntityPlayerMP player = TestGame.player(0, tool("tm_last_chance", 1));
        EntityLiving mob = mob(3, 0);
        assertEquals(10.0F, hit(player, mob, 10.0F), 0.0F);
        player.health = 4.0F;
        // At 4 health the hit grows by 80%, from 10 to 18. The next hit is plain, so the modifier
        // fires once for each stretch of low health.
        assertEquals(18.0F, hit(player, mob, 10.0F), 1.0E-4F);
        assertEquals(10.0F, hit(player, mob, 10.0F), 0.0F);
        player.health = 10.0F;                                  // half: still spent
        assertEquals(10.0F, hit(player, mob, 10.0F), 0.0F);
        player.health = 3.0F;
        assertEquals(10.0F, hit(player, mob, 10.0F), 0.0F);
        player.health = 11.0F;                                  // over half: armed again
        assertEquals(10.0F, hit(player, mob, 10.0F), 0.0F);
        player.health = 3.0F;
        // It fires again only because health rose above half in between, which gives the 2
        // activations checked next.
        assertEquals(18.0F, hit(player, mob, 10.0F), 1.0E-4F);
        assertEquals(2, activations(player.func_184614_ca(), "tm_last_chance"));
    }

    @Test
    public void toolWithoutModifiersLeavesDamageAlone() {
        ItemStack held = TestGame.tool();
        EntityPlayerMP player = TestGame.player(0, held);
        EntityLiving mob = mob(0, 0);
        mob.maxHealth = 100.0F;
        mob.health = 30.0F;
        mob.totalArmor = 20;
        player.setPosition(0, 0, -2);
        player.health = 2.0F;
        // Mob health at 30 of 100, 20 armour and 2 player health would each set off a modifier
        // above. Fifty unchanged hits and zero total activations show that nothing fires without
        // entries.
        for (int i = 0; i < 50; i++) {
            assertEquals(12.0F, hit(player, mob, 12.0F), 0.0F);
        }
        assertEquals(0, ToolStatisticsData.getTotalModifierActivations(held));
    }
}
