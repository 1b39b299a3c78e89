/*
 * Places a torch near the player when it is dark and charges for it afterwards. onUpdate goes on
 * only for a selected tool and an EntityPlayer, only while field_72995_K is false, and only on
 * every 20th value of func_82737_E. It checks darkness at the player's block position, the level
 * and whether payment is possible before LightLoverTorchPlacer picks a spot and places the torch.
 * Payment follows only when placeTorch reports success.
 */
package ru.belmedex.tinkersmaster.modifiers;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;
import ru.belmedex.tinkersmaster.util.LightLoverTorchPlacer;

import slimeknights.tconstruct.library.utils.ToolHelper;

/**
 * "Свет любящий" — раз в секунду ставит факел рядом с игроком, если вокруг темно
 * и инструмент в руке. Факел берётся из инвентаря, а при его отсутствии
 * расходуется прочность инструмента (тем меньше, чем выше уровень).
 */
public class ModLightLover extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_light_lover";

    private static final int MAX_LEVEL = 5;
    /**
     * Passed to LightLoverTorchPlacer.isDarkEnough as the limit checked at the player's block
     * position.
     */
    private static final int LIGHT_THRESHOLD = 7;
    private static final int CHECK_INTERVAL_TICKS = 20;

    public ModLightLover(ModifierConfig config) {
        super(ID, config);
    }

    public void onUpdate(ItemStack tool, World world, Entity entity, int itemSlot, boolean isSelected) {
        if (world.field_72995_K || !isSelected) return;
        if (!(entity instanceof EntityPlayer)) return;
        // Only values of func_82737_E divisible by 20 pass: 40 runs, 41 returns.
        if (world.func_82737_E() % CHECK_INTERVAL_TICKS != 0) return;
        if (tool.func_190926_b() || ToolHelper.isBroken(tool)) return;

        EntityPlayer player = (EntityPlayer) entity;
        BlockPos playerPos = new BlockPos(player.field_70165_t, player.field_70163_u, player.field_70161_v);
        if (!LightLoverTorchPlacer.isDarkEnough(world, playerPos, LIGHT_THRESHOLD)) return;

        int level = getModifierLevel(tool);
        if (level <= 0) return;

        int torchSlot = LightLoverTorchPlacer.findTorchSlot(player);
        // Level 1 costs 4, level 4 costs 1, and level 5 or above costs 0.
        int durabilityCost = Math.max(0, MAX_LEVEL - level);
        // Without a torch slot, a cost at or above the current durability cancels the placement;
        // cost 3 with durability 3 places nothing.
        if (torchSlot < 0 && durabilityCost > 0 && ToolHelper.getCurrentDurability(tool) <= durabilityCost) return;

        BlockPos placePos = LightLoverTorchPlacer.findPlacePosition(world, player);
        if (!LightLoverTorchPlacer.placeTorch(world, placePos)) return;

        // A torch slot found earlier is used first; durability is charged only when no slot was
        // found and the cost is above zero.
        if (torchSlot >= 0) {
            LightLoverTorchPlacer.consumeTorch(player, torchSlot);
        } else if (durabilityCost > 0) {
            ToolHelper.damageTool(tool, durabilityCost, player);
        }
    }
}
