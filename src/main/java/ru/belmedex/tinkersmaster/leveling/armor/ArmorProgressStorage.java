/*
 * Reads and writes armor progress in the stack's NBT. The data sits under a TinkersMaster compound
 * that holds DataVersion and a Progress compound with Experience, Level and FreeModifiers. An
 * instance only wraps the stack, so every call sees the tag as it is at that moment. Getters never
 * create tags and give 0 when data is absent. Setters go through getOrCreateProgress, which builds
 * any missing compound, fills missing entries with 0 and runs migrate when the stored version is
 * below CURRENT_DATA_VERSION. Every number is clamped to at least 0 on read and on write.
 */
package ru.belmedex.tinkersmaster.leveling.armor;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.Constants;

/**
 * Storage contract for progress data.
 * Working format: {@code TinkersMaster.Progress.*}.
 */
public final class ArmorProgressStorage {
    /**
     * Raising this makes getOrCreateRoot call migrate with the older stored version the next time
     * a stack goes through a create path.
     */
    public static final int CURRENT_DATA_VERSION = 1;

    public static final String NBT_ROOT = "TinkersMaster";
    public static final String NBT_DATA_VERSION = "DataVersion";
    public static final String NBT_PROGRESS = "Progress";
    public static final String NBT_EXPERIENCE = "Experience";
    public static final String NBT_LEVEL = "Level";
    public static final String NBT_FREE_MODIFIERS = "FreeModifiers";

    private final ItemStack stack;

    private ArmorProgressStorage(ItemStack stack) {
        this.stack = stack;
    }

    public static ArmorProgressStorage of(ItemStack stack) {
        // Null and func_190926_b() stacks are rejected here, so the private helpers can use stack
        // without further checks.
        if (stack == null || stack.func_190926_b()) {
            throw new IllegalArgumentException("Armor stack must not be empty");
        }

        return new ArmorProgressStorage(stack);
    }

    public static boolean hasData(ItemStack stack) {
        // Follows the same path as getProgressIfPresent, but is static so callers can test a stack
        // without wrapping it. Both compounds must pass the func_150297_b check with type 10.
        if (stack == null || stack.func_190926_b() || !stack.func_77942_o()) {
            return false;
        }

        NBTTagCompound itemRoot = stack.func_77978_p();
        if (itemRoot == null || !itemRoot.func_150297_b(NBT_ROOT, 10)) {
            return false;
        }

        NBTTagCompound root = itemRoot.func_74775_l(NBT_ROOT);
        return root.func_150297_b(NBT_PROGRESS, 10);
    }

    public void initialize() {
        // Creates the compounds and the zero entries and migrates the version, without changing
        // values already present.
        getOrCreateProgress();
    }

    public int getDataVersion() {
        NBTTagCompound root = getRootIfPresent();
        if (root == null) {
            return 0;
        }

        // Reads without migrating, so a stack never written through a create path reports 0.
        return Math.max(0, root.func_74762_e(NBT_DATA_VERSION));
    }

    public long getExperience() {
        NBTTagCompound progress = getProgressIfPresent();
        if (progress == null) {
            return 0L;
        }

        return Math.max(0L, progress.func_74763_f(NBT_EXPERIENCE));
    }

    public void setExperience(long experience) {
        NBTTagCompound progress = getOrCreateProgress();
        progress.func_74772_a(NBT_EXPERIENCE, Math.max(0L, experience));
    }

    public void setProgress(long level, long experience) {
        NBTTagCompound progress = getOrCreateProgress();
        progress.func_74772_a(NBT_LEVEL, Math.max(0L, level));
        progress.func_74772_a(NBT_EXPERIENCE, Math.max(0L, experience));
    }

    public long addExperience(long amount) {
        // A non-positive amount writes nothing and just returns the current XP, so no tags are
        // created.
        if (amount <= 0L) {
            return getExperience();
        }

        long current = getExperience();
        // Example: current Long.MAX_VALUE - 5 plus 10 saturates at Long.MAX_VALUE instead of
        // wrapping negative.
        long updated = saturatingAdd(current, amount);
        setExperience(updated);
        return updated;
    }

    public long getLevel() {
        NBTTagCompound progress = getProgressIfPresent();
        if (progress == null) {
            return 0L;
        }

        return Math.max(0L, progress.func_74763_f(NBT_LEVEL));
    }

    public void setLevel(long level) {
        NBTTagCompound progress = getOrCreateProgress();
        progress.func_74772_a(NBT_LEVEL, Math.max(0L, level));
    }

    /**
     * Свободные слоты модификаторов.
     */
    public int getFreeModifiers() {
        NBTTagCompound progress = getProgressIfPresent();
        if (progress == null) {
            return 0;
        }
        return Math.max(0, progress.func_74762_e(NBT_FREE_MODIFIERS));
    }

    public void setFreeModifiers(int freeModifiers) {
        NBTTagCompound progress = getOrCreateProgress();
        progress.func_74768_a(NBT_FREE_MODIFIERS, Math.max(0, freeModifiers));
    }

    private NBTTagCompound getRootIfPresent() {
        if (!stack.func_77942_o()) {
            return null;
        }

        NBTTagCompound itemRoot = stack.func_77978_p();
        if (itemRoot == null || !itemRoot.func_150297_b(NBT_ROOT, 10)) {
            return null;
        }

        return itemRoot.func_74775_l(NBT_ROOT);
    }

    private NBTTagCompound getProgressIfPresent() {
        NBTTagCompound root = getRootIfPresent();
        if (root == null || !root.func_150297_b(NBT_PROGRESS, 10)) {
            return null;
        }

        return root.func_74775_l(NBT_PROGRESS);
    }

    private NBTTagCompound getOrCreateRoot() {
        NBTTagCompound itemRoot = stack.func_77978_p();
        // A stack with no compound gets a new one through func_77982_d before the TinkersMaster
        // compound is added to it.
        if (itemRoot == null) {
            itemRoot = new NBTTagCompound();
            stack.func_77982_d(itemRoot);
        }

        NBTTagCompound tmRoot;
        if (itemRoot.func_150297_b(NBT_ROOT, 10)) {
            tmRoot = itemRoot.func_74775_l(NBT_ROOT);
        } else {
            tmRoot = new NBTTagCompound();
            itemRoot.func_74782_a(NBT_ROOT, tmRoot);
        }

        // A negative stored version is treated as 0. Any version below CURRENT_DATA_VERSION is
        // migrated on every create-path access, never on a plain read.
        int version = Math.max(0, tmRoot.func_74762_e(NBT_DATA_VERSION));
        if (version < CURRENT_DATA_VERSION) {
            migrate(tmRoot, version);
        }

        return tmRoot;
    }

    private NBTTagCompound getOrCreateProgress() {
        NBTTagCompound root = getOrCreateRoot();

        NBTTagCompound progress;
        if (root.func_150297_b(NBT_PROGRESS, 10)) {
            progress = root.func_74775_l(NBT_PROGRESS);
        } else {
            progress = new NBTTagCompound();
            root.func_74782_a(NBT_PROGRESS, progress);
        }

        // Entries that fail the func_150297_b check against their expected type are reset to 0, so
        // later reads find them.
        if (!progress.func_150297_b(NBT_EXPERIENCE, Constants.NBT.TAG_LONG)) {
            progress.func_74772_a(NBT_EXPERIENCE, 0L);
        }
        if (!progress.func_150297_b(NBT_LEVEL, Constants.NBT.TAG_LONG)) {
            progress.func_74772_a(NBT_LEVEL, 0L);
        }
        if (!progress.func_150297_b(NBT_FREE_MODIFIERS, 3)) {
            progress.func_74768_a(NBT_FREE_MODIFIERS, 0);
        }

        return progress;
    }

    private static long saturatingAdd(long left, long right) {
        if (right > 0L && left > Long.MAX_VALUE - right) {
            return Long.MAX_VALUE;
        }

        return left + right;
    }

    private static void migrate(NBTTagCompound root, int oldVersion) {
        int version = oldVersion;

        // Every version below 1, 0 included, is raised to 1 and written, so after the first
        // create-path access DataVersion is at least 1.
        if (version < 1) {
            // Persist explicit schema marker for future migrations.
            version = 1;
        }

        root.func_74768_a(NBT_DATA_VERSION, version);
    }
}
