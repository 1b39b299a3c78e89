/*
 * Public entry point for reading and changing the progress stored on an armor stack. Each call
 * first checks the stack through supports. Getters answer 0 for unsupported stacks, while
 * initialize and every setter throw IllegalArgumentException through storage. Experience changes
 * go through ArmorProgressEngine.normalize to turn XP into levels, and applyProgressResult then
 * stores the outcome and posts events. setLevel and setFreeModifiers write straight to storage
 * without normalizing or posting.
 */
package ru.belmedex.tinkersmaster.leveling.armor;

import net.minecraft.item.ItemStack;

import ru.belmedex.tinkersmaster.compat.CompatLoader;
import ru.belmedex.tinkersmaster.leveling.armor.event.ArmorEvents;

/**
 * Public API for direct armor XP editing / level synchronization.
 * Публичное API для прямого изменения XP / синхронизации уровня брони.
 *
 * <ul>
 *   <li>{@link #addExperience(ItemStack, long)} — adds XP and normalizes it into levels.</li>
 *   <li>{@link #setExperience(ItemStack, long)} — replaces XP and normalizes it into levels.</li>
 *   <li>{@link #setLevel(ItemStack, long)} — writes the stored level directly.</li>
 *   <li>{@link #setFreeModifiers(ItemStack, int)} — writes free modifiers directly.</li>
 * </ul>
 *
 * <p>Events (in {@link ArmorEvents}) are posted only on a real change.
 */
public final class ArmorProgressApi {

    private ArmorProgressApi() {
    }

    public static boolean supports(ItemStack stack) {
        // A stack is supported only when it is non-null, func_190926_b() is false, and
        // CompatLoader.isConstructsArmoryArmor accepts it.
        return stack != null && !stack.func_190926_b() && CompatLoader.isConstructsArmoryArmor(stack);
    }

    public static boolean hasData(ItemStack stack) {
        // Requires a supported stack that already carries the progress compound; the check never
        // creates it.
        return supports(stack) && ArmorProgressStorage.hasData(stack);
    }

    public static void initialize(ItemStack stack) {
        storage(stack).initialize();
    }

    public static int getDataVersion(ItemStack stack) {
        return supports(stack) ? ArmorProgressStorage.of(stack).getDataVersion() : 0;
    }

    public static long getExperience(ItemStack stack) {
        return supports(stack) ? ArmorProgressStorage.of(stack).getExperience() : 0L;
    }

    public static void setExperience(ItemStack stack, long experience) {
        setExperienceWithResult(stack, experience);
    }

    public static ArmorProgressEngine.ProgressResult setExperienceWithResult(ItemStack stack, long experience) {
        final ArmorProgressStorage progress = storage(stack);
        final long oldLevel = progress.getLevel();
        final long oldExperience = progress.getExperience();

        // Negative input becomes 0, and normalize starts from the stored level. Setting XP can
        // therefore keep or raise the level but never lower it; setting 0 keeps the level and
        // clears the XP.
        final ArmorProgressEngine.ProgressResult result = ArmorProgressEngine.normalize(oldLevel, Math.max(0L, experience));
        applyProgressResult(stack, progress, oldLevel, oldExperience, result);
        return result;
    }

    public static long addExperience(ItemStack stack, long amount) {
        // Returns the XP left over after normalizing, not the total that was added.
        return addExperienceWithResult(stack, amount).experience;
    }

    public static ArmorProgressEngine.ProgressResult addExperienceWithResult(ItemStack stack, long amount) {
        final ArmorProgressStorage progress = storage(stack);
        final long currentLevel = progress.getLevel();
        final long currentExperience = progress.getExperience();

        final ArmorProgressEngine.ProgressResult result;
        // A non-positive amount adds nothing but still normalizes. Stored XP that already meets
        // the requirement, for example after classicBaseXp was lowered, levels up here.
        if (amount <= 0L) {
            result = ArmorProgressEngine.normalize(currentLevel, currentExperience);
        } else {
            // Example: if getXpToNext(0) were 100 and getXpToNext(1) were 150, adding 300 at level
            // 0 with 20 XP gives 320. That becomes level 1 with 220, then level 2 with 70. At most
            // 100 levels are taken per call, and the rest stays as XP.
            final long combinedExperience = saturatingAdd(currentExperience, amount);
            result = ArmorProgressEngine.normalize(currentLevel, combinedExperience);
        }
        applyProgressResult(stack, progress, currentLevel, currentExperience, result);
        return result;
    }

    public static long getLevel(ItemStack stack) {
        return supports(stack) ? ArmorProgressStorage.of(stack).getLevel() : 0L;
    }

    public static void setLevel(ItemStack stack, long level) {
        storage(stack).setLevel(level);
    }

    public static int getFreeModifiers(ItemStack stack) {
        return supports(stack) ? ArmorProgressStorage.of(stack).getFreeModifiers() : 0;
    }

    public static void setFreeModifiers(ItemStack stack, int freeModifiers) {
        storage(stack).setFreeModifiers(freeModifiers);
    }

    private static ArmorProgressStorage storage(ItemStack stack) {
        if (!supports(stack)) {
            throw new IllegalArgumentException("ItemStack is not supported Construct's Armory armor");
        }

        return ArmorProgressStorage.of(stack);
    }

    /**
     * Stores the result and posts the experience-change and level-change events
     * (in that order), each only when its value actually changed.
     */
    private static void applyProgressResult(ItemStack stack,
                                            ArmorProgressStorage progress,
                                            long oldLevel,
                                            long oldExperience,
                                            ArmorProgressEngine.ProgressResult result) {
        // Nothing is written and no event fires when neither value changed, for example when
        // adding 0 to progress that is already normalized.
        if (oldLevel == result.level && oldExperience == result.experience) {
            return;
        }

        // Storage is updated before any event is posted, so listeners reading the stack see the
        // new values.
        progress.setProgress(result.level, result.experience);

        postExperienceChanged(stack, oldLevel, result.level, oldExperience, result.experience);
        postLevelChanged(stack, oldLevel, result.level, oldExperience, result.experience);
    }

    private static void postExperienceChanged(ItemStack stack, long oldLevel, long newLevel,
                                              long oldExperience, long newExperience) {
        if (oldExperience == newExperience) {
            return;
        }
        ArmorEvents.postExperienceChanged(stack, oldLevel, newLevel, oldExperience, newExperience);
    }

    private static void postLevelChanged(ItemStack stack, long oldLevel, long newLevel,
                                         long oldExperience, long newExperience) {
        if (oldLevel == newLevel) {
            return;
        }
        ArmorEvents.postLevelChanged(stack, oldLevel, newLevel, oldExperience, newExperience);
    }

    private static long saturatingAdd(long left, long right) {
        // Example: Long.MAX_VALUE - 5 plus 10 gives Long.MAX_VALUE instead of wrapping negative.
        // The only caller passes a positive amount.
        if (right > 0L && left > Long.MAX_VALUE - right) {
            return Long.MAX_VALUE;
        }

        return left + right;
    }
}
