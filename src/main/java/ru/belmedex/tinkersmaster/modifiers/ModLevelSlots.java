/*
 * Keeps a signed offset to a tool's FreeModifiers value inside this modifier's own entry in the
 * tool's modifier list. applyEffect adds the stored offset to FreeModifiers in the tool tag. The
 * setters rewrite the entry and, unless told not to, shift the current FreeModifiers by the
 * difference between the new and old offset. readOffset is the one reader for both paths. Sums are
 * formed in long and clamped, and this class never writes FreeModifiers below 0.
 */
package ru.belmedex.tinkersmaster.modifiers;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierNBT;
import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.TinkerUtil;

/**
 * Hidden service modifier that stores an offset to the tool's free modifier slots. The signed
 * offset is kept under its own key of the modifier tag, because a tag's level of 0 or less is not
 * written; tools from before that keep a positive offset as the level.
 */
public final class ModLevelSlots extends Modifier {
    public static final String ID = "tm_level_slots";
    /**
     * Integer key in the tool tag that applyEffect and the setters adjust by the offset.
     */
    private static final String FREE_MODIFIERS = "FreeModifiers";
    /**
     * Key inside the modifier entry that holds the signed offset; readOffset prefers it to the
     * level.
     */
    private static final String OFFSET = "Offset";

    public ModLevelSlots() {
        super(ID);
    }

    public boolean isHidden() {
        return true;
    }

    /**
     * Raises the ModifierNBT level by one per call; once OFFSET is present, readOffset ignores the
     * level, so this no longer changes the offset the class reads.
     */
    public void updateNBT(NBTTagCompound modifierTag) {
        ModifierNBT data = ModifierNBT.readTag(modifierTag);
        data.level++;
        data.write(modifierTag);
    }

    /**
     * Adds the offset in long, then clamps: FreeModifiers 3 with offset -5 gives -2, which is
     * written as 0; with offset 2 it gives 5.
     */
    public void applyEffect(NBTTagCompound rootTag, NBTTagCompound modifierTag) {
        NBTTagCompound toolTag = TagUtil.getToolTag(rootTag);
        int offset = readOffset(modifierTag);
        long result = (long) toolTag.func_74762_e(FREE_MODIFIERS) + offset;
        toolTag.func_74768_a(FREE_MODIFIERS, clampNonNegative(result));
        TagUtil.setToolTag(rootTag, toolTag);
    }

    /**
     * Returns 0 for a null, func_190926_b-flagged or tagless stack, and when the modifier list has
     * no entry with this ID; otherwise returns that entry's offset.
     */
    public int getPersistentOffset(ItemStack tool) {
        if (tool == null || tool.func_190926_b() || !tool.func_77942_o()) {
            return 0;
        }
        NBTTagCompound root = tool.func_77978_p();
        int index = TinkerUtil.getIndexInList(TagUtil.getModifiersTagList(root), ID);
        if (index < 0) {
            return 0;
        }
        return readOffset(TagUtil.getModifiersTagList(root).func_150305_b(index));
    }

    private static int readOffset(NBTTagCompound modifierTag) {
        // OFFSET is used only when func_150297_b finds it with type 3; an entry without it falls
        // back to its ModifierNBT level.
        return modifierTag.func_150297_b(OFFSET, 3) ? modifierTag.func_74762_e(OFFSET) : ModifierNBT.readTag(modifierTag).level;
    }

    /**
     * A zero delta returns at once without touching the tag.
     */
    public void changePersistentOffset(ItemStack tool, int delta) {
        if (tool == null || tool.func_190926_b() || delta == 0) {
            return;
        }
        int current = getPersistentOffset(tool);
        // Summed in long so int overflow cannot wrap; clampInt then saturates, so current
        // Integer.MAX_VALUE plus 1 stays Integer.MAX_VALUE.
        long requested = (long) current + delta;
        setPersistentOffset(tool, clampInt(requested), true);
    }

    public void setPersistentOffset(ItemStack tool, int offset) {
        setPersistentOffset(tool, offset, true);
    }

    /**
     * Acts only when no entry with this ID exists yet. A negative offset becomes 0, and
     * FreeModifiers is left unchanged because updateCurrentStats is false.
     */
    public void installLegacyOffset(ItemStack tool, int offset) {
        if (tool == null || tool.func_190926_b() || hasStoredTag(tool)) {
            return;
        }
        setPersistentOffset(tool, Math.max(0, offset), false);
    }

    private void setPersistentOffset(ItemStack tool, int offset, boolean updateCurrentStats) {
        if (tool == null || tool.func_190926_b()) {
            return;
        }

        NBTTagCompound root = TagUtil.getTagSafe(tool);
        NBTTagList modifiers = TagUtil.getModifiersTagList(root);
        int index = TinkerUtil.getIndexInList(modifiers, ID);
        // A new entry counts as an old offset of 0, so the whole new offset is applied to
        // FreeModifiers.
        int oldOffset = 0;
        NBTTagCompound modifierTag;
        if (index >= 0) {
            modifierTag = modifiers.func_150305_b(index);
            oldOffset = readOffset(modifierTag);
        } else {
            modifierTag = new NBTTagCompound();
            // A new entry also needs ID in the base modifier list; ensureBaseModifier adds it at
            // most once.
            ensureBaseModifier(root);
        }

        ModifierNBT data = ModifierNBT.readTag(modifierTag);
        data.identifier = ID;
        // Level and OFFSET both end up holding offset, so readOffset returns it either way.
        data.level = offset;
        data.write(modifierTag);
        modifierTag.func_74768_a(OFFSET, offset);
        // An existing entry is replaced at its own index; a new one is appended at the end of the
        // list.
        if (index >= 0) {
            modifiers.func_150304_a(index, modifierTag);
        } else {
            modifiers.func_74742_a(modifierTag);
        }
        TagUtil.setModifiersTagList(root, modifiers);

        if (updateCurrentStats) {
            NBTTagCompound toolTag = TagUtil.getToolTag(root);
            // Shifts by new minus old offset: with FreeModifiers 2 and old offset 1, a new offset
            // of 4 gives 5, while a new offset of -3 gives -2, written as 0.
            long changed = toolTag.func_74762_e(FREE_MODIFIERS) + ((long) offset - oldOffset);
            toolTag.func_74768_a(FREE_MODIFIERS, clampNonNegative(changed));
            TagUtil.setToolTag(root, toolTag);
        }

        // The root, carrying both the modifier list and the tool tag changes, is set on the stack
        // as the last step.
        tool.func_77982_d(root);
    }

    private boolean hasStoredTag(ItemStack tool) {
        if (tool == null || tool.func_190926_b() || !tool.func_77942_o()) {
            return false;
        }
        return TinkerUtil.getIndexInList(TagUtil.getModifiersTagList(tool.func_77978_p()), ID) >= 0;
    }

    /**
     * Scans the base modifier list and appends ID only if no entry already equals it, so repeated
     * calls add no duplicate.
     */
    private void ensureBaseModifier(NBTTagCompound root) {
        NBTTagList baseModifiers = TagUtil.getBaseModifiersTagList(root);
        for (int i = 0; i < baseModifiers.func_74745_c(); i++) {
            if (ID.equals(baseModifiers.func_150307_f(i))) {
                return;
            }
        }
        baseModifiers.func_74742_a(new NBTTagString(ID));
        TagUtil.setBaseModifiersTagList(root, baseModifiers);
    }

    /**
     * Zero and negative values map to 0, and values above Integer.MAX_VALUE map to
     * Integer.MAX_VALUE.
     */
    private static int clampNonNegative(long value) {
        if (value <= 0L) {
            return 0;
        }
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
    }

    private static int clampInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }
}
