/*
 * Feeds ArmorStatisticsData from server-side player events. Each damage event adds the final
 * amount to every supported armor piece the player wears. On every twentieth tick, each supported
 * piece gets twenty worn ticks and a durability observation. register adds at most one instance to
 * the Forge event bus; a second instance would count every event twice.
 */
package ru.belmedex.tinkersmaster.leveling.armor;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Регистрация серверных событий статистики сложной брони. */
public final class ArmorStatisticsHandler {
    private static boolean registered;

    private ArmorStatisticsHandler() {}

    public static void register() {
        if (registered) return;
        MinecraftForge.EVENT_BUS.register(new ArmorStatisticsHandler());
        registered = true;
    }

    /**
     * LOWEST priority runs this handler after the other subscribers, so it records the amount as
     * they left it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntityLiving() instanceof EntityPlayer)) return;
        if (event.getEntityLiving().field_70170_p == null || event.getEntityLiving().field_70170_p.field_72995_K) return;
        // Zero or negative damage is not recorded.
        if (event.getAmount() <= 0.0F) return;
        EntityPlayer player = (EntityPlayer) event.getEntityLiving();

        /* Урон игрока записывается целиком на каждую надетую поддерживаемую часть брони. */
        for (ItemStack armor : player.field_71071_by.field_70460_b) {
            // No support filter is needed here because addDamageReceived ignores unsupported or
            // empty stacks. The whole amount goes to each piece, so a 6-damage hit with two
            // supported pieces adds 6 to each.
            ArmorStatisticsData.addDamageReceived(armor, event.getAmount());
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in two phases; reacting only to END gives one update per tick.
        if (event.phase != TickEvent.Phase.END) return;
        EntityPlayer player = event.player;
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        // Acts on one tick in twenty. The 20 added below matches that interval, so the stored worn
        // time tracks elapsed ticks.
        if (player.field_70173_aa % 20 != 0) return;

        for (ItemStack armor : player.field_71071_by.field_70460_b) {
            if (!ArmorProgressApi.supports(armor)) continue;
            /* Раз в 20 тиков надетой броне добавляется время ношения и проверяется прочность. */
            ArmorStatisticsData.addWornTicks(armor, 20L);
            ArmorStatisticsData.observeDurability(armor);
        }
    }
}
