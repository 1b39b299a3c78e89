package ru.belmedex.tinkersmaster.leveling.armor.reward;

import net.minecraft.item.ItemStack;

import ru.belmedex.tinkersmaster.leveling.armor.ArmorProgressApi;
import ru.belmedex.tinkersmaster.registry.MasteryModifiers;

/**
 * Default repeatable reward that grants one persistent mastery level slot.
 *
 * <p>This handler increases the persistent level-slot modifier once per
 * reached level and stores a counter of granted free modifiers on the
 * armor.</p>
 */
public final class FreeModifierRewardHandler implements ArmorRewardHandler {
    public static final FreeModifierRewardHandler INSTANCE = new FreeModifierRewardHandler();

    private FreeModifierRewardHandler() {
    }

    @Override
    public int process(ArmorRewardContext context) {
        ItemStack armor = context.getArmorStack();
        // Stacks that fail these checks grant nothing and count as 0.
        if (armor == null || armor.func_190926_b() || !ArmorProgressApi.supports(armor)) {
            return 0;
        }

        // No reward is granted while levelSlots is null.
        if (MasteryModifiers.levelSlots == null) {
            return 0;
        }

        int currentRewardCount = ArmorProgressApi.getFreeModifiers(armor);
        // Stops at Integer.MAX_VALUE so the +1 below cannot overflow; that level grants nothing.
        if (currentRewardCount == Integer.MAX_VALUE) {
            return 0;
        }

        // The slot offset is changed before the counter. Each call raises both by one, so a
        // three-level jump adds 3 to each.
        MasteryModifiers.levelSlots.changePersistentOffset(armor, 1);
        ArmorProgressApi.setFreeModifiers(armor, currentRewardCount + 1);
        return 1;
    }
}
