/*
 * Plays the modifier-max cue when a server-side tool modification brings one of this mod's
 * modifiers to its configured maximum. register adds a single handler instance to the Forge event
 * bus, and a static flag stops repeated calls from doubling the event. Each ToolModifyEvent
 * compares raw levels on the stacks before and after modification. LevelSoundManager then applies
 * its own music and effect windows.
 */
package ru.belmedex.tinkersmaster.sound;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

import slimeknights.tconstruct.library.events.TinkerCraftingEvent;
import slimeknights.tconstruct.library.modifiers.IModifier;

public final class ModifierMaxSoundHandler {
    private static boolean registered;

    private ModifierMaxSoundHandler() {
    }

    public static void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new ModifierMaxSoundHandler());
            registered = true;
        }
    }

    @SubscribeEvent
    public void onToolModified(TinkerCraftingEvent.ToolModifyEvent event) {
        EntityPlayer player = event.getPlayer();
        // Stops before any level lookups on a missing player or world, on the side flagged by
        // field_72995_K, or when sounds are off.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || !TinkersMaster.enableSounds) {
            return;
        }

        ItemStack before = event.getToolBeforeModification();
        ItemStack after = event.getItemStack();
        // Modifiers from other mods are skipped, because the level checks below need the raw and
        // configured max levels of AbstractTinkersMasterModifier.
        for (IModifier modifier : event.getModifiers()) {
            if (!(modifier instanceof AbstractTinkersMasterModifier)) {
                continue;
            }
            AbstractTinkersMasterModifier tmModifier = (AbstractTinkersMasterModifier) modifier;
            int oldLevel = tmModifier.getRawModifierLevel(before);
            int newLevel = tmModifier.getRawModifierLevel(after);
            int maxLevel = tmModifier.getConfiguredMaxLevel();
            // Only a crossing counts: with a max of 3, going from 2 to 3 plays the cue, but 3 to 4
            // does not. The return limits each event to one cue even if several modifiers cross.
            if (oldLevel < maxLevel && newLevel >= maxLevel) {
                LevelSoundManager.playModifierMaximum(player);
                TinkersMaster.LOGGER.debug("Modifier {} reached maximum level {} for {}", tmModifier.getIdentifier(), maxLevel, player.func_70005_c_());
                return;
            }
        }
    }
}
