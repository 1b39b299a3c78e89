/*
 * Implements a Tinkers' Construct modifier whose recipe is filled over several applications
 * instead of all at once. Ingredients come from config, one Requirement and one recipe match per
 * entry, in either "all" mode (every requirement must be filled) or "any" mode (one alternative is
 * chosen by the first deposit and must be completed alone). Per application, the recipe match
 * hands its matched stacks over through setPendingIngredientMatch; canApplyCustom then plans how
 * much it accepts and trims the match, and apply stores the deposit. Progress lives in the tool's
 * NBT under a TinkersMaster compound and is mirrored into the modifier's own entry for tooltips.
 * Only when the recipe is complete does apply call the parent apply, which raises the level.
 */
package ru.belmedex.tinkersmaster.modifiers.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.config.ModifierIngredientConfig;
import ru.belmedex.tinkersmaster.recipe.AccumulatingIngredientRecipeMatch;
import ru.belmedex.tinkersmaster.rules.ModifierRulesLoader;

import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.modifiers.IToolMod;
import slimeknights.tconstruct.library.modifiers.ModifierNBT;
import slimeknights.tconstruct.library.modifiers.ModifierTrait;
import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.TinkerUtil;

public abstract class AbstractTinkersMasterModifier extends ModifierTrait
    implements AccumulatingIngredientRecipeMatch.MatchOwner {

    private static final String TM_ROOT = "TinkersMaster";
    private static final String RECIPE_PROGRESS = "ModifierRecipeProgress";
    private static final String MODE = "Mode";
    private static final String ACTIVE_ALTERNATIVE = "ActiveAlternative";
    private static final String COUNTS = "Counts";
    private static final String DISPLAY_PARTIAL = "TMRecipePartial";
    private static final String DISPLAY_PROGRESS = "TMRecipeProgress";
    private static final String DISPLAY_REQUIRED = "TMRecipeRequired";
    public static final String PENDING_CONTAINER_RETURNS = "PendingContainerReturns";

    /**
     * Configured max level, raised to at least 1, used to clamp the level that subclasses see.
     */
    private final int maxTmLevel;
    private final ModifierConfig tmConfig;
    private final List<Requirement> requirements = new ArrayList<>();
    /**
     * True only when the trimmed, lower-cased recipe mode is "any"; null and every other value
     * give all-mode.
     */
    private final boolean anyMode;
    /**
     * Carries one matched ingredient from setPendingIngredientMatch through canApplyCustom to
     * apply on the same thread. It is cleared on every rejection in canApplyCustom and at the
     * start of apply, so a stale match cannot leak into the next application.
     */
    private final ThreadLocal<PendingMatch> pendingMatch = new ThreadLocal<>();

    protected AbstractTinkersMasterModifier(String identifier, ModifierConfig config) {
        super(identifier, config.color, config.maxLevel, 1);
        this.maxTmLevel = Math.max(1, config.maxLevel);
        this.tmConfig = config;
        // Requirements are registered after all fields are set because registration reads anyMode
        // for its log line and adds recipe matches that point back at this instance.
        this.anyMode = "any".equals(normalizeMode(config.recipeMode));
        this.registerConfiguredIngredients(identifier, config);
    }

    /** Raw level read from the tool, without clamping to maxLevel. */
    public int getRawModifierLevel(ItemStack tool) {
        // A null or empty tool counts as level 0, so callers need no null check.
        if (tool == null || tool.func_190926_b()) {
            return 0;
        }
        NBTTagCompound modifierTag = TinkerUtil.getModifierTag(tool, this.getModifierIdentifier());
        // Negative stored levels read as 0; values above the configured maximum pass through
        // unchanged.
        return Math.max(0, ModifierNBT.readTag(modifierTag).level);
    }

    /** The modifier's configured max level (read-only accessor). */
    public int getConfiguredMaxLevel() {
        return this.maxTmLevel;
    }

    protected int getModifierLevel(ItemStack tool) {
        // For example, with maxLevel 3 and a tool storing level 5, this returns 3 while
        // getRawModifierLevel returns 5.
        return Math.min(this.maxTmLevel, getRawModifierLevel(tool));
    }

    protected int getMaxTmLevel() {
        return this.maxTmLevel;
    }

    protected ModifierConfig getTmConfig() {
        return this.tmConfig;
    }

    @Override
    public void setPendingIngredientMatch(int requirementIndex, ItemStack template, RecipeMatch.Match match) {
        // A copy of the template is stored, so later changes to the caller's stack do not reach
        // the pending record.
        this.pendingMatch.set(new PendingMatch(requirementIndex, template.func_77946_l(), match));
    }

    @Override
    public boolean canApplyCustom(ItemStack tool) {
        // Without a pending match there is nothing to deposit, so the modifier cannot be applied
        // through this path at all.
        PendingMatch pending = this.pendingMatch.get();
        if (pending == null) {
            return false;
        }
        // Parent checks and the external rules both have to pass; the pending match is dropped so
        // apply will see nothing.
        if (!super.canApplyCustom(tool) || !ModifierRulesLoader.canApplyToTool(this.getModifierIdentifier(), tool)) {
            this.pendingMatch.remove();
            return false;
        }

        // The plan is built against a fresh read of the tool's progress; this Progress object is
        // thrown away, so planning never writes to the tool.
        Progress progress = this.readProgress(tool);
        int currentLevel = getRawModifierLevel(tool);
        DepositPlan plan = this.calculateDepositPlan(pending, progress, currentLevel);
        // Rejected when the requirement is already full, the wrong any-mode alternative is
        // offered, or no offered unit could give progress (for example, only unbreakable or fully
        // worn items).
        if (plan.progress <= 0 || plan.consumedItems <= 0) {
            this.pendingMatch.remove();
            return false;
        }
        // Trims the match's stacks to the number of items the plan uses. For example, stacks of 4
        // and 4 with 5 consumed become 4 and 1.
        trimMatchStacks(pending.match.stacks, plan.consumedItems);
        // The planned values are carried on the pending record for apply, which does not plan
        // again.
        pending.acceptedAmount = plan.progress;
        pending.consumedItems = plan.consumedItems;
        pending.durabilityReturns = plan.durabilityReturns;
        return true;
    }

    @Override
    public void apply(ItemStack tool) {
        // DO NOT CALL super.apply here in progress mode.
        // super.apply must be called only when the whole recipe is complete.
        PendingMatch pending = this.pendingMatch.get();
        // Removed before any early return, so every call to apply uses up the pending match
        // exactly once.
        this.pendingMatch.remove();
        if (pending == null || pending.acceptedAmount <= 0) {
            return;
        }

        // The level is read before the deposit. Required counts depend on it, and on completion
        // the parent apply moves it to currentLevel + 1.
        int currentLevel = getRawModifierLevel(tool);
        Progress progress = this.readProgress(tool);
        // Both return queues are appended before the progress changes, so the items owed are
        // recorded even when this deposit completes the recipe.
        queueContainerReturns(tool, pending);
        queueDurabilityReturns(tool, pending);
        this.applyDeposit(progress, pending, currentLevel);
        if (this.isComplete(progress, currentLevel)) {
            this.clearRecipeProgress(tool);
            // At level 0, the only modifier entry is the display-only entry added by
            // mirrorProgressToModifierTag, so it is removed before the parent apply runs. At
            // higher levels the real entry stays, and only its partial-progress keys are dropped.
            if (currentLevel <= 0) {
                this.removeModifierTag(tool);
            } else {
                this.clearDisplayProgress(tool);
            }
            super.apply(tool);
            // Cleared again after the parent apply, because that call writes the modifier entry
            // again.
            this.clearDisplayProgress(tool);
            TinkersMaster.LOGGER.debug("Completed accumulated recipe for {} on {} (new level {}).", this.getModifierIdentifier(), tool.func_82833_r(), currentLevel + 1);
        } else {
            // Stored counts are written first and then mirrored as totals into the modifier entry,
            // so the tooltip shows progress without reading the TinkersMaster compound.
            this.writeProgress(tool, progress, currentLevel);
            this.mirrorProgressToModifierTag(tool, progress, currentLevel);
            TinkersMaster.LOGGER.debug("Saved accumulated recipe progress for {} on {}: {}/{}", this.getModifierIdentifier(), tool.func_82833_r(), this.getTotalProgress(progress), this.getTotalRequired(progress, currentLevel));
        }
    }

    @Override
    public String getTooltip(NBTTagCompound modifierTag, boolean detailed) {
        // Entries flagged as partial show "name progress / required". Progress is held at 0 or
        // more, and required at 1 or more, so bad tag values still give a readable line.
        if (modifierTag.func_74767_n(DISPLAY_PARTIAL)) {
            int progress = Math.max(0, modifierTag.func_74762_e(DISPLAY_PROGRESS));
            int required = Math.max(1, modifierTag.func_74762_e(DISPLAY_REQUIRED));
            return this.getLocalizedName() + " " + progress + " / " + required;
        }
        return super.getTooltip(modifierTag, detailed);
    }

    /**
     * Returns one header line plus one line per requirement (in any-mode, only the active
     * alternative), or an empty list when the tool has no stored progress for this modifier.
     */
    public List<String> getRecipeProgressLines(ItemStack tool) {
        List<String> lines = new ArrayList<>();
        Progress progress = this.readProgress(tool);
        int totalProgress = this.getTotalProgress(progress);
        if (totalProgress <= 0) {
            return lines;
        }
        int currentLevel = getRawModifierLevel(tool);
        lines.add(TextFormatting.LIGHT_PURPLE + this.getLocalizedName());
        if (this.anyMode) {
            int active = progress.activeAlternative;
            // In any-mode, an out-of-range active index (for example, -1 or an index left from a
            // longer ingredient list) gives only the header line.
            if (active >= 0 && active < this.requirements.size()) {
                this.addRequirementProgressLine(lines, active, progress.counts[active], this.requiredCount(active, currentLevel));
            }
        } else {
            for (int index = 0; index < this.requirements.size(); ++index) {
                this.addRequirementProgressLine(lines, index, progress.counts[index], this.requiredCount(index, currentLevel));
            }
        }
        return lines;
    }

    private void addRequirementProgressLine(List<String> lines, int requirementIndex, int stored, int required) {
        Requirement requirement = this.requirements.get(requirementIndex);
        // Stored is clamped to the range 0 to required. The color is green when full, yellow when
        // partial and gray when empty.
        int safeStored = Math.max(0, Math.min(required, stored));
        TextFormatting color = safeStored >= required ? TextFormatting.GREEN : (safeStored > 0 ? TextFormatting.YELLOW : TextFormatting.GRAY);
        lines.add(color + requirement.template.func_82833_r() + TextFormatting.GRAY + ": " + safeStored + " / " + required);
    }

    @Override
    public boolean canApplyTogether(IToolMod other) {
        // External incompatibility rules are checked first and can only block; when they allow the
        // pair, the parent decides.
        if (other != null && ModifierRulesLoader.areIncompatible(this.getModifierIdentifier(), other.getIdentifier())) {
            return false;
        }
        return super.canApplyTogether(other);
    }

    /**
     * Builds one Requirement and one AccumulatingIngredientRecipeMatch per configured ingredient.
     * Each match gets the requirement's list index, which later comes back as requirementIndex.
     */
    private void registerConfiguredIngredients(String modifierId, ModifierConfig config) {
        if (config.ingredients == null || config.ingredients.isEmpty()) {
            TinkersMaster.LOGGER.warn("Modifier {} has no configured ingredients", modifierId);
            return;
        }
        for (ModifierIngredientConfig ingredient : config.ingredients) {
            ItemStack template = this.toStack(modifierId, ingredient);
            if (template.func_190926_b()) {
                // One unresolvable ingredient clears every requirement and recipe match, and the
                // rest of the list is not read.
                this.requirements.clear();
                this.items.clear();
                TinkersMaster.LOGGER.error("Modifier {} accumulated recipe was not registered because an ingredient is invalid.", modifierId);
                return;
            }
            int index = this.requirements.size();
            // Count is raised to at least 1, while damage cost and progress are held at 0 or more.
            // A damage cost above 0 makes this a durability ingredient instead of a consumed one.
            this.requirements.add(new Requirement(template, Math.max(1, ingredient.count), ingredient.returnContainer, Math.max(0, ingredient.damageCost), Math.max(0, ingredient.progress)));
            this.addRecipeMatch(new AccumulatingIngredientRecipeMatch(this, index, template));
        }
        TinkersMaster.LOGGER.info("Registered accumulated {} recipe for {} with {} ingredient option(s).", this.anyMode ? "ANY" : "ALL", modifierId, this.requirements.size());
    }

    private ItemStack toStack(String modifierId, ModifierIngredientConfig ingredient) {
        // A null entry or a blank item id gives an empty stack, which makes the caller drop the
        // whole recipe.
        if (ingredient == null || ingredient.item == null || ingredient.item.trim().isEmpty()) {
            return ItemStack.field_190927_a;
        }
        // The id is trimmed before lookup, so surrounding spaces in config do not break it.
        ResourceLocation id = new ResourceLocation(ingredient.item.trim());
        Item item = Item.field_150901_e.func_82594_a(id);
        if (item == null) {
            TinkersMaster.LOGGER.warn("Modifier {} has unknown item ingredient: {}", modifierId, ingredient.item);
            return ItemStack.field_190927_a;
        }
        // The template always has a count of 1 and a metadata value of 0 or more; the amount
        // needed comes from the requirement's count, not from this stack.
        return new ItemStack(item, 1, Math.max(0, ingredient.meta));
    }

    private void queueContainerReturns(ItemStack tool, PendingMatch pending) {
        // Does nothing for an unknown requirement index or an empty deposit.
        if (pending.requirementIndex < 0 || pending.requirementIndex >= this.requirements.size() || pending.acceptedAmount <= 0) {
            return;
        }
        Requirement requirement = this.requirements.get(pending.requirementIndex);
        // Durability ingredients are skipped here, because the damaged items themselves are queued
        // by queueDurabilityReturns.
        if (!requirement.returnContainer || requirement.damageCost > 0) {
            return;
        }
        ItemStack template = requirement.template;
        if (template.func_190926_b() || !template.func_77973_b().hasContainerItem(template)) {
            return;
        }
        ItemStack container = template.func_77973_b().getContainerItem(template);
        if (container.func_190926_b()) {
            return;
        }
        // The return list lives at TinkersMaster.PendingContainerReturns in the tool's tag. Each
        // part is reused when present with the right NBT type (10 for compound, 9 for list) and
        // created otherwise, so earlier queued returns are kept.
        NBTTagCompound root = tool.func_77942_o() ? tool.func_77978_p() : new NBTTagCompound();
        NBTTagCompound mastery = root.func_150297_b(TM_ROOT, 10) ? root.func_74775_l(TM_ROOT) : new NBTTagCompound();
        NBTTagList returns = mastery.func_150297_b(PENDING_CONTAINER_RETURNS, 9) ? mastery.func_150295_c(PENDING_CONTAINER_RETURNS, 10) : new NBTTagList();
        // One container is owed per consumed item, split into stacks no larger than the
        // container's max stack size. For example, 20 consumed items with a limit of 16 queue
        // stacks of 16 and 4.
        int remaining = pending.consumedItems;
        // A max stack size below 1 is raised to 1, so the loop always shrinks remaining and ends.
        int maxStack = Math.max(1, container.func_77976_d());
        while (remaining > 0) {
            ItemStack returned = container.func_77946_l();
            returned.func_190920_e(Math.min(maxStack, remaining));
            NBTTagCompound stackTag = new NBTTagCompound();
            returned.func_77955_b(stackTag);
            returns.func_74742_a(stackTag);
            remaining -= returned.func_190916_E();
        }
        // Each changed level is put back into its parent and the root is set on the tool, which
        // also covers parts that were newly created.
        mastery.func_74782_a(PENDING_CONTAINER_RETURNS, returns);
        root.func_74782_a(TM_ROOT, mastery);
        tool.func_77982_d(root);
    }

    /**
     * Works out how much of the offered match the current requirement can still take. It returns
     * EMPTY for a bad index, a full requirement, or a wrong alternative in any-mode.
     */
    private DepositPlan calculateDepositPlan(PendingMatch pending, Progress progress, int currentLevel) {
        int requirementIndex = pending.requirementIndex;
        if (requirementIndex < 0 || requirementIndex >= this.requirements.size()) {
            return DepositPlan.EMPTY;
        }
        if (this.anyMode) {
            // Once one any-mode alternative holds progress, other alternatives are refused until
            // that recipe completes and its progress is cleared.
            if (progress.activeAlternative >= 0 && progress.activeAlternative != requirementIndex && this.getTotalProgress(progress) > 0) {
                return DepositPlan.EMPTY;
            }
            progress.activeAlternative = requirementIndex;
        }
        Requirement requirement = this.requirements.get(requirementIndex);
        int required = this.requiredCount(requirementIndex, currentLevel);
        int stored = progress.counts[requirementIndex];
        // Example: with 8 required and 5 stored, 3 more can be accepted.
        int remainingProgress = Math.max(0, required - stored);
        if (remainingProgress <= 0) {
            return DepositPlan.EMPTY;
        }
        if (requirement.damageCost > 0) {
            return calculateDurabilityPlan(pending.match.stacks, requirement, remainingProgress);
        }

        // Consumed ingredients give one progress per item. Offering 10 with 3 remaining accepts
        // and consumes 3.
        int offered = countStacks(pending.match.stacks);
        int accepted = Math.min(remainingProgress, offered);
        return accepted <= 0 ? DepositPlan.EMPTY : new DepositPlan(accepted, accepted, new ArrayList<>());
    }

    /**
     * Each unit of each matched stack is handled as a separate item. The item is damaged by up to
     * damageCost, its progress is scaled by the damage it could take, and any copy that is still
     * usable is returned. Stops once remainingProgress is reached.
     */
    private DepositPlan calculateDurabilityPlan(List<ItemStack> matchedStacks, Requirement requirement, int remainingProgress) {
        List<ItemStack> returned = new ArrayList<>();
        int totalProgress = 0;
        int consumedItems = 0;
        // Full per-hit progress used in proportional scaling for partial damage.
        int progressPerOperation = requirement.progress > 0 ? requirement.progress : requirement.damageCost;

        for (ItemStack matched : matchedStacks) {
            if (matched.func_190926_b()) {
                continue;
            }
            int units = Math.max(1, matched.func_190916_E());
            for (int unit = 0; unit < units && totalProgress < remainingProgress; ++unit) {
                ItemStack single = matched.func_77946_l();
                single.func_190920_e(1);
                // Items that cannot be damaged, have no max damage, or carry the Unbreakable flag
                // give nothing and are not counted as consumed.
                if (!single.func_77984_f() || single.func_77958_k() <= 0 || single.func_77942_o() && single.func_77978_p().func_74767_n("Unbreakable")) {
                    continue;
                }
                int durabilityLeft = Math.max(0, single.func_77958_k() - single.func_77952_i());
                if (durabilityLeft <= 0) {
                    continue;
                }
                int actualDamage = Math.min(requirement.damageCost, durabilityLeft);
                // Example: damageCost 10, progress 4, and 6 durability left give actualDamage 6
                // and floor(4 × 6/10) = 2 progress. Any damaged unit gives at least 1 progress.
                int operationProgress = Math.max(1, (int) Math.floor(progressPerOperation * ((double) actualDamage / (double) requirement.damageCost)));
                // The last unit is capped to the progress still missing, so the total never goes
                // past remainingProgress.
                operationProgress = Math.min(operationProgress, remainingProgress - totalProgress);
                // The damage is recomputed from the progress actually accepted. In the example,
                // ceil(10 × 2/4) = 5, so the item takes 5 damage, not 6, and is returned with 1
                // durability left.
                int damageForAcceptedProgress = Math.max(1, (int) Math.ceil(requirement.damageCost * ((double) operationProgress / (double) progressPerOperation)));
                damageForAcceptedProgress = Math.min(damageForAcceptedProgress, durabilityLeft);
                single.func_77964_b(single.func_77952_i() + damageForAcceptedProgress);
                // A copy whose damage reaches its max damage is used up and not returned, though
                // it still counts as consumed.
                if (single.func_77952_i() < single.func_77958_k()) {
                    returned.add(single);
                }
                totalProgress += operationProgress;
                consumedItems++;
            }
        }
        return totalProgress <= 0 ? DepositPlan.EMPTY : new DepositPlan(totalProgress, consumedItems, returned);
    }

    /**
     * Appends the damaged copies from the plan to the same pending return list that
     * queueContainerReturns uses.
     */
    private void queueDurabilityReturns(ItemStack tool, PendingMatch pending) {
        if (pending.durabilityReturns == null || pending.durabilityReturns.isEmpty()) {
            return;
        }
        NBTTagCompound root = tool.func_77942_o() ? tool.func_77978_p() : new NBTTagCompound();
        NBTTagCompound mastery = root.func_150297_b(TM_ROOT, 10) ? root.func_74775_l(TM_ROOT) : new NBTTagCompound();
        NBTTagList returns = mastery.func_150297_b(PENDING_CONTAINER_RETURNS, 9) ? mastery.func_150295_c(PENDING_CONTAINER_RETURNS, 10) : new NBTTagList();
        for (ItemStack returned : pending.durabilityReturns) {
            if (returned == null || returned.func_190926_b()) {
                continue;
            }
            NBTTagCompound stackTag = new NBTTagCompound();
            returned.func_77955_b(stackTag);
            returns.func_74742_a(stackTag);
        }
        mastery.func_74782_a(PENDING_CONTAINER_RETURNS, returns);
        root.func_74782_a(TM_ROOT, mastery);
        tool.func_77982_d(root);
    }

    private void applyDeposit(Progress progress, PendingMatch pending, int currentLevel) {
        int index = pending.requirementIndex;
        if (this.anyMode) {
            // In any-mode, the deposit marks its requirement as the active alternative, which the
            // next calculateDepositPlan checks.
            progress.activeAlternative = index;
        }
        int required = this.requiredCount(index, currentLevel);
        // Stored progress is capped at the current required count, so extra accepted progress is
        // dropped.
        progress.counts[index] = Math.min(required, progress.counts[index] + pending.acceptedAmount);
    }

    private boolean isComplete(Progress progress, int currentLevel) {
        // With no registered requirements, for example after an invalid ingredient, the recipe can
        // never complete.
        if (this.requirements.isEmpty()) {
            return false;
        }
        if (this.anyMode) {
            int active = progress.activeAlternative;
            return active >= 0 && active < this.requirements.size() && progress.counts[active] >= this.requiredCount(active, currentLevel);
        }
        for (int index = 0; index < this.requirements.size(); ++index) {
            if (progress.counts[index] < this.requiredCount(index, currentLevel)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Required amount is baseCount × multiplier^level, rounded up. A multiplier below 1 is treated
     * as 1. Example: baseCount 3, multiplier 1.5, level 2 gives 6.75, which rounds to 7.
     */
    private int requiredCount(int requirementIndex, int currentLevel) {
        double multiplier = Math.max(1.0, this.tmConfig.levelMultiplier);
        double value = this.requirements.get(requirementIndex).baseCount * Math.pow(multiplier, Math.max(0, currentLevel));
        // Very large results are capped at Integer.MAX_VALUE before the cast to int.
        if (value >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.max(1, (int) Math.ceil(value));
    }

    /**
     * Reads TinkersMaster.ModifierRecipeProgress.<modifier id> from the tool. Any missing or
     * wrongly typed level gives empty progress with no active alternative.
     */
    private Progress readProgress(ItemStack tool) {
        Progress progress = new Progress(this.requirements.size());
        if (!tool.func_77942_o()) {
            return progress;
        }
        NBTTagCompound root = tool.func_77978_p();
        if (!root.func_150297_b(TM_ROOT, 10)) {
            return progress;
        }
        NBTTagCompound mastery = root.func_74775_l(TM_ROOT);
        if (!mastery.func_150297_b(RECIPE_PROGRESS, 10)) {
            return progress;
        }
        NBTTagCompound all = mastery.func_74775_l(RECIPE_PROGRESS);
        if (!all.func_150297_b(this.getModifierIdentifier(), 10)) {
            return progress;
        }
        NBTTagCompound own = all.func_74775_l(this.getModifierIdentifier());
        progress.activeAlternative = own.func_74762_e(ACTIVE_ALTERNATIVE);
        // The active index is kept only when it is stored as an int tag (type 3); otherwise -1
        // marks that no alternative has been chosen.
        if (!own.func_150297_b(ACTIVE_ALTERNATIVE, 3)) {
            progress.activeAlternative = -1;
        }
        NBTTagCompound counts = own.func_74775_l(COUNTS);
        for (int index = 0; index < progress.counts.length; ++index) {
            // Counts are keyed by the requirement index as a decimal string ("0", "1", …). Missing
            // keys read as 0, and negative values are raised to 0.
            progress.counts[index] = Math.max(0, counts.func_74762_e(Integer.toString(index)));
        }
        return progress;
    }

    private void writeProgress(ItemStack tool, Progress progress, int currentLevel) {
        NBTTagCompound root = tool.func_77942_o() ? tool.func_77978_p() : new NBTTagCompound();
        NBTTagCompound mastery = root.func_150297_b(TM_ROOT, 10) ? root.func_74775_l(TM_ROOT) : new NBTTagCompound();
        NBTTagCompound all = mastery.func_150297_b(RECIPE_PROGRESS, 10) ? mastery.func_74775_l(RECIPE_PROGRESS) : new NBTTagCompound();
        // The modifier's own compound is rebuilt from scratch each time, so keys for requirement
        // indexes that no longer exist are dropped. Entries for other modifiers in the shared
        // compound are kept.
        NBTTagCompound own = new NBTTagCompound();
        NBTTagCompound counts = new NBTTagCompound();
        own.func_74778_a(MODE, this.anyMode ? "any" : "all");
        own.func_74768_a(ACTIVE_ALTERNATIVE, progress.activeAlternative);
        for (int index = 0; index < progress.counts.length; ++index) {
            // Each count is clamped to the range 0 to the required amount at this level before it
            // is written.
            counts.func_74768_a(Integer.toString(index), Math.min(this.requiredCount(index, currentLevel), Math.max(0, progress.counts[index])));
        }
        own.func_74782_a(COUNTS, counts);
        all.func_74782_a(this.getModifierIdentifier(), own);
        mastery.func_74782_a(RECIPE_PROGRESS, all);
        root.func_74782_a(TM_ROOT, mastery);
        tool.func_77982_d(root);
    }

    /**
     * Removes only this modifier's progress entry and leaves the entries of other accumulating
     * modifiers alone.
     */
    private void clearRecipeProgress(ItemStack tool) {
        if (!tool.func_77942_o()) {
            return;
        }
        NBTTagCompound root = tool.func_77978_p();
        if (!root.func_150297_b(TM_ROOT, 10)) {
            return;
        }
        NBTTagCompound mastery = root.func_74775_l(TM_ROOT);
        if (!mastery.func_150297_b(RECIPE_PROGRESS, 10)) {
            return;
        }
        NBTTagCompound all = mastery.func_74775_l(RECIPE_PROGRESS);
        all.func_82580_o(this.getModifierIdentifier());
        mastery.func_74782_a(RECIPE_PROGRESS, all);
        root.func_74782_a(TM_ROOT, mastery);
        tool.func_77982_d(root);
    }

    private void mirrorProgressToModifierTag(ItemStack tool, Progress progress, int currentLevel) {
        NBTTagCompound root = TagUtil.getTagSafe(tool);
        NBTTagList modifiers = TagUtil.getModifiersTagList(root);
        int index = TinkerUtil.getIndexInList(modifiers, this.getModifierIdentifier());
        NBTTagCompound tag;
        // An existing entry keeps its level and data, and only gets the partial-display keys.
        // Without one, a level-currentLevel entry carrying this modifier's id and color is
        // appended, so the tool lists the modifier while it is still being filled.
        if (index >= 0) {
            tag = modifiers.func_150305_b(index);
        } else {
            tag = new NBTTagCompound();
            ModifierNBT data = ModifierNBT.readTag(tag);
            data.identifier = this.getModifierIdentifier();
            data.color = this.getColor();
            data.level = Math.max(0, currentLevel);
            data.write(tag);
            modifiers.func_74742_a(tag);
        }
        tag.func_74757_a(DISPLAY_PARTIAL, true);
        tag.func_74768_a(DISPLAY_PROGRESS, this.getTotalProgress(progress));
        tag.func_74768_a(DISPLAY_REQUIRED, this.getTotalRequired(progress, currentLevel));
        // Only a reused entry is written back at its index; a new entry was already appended
        // above.
        if (index >= 0) {
            modifiers.func_150304_a(index, tag);
        }
        TagUtil.setModifiersTagList(root, modifiers);
        tool.func_77982_d(root);
    }

    private void clearDisplayProgress(ItemStack tool) {
        if (tool.func_190926_b()) {
            return;
        }
        // Removes the three partial-display keys, so getTooltip goes back to the parent's
        // rendering.
        NBTTagCompound tag = TinkerUtil.getModifierTag(tool, this.getModifierIdentifier());
        tag.func_82580_o(DISPLAY_PARTIAL);
        tag.func_82580_o(DISPLAY_PROGRESS);
        tag.func_82580_o(DISPLAY_REQUIRED);
    }

    private void removeModifierTag(ItemStack tool) {
        NBTTagCompound root = TagUtil.getTagSafe(tool);
        NBTTagList modifiers = TagUtil.getModifiersTagList(root);
        int index = TinkerUtil.getIndexInList(modifiers, this.getModifierIdentifier());
        if (index >= 0) {
            modifiers.func_74744_a(index);
            TagUtil.setModifiersTagList(root, modifiers);
            tool.func_77982_d(root);
        }
    }

    /**
     * In any-mode, only the active alternative's count counts, and 0 is returned when none is
     * active. In all-mode, counts are summed in a long and capped at Integer.MAX_VALUE.
     */
    private int getTotalProgress(Progress progress) {
        if (this.anyMode) {
            int active = progress.activeAlternative;
            return active >= 0 && active < progress.counts.length ? progress.counts[active] : 0;
        }
        long total = 0L;
        for (int count : progress.counts) {
            total += Math.max(0, count);
        }
        return total > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) total;
    }

    private int getTotalRequired(Progress progress, int currentLevel) {
        if (this.anyMode) {
            int active = progress.activeAlternative;
            if (active >= 0 && active < this.requirements.size()) {
                return this.requiredCount(active, currentLevel);
            }
            // In any-mode, before an alternative is chosen, the cheapest alternative is shown as
            // the total required; it is 1 when there are no requirements.
            int minimum = Integer.MAX_VALUE;
            for (int index = 0; index < this.requirements.size(); ++index) {
                minimum = Math.min(minimum, this.requiredCount(index, currentLevel));
            }
            return minimum == Integer.MAX_VALUE ? 1 : minimum;
        }
        long total = 0L;
        for (int index = 0; index < this.requirements.size(); ++index) {
            total += this.requiredCount(index, currentLevel);
        }
        return total > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) total;
    }

    private static int countStacks(List<ItemStack> stacks) {
        long count = 0L;
        for (ItemStack stack : stacks) {
            count += Math.max(0, stack.func_190916_E());
        }
        return count > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) count;
    }

    /**
     * Keeps the first accepted items in list order, then removes the stacks left at zero.
     */
    private static void trimMatchStacks(List<ItemStack> stacks, int accepted) {
        int remaining = Math.max(0, accepted);
        for (ItemStack stack : stacks) {
            int take = Math.min(stack.func_190916_E(), remaining);
            stack.func_190920_e(take);
            remaining -= take;
        }
        stacks.removeIf(ItemStack::func_190926_b);
    }

    private static String normalizeMode(String mode) {
        return mode == null ? "all" : mode.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Stores one configured ingredient, with its template, its count at level 0, and how it is
     * spent: consumed (and perhaps traded for its container) or damaged when damageCost is above
     * 0.
     */
    private static final class Requirement {

        private final ItemStack template;
        private final int baseCount;
        private final boolean returnContainer;
        private final int damageCost;
        // Full progress this ingredient gives per operation at the configured
        // damage amount. Partial damage scales progress proportionally; when zero,
        // damageCost is used instead.
        private final int progress;

        private Requirement(ItemStack template, int baseCount, boolean returnContainer, int damageCost, int progress) {
            this.template = template.func_77946_l();
            this.baseCount = Math.max(1, baseCount);
            this.returnContainer = returnContainer;
            this.damageCost = Math.max(0, damageCost);
            this.progress = Math.max(0, progress);
        }
    }

    /**
     * Holds the state of one application for one thread. The match is filled by
     * setPendingIngredientMatch, and the accepted amount, consumed item count and durability
     * returns are then filled by canApplyCustom for use in apply.
     */
    private static final class PendingMatch {

        private final int requirementIndex;
        @SuppressWarnings("unused")
        private final ItemStack template;
        private final RecipeMatch.Match match;
        private int acceptedAmount;
        private int consumedItems;
        private List<ItemStack> durabilityReturns = new ArrayList<>();

        private PendingMatch(int requirementIndex, ItemStack template, RecipeMatch.Match match) {
            this.requirementIndex = requirementIndex;
            this.template = template;
            this.match = match;
        }
    }

    /**
     * Holds the outcome of planning a deposit: the progress to add, the number of matched items
     * used, and the damaged copies to give back. EMPTY marks a rejected offer.
     */
    private static final class DepositPlan {

        private static final DepositPlan EMPTY = new DepositPlan(0, 0, new ArrayList<>());

        private final int progress;
        private final int consumedItems;
        private final List<ItemStack> durabilityReturns;

        private DepositPlan(int progress, int consumedItems, List<ItemStack> durabilityReturns) {
            this.progress = Math.max(0, progress);
            this.consumedItems = Math.max(0, consumedItems);
            this.durabilityReturns = durabilityReturns;
        }
    }

    /**
     * Holds a working copy of stored progress, with one count per requirement, indexed like the
     * requirement list. activeAlternative is -1 until any-mode picks an alternative.
     */
    private static final class Progress {

        private final int[] counts;
        private int activeAlternative = -1;

        private Progress(int requirementCount) {
            this.counts = new int[Math.max(0, requirementCount)];
        }
    }
}
