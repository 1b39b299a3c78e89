// Stand-in for the modifier step of Tinkers' Construct 1.12's Tool Station: apply the modifiers the ingredients match, rebuild, post the event.
package slimeknights.tconstruct.library.tinkering;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.common.MinecraftForge;

import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.events.TinkerCraftingEvent;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.TinkerGuiException;
import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.TinkerUtil;

public final class ToolStationStandIn {
    private ToolStationStandIn() {
    }

    /**
     * Applies every registered modifier whose recipe matches the ingredients to a copy of the tool
     * and takes the matched items from the ingredients. Returns the new tool, or EMPTY when nothing
     * matched or a modifier was refused (then nothing changes and the player gets the reason).
     */
    public static ItemStack modify(EntityPlayer player, ItemStack tool, NonNullList<ItemStack> ingredients) {
        int[] counts = new int[ingredients.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = ingredients.get(i).func_190916_E();
        }
        ItemStack result = tool.func_77946_l();
        List<IModifier> applied = new ArrayList<>();
        try {
            for (IModifier modifier : TinkerRegistry.getModifiers()) {
                Optional<RecipeMatch.Match> match = modifier.matches(ingredients);
                if (!match.isPresent()) {
                    continue;
                }
                NBTTagList present = TagUtil.getBaseModifiersTagList(TagUtil.getTagSafe(result));
                for (int i = 0; i < present.func_74745_c(); i++) {
                    IModifier other = TinkerRegistry.getModifier(present.func_150307_f(i));
                    if (other != null && other != modifier && (!modifier.canApplyTogether(other) || !other.canApplyTogether(modifier))) {
                        throw new TinkerGuiException(modifier.getLocalizedName() + " cannot be combined with " + other.getLocalizedName());
                    }
                }
                if (!modifier.canApply(result, tool)) {
                    throw new TinkerGuiException(modifier.getLocalizedName() + " cannot be applied to this tool");
                }
                modifier.apply(result);
                RecipeMatch.removeMatch(ingredients, match.get());
                applied.add(modifier);
            }
        } catch (TinkerGuiException e) {
            for (int i = 0; i < counts.length; i++) {
                if (ingredients.get(i).func_190916_E() != counts[i]) {
                    ingredients.get(i).func_190920_e(counts[i]);
                }
            }
            player.func_145747_a(new TextComponentString(e.getMessage()));
            return ItemStack.field_190927_a;
        }
        if (applied.isEmpty()) {
            return ItemStack.field_190927_a;
        }
        rebuild(TagUtil.getTagSafe(result));
        MinecraftForge.EVENT_BUS.post(new TinkerCraftingEvent.ToolModifyEvent(player, result, tool, applied));
        return result;
    }

    /**
     * Recomputes Stats: StatsOriginal less TinkerData.UsedModifiers free modifiers (Broken kept),
     * then every applied modifier's applyEffect on its entry of the root Modifiers list.
     */
    public static void rebuild(NBTTagCompound root) {
        if (root.func_150297_b("StatsOriginal", 10)) {
            NBTTagCompound stats = root.func_74775_l("StatsOriginal").copy();
            stats.func_74768_a("FreeModifiers", Math.max(0, stats.func_74762_e("FreeModifiers") - root.func_74775_l("TinkerData").func_74762_e("UsedModifiers")));
            stats.func_74757_a("Broken", TagUtil.getToolTag(root).func_74767_n("Broken"));
            TagUtil.setToolTag(root, stats);
        }
        NBTTagList ids = TagUtil.getBaseModifiersTagList(root);
        NBTTagList modifiers = TagUtil.getModifiersTagList(root);
        for (int i = 0; i < ids.func_74745_c(); i++) {
            IModifier modifier = TinkerRegistry.getModifier(ids.func_150307_f(i));
            int index = TinkerUtil.getIndexInList(modifiers, ids.func_150307_f(i));
            if (modifier != null && index >= 0) {
                modifier.applyEffect(root, modifiers.func_150305_b(index));
            }
        }
    }
}
