/*
 * Drives tool leveling. preInit loads the XP settings, and init registers the XP and tooltip event
 * handlers once, only when the system is enabled. addXp scales the raw XP by a bonus based on the
 * current level, then spends it on levels along an exponential cost curve, granting a free
 * modifier slot per level if configured, and sends one chat message. XP and level live on the
 * stack through ToolLevelData, while free slots live in the Tinkers tool tag.
 */
package ru.belmedex.tinkersmastery.leveling;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import ru.belmedex.tinkersmastery.TinkersMastery;
import ru.belmedex.tinkersmastery.util.TinkerToolUtil;

import slimeknights.tconstruct.library.utils.TagUtil;

public final class ToolLevelEngine {
    private static final String FREE_MODIFIERS = "FreeModifiers";

    /**
     * Guards against registering the handlers twice if init is called again.
     */
    private static boolean registered = false;

    private ToolLevelEngine() {
    }

    public static void preInit(FMLPreInitializationEvent event) {
        XpConfigLoader.load(event);
    }

    public static void init() {
        if (!TinkersMastery.enableXpSystem) {
            TinkersMastery.LOGGER.info("Tinkers Mastery XP system is disabled by config.");
            return;
        }

        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new ToolXpEventHandler());
            MinecraftForge.EVENT_BUS.register(new ToolXpTooltipHandler());
            registered = true;
        }
        TinkersMastery.LOGGER.info("Tinkers Mastery XP/level engine initialized.");
    }

    /**
     * For example, a level 2 tool with xpBonusPerLevel 0.1 earning 10 raw XP gains 12. The loop
     * grants at most 100 levels per call, and any leftover XP stays stored even if it still
     * exceeds the next cost. Free slots are added during the loop, before XP and level are saved.
     * Zero, negative or non-tool input changes nothing.
     */
    public static void addXp(ItemStack tool, EntityPlayer player, double rawXp, String reason) {
        if (!TinkersMastery.enableXpSystem || rawXp <= 0.0D || !TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        int level = ToolLevelData.getLevel(tool);

        double multiplier = 1.0D + Math.max(0, level) * Math.max(0.0D, TinkersMastery.xpBonusPerLevel);
        double gained = rawXp * multiplier;

        double xp = ToolLevelData.getXp(tool) + gained;
        int levelUps = 0;
        while (xp >= getXpToNext(level) && levelUps < 100) {
            xp -= getXpToNext(level);
            level++;
            levelUps++;
            onLevelUp(tool, player, level);
        }

        ToolLevelData.setXp(tool, xp);
        ToolLevelData.setLevel(tool, level);

        // One message per call, naming only the final level, and only on the server side.
        if (player != null && levelUps > 0 && !player.field_70170_p.field_72995_K && TinkersMastery.showLevelChatMessages) {
            sendLevelUpMessage(player, tool, level);
        }
    }

    /**
     * Cost is base times multiplier to the power of the level, rounded up. With base 100 and
     * multiplier 1.5, level 2 costs 225. The base is clamped to at least 1 and the multiplier to
     * at least 1.0, and the result is capped at Long.MAX_VALUE / 4 so that huge levels cannot
     * overflow.
     */
    public static long getXpToNext(int level) {
        int safeLevel = Math.max(0, level);
        double base = Math.max(1, TinkersMastery.classicBaseXp);
        double multiplier = Math.max(1.0D, TinkersMastery.classicXpMultiplier);
        double value = base * Math.pow(multiplier, safeLevel);
        if (Double.isNaN(value) || value < 1.0D) {
            return 1L;
        }
        if (Double.isInfinite(value) || value > Long.MAX_VALUE / 4.0D) {
            return Long.MAX_VALUE / 4L;
        }
        return Math.max(1L, (long) Math.ceil(value));
    }

    public static String getDisplayTitle(int level) {
        return LevelTitleManager.getTitle(level);
    }

    /**
     * Returns 0 for non-tools and for a missing or negative count.
     */
    public static int getFreeModifiers(ItemStack tool) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) return 0;
        return Math.max(0, TagUtil.getToolTag(tool).func_74762_e(FREE_MODIFIERS));
    }

    private static void onLevelUp(ItemStack tool, EntityPlayer player, int newLevel) {
        if (TinkersMastery.giveModifierSlotOnLevelUp) {
            addFreeModifierSlot(tool, 1);
        }
    }

    /**
     * Reads the count, adds to it, and writes the tag back through setToolTag so the new count is
     * stored on the stack.
     */
    private static void addFreeModifierSlot(ItemStack tool, int amount) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool) || amount <= 0) return;
        NBTTagCompound toolTag = TagUtil.getToolTag(tool);
        int current = Math.max(0, toolTag.func_74762_e(FREE_MODIFIERS));
        toolTag.func_74768_a(FREE_MODIFIERS, current + amount);
        TagUtil.setToolTag(tool, toolTag);
    }

    /**
     * Uses the stack's display name and the title for the new level as placeholders.
     */
    private static void sendLevelUpMessage(EntityPlayer player, ItemStack tool, int level) {
        String itemName = tool.func_82833_r();
        String title = getDisplayTitle(level);
        String message = LevelMessageManager.formatMessage(level, itemName, title);
        player.func_145747_a(new TextComponentString(TextFormatting.GOLD + "[Tinkers Mastery] " + TextFormatting.AQUA + message));
    }
}
