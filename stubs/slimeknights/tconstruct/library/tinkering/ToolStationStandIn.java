// Stand-in for the modifier step of Tinkers' Construct 1.12's Tool Station (ToolBuilder.tryModifyTool): apply the modifiers the ingredients match, rebuild, post the event.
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
     * ToolBuilder.tryModifyTool on working copies of the ingredients: each registered modifier in
     * turn takes match after match while canApply allows it. A false answer, or a refusal after the
     * modifier applied in this visit, keeps the tool as before that try and sets the matched items
     * aside (left on the table); a refusal before that refuses the visit, and so does an item no
     * modifier touched. Returns the rebuilt tool with the used items taken from the ingredients, or
     * EMPTY when nothing applied or the visit was refused (then the player gets the reason).
     */
    public static ItemStack modify(EntityPlayer player, ItemStack tool, NonNullList<ItemStack> ingredients) {
        NonNullList<ItemStack> stacks = NonNullList.withSize(ingredients.size(), ItemStack.field_190927_a);
        for (int i = 0; i < ingredients.size(); i++) {
            stacks.set(i, ingredients.get(i).func_77946_l());
        }
        ItemStack result = tool.func_77946_l();
        List<IModifier> applied = new ArrayList<>();
        List<RecipeMatch.Match> used = new ArrayList<>();
        try {
            for (IModifier modifier : TinkerRegistry.getModifiers()) {
                for (Optional<RecipeMatch.Match> match = modifier.matches(stacks); match.isPresent(); match = modifier.matches(stacks)) {
                    boolean canApply;
                    try {
                        canApply = modifier.canApply(result, tool);
                    } catch (TinkerGuiException e) {
                        if (!applied.contains(modifier)) {
                            throw e;
                        }
                        canApply = false;
                    }
                    if (canApply) {
                        modifier.apply(result);
                        used.add(match.get());
                        if (!applied.contains(modifier)) {
                            applied.add(modifier);
                        }
                    }
                    RecipeMatch.removeMatch(stacks, match.get());
                }
            }
            for (int i = 0; i < ingredients.size(); i++) {
                if (!applied.isEmpty() && !ingredients.get(i).func_190926_b() && stacks.get(i).func_190916_E() == ingredients.get(i).func_190916_E()) {
                    throw new TinkerGuiException("no modifier for item");
                }
            }
        } catch (TinkerGuiException e) {
            player.func_145747_a(new TextComponentString(e.getMessage()));
            return ItemStack.field_190927_a;
        }
        if (applied.isEmpty()) {
            return ItemStack.field_190927_a;
        }
        for (RecipeMatch.Match match : used) {
            RecipeMatch.removeMatch(ingredients, match);
        }
        rebuild(TagUtil.getTagSafe(result));
        // The post's cancel result is ignored here, whereas the library refuses the modification
        // when the ToolModifyEvent is canceled.
        MinecraftForge.EVENT_BUS.post(new TinkerCraftingEvent.ToolModifyEvent(player, result, tool, applied));
        return result;
    }

    /**
     * Recomputes Stats from StatsOriginal (Broken kept), then runs every applied modifier's
     * applyEffect on its entry of the root Modifiers list, then takes TinkerData.UsedModifiers
     * from the free modifiers, not below 0.
     */
    public static void rebuild(NBTTagCompound root) {
        boolean fromOriginal = root.func_150297_b("StatsOriginal", 10);
        if (fromOriginal) {
            NBTTagCompound stats = root.func_74775_l("StatsOriginal").copy();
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
        if (fromOriginal) {
            NBTTagCompound stats = TagUtil.getToolTag(root);
            stats.func_74768_a("FreeModifiers", Math.max(0, stats.func_74762_e("FreeModifiers") - root.func_74775_l("TinkerData").func_74762_e("UsedModifiers")));
            TagUtil.setToolTag(root, stats);
        }
    }
}
