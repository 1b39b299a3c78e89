/*
 * Keeps the XP, level and earned modifier slots of mastery tools, stored through ToolLevelData and
 * the level-slots modifier. init registers the event handlers once, and only when the XP system is
 * enabled. XP from those handlers arrives in addXp, which scales it by the current level, rolls
 * excess XP into level ups against the getXpToNext curve, grants one persistent slot per level up,
 * and then syncs the inventory, plays sounds and sends a chat message. The admin methods reuse
 * that roll-over loop or set levels directly. Every slot change first calls
 * ensureLegacySlotMigration, so the legacy offset is installed before changePersistentOffset
 * adjusts it.
 */
package ru.belmedex.tinkersmaster.leveling;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorStatisticsHandler;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorTooltipHandler;
import ru.belmedex.tinkersmaster.modifiers.ModLevelSlots;
import ru.belmedex.tinkersmaster.registry.MasteryModifiers;
import ru.belmedex.tinkersmaster.sound.LevelSoundManager;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsHandler;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

import slimeknights.tconstruct.library.utils.ToolHelper;

/**
 * Central tool mastery logic.
 *
 * Modifier slots earned by leveling are stored as a persistent offset on the
 * TinkerMaster level-slots modifier.
 */
public final class ToolLevelEngine {
    /**
     * Guards the registration block: a second init call would otherwise register fresh handler
     * instances, and every event would then grant XP twice.
     */
    private static boolean registered = false;

    private ToolLevelEngine() {}

    public static void preInit(FMLPreInitializationEvent event) {
        XpConfigLoader.load(event);
    }

    /** Tooltip handlers only if {@code client}: Forge can't register them on a dedicated server. */
    public static void init(boolean client) {
        // When disabled, no handler is registered, and addXp checks the same flag, so XP can only
        // change through the admin methods.
        if (!TinkersMaster.enableXpSystem) {
            TinkersMaster.LOGGER.info("Tinkers Master XP system is disabled by config.");
            return;
        }

        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new ToolXpEventHandler());
            if (client) MinecraftForge.EVENT_BUS.register(new ToolXpTooltipHandler());
            MinecraftForge.EVENT_BUS.register(new LegacySlotMigrationHandler());
            if (client) MinecraftForge.EVENT_BUS.register(new ArmorTooltipHandler());
            ToolStatisticsHandler.register();
            ArmorStatisticsHandler.register();
            registered = true;
        }

        TinkersMaster.LOGGER.info("Tinkers Master XP/level engine initialized.");
    }

    /**
     * Adds level-scaled XP and resolves level ups; non-positive XP, non-mastery stacks and a
     * disabled system are ignored.
     */
    public static void addXp(ItemStack tool, EntityPlayer player, double rawXp, String reason) {
        if (!TinkersMaster.enableXpSystem || rawXp <= 0.0D || !TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        // Returns when the player's world has field_72995_K set, so XP and levels change only
        // where that flag is false, as the later reward check also requires.
        if (player != null && player.field_70170_p != null && player.field_70170_p.field_72995_K) {
            return;
        }

        int level = ToolLevelData.getLevel(tool);
        final int startingLevel = level;
        // Negative levels and a negative bonus are clamped to zero, so the multiplier is never
        // below 1; with xpBonusPerLevel 0.05 at level 4, 10 raw XP becomes 10 * 1.2 = 12.
        double multiplier = 1.0D + Math.max(0, level) * Math.max(0.0D, TinkersMaster.xpBonusPerLevel);
        double gained = rawXp * multiplier;

        // Statistics record the scaled amount, before any of it is consumed by level ups.
        ToolStatisticsData.addXpGained(tool, gained);

        double xp = ToolLevelData.getXp(tool) + gained;
        int levelUps = 0;

        // Capped at 100 level ups per call; any XP still above the threshold stays stored and is
        // resolved by the next call. With a base of 100 and a multiplier of 1.5, 260 XP at level 0
        // costs 100 and then 150, ending at level 2 with 10 XP.
        while (xp >= getXpToNext(level) && levelUps < 100) {
            xp -= getXpToNext(level);
            level++;
            levelUps++;
        }

        // Runs before setLevel, so the migration inside grantPersistentModifierSlots still reads
        // the starting level from ToolLevelData.
        if (levelUps > 0 && TinkersMaster.giveModifierSlotOnLevelUp) {
            grantPersistentModifierSlots(tool, levelUps);
        }

        ToolLevelData.setXp(tool, xp);
        ToolLevelData.setLevel(tool, level);

        if (player != null && levelUps > 0 && !player.field_70170_p.field_72995_K) {
            // Push the updated stack to the client.
            syncToolToPlayer(player);
            // The sound manager receives both ends of the range, so a multi-level jump is handled
            // in one call.
            LevelSoundManager.playForLevelRange(player, startingLevel, level);
            if (TinkersMaster.showLevelChatMessages) {
                sendLevelUpMessage(player, tool, level);
            }
        }
    }

    /**
     * Cost of the next level is base * multiplier^level, rounded up. Config values below 1 are
     * raised to 1, so the curve never decreases. With a base of 100 and a multiplier of 1.5, level
     * 3 needs ceil(337.5) = 338.
     */
    public static long getXpToNext(int level) {
        int safeLevel = Math.max(0, level);
        double base = Math.max(1, TinkersMaster.classicBaseXp);
        double multiplier = Math.max(1.0D, TinkersMaster.classicXpMultiplier);
        double value = base * Math.pow(multiplier, safeLevel);

        if (Double.isNaN(value) || value < 1.0D) {
            return 1L;
        }
        // The cap of Long.MAX_VALUE / 4 keeps the subtraction in the level-up loops finite for
        // very high levels.
        if (Double.isInfinite(value) || value > Long.MAX_VALUE / 4.0D) {
            return Long.MAX_VALUE / 4L;
        }

        return Math.max(1L, (long) Math.ceil(value));
    }

    public static String getDisplayTitle(int level) {
        return LevelTitleManager.getTitle(level);
    }

    public static int getFreeModifiers(ItemStack tool) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return 0;
        }

        // Slot count comes from Tinkers' ToolHelper, so it includes slots from any source, not
        // just leveling; negative counts are reported as 0.
        return Math.max(0, ToolHelper.getFreeModifiers(tool));
    }

    /**
     * Sets XP to an exact value and immediately resolves excess XP as level ups.
     * Persistent level slots are added when the level-up rewards are enabled.
     */
    public static void adminSetXp(ItemStack tool, EntityPlayer player, double requestedXp, boolean grantRewards) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        // The requested value replaces the stored XP rather than adding to it; the level only
        // rises from its current value.
        double xp = sanitizeXp(requestedXp);
        int level = ToolLevelData.getLevel(tool);
        final int startingLevel = level;
        int levelUps = 0;

        // This loop allows up to 100000 level ups, far more than addXp's cap of 100, so one admin
        // call can resolve a huge XP value.
        while (xp >= getXpToNext(level) && levelUps < 100_000) {
            xp -= getXpToNext(level);
            level++;
            levelUps++;
        }

        // Without grantRewards, levels still rise but no slots, sync, sound or message follow.
        if (grantRewards && levelUps > 0 && TinkersMaster.giveModifierSlotOnLevelUp) {
            grantPersistentModifierSlots(tool, levelUps);
        }

        ToolLevelData.setLevel(tool, level);
        ToolLevelData.setXp(tool, xp);

        if (grantRewards && player != null && levelUps > 0 && !player.field_70170_p.field_72995_K) {
            syncToolToPlayer(player);
            LevelSoundManager.playForLevelRange(player, startingLevel, level);
            if (TinkersMaster.showLevelChatMessages) {
                sendLevelUpMessage(player, tool, level);
            }
        }
    }

    /**
     * Rejects non-finite or non-positive amounts; the mastery-tool check and clamping happen
     * inside adminSetXp.
     */
    public static void adminAddXp(ItemStack tool, EntityPlayer player, double amount, boolean grantRewards) {
        if (amount <= 0.0D || Double.isNaN(amount) || Double.isInfinite(amount)) {
            return;
        }

        adminSetXp(tool, player, ToolLevelData.getXp(tool) + amount, grantRewards);
    }

    /**
     * Only lowers XP, floored at 0; the level is never reduced.
     */
    public static void adminRemoveXp(ItemStack tool, double amount) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool) || amount <= 0.0D || Double.isNaN(amount) || Double.isInfinite(amount)) {
            return;
        }

        ToolLevelData.setXp(tool, Math.max(0.0D, ToolLevelData.getXp(tool) - amount));
    }

    /**
     * XP is always reset to 0, even when the level is lowered, and lowering never takes slots
     * away. Going from level 3 to 5 with rewards grants 2 slots.
     */
    public static void adminSetLevel(ItemStack tool, EntityPlayer player, int requestedLevel, boolean grantRewards) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        int oldLevel = ToolLevelData.getLevel(tool);
        int newLevel = Math.max(0, requestedLevel);

        if (grantRewards && newLevel > oldLevel && TinkersMaster.giveModifierSlotOnLevelUp) {
            grantPersistentModifierSlots(tool, newLevel - oldLevel);
        }

        ToolLevelData.setLevel(tool, newLevel);
        ToolLevelData.setXp(tool, 0.0D);

        if (grantRewards && player != null && newLevel > oldLevel && !player.field_70170_p.field_72995_K) {
            syncToolToPlayer(player);
            LevelSoundManager.playForLevelRange(player, oldLevel, newLevel);
            if (TinkersMaster.showLevelChatMessages) {
                sendLevelUpMessage(player, tool, newLevel);
            }
        }
    }

    public static void adminAddLevels(ItemStack tool, EntityPlayer player, int amount, boolean grantRewards) {
        if (amount <= 0) {
            return;
        }

        int current = ToolLevelData.getLevel(tool);
        // The sum is computed in long and then clamped, so at level Integer.MAX_VALUE - 1 adding 5
        // yields Integer.MAX_VALUE instead of wrapping negative.
        long target = (long) current + amount;
        adminSetLevel(tool, player, target > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) target, grantRewards);
    }

    public static void adminRemoveLevels(ItemStack tool, int amount) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool) || amount <= 0) {
            return;
        }

        int current = ToolLevelData.getLevel(tool);
        // Passes a null player with rewards off, so removing levels never syncs, plays sounds or
        // changes slots.
        adminSetLevel(tool, null, Math.max(0, current - amount), false);
    }

    /**
     * Adds directly to the persistent offset, independent of the tool's level.
     */
    public static void addFreeModifierSlots(ItemStack tool, int amount) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool) || amount <= 0) {
            return;
        }

        ensureLegacySlotMigration(tool);
        requireLevelSlotsModifier().changePersistentOffset(tool, amount);
    }

    /**
     * Goes through setFreeModifierSlots, which works on the total free count, so this can cancel
     * slots that did not come from leveling. With 3 free slots, removing 5 targets 0, giving a
     * delta of -3.
     */
    public static void removeFreeModifierSlots(ItemStack tool, int amount) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool) || amount <= 0) {
            return;
        }

        ensureLegacySlotMigration(tool);
        int current = getFreeModifiers(tool);
        int target = Math.max(0, current - amount);
        setFreeModifierSlots(tool, target);
    }

    /**
     * Converts the desired total into an offset delta in long, clamped to the int range. For
     * example, desired 2 with current 5 gives -3.
     */
    public static void setFreeModifierSlots(ItemStack tool, int amount) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        ensureLegacySlotMigration(tool);
        int desired = Math.max(0, amount);
        int current = getFreeModifiers(tool);
        long delta = (long) desired - current;
        requireLevelSlotsModifier().changePersistentOffset(tool,
                delta > Integer.MAX_VALUE ? Integer.MAX_VALUE : delta < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) delta);
    }

    /**
     * Maps NaN and non-positive values to 0 and caps huge or infinite values at Double.MAX_VALUE /
     * 4, so later sums stay finite.
     */
    private static double sanitizeXp(double value) {
        if (Double.isNaN(value) || value <= 0.0D) {
            return 0.0D;
        }
        if (Double.isInfinite(value) || value > Double.MAX_VALUE / 4.0D) {
            return Double.MAX_VALUE / 4.0D;
        }
        return value;
    }

    private static void grantPersistentModifierSlots(ItemStack tool, int amount) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool) || amount <= 0) {
            return;
        }

        ensureLegacySlotMigration(tool);
        requireLevelSlotsModifier().changePersistentOffset(tool, amount);

        // Logs the amount and the resulting free count after the offset change.
        TinkersMaster.LOGGER.info("Granted {} rebuild-safe modifier slot(s) to {}. Free now: {}",
                amount, tool.func_82833_r(), getFreeModifiers(tool));
    }

    /**
     * Hands the modifier the stored level, clamped at 0. It is called before every offset change
     * and, on the tick, for each inventory tool.
     */
    private static void ensureLegacySlotMigration(ItemStack tool) {
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        requireLevelSlotsModifier().installLegacyOffset(tool, Math.max(0, ToolLevelData.getLevel(tool)));
    }

    /**
     * Fails with a clear exception instead of a NullPointerException when slot logic runs before
     * the modifier is registered.
     */
    private static ModLevelSlots requireLevelSlotsModifier() {
        if (MasteryModifiers.levelSlots == null) {
            throw new IllegalStateException("tm_level_slots modifier is not registered");
        }
        return MasteryModifiers.levelSlots;
    }


    private static final class LegacySlotMigrationHandler {
        /**
         * Once per second, applies the legacy level slot offset to every mastery
         * tool in the player's inventory.
         */
        @SubscribeEvent
        public void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // Only the END phase with a world whose field_72995_K is unset is processed.
            if (event.phase != TickEvent.Phase.END || event.player == null || event.player.field_70170_p == null || event.player.field_70170_p.field_72995_K) {
                return;
            }
            if (event.player.field_70173_aa % 20 != 0) {
                return;
            }

            // Walks every index up to func_70302_i_ and migrates only mastery tools.
            for (int slot = 0; slot < event.player.field_71071_by.func_70302_i_(); slot++) {
                ItemStack stack = event.player.field_71071_by.func_70301_a(slot);
                if (TinkerToolUtil.isTinkerMasteryTool(stack)) {
                    ensureLegacySlotMigration(stack);
                }
            }
        }
    }

    /**
     * Only EntityPlayerMP players are handled. After func_70296_d on the inventory, func_75142_b
     * runs on field_71069_bz, and on field_71070_bA only when that is a different container, so
     * the same container is not processed twice.
     */
    private static void syncToolToPlayer(EntityPlayer player) {
        if (!(player instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP serverPlayer = (EntityPlayerMP) player;
        serverPlayer.field_71071_by.func_70296_d();
        serverPlayer.field_71069_bz.func_75142_b();
        if (serverPlayer.field_71070_bA != null && serverPlayer.field_71070_bA != serverPlayer.field_71069_bz) {
            serverPlayer.field_71070_bA.func_75142_b();
        }
    }

    /**
     * The message text comes from LevelMessageManager, with the title from LevelTitleManager,
     * shown under a gold prefix in aqua.
     */
    private static void sendLevelUpMessage(EntityPlayer player, ItemStack tool, int level) {
        String itemName = tool.func_82833_r();
        String title = getDisplayTitle(level);
        String message = LevelMessageManager.formatMessage(level, itemName, title);

        player.func_145747_a(new TextComponentString(TextFormatting.GOLD + "[Tinkers Master] " + TextFormatting.AQUA + message));
    }
}
