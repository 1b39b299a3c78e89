/*
 * Recognises Tinkers' Construct tools, launchers and projectiles and reads modifier levels from
 * them. getModifierLevel is the single lookup. It rejects non-tools and blank identifiers, reads
 * the modifier's tag through TinkerUtil and ModifierNBT, and clamps the level to a ceiling the
 * caller passes in. hasModifier reuses it with Integer.MAX_VALUE as the ceiling.
 */
package ru.belmedex.tinkersmaster.util;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import slimeknights.tconstruct.library.modifiers.ModifierNBT;
import slimeknights.tconstruct.library.tools.ToolCore;
import slimeknights.tconstruct.library.tools.ranged.ProjectileCore;
import slimeknights.tconstruct.library.tools.ranged.ProjectileLauncherCore;
import slimeknights.tconstruct.library.utils.TinkerUtil;

public final class TinkerToolUtil {

    private TinkerToolUtil() {
    }

    /**
     * Accepts tools, launchers and projectiles.
     */
    public static boolean isTinkerMasteryTool(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && (
                stack.func_77973_b() instanceof ToolCore
                        || stack.func_77973_b() instanceof ProjectileLauncherCore
                        || stack.func_77973_b() instanceof ProjectileCore);
    }

    public static int getModifierLevel(ItemStack tool, String modifierIdentifier, int maxReasonableLevel) {
        if (!isTinkerMasteryTool(tool) || modifierIdentifier == null || modifierIdentifier.isEmpty()) {
            return 0;
        }
        NBTTagCompound modifierTag = TinkerUtil.getModifierTag(tool, modifierIdentifier);
        ModifierNBT data = ModifierNBT.readTag(modifierTag);
        // Any stored level of zero or below yields 0.
        if (data.level <= 0) {
            return 0;
        }
        int safeMax = Math.max(1, maxReasonableLevel);
        // The ceiling is raised to at least 1, so a positive level never reports 0: level 7 with
        // ceiling 5 gives 5, and with ceiling 0 it gives 1.
        return Math.max(1, Math.min(safeMax, data.level));
    }

    public static boolean hasModifier(ItemStack tool, String modifierIdentifier) {
        return getModifierLevel(tool, modifierIdentifier, Integer.MAX_VALUE) > 0;
    }

    public static boolean isRangedLauncher(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() instanceof ProjectileLauncherCore;
    }

    public static boolean isProjectile(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() instanceof ProjectileCore;
    }

    public static boolean isRapier(ItemStack stack) {
        if (stack == null || stack.func_190926_b() || stack.func_77973_b().getRegistryName() == null) {
            return false;
        }
        // The match is a substring test on the lower-cased result of func_110623_a, so any item
        // whose registry path contains rapier counts, whatever its namespace.
        return stack.func_77973_b().getRegistryName().func_110623_a().toLowerCase().contains("rapier");
    }
}
