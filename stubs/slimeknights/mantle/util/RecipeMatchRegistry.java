// Stand-in for Mantle 1.12's slimeknights.mantle.util.RecipeMatchRegistry: a list of RecipeMatch, first match wins.
package slimeknights.mantle.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class RecipeMatchRegistry {
    protected final List<RecipeMatch> items = new ArrayList<>();

    public void addRecipeMatch(RecipeMatch recipeMatch) {
        this.items.add(recipeMatch);
    }

    public Optional<RecipeMatch.Match> matches(NonNullList<ItemStack> stacks) {
        for (RecipeMatch recipeMatch : this.items) {
            Optional<RecipeMatch.Match> match = recipeMatch.matches(stacks);
            if (match.isPresent()) {
                return match;
            }
        }
        return Optional.empty();
    }
}
