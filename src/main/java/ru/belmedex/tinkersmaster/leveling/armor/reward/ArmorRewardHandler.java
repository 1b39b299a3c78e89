package ru.belmedex.tinkersmaster.leveling.armor.reward;

/**
 * Functional callback executed once for each reached armor level.
 */
@FunctionalInterface
public interface ArmorRewardHandler {
    /**
     * Applies a reward for one reached level.
     *
     * @param context immutable reward context for the current level
     * @return number of rewards granted by this handler, usually 0 or 1
     */
    int process(ArmorRewardContext context);
}
