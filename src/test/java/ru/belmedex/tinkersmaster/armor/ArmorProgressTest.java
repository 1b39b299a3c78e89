/*
 * Exercises armor progression through ArmorProgressApi on chestplates from ArmorStacks: XP and
 * levels, the Forge events posted, the rewards run for each level reached, the per-call level cap,
 * the reward registry's id rules, and statistics gathered while armor is worn. EventRecorder is
 * registered once on the Forge bus and writes every ArmorProgressEvent into the shared EVENTS
 * list, which a test clears before reading. Tests that change the reward registry or the XP
 * multiplier restore them in finally blocks, because the mod's static state is shared by every
 * test in the JVM.
 */
package ru.belmedex.tinkersmaster.armor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static ru.belmedex.tinkersmaster.armor.ArmorStacks.chestplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.leveling.ToolLevelEngine;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorLevelFormula;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorProgressApi;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorProgressEngine;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorStatisticsData;
import ru.belmedex.tinkersmaster.leveling.armor.event.ArmorLevelChangedEvent;
import ru.belmedex.tinkersmaster.leveling.armor.event.ArmorProgressEvent;
import ru.belmedex.tinkersmaster.leveling.armor.reward.ArmorRewardHandler;
import ru.belmedex.tinkersmaster.leveling.armor.reward.ArmorRewardRegistry;
import ru.belmedex.tinkersmaster.leveling.armor.reward.FreeModifierRewardHandler;

/** Armor XP through ArmorProgressApi, its events, the rewards per level reached, and the armor statistics. */
public class ArmorProgressTest {
    /**
     * Static because the recorder registered in startMod outlives each test; each entry is the
     * event's simple class name followed by old->new level.
     */
    private static final List<String> EVENTS = new ArrayList<>();

    public static class EventRecorder {
        @SubscribeEvent
        public void onProgress(ArmorProgressEvent event) {
            EVENTS.add(event.getClass().getSimpleName() + " " + event.getOldLevel() + "->" + event.getNewLevel());
        }
    }

    @BeforeClass
    public static void startMod() {
        TestGame.start();
        MinecraftForge.EVENT_BUS.register(new EventRecorder());
    }

    private static int freeSlots(ItemStack armor) {
        return armor.func_77978_p().func_74775_l("Stats").func_74762_e("FreeModifiers");
    }

    @Test
    public void levelUpsPostEventsAndEachLevelReachedRunsEveryRewardOnce() {
        ItemStack armor = chestplate();
        List<String> rewards = new ArrayList<>();
        // Registered after the default free-modifier reward, the recorder sees that level's slot
        // already added, so level 1 reads "1 free 1".
        ArmorRewardRegistry.register("test:recorder", context -> {
            rewards.add(context.getReachedLevel() + " free " + ArmorProgressApi.getFreeModifiers(context.getArmorStack()));
            return 1;
        });
        EVENTS.clear();
        try {
            ArmorProgressApi.initialize(armor);
            // 3510 XP from level 0: 500 + 1000 + 2000 reach level 3 and leave 10.
            assertEquals(10L, ArmorProgressApi.addExperience(armor, 3510L));
            assertEquals(3L, ArmorProgressApi.getLevel(armor));
            // A single XP event and a single level event cover the whole 0->3 jump, yet the
            // rewards run once per level reached, three times.
            assertEquals(Arrays.asList("ArmorExperienceChangedEvent 0->3", "ArmorLevelChangedEvent 0->3"), EVENTS);
            assertEquals(Arrays.asList("1 free 1", "2 free 2", "3 free 3"), rewards);
            // The stack's Stats shows 6, the chestplate's own 3 plus 3, while getFreeModifiers
            // gives only the 3 gained from levels.
            assertEquals(6, freeSlots(armor));
            assertEquals(3, ArmorProgressApi.getFreeModifiers(armor));

            // No change, a lower XP at the same level, and a level-down give no reward.
            ArmorProgressApi.addExperience(armor, 0L);
            ArmorProgressApi.setExperience(armor, 3L);
            MinecraftForge.EVENT_BUS.post(new ArmorLevelChangedEvent(armor, 3L, 1L, 3L, 3L));
            // addExperience with 0 posts nothing; setExperience 3 posts one XP event at 3->3; the
            // level event posted by hand is recorded as 3->1.
            assertEquals(Arrays.asList("ArmorExperienceChangedEvent 0->3", "ArmorLevelChangedEvent 0->3",
                    "ArmorExperienceChangedEvent 3->3", "ArmorLevelChangedEvent 3->1"), EVENTS);
            assertEquals(3, rewards.size());

            // 3997 on top of the stored 3 makes the 4000 that level 3 needs, so exactly one more
            // reward runs.
            ArmorProgressApi.addExperience(armor, 3997L);
            assertEquals(Arrays.asList("1 free 1", "2 free 2", "3 free 3", "4 free 4"), rewards);
            assertEquals(7, freeSlots(armor));
            // The first Modifiers entry is tm_level_slots with level and Offset 4, matching the
            // four levels' slots.
            assertEquals("{Offset:4,color:0,identifier:\"tm_level_slots\",level:4}",
                    armor.func_77978_p().func_150295_c("Modifiers", 10).func_150305_b(0).toString());
        } finally {
            // Clearing and then calling registerDefaults gives later tests the default registry
            // back, even if an assertion above failed.
            ArmorRewardRegistry.clear();
            ArmorRewardRegistry.registerDefaults();
        }

        ItemStack tool = TestGame.tool();
        // A Tinkers tool is not armor: it reads as level 0, and adding XP throws without writing a
        // TinkersMaster tag.
        assertFalse(ArmorProgressApi.supports(tool));
        assertEquals(0L, ArmorProgressApi.getLevel(tool));
        try {
            ArmorProgressApi.addExperience(tool, 5L);
            fail("a tool has no armor progress");
        } catch (IllegalArgumentException expected) {
            assertFalse(tool.func_77978_p().func_74764_b("TinkersMaster"));
        }
    }

    @Test
    public void levelLoopGainsAtMostAHundredLevelsACallOnTheToolFormula() {
        for (int level = 0; level < 70; level++) {
            // The armor XP curve matches the tool curve for levels 0 through 69.
            assertEquals(ToolLevelEngine.getXpToNext(level), ArmorLevelFormula.getXpToNext(level));
        }
        double multiplier = TinkersMaster.classicXpMultiplier;
        // Set to 1.0 for the arithmetic below and restored in finally, because the field is shared
        // static state.
        TinkersMaster.classicXpMultiplier = 1.0D;
        try {
            ItemStack armor = chestplate();
            // Here every level costs 500, so 75007 covers 150 levels with 7 left over. One call
            // gains at most 100 levels, leaving 25007 stored at level 100.
            ArmorProgressEngine.ProgressResult first = ArmorProgressApi.addExperienceWithResult(armor, 500L * 150L + 7L);
            assertEquals(Arrays.asList(100L, 100L, 25007L), Arrays.asList(first.level, first.gainedLevels, first.experience));
            // A call with 0 XP resumes the loop: 50 more levels, 7 left, level 150.
            ArmorProgressEngine.ProgressResult second = ArmorProgressApi.addExperienceWithResult(armor, 0L);
            assertEquals(Arrays.asList(150L, 50L, 7L), Arrays.asList(second.level, second.gainedLevels, second.experience));
            // 150 free modifiers come from levels; Stats adds the chestplate's base 3.
            assertEquals(150, ArmorProgressApi.getFreeModifiers(armor));
            assertEquals(153, freeSlots(armor));
        } finally {
            TinkersMaster.classicXpMultiplier = multiplier;
        }
    }

    @Test
    public void rewardIdsAreNamespacedLowerCaseAndUnique() {
        ArmorRewardHandler none = context -> 0;
        try {
            // Rejected: null, empty or blank, no namespace, an empty namespace, an empty path. The
            // last id trims and lower-cases to the default reward's id, so it fails as a
            // duplicate.
            for (String bad : new String[] {null, "", "  ", "free_modifier", ":free", "tinkersmaster:", " TinkersMaster:Free_Modifier "}) {
                try {
                    ArmorRewardRegistry.register(bad, none);
                    fail("accepted " + bad);
                } catch (IllegalArgumentException expected) {
                    // A refused registration leaves the registry at its single default entry.
                    assertEquals(1, ArmorRewardRegistry.size());
                }
            }
            // Running registerDefaults again while the default is present neither throws nor adds
            // a second entry, as the snapshot below shows.
            ArmorRewardRegistry.registerDefaults();
            assertTrue(ArmorRewardRegistry.isRegistered(" TINKERSMASTER:FREE_MODIFIER "));
            assertSame(FreeModifierRewardHandler.INSTANCE, ArmorRewardRegistry.get("tinkersmaster:free_modifier"));
            // Ids are trimmed and lower-cased, and the path may itself contain a colon.
            ArmorRewardRegistry.register(" Test:A:B ", none);
            assertSame(none, ArmorRewardRegistry.get("test:a:b"));
            // snapshot keeps the order of registration.
            assertEquals(Arrays.asList("tinkersmaster:free_modifier", "test:a:b"),
                    Arrays.asList(ArmorRewardRegistry.snapshot().get(0).getId(), ArmorRewardRegistry.snapshot().get(1).getId()));
        } finally {
            ArmorRewardRegistry.clear();
            ArmorRewardRegistry.registerDefaults();
        }
    }

    @Test
    public void wornArmorCountsDamageTakenTimeWornAndDurabilityUsed() {
        ItemStack armor = chestplate();
        ItemStack book = new ItemStack(Items.BOOK, 1);
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        // The chestplate and a book are put at indices 2 and 3 of the player's field_70460_b list;
        // only the chestplate may collect statistics.
        player.field_71071_by.field_70460_b.set(2, armor);
        player.field_71071_by.field_70460_b.set(3, book);

        // 4.5 damage is recorded; the event with 0 damage adds nothing.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(player, new DamageSource("fall"), 4.5F));
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(player, new DamageSource("fall"), 0.0F));
        // Each pair is {tick count, item damage}, set before one START and one END player tick.
        int[][] ticksAndDamage = {{20, 0}, {21, 7}, {40, 7}, {60, 2}, {80, 5}};
        for (int[] step : ticksAndDamage) {
            armor.func_77964_b(step[1]);
            player.field_70173_aa = step[0];
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }

        assertEquals(4.5D, ArmorStatisticsData.getDamageReceived(armor), 0.0D);
        assertEquals(80L, ArmorStatisticsData.getWornTicks(armor));
        // 0 -> 7 uses 7; the repair to 2 is not taken back, 2 -> 5 uses 3.
        assertEquals(10L, ArmorStatisticsData.getDurabilityConsumed(armor));
        NBTTagCompound statistics = armor.func_77978_p().func_74775_l("TinkersMaster").func_74775_l("ArmorStatistics");
        // LastObservedDamage keeps the damage seen on the last tick, 5, which is the base for the
        // next difference.
        assertEquals(5, statistics.func_74762_e("LastObservedDamage"));
        // The book must come through the ticks with func_77942_o still false.
        assertFalse(book.func_77942_o());
    }
}
