/*
 * Server-side Forge event handlers that feed ToolStatisticsData from gameplay. Hurt events record
 * the damage a player deals with a mastery tool and count either a ranged hit or a critical melee
 * hit. Death events count boss kills, and a player tick scan every ten ticks drives the
 * damaged-then-repaired cycle for each inventory slot. Each handler ignores client-side worlds,
 * and findTool decides which held stack gets the credit.
 */
package ru.belmedex.tinkersmaster.statistics;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

import slimeknights.tconstruct.library.utils.ToolHelper;

/**
 * Server-side event hooks for tool statistics.
 */
public final class ToolStatisticsHandler
{
    /**
     * Guards against a second registration, which would count every event twice.
     */
    private static boolean registered;

    private ToolStatisticsHandler()
    {
    }

    public static void register()
    {
        if (registered)
        {
            return;
        }
        MinecraftForge.EVENT_BUS.register(new ToolStatisticsHandler());
        registered = true;
    }

    /**
     * Lowest priority runs after the other listeners, so the recorded amount reflects their
     * changes to the damage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingHurt(LivingHurtEvent event)
    {
        // Skips client worlds so each hit is counted once, on the server, and ignores zero or
        // negative damage.
        if (event == null || event.getEntityLiving() == null || event.getEntityLiving().field_70170_p == null
                || event.getEntityLiving().field_70170_p.field_72995_K || event.getAmount() <= 0.0F)
        {
            return;
        }

        DamageSource source = event.getSource();
        if (source == null || !(source.func_76346_g() instanceof EntityPlayer))
        {
            return;
        }

        EntityPlayer player = (EntityPlayer) source.func_76346_g();
        // Ranged means the direct damage entity is an arrow while the credited attacker is the
        // player; this choice also steers findTool toward a launcher.
        boolean arrow = source.func_76364_f() instanceof EntityArrow;
        ItemStack tool = findTool(player, arrow);
        if (!TinkerToolUtil.isTinkerMasteryTool(tool))
        {
            return;
        }

        // Damage is recorded for both ranged and melee hits; arrow hits are never counted as
        // critical hits.
        ToolStatisticsData.recordDamageDealt(tool, event.getAmount());
        if (arrow)
        {
            ToolStatisticsData.incrementRangedHits(tool);
        }
        else if (isVanillaCritical(player))
        {
            ToolStatisticsData.incrementCriticalHits(tool);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDeath(LivingDeathEvent event)
    {
        EntityLivingBase target = event.getEntityLiving();
        // Only boss deaths are counted here; func_184222_aU is true for non-boss entities.
        if (target == null || target.field_70170_p == null || target.field_70170_p.field_72995_K
                || target.func_184222_aU())
        {
            return;
        }

        DamageSource source = event.getSource();
        Entity trueSource = source == null ? null : source.func_76346_g();
        if (!(trueSource instanceof EntityPlayer))
        {
            return;
        }

        EntityPlayer player = (EntityPlayer) trueSource;
        // As in onLivingHurt, an arrow kill is credited to a held launcher when there is one.
        boolean ranged = source.func_76364_f() instanceof EntityArrow;
        ItemStack tool = findTool(player, ranged);
        if (!TinkerToolUtil.isTinkerMasteryTool(tool))
        {
            return;
        }

        ToolStatisticsData.incrementBossKills(tool);
    }


    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        EntityPlayer player = event.player;
        // Only one tick in ten, by the player's tick counter, runs the scan, so a repair is seen
        // within about ten ticks of reaching full durability.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K
                || player.field_70173_aa % 10 != 0)
        {
            return;
        }

        // Every inventory slot is scanned, so tools repaired while not held are counted too.
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++)
        {
            updateRepairState(player.field_71071_by.func_70301_a(slot));
        }
    }

    private static void updateRepairState(ItemStack stack)
    {
        if (!TinkerToolUtil.isTinkerMasteryTool(stack))
        {
            return;
        }

        int maximum = ToolHelper.getMaxDurability(stack);
        // Tools that report no maximum durability are skipped, since they have no damaged or
        // repaired state.
        if (maximum <= 0)
        {
            return;
        }
        int current = ToolHelper.getCurrentDurability(stack);
        // Example with maximum 250: at 120 the tool is flagged as damaged; at 250 on a later scan
        // one full repair is counted and the flag cleared; further scans at 250 add nothing.
        if (current < maximum)
        {
            ToolStatisticsData.markDamaged(stack);
        }
        else
        {
            ToolStatisticsData.countFullRepairIfReady(stack);
        }
    }

    /**
     * Main hand is checked before the off hand. For ranged damage a launcher in either hand wins
     * over a non-launcher mastery tool. Returns the empty stack when neither hand qualifies.
     */
    private static ItemStack findTool(EntityPlayer player, boolean ranged)
    {
        ItemStack main = player.func_184614_ca();
        if (ranged && TinkerToolUtil.isRangedLauncher(main))
        {
            return main;
        }
        ItemStack off = player.func_184592_cb();
        // A mastery main-hand tool wins unless the hit is ranged and the off hand holds a
        // launcher; a ranged hit with a sword in the main hand and a launcher in the off hand is
        // credited to the off hand.
        if (TinkerToolUtil.isTinkerMasteryTool(main) && !(ranged && TinkerToolUtil.isRangedLauncher(off)))
        {
            return main;
        }

        if (ranged && TinkerToolUtil.isRangedLauncher(off))
        {
            return off;
        }
        if (TinkerToolUtil.isTinkerMasteryTool(off))
        {
            return off;
        }
        // The empty stack fails the later mastery-tool check, so the callers record nothing.
        return ItemStack.field_190927_a;
    }

    private static boolean isVanillaCritical(EntityPlayer player)
    {
        // Evaluated when the hurt event fires, so it reflects the player's state at that moment;
        // every condition must hold for the hit to count as critical.
        return player.field_70143_R > 0.0F
                && !player.field_70122_E
                && !player.func_70617_f_()
                && !player.func_70090_H()
                && !player.func_184218_aH()
                && !player.func_70644_a(MobEffects.field_76440_q);
    }
}
