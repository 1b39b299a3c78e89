/*
 * Shared base for this mod's Tinkers' Construct modifier traits, each built from a ModifierConfig.
 * The constructor passes color, level cap and items per level to ModifierTrait, then turns each
 * configured ingredient entry into an item stack through toStack and adds it as an accepted item.
 * Subclasses read the effective level through getModifierLevel. Application checks combine the
 * parent's rules with those from ModifierRulesLoader.
 */
package ru.belmedex.tinkersmastery.modifiers.base;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import ru.belmedex.tinkersmastery.TinkersMastery;
import ru.belmedex.tinkersmastery.config.ModifierConfig;
import ru.belmedex.tinkersmastery.config.ModifierIngredientConfig;
import ru.belmedex.tinkersmastery.rules.ModifierRulesLoader;

import slimeknights.tconstruct.library.modifiers.IToolMod;
import slimeknights.tconstruct.library.modifiers.ModifierNBT;
import slimeknights.tconstruct.library.modifiers.ModifierTrait;
import slimeknights.tconstruct.library.utils.TinkerUtil;

public abstract class AbstractTinkersMasteryModifier extends ModifierTrait {

    private final int maxTmLevel;
    private final ModifierConfig tmConfig;

    protected AbstractTinkersMasteryModifier(String identifier, ModifierConfig config) {
        super(identifier, config.color, config.maxLevel, config.itemsPerLevel);
        // Clamped to at least 1 so the cap in getModifierLevel is never below 1, while the parent
        // still receives the raw config value.
        this.maxTmLevel = Math.max(1, config.maxLevel);
        this.tmConfig = config;
        registerConfiguredIngredients(identifier, config);
    }

    protected int getModifierLevel(ItemStack tool) {
        if (tool.func_190926_b()) {
            return 0;
        }
        NBTTagCompound tag = TinkerUtil.getModifierTag(tool, getModifierIdentifier());
        ModifierNBT data = ModifierNBT.readTag(tag);
        if (data.level <= 0) {
            return 0;
        }
        // Stored levels above the cap are cut down: with maxLevel 3, a stored 5 reads as 3, and
        // zero or negative reads as 0.
        return Math.max(1, Math.min(maxTmLevel, data.level));
    }

    protected int getMaxTmLevel() {
        return maxTmLevel;
    }

    protected ModifierConfig getTmConfig() {
        return tmConfig;
    }

    @Override
    public boolean canApplyCustom(ItemStack stack) {
        if (!super.canApplyCustom(stack)) {
            return false;
        }
        // The parent's check runs first, so the rule loader can only narrow what the parent
        // allows.
        return ModifierRulesLoader.canApplyToTool(getModifierIdentifier(), stack);
    }

    @Override
    public boolean canApplyTogether(IToolMod other) {
        // A null partner skips the rule check and is left to the parent.
        if (other != null && ModifierRulesLoader.areIncompatible(getModifierIdentifier(), other.getIdentifier())) {
            return false;
        }
        return super.canApplyTogether(other);
    }

    private void registerConfiguredIngredients(String modifierId, ModifierConfig config) {
        // With no ingredients the modifier is still built; it just gets no accepted items.
        if (config.ingredients == null || config.ingredients.isEmpty()) {
            TinkersMastery.LOGGER.warn("Modifier {} has no configured ingredients", modifierId);
            return;
        }

        for (ModifierIngredientConfig ingredient : config.ingredients) {
            ItemStack stack = toStack(modifierId, ingredient);
            if (!stack.func_190926_b()) {
                // Runs from the constructor, so each instance adds its ingredients once; empty
                // stacks from bad entries are skipped.
                addItem(stack, 1, 1);
            }
        }
    }

    private ItemStack toStack(String modifierId, ModifierIngredientConfig ingredient) {
        if (ingredient == null || ingredient.item == null || ingredient.item.trim().isEmpty()) {
            return ItemStack.field_190927_a;
        }

        // The id is trimmed first; an id without a namespace resolves to the minecraft namespace,
        // so "stone" becomes minecraft:stone.
        ResourceLocation id = new ResourceLocation(ingredient.item.trim());
        Item item = Item.field_150901_e.func_82594_a(id);
        if (item == null) {
            TinkersMastery.LOGGER.warn("Modifier {} has unknown item ingredient: {}", modifierId, ingredient.item);
            return ItemStack.field_190927_a;
        }

        int meta = Math.max(0, ingredient.meta);
        // Count is clamped to 1..64, so 0 becomes 1 and 100 becomes 64; a negative meta becomes 0.
        int count = Math.max(1, Math.min(64, ingredient.count));
        return new ItemStack(item, count, meta);
    }
}
