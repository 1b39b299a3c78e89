/*
 * Runs the mod's bow handlers through the Forge bus: arrows joining the world, arrow damage,
 * per-tick updates, mobs picking targets, and death drops. Each test uses one tm_ modifier on a
 * launcher with the longbow name. Helpers build a player's arrow or an arrow damage source and
 * post the event the way the game does. Tests then read entity fields and the bow's statistics.
 * Entities spawned in the shared TestGame world stay there across tests.
 */
package ru.belmedex.tinkersmaster.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityWaterMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import slimeknights.tconstruct.library.tools.ranged.ProjectileLauncherCore;

/** Ranged tm_ modifiers acting on the player's arrow, its hits, mobs' targeting and drops. */
public class RangedModifierTest {
    private static final ProjectileLauncherCore BOW = new ProjectileLauncherCore();
    private static World world;

    @BeforeClass
    public static void startMod() {
        world = TestGame.start().world;
        BOW.setRegistryName("tconstruct:longbow");
    }

    /**
     * Uses the melee test's builder, so bows carry their modifier the same way tools do.
     */
    private static ItemStack bow(String modifier, int level) {
        return CombatModifierTest.tool(BOW, modifier, level);
    }

    /** The player's arrow joining the world, moving (1, 0.5, -2). */
    private static EntityArrow shoot(EntityPlayer shooter) {
        // The starting motion is set before the spawn and the event, so a handler on
        // EntityJoinWorldEvent sees these values and can scale them.
        EntityArrow arrow = new EntityArrow(world, shooter);
        arrow.field_70159_w = 1.0D;
        arrow.field_70181_x = 0.5D;
        arrow.field_70179_y = -2.0D;
        world.spawnEntity(arrow);
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(arrow, world));
        return arrow;
    }

    /** The damage left on the event after the shooter's arrow hits the target. */
    private static float arrowHit(EntityPlayer shooter, EntityLivingBase target, float amount) {
        // The arrow is never spawned. It only names the shooter inside the arrow damage source.
        EntityArrow arrow = new EntityArrow(world, shooter);
        LivingHurtEvent event = new LivingHurtEvent(target, DamageSource.causeArrowDamage(arrow, shooter), amount);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getAmount();
    }

    private static <T extends EntityLivingBase> T spawn(T entity, double x) {
        // Every spawned entity sits on the x axis at height 0, so x alone sets where it is.
        entity.setPosition(x, 0, 0);
        world.spawnEntity(entity);
        return entity;
    }

    private static long activations(ItemStack tool, String modifier) {
        return ToolStatisticsData.getModifierActivations(tool, modifier);
    }

    @Test
    public void lightShaftSpeedsArrowAndArrowsAreCounted() {
        ItemStack bow = bow("tm_light_shaft", 1);
        EntityArrow arrow = shoot(TestGame.player(0, bow));
        // Level 1 scales all three values by 1.25: (1, 0.5, −2) becomes (1.25, 0.625, −2.5).
        assertEquals(1.25D, arrow.field_70159_w, 1.0E-9D);
        assertEquals(0.625D, arrow.field_70181_x, 1.0E-9D);
        assertEquals(-2.5D, arrow.field_70179_y, 1.0E-9D);
        assertTrue(arrow.field_70133_I);
        assertEquals(1, activations(bow, "tm_light_shaft"));
        assertEquals(1, ToolStatisticsData.getArrowsFired(bow));

        ItemStack plain = CombatModifierTest.tool(BOW, "tm_harpoon", 1);
        EntityPlayerMP offHand = TestGame.player(0, new ItemStack(Items.BOW));
        offHand.setOffHand(plain);
        // The off-hand bow has no speed modifier, so the arrow keeps its motion. The shot is still
        // counted on that off-hand bow while a vanilla bow is in the main hand.
        arrow = shoot(offHand);
        assertEquals(1.0D, arrow.field_70159_w, 0.0D);
        assertFalse(arrow.field_70133_I);
        assertEquals(1, ToolStatisticsData.getArrowsFired(plain));
    }

    @Test
    public void eagleEyeTakesGravityAfterStandingStillSixtyTicks() {
        ItemStack bow = bow("tm_eagle_eye", 1);
        EntityPlayerMP player = TestGame.player(0, bow);
        for (int tick = 0; tick < 60; tick++) {
            MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(player));
        }
        assertFalse(shoot(player).noGravity);                 // first sample plus 59 still ticks
        // The 61st update makes 60 still ticks, so the next arrow ignores gravity. Only that arrow
        // is counted, because the one before it did not qualify.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(player));
        assertTrue(shoot(player).noGravity);
        assertEquals(1, activations(bow, "tm_eagle_eye"));

        player.setPosition(0.5, 0, 0);                         // a step resets the count
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(player));
        assertFalse(shoot(player).noGravity);
        for (int tick = 0; tick < 60; tick++) {
            player.setPosition(0.5 + tick * 0.01, 0, 0);      // creeping under 0.02 a tick counts as still
            MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(player));
        }
        // The first loop update sees no movement from 0.5, and each later one moves only 0.01, so
        // all 60 count as still.
        assertTrue(shoot(player).noGravity);
    }

    @Test
    public void expertArcherSometimesDoublesArrowDamage() {
        ItemStack bow = bow("tm_expert_archer", 3);
        EntityPlayerMP player = TestGame.player(0, bow);
        EntityLiving mob = spawn(new EntityLiving(world), 5);
        int doubled = 0;
        // Each of the 300 hits must be exactly 6 or 12, and both must occur. Every doubled hit
        // counts as an activation and as a critical hit.
        for (int i = 0; i < 300; i++) {
            float amount = arrowHit(player, mob, 6.0F);
            assertTrue(String.valueOf(amount), amount == 6.0F || amount == 12.0F);
            doubled += amount == 12.0F ? 1 : 0;
        }
        assertTrue(doubled > 0 && doubled < 300);
        assertEquals(doubled, activations(bow, "tm_expert_archer"));
        assertEquals(doubled, ToolStatisticsData.getCriticalHits(bow));

        EntityLiving skeleton = spawn(new EntityLiving(world), 3);  // a mob's arrow is left alone
        skeleton.setMainHand(bow);
        for (int i = 0; i < 100; i++) {
            // The skeleton is both the arrow's owner and the attacker. Across 100 tries the damage
            // never changes, even with the modifier bow in the mob's hand.
            LivingHurtEvent event = new LivingHurtEvent(player, DamageSource.causeArrowDamage(new EntityArrow(world, skeleton), skeleton), 6.0F);
            MinecraftForge.EVENT_BUS.post(event);
            assertEquals(6.0F, event.getAmount(), 0.0F);
        }
    }

    @Test
    public void dadArcherMakesMarkedAnimalsDropMore() {
        EntityPlayerMP player = TestGame.player(0, bow("tm_dad_archer", 3));
        EntityAnimal cow = spawn(new EntityAnimal(world), 5);
        // Hitting an animal leaves the damage as it is but marks the animal; the mark shows only
        // later, in its drops.
        assertEquals(6.0F, arrowHit(player, cow, 6.0F), 0.0F);
        assertEquals(1, activations(player.func_184614_ca(), "tm_dad_archer"));
        assertEquals(4, dropsAfterDeath(cow));                 // level 3: twice the drops

        EntityWaterMob squid = spawn(new EntityWaterMob(world), 5);
        arrowHit(TestGame.player(0, bow("tm_dad_archer", 9)), squid, 6.0F);
        assertEquals(6, dropsAfterDeath(squid));               // level capped at 5: three times

        EntityLiving zombie = spawn(new EntityLiving(world), 5);
        arrowHit(player, zombie, 6.0F);
        // A plain mob that was hit keeps its 2 items, and so does an animal that was never hit.
        // Neither hit adds an activation.
        assertEquals(2, dropsAfterDeath(zombie));
        assertEquals(2, dropsAfterDeath(spawn(new EntityAnimal(world), 5)));
        assertEquals(1, activations(player.func_184614_ca(), "tm_dad_archer"));
    }

    /** The count of a 2-item drop after the entity dies and drops it. */
    private static int dropsAfterDeath(EntityLivingBase entity) {
        // The drop list holds one stack of 2 leather. Since its size must stay 1, any bonus shows
        // up as a larger count on that stack.
        List<EntityItem> drops = new ArrayList<>();
        drops.add(new EntityItem(world, 0, 0, 0, new ItemStack(Items.LEATHER, 2)));
        // The source names only the dying entity, so the extra drops depend on the earlier arrow
        // mark alone.
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(entity, DamageSource.causeMobDamage(entity), drops));
        assertEquals(1, drops.size());
        return drops.get(0).func_92059_d().func_190916_E();
    }

    @Test
    public void ninjaLosesFarMobsWhileSneakingAndDrawing() {
        ItemStack bow = bow("tm_ninja", 1);
        EntityPlayerMP player = TestGame.player(0, bow);
        player.sneaking = true;
        player.handActive = true;
        // While sneaking and drawing, a mob 6 away loses its target and one 4 away keeps it.
        assertNull(target(player, spawn(new EntityLiving(world), 6)));
        assertEquals(1, activations(bow, "tm_ninja"));
        assertSame(player, target(player, spawn(new EntityLiving(world), 4)));

        // Bosses use a longer range: at 14 the boss keeps its target, and at 16 it loses it.
        EntityLiving boss = spawn(new EntityLiving(world), 14);
        boss.nonBoss = false;
        assertSame(player, target(player, boss));
        boss.setPosition(16, 0, 0);
        assertNull(target(player, boss));

        EntityLiving far = spawn(new EntityLiving(world), 10);
        player.handActive = false;
        // The mob at 10 keeps its target if the player stops drawing, stops sneaking, or holds a
        // bow without tm_ninja. The target is lost only when all three hold.
        assertSame(player, target(player, far));
        player.handActive = true;
        player.sneaking = false;
        assertSame(player, target(player, far));
        player.sneaking = true;
        player.setMainHand(bow("tm_eagle_eye", 1));
        assertSame(player, target(player, far));
        // Only the mob at 6 and the boss at 16 count, so the original bow shows 2.
        assertEquals(2, activations(bow, "tm_ninja"));
    }

    /** The mob's target after it picks the player (set, then the event posted, as the game does). */
    private static EntityLivingBase target(EntityPlayer player, EntityLiving mob) {
        // The target is set before the event is posted, so a handler can only clear a choice
        // already made. Reading it afterwards shows whether it did.
        mob.func_70624_b(player);
        MinecraftForge.EVENT_BUS.post(new LivingSetAttackTargetEvent(mob, player));
        return mob.func_70638_az();
    }

    @Test
    public void harpoonPullsTargetTowardPlayer() {
        ItemStack bow = bow("tm_harpoon", 1);
        EntityPlayerMP player = TestGame.player(0, bow);
        EntityLiving mob = spawn(new EntityLiving(world), 10);
        assertEquals(6.0F, arrowHit(player, mob, 6.0F), 0.0F);
        // The mob at x 10 is pulled along (−10, 0.7, 0), scaled to length 0.5. The length is
        // √100.49 ≈ 10.02, so the x push is about −0.499, the y push about 0.035, and z stays 0.
        double length = Math.sqrt(100.0D + 0.49D);
        assertEquals(-0.5D * 10.0D / length, mob.field_70159_w, 1.0E-9D);
        assertEquals(0.5D * 0.7D / length, mob.field_70181_x, 1.0E-9D);
        assertEquals(0.0D, mob.field_70179_y, 1.0E-9D);
        assertTrue(mob.field_70133_I);
        assertEquals(1, activations(bow, "tm_harpoon"));

        EntityPlayerMP other = TestGame.player(0, ItemStack.field_190927_a);
        other.setPosition(10, 0, 0);                           // players are pulled more weakly
        arrowHit(player, other, 6.0F);
        // The pull on a player has the same direction, but its length is 0.35 instead of 0.5.
        assertEquals(-0.35D * 10.0D / length, other.field_70159_w, 1.0E-9D);
        mob.setPosition(0, -10, 0);                            // straight below: upward push capped at 0.35
        // Clearing the earlier push first means the 0.35 checked next comes from this hit alone.
        mob.field_70181_x = 0.0D;
        arrowHit(player, mob, 6.0F);
        assertEquals(0.35D, mob.field_70181_x, 1.0E-9D);
        arrowHit(player, player, 6.0F);                        // own arrow: no pull, not counted
        assertEquals(0.0D, player.field_70159_w + player.field_70181_x + player.field_70179_y, 0.0D);
        // The mob, the other player and the mob again make 3; hitting the player's own self adds
        // nothing.
        assertEquals(3, activations(bow, "tm_harpoon"));
    }
}
