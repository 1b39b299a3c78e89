// Stand-in for Mantle 1.12's slimeknights.mantle.util.RecipeMatch: one ingredient rule and the Match it yields.
package slimeknights.mantle.util;

import java.util.List;
import java.util.Optional;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public abstract class RecipeMatch {
    protected final int amountMatched;
    protected final int amountNeeded;

    public RecipeMatch(int amountMatched, int amountNeeded) {
        this.amountMatched = amountMatched;
        this.amountNeeded = amountNeeded;
    }

    public abstract List<ItemStack> getInputs();

    public abstract Optional<Match> matches(NonNullList<ItemStack> stacks);

    /** Shrinks the given stacks by the count of each equal stack in the match. */
    public static void removeMatch(NonNullList<ItemStack> stacks, Match match) {
        for (ItemStack matched : match.stacks) {
            int left = matched.func_190916_E();
            for (ItemStack stack : stacks) {
                if (left > 0 && !stack.func_190926_b() && ItemStack.func_179545_c(stack, matched) && ItemStack.func_77970_a(stack, matched)) {
                    int take = Math.min(left, stack.func_190916_E());
                    stack.func_190918_g(take);
                    left -= take;
                }
            }
        }
    }

    public static class Match {
        public List<ItemStack> stacks;
        public int amount;

        public Match(List<ItemStack> stacks, int amount) {
            this.stacks = stacks;
            this.amount = amount;
        }
    }
}
