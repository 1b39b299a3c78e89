/*
 * A RecipeMatch for one required ingredient that gathers every matching stack in the inputs into a
 * single Match. The template is stored at count 1, and the same one-element list is returned for
 * display. Each matches call that finds something passes the requirement index, template and Match
 * to MatchOwner.setPendingIngredientMatch before returning, so the owner learns of every
 * successful attempt.
 */
package ru.belmedex.tinkersmaster.recipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraftforge.oredict.OreDictionary;

import slimeknights.mantle.util.RecipeMatch;

public final class AccumulatingIngredientRecipeMatch extends RecipeMatch {
    private final MatchOwner owner;
    private final int requirementIndex;
    private final ItemStack template;
    private final List<ItemStack> displayInputs;

    public AccumulatingIngredientRecipeMatch(MatchOwner owner, int requirementIndex, ItemStack template) {
        super(1, 1);
        this.owner = owner;
        this.requirementIndex = requirementIndex;
        this.template = template.func_77946_l();
        this.template.func_190920_e(1);
        this.displayInputs = Collections.singletonList(this.template.func_77946_l());
    }

    @Override
    public List<ItemStack> getInputs() {
        return this.displayInputs;
    }

    @Override
    public Optional<Match> matches(NonNullList<ItemStack> inputs) {
        List<ItemStack> matched = new ArrayList<>();
        for (ItemStack input : inputs) {
            // The false argument makes the OreDictionary check non-strict. A damageable item's meta
            // is its damage, so only the item is compared for it. func_77970_a must also agree
            // between template and input.
            if (!input.func_190926_b() && (this.template.func_77984_f() ? input.func_77973_b() == this.template.func_77973_b() : OreDictionary.itemMatches(this.template, input, false)) && ItemStack.func_77970_a(this.template, input)) {
                matched.add(input.func_77946_l());
            }
        }

        // When no input matches, the owner is not called and the result is empty.
        if (matched.isEmpty()) {
            return Optional.empty();
        }

        // All matched stacks go into one Match with 1 as its amount, so several matching slots are
        // reported together rather than one at a time.
        Match match = new Match(matched, 1);
        this.owner.setPendingIngredientMatch(this.requirementIndex, this.template, match);
        return Optional.of(match);
    }

    public interface MatchOwner {
        void setPendingIngredientMatch(int requirementIndex, ItemStack template, Match match);
    }
}
