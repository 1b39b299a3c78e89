/*
 * Exercises the /tm command and its /tinkersmaster alias through the server's executeCommand and
 * tabComplete, with level-0 players, level-2 players and the console as senders. run clears the
 * sender's message list before each command, so it returns only that command's lines. Level-up
 * sounds are checked through packets recorded on the player's connection. progress reads the
 * TinkersMaster compound of the held tool to confirm what a command stored. The reload test
 * rewrites the real config files, and its finally block writes them back and reloads, because
 * every test shares one server and its config.
 */
package ru.belmedex.tinkersmaster.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.play.server.SPacketSoundEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.registry.TMSounds;
import ru.belmedex.tinkersmaster.util.TemperingUtil;

import slimeknights.tconstruct.library.tinkering.ToolStationStandIn;

/** Each /tm subcommand typed by a player or the console, as the stand-in server runs it. */
public class CommandTMTest {
    /**
     * Shared by all tests. It is also the console sender, which run tells apart from players by
     * identity.
     */
    private static MinecraftServer server;

    @BeforeClass
    public static void startMod() {
        server = TestGame.start();
    }

    /** Runs a typed line and returns what the sender reads from it. */
    private static List<String> run(ICommandSender sender, String line) {
        // The console and each player have separate message lists. Any sender other than the
        // server is cast to EntityPlayerMP, so another sender type would throw here.
        List<ITextComponent> box = sender == server ? server.consoleMessages : ((EntityPlayerMP) sender).chat;
        // Only the sender's own list is cleared, so other players' chat keeps earlier messages;
        // the xp test relies on this when counting the owner's chat.
        box.clear();
        server.executeCommand(sender, line);
        return TestGame.texts(box);
    }

    private static NBTTagCompound progress(EntityPlayerMP player) {
        // The TinkersMaster compound of the stack returned by func_184614_ca, holding keys such as
        // Level, Xp and the tempering repairs.
        return player.func_184614_ca().func_77978_p().func_74775_l("TinkersMaster");
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }

    @Test
    public void helpShowsAdminLinesOnlyToLevelTwoAndVersionAnswersEveryone() {
        EntityPlayerMP op = TestGame.player(2, ItemStack.field_190927_a);
        EntityPlayerMP user = TestGame.player(0, ItemStack.field_190927_a);

        // A level-0 player sees seven lines, and the subcommand name is matched ignoring case.
        List<String> userHelp = run(user, "/tm");
        assertEquals(7, userHelp.size());
        assertEquals(userHelp, run(user, "/tm HELP"));
        assertTrue(last(userHelp).startsWith("/tm armorprogress"));
        // A level-2 player sees the same seven lines followed by seven more, ending with reload.
        List<String> opHelp = run(op, "/tm help");
        assertEquals(14, opHelp.size());
        assertEquals(userHelp, opHelp.subList(0, 7));
        assertTrue(last(opHelp).startsWith("/tm reload"));

        for (ICommandSender sender : Arrays.<ICommandSender>asList(user, op, server)) {
            assertEquals(Collections.singletonList("Tinkers Master version 1.2"), run(sender, "/tm version"));
        }
        assertEquals(Collections.singletonList("Tinkers Master version 1.2"), run(user, "/tinkersmaster version"));
    }

    @Test
    public void infoReportsOwnToolAndInspectReportsAnothersToTheSender() {
        EntityPlayerMP user = TestGame.player(0, TestGame.tool());
        EntityPlayerMP op = TestGame.player(2, ItemStack.field_190927_a);
        // The console adds 600 XP silently. Level 0 needs 500, so the tool reaches level 1 with
        // 100 of 1 000. Being silent, it grants no extra free modifier, which stays at 3.
        run(server, "/tm xp " + user.func_70005_c_() + " add 600 silent");

        List<String> info = run(user, "/tm info");
        assertTrue(info.contains("Owner: " + user.func_70005_c_()));
        assertTrue(info.toString(), info.contains("XP: 100 / 1 000"));
        assertTrue(info.get(2), info.get(2).startsWith("Level: ") && info.get(2).endsWith(" (1)"));
        assertTrue(info.contains("Free modifiers: 3"));
        assertTrue(info.contains("Modifiers: 0"));
        assertTrue(info.contains("Has NBT: true"));

        user.chat.clear();
        // inspect gives the op the same report the owner gets from info, and sends the inspected
        // player nothing.
        assertEquals(info, run(op, "/tm inspect " + user.func_70005_c_()));
        assertTrue(user.chat.isEmpty());
    }

    @Test
    public void xpChangesTheToolThroughTheLevelEngineWithRewardsUnlessSilent() {
        EntityPlayerMP op = TestGame.player(2, ItemStack.field_190927_a);
        EntityPlayerMP owner = TestGame.player(0, TestGame.tool());
        String name = owner.func_70005_c_();

        // Not silent: 600 XP lifts the tool to level 1 with 100 left. Free modifiers go from 3 to
        // 4, the owner gets one chat message, and one level-up sound packet is sent.
        List<String> reply = run(op, "/tm xp " + name + " add 600");
        assertEquals(name + "'s tool: XP add 600 (silent: false)", reply.get(0));
        assertTrue(reply.get(1), reply.get(1).endsWith("(level 1), XP 100 / 1 000, free modifiers: 4"));
        assertEquals(1, progress(owner).func_74762_e("Level"));
        assertEquals(100.0D, progress(owner).func_74769_h("Xp"), 1e-9);
        assertEquals(1, owner.chat.size());
        assertTrue(owner.chat.get(0).getUnformattedText().contains("[Tinkers Master]"));
        assertEquals(1, owner.field_71135_a.sentPackets.size());
        assertEquals(TMSounds.LEVEL_UP, ((SPacketSoundEffect) owner.field_71135_a.sentPackets.get(0)).getSound());

        // SILENT matches in any case. 100 + 1000 = 1100 reaches the 1 000 needed, giving level 2
        // with 100 of 2 000. Free modifiers stay 4, and the owner's chat and packet counts do not
        // grow.
        reply = run(op, "/tm xp " + name + " add 1000 SILENT");
        assertEquals(name + "'s tool: XP add 1 000 (silent: true)", reply.get(0));
        assertTrue(reply.get(1), reply.get(1).endsWith("(level 2), XP 100 / 2 000, free modifiers: 4"));
        assertEquals(1, owner.chat.size());
        assertEquals(1, owner.field_71135_a.sentPackets.size());

        // Removing 250.5 from 100 clamps XP at 0 and never lowers the level.
        assertTrue(last(run(op, "/tm xp " + name + " remove 250.5")).contains("level 2), XP 0 / 2 000"));
        // Setting 2000.25 at level 2 (which needs 2 000) gives level 3 with 0.25 of 4 000. The
        // console's set is not silent, so free modifiers go from 4 to 5. Requirements double per
        // level: 500, 1 000, 2 000, 4 000, 8 000.
        assertTrue(last(run(server, "/tm xp " + name + " set 2000.25")).contains("(level 3), XP 0.25 / 4 000, free modifiers: 5"));
        assertTrue(last(run(op, "/tm xp " + name + " get")).endsWith("(level 3), XP 0.25 / 4 000, free modifiers: 5"));
    }

    @Test
    public void levelSetsTheToolLevelAndResetsXp() {
        EntityPlayerMP op = TestGame.player(2, TestGame.tool());
        String name = op.func_70005_c_();
        run(op, "/tm xp " + name + " add 200");

        // The op is also the target, so their own level-up message arrives first and the command's
        // reply starts at index 1.
        List<String> reply = run(op, "/tm level " + name + " add 2");
        assertEquals(name + "'s tool: level add 2 (silent: false)", reply.get(1));
        // level add resets XP to 0, dropping the 200 added earlier. Two levels add two free
        // modifiers, 3 to 5, yet only one sound packet is sent.
        assertTrue(last(reply).endsWith("(level 2), XP 0 / 2 000, free modifiers: 5"));
        assertTrue(reply.get(0).contains("[Tinkers Master]"));
        assertEquals(1, op.field_71135_a.sentPackets.size());

        // Silent gives just the two reply lines, and free modifiers stay at 5.
        reply = run(op, "/tm level " + name + " set 4 silent");
        assertEquals(2, reply.size());
        assertTrue(last(reply).endsWith("(level 4), XP 0 / 8 000, free modifiers: 5"));
        // 4 minus 9 clamps at level 0, and free modifiers already granted are not taken back.
        assertTrue(last(run(op, "/tm level " + name + " remove 9")).endsWith("(level 0), XP 0 / 500, free modifiers: 5"));
        assertEquals(0, progress(op).func_74762_e("Level"));
    }

    @Test
    public void slotsChangeFreeModifiersThroughTheHiddenLevelSlotsModifier() {
        EntityPlayerMP op = TestGame.player(2, TestGame.tool());
        String name = op.func_70005_c_();

        assertEquals(Collections.singletonList(name + "'s item.null.name has 3 free modifier slots"),
                run(op, "/tm slots " + name + " get"));
        List<String> reply = run(op, "/tm slots " + name + " add 2");
        assertEquals(name + "'s tool: free modifier slots add 2", reply.get(0));
        assertEquals(name + "'s item.null.name has 5 free modifier slots", reply.get(1));
        // The count is stored through a tm_level_slots entry in the tool tag. The Tool Station
        // checks that follow show a rebuilt tool keeps the changed count.
        assertTrue(op.func_184614_ca().func_77978_p().toString().contains("tm_level_slots"));
        assertEquals(5, freeAfterToolStationVisit(op));
        assertTrue(last(run(op, "/tm slots " + name + " remove 4")).endsWith("has 1 free modifier slots"));
        assertEquals(1, freeAfterToolStationVisit(op));
        assertTrue(last(run(op, "/tm slots " + name + " set 4")).endsWith("has 4 free modifier slots"));
        assertEquals(4, freeAfterToolStationVisit(op));
        // 4 minus 9 clamps at 0 slots.
        assertTrue(last(run(op, "/tm slots " + name + " remove 9")).endsWith("has 0 free modifier slots"));
    }

    /** Puts a torch on the held tool in the Tool Station, which rebuilds it, and returns its free modifiers. */
    private static int freeAfterToolStationVisit(EntityPlayerMP player) {
        // One torch in the first slot; every other slot stays empty.
        NonNullList<ItemStack> table = NonNullList.from(ItemStack.field_190927_a,
                new ItemStack(Item.func_150898_a(Blocks.TORCH), 1));
        player.setMainHand(ToolStationStandIn.modify(player, player.func_184614_ca(), table));
        // Read from the rebuilt tool's Stats compound, not from the TinkersMaster compound.
        return player.func_184614_ca().func_77978_p().func_74775_l("Stats").func_74762_e("FreeModifiers");
    }

    @Test
    public void temperingChangesRepairsOfATemperedTool() {
        EntityPlayerMP op = TestGame.player(2, TestGame.tool());
        String name = op.func_70005_c_();
        NonNullList<ItemStack> anvil = NonNullList.from(ItemStack.field_190927_a,
                new ItemStack(Item.func_150898_a(Blocks.ANVIL), 1));
        // The anvil adds Tempering first. On a tool without it the command is refused, as the
        // refused-commands test shows.
        op.setMainHand(ToolStationStandIn.modify(op, op.func_184614_ca(), anvil));

        assertEquals(Collections.singletonList(name + "'s item.null.name has 0 / 20 tempering repairs"),
                run(op, "/tm tempering " + name + " get"));
        List<String> reply = run(op, "/tm tempering " + name + " add 3");
        assertEquals(name + "'s tool: tempering repairs add 3", reply.get(0));
        assertTrue(reply.get(1).endsWith("has 3 / 20 tempering repairs"));
        // Repairs live in the TinkersMaster compound under TemperingUtil.TAG_REPAIRS.
        assertEquals(3, progress(op).func_74762_e(TemperingUtil.TAG_REPAIRS));
        // Setting 30 clamps to the maximum of 20, and removing 5 from that leaves 15.
        assertTrue(last(run(op, "/tm tempering " + name + " set 30")).endsWith("has 20 / 20 tempering repairs"));
        assertTrue(last(run(op, "/tm tempering " + name + " remove 5")).endsWith("has 15 / 20 tempering repairs"));
    }

    @Test
    public void statsShowsAndResetsOneGroup() {
        EntityPlayerMP op = TestGame.player(2, TestGame.tool());
        String name = op.func_70005_c_();
        // A 7-damage hit by the op on another player reaches the op's held tool through the hurt
        // event. It records the damage and also gives XP, which the total XP line checks.
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(TestGame.player(0, ItemStack.field_190927_a),
                DamageSource.causePlayerDamage(op), 7.0F));

        List<String> stats = run(op, "/tm stats " + name + " get");
        // Thirteen lines, with the total XP line last.
        assertEquals(13, stats.size());
        assertTrue(stats.contains("Total damage dealt: 7"));
        assertTrue(stats.contains("Highest hit: 7"));
        String xpLine = last(stats);
        assertFalse(xpLine, xpLine.equals("Total XP gained: 0"));

        // The group name is matched ignoring case. Only the damage figures are zeroed and the XP
        // total is kept; reset all then zeroes it too.
        List<String> reply = run(op, "/tm stats " + name + " reset DAMAGE");
        assertEquals("Reset statistics of " + name + "'s tool: damage", reply.get(0));
        assertTrue(reply.contains("Total damage dealt: 0"));
        assertTrue(reply.contains("Highest hit: 0"));
        assertEquals(xpLine, last(reply));
        assertEquals("Total XP gained: 0", last(run(op, "/tm stats " + name + " reset all")));
    }

    @Test
    public void reloadRereadsEachSectionAndKeepsLiveValuesOfAMalformedFile() throws Exception {
        EntityPlayerMP player = TestGame.player(0, TestGame.tool());
        // The game directory's own config files. Both are read into memory first so finally can
        // write them back exactly.
        File dir = new File(TestGame.gameDir, "config/tinkersmaster");
        File main = new File(dir, "main.cfg");
        File modifiers = new File(dir, "modifiers.json");
        byte[] mainText = Files.readAllBytes(main.toPath());
        byte[] modifiersText = Files.readAllBytes(modifiers.toPath());
        try {
            // With classicBaseXp at 0, the fresh tool's info reads "XP: 0 / 1" instead of 0 / 500.
            Files.write(main.toPath(), new String(mainText, StandardCharsets.UTF_8)
                    .replace("I:classicBaseXp=500", "I:classicBaseXp=0").getBytes(StandardCharsets.UTF_8));
            // Unterminated JSON makes the modifiers section fail.
            Files.write(modifiers.toPath(), "{ \"modifiers\": [".getBytes(StandardCharsets.UTF_8));

            // All six sections are tried in order, and one failure does not stop the rest; the
            // summary counts the 5 that loaded.
            assertEquals(Arrays.asList("Reloading: all", "Reloaded main", "Reloaded xp", "Failed to reload modifiers",
                    "Reloaded rules", "Reloaded titles", "Reloaded messages", "Reload partly failed: 5 of 6 files",
                    "Changes to modifiers take effect after a restart"), run(server, "/tm reload"));
            assertTrue(run(player, "/tm info").contains("XP: 0 / 1"));
            // The failed modifiers reload leaves the live maximum of 20 in place.
            assertEquals(20, TemperingUtil.getMaxRepairs());
            // A stray brace appended to main.cfg makes it unreadable. reload main then fails, and
            // the base XP already loaded stays live, so info still shows 0 / 1.
            Files.write(main.toPath(), (new String(mainText, StandardCharsets.UTF_8) + "}\n").getBytes(StandardCharsets.UTF_8));
            assertEquals(Arrays.asList("Reloading: main", "Failed to reload main", "Reload partly failed: 0 of 1 files"),
                    run(server, "/tm reload main"));
            assertTrue(run(player, "/tm info").contains("XP: 0 / 1"));
            // A failed reload leaves the broken modifiers file as it was, without rewriting it.
            assertEquals("{ \"modifiers\": [", new String(Files.readAllBytes(modifiers.toPath()), StandardCharsets.UTF_8));

            String json = new String(modifiersText, StandardCharsets.UTF_8);
            // The edit starts at the tm_tempering key, so replaceFirst changes the
            // temperingMaxRepairs value that follows it.
            int tempering = json.indexOf("\"tm_tempering\"");
            Files.write(modifiers.toPath(), (json.substring(0, tempering) + json.substring(tempering)
                    .replaceFirst("\"temperingMaxRepairs\": 20", "\"temperingMaxRepairs\": 5")).getBytes(StandardCharsets.UTF_8));
            // The section name is matched ignoring case. After this reload the new maximum of 5 is
            // already returned by getMaxRepairs.
            List<String> reply = run(server, "/tm reload Modifiers");
            assertEquals(Arrays.asList("Reloading: modifiers", "Reloaded modifiers", "Reload complete: 1 of 1 files",
                    "Changes to modifiers take effect after a restart"), reply);
            assertEquals(5, TemperingUtil.getMaxRepairs());
        } finally {
            // Runs even if an assertion failed, so later tests see the original files and values.
            Files.write(main.toPath(), mainText);
            Files.write(modifiers.toPath(), modifiersText);
            run(server, "/tm reload");
        }
        // The final full reload prints seven lines before its summary, so index 7 of the console
        // output is the summary.
        assertEquals("Reload complete: 6 of 6 files", server.consoleMessages.get(7).getUnformattedText());
        assertTrue(last(run(server, "/tm xp " + player.func_70005_c_() + " get")).contains("XP 0 / 500"));
        assertEquals(20, TemperingUtil.getMaxRepairs());
    }

    @Test
    public void armorSubcommandsAnswerASenderWithoutArmor() {
        EntityPlayerMP empty = TestGame.player(0, ItemStack.field_190927_a);
        EntityPlayerMP holdingTool = TestGame.player(0, TestGame.tool());

        // A player with nothing held gets a single line naming what each armor subcommand needs.
        assertEquals(Collections.singletonList("Hold an item in your main hand"), run(empty, "/tm armorcheck"));
        assertEquals(Collections.singletonList("Hold an item in each hand to compare them"), run(empty, "/tm armorcompare"));
        assertEquals(Collections.singletonList("Hold a piece of armor in your main hand"), run(empty, "/tm armorprogress"));
        assertTrue(run(holdingTool, "/tm armorcheck").contains("Supported armor: false"));
        assertEquals(Collections.singletonList("This item does not support armor progress"),
                run(holdingTool, "/tm armorprogress info"));
        // Player-only subcommands give the console the same one-line refusal.
        for (String sub : new String[] {"armorcheck", "armorcompare", "armorprogress", "info"}) {
            assertEquals(Collections.singletonList("This command can only be used by a player"), run(server, "/tm " + sub));
        }
    }

    @Test
    public void refusedCommandsNameTheirReasonAndLeaveTheToolUnchanged() {
        EntityPlayerMP op = TestGame.player(2, TestGame.tool());
        EntityPlayerMP user = TestGame.player(0, TestGame.tool());
        EntityPlayerMP empty = TestGame.player(0, ItemStack.field_190927_a);
        EntityPlayerMP book = TestGame.player(0, new ItemStack(Items.BOOK, 1));
        String name = op.func_70005_c_();
        String before = op.func_184614_ca().func_77978_p().toString();

        // An unknown subcommand answers with just "/tm help".
        assertEquals(Collections.singletonList("/tm help"), run(op, "/tm levelup"));
        // xp, inspect and reload need level 2. A level-0 player gets only the untranslated
        // permission key.
        for (String line : new String[] {"/tm xp " + name + " get", "/tm inspect " + name, "/tm reload"}) {
            assertEquals(Collections.singletonList("commands.generic.permission"), run(user, line));
        }
        assertEquals(Collections.singletonList("commands.generic.player.notFound"), run(op, "/tm slots Nobody get"));
        for (EntityPlayerMP target : new EntityPlayerMP[] {empty, book}) {
            assertEquals(Collections.singletonList(target.func_70005_c_()
                    + " is not holding a Tinkers Master tool in the main hand"), run(server, "/tm level " + target.func_70005_c_() + " get"));
        }
        assertEquals(Collections.singletonList(empty.func_70005_c_()
                + " is not holding a Tinkers Master tool in the main hand"), run(empty, "/tm info"));
        // Negative, non-numeric, NaN and above 1 000 000 amounts are all refused, and each is
        // echoed as typed.
        for (String amount : new String[] {"-1", "abc", "NaN", "1000001"}) {
            assertEquals(Collections.singletonList("Invalid number: " + amount), run(op, "/tm level " + name + " add " + amount));
        }
        assertEquals(Collections.singletonList("Invalid number: -2.5"), run(op, "/tm xp " + name + " add -2.5"));
        // Only the word "silent" may follow the amount.
        assertEquals(Collections.singletonList("Expected 'silent' as the last argument"), run(op, "/tm xp " + name + " add 600 loud"));
        assertEquals(Collections.singletonList("The tool held by " + name + " has no Tempering modifier"),
                run(op, "/tm tempering " + name + " add 1"));
        // None of the refused commands changed the op's tool tag.
        assertEquals(before, op.func_184614_ca().func_77978_p().toString());
    }

    @Test
    public void tabCompletionOffersSubcommandsPlayersActionsAndGroups() {
        EntityPlayerMP op = TestGame.player(2, TestGame.tool());
        String name = op.func_70005_c_();

        assertEquals(Arrays.asList("help", "version", "info", "armorcheck", "armorcompare", "armorprogress", "inspect",
                "xp", "level", "slots", "tempering", "stats", "reload"), server.tabComplete(TestGame.player(0, ItemStack.field_190927_a), "/tm "));
        assertEquals(Arrays.asList("armorcheck", "armorcompare", "armorprogress"), server.tabComplete(op, "/tinkersmaster ARM"));
        assertTrue(server.tabComplete(op, "/tm inspect Pl").contains(name));
        // A player argument completes to every name the server lists.
        assertEquals(Arrays.asList(server.func_71213_z()), server.tabComplete(op, "/tm xp "));
        assertEquals(Arrays.asList("get", "add", "remove", "set"), server.tabComplete(op, "/tm level " + name + " "));
        assertEquals(Collections.singletonList("silent"), server.tabComplete(op, "/tm xp " + name + " add 5 "));
        // slots takes no silent flag, so nothing is offered after the amount.
        assertEquals(Collections.emptyList(), server.tabComplete(op, "/tm slots " + name + " add 5 "));
        assertEquals(Arrays.asList("get", "reset"), server.tabComplete(op, "/tm stats " + name + " "));
        // Only the groups starting with "r" are offered after reset.
        assertEquals(Arrays.asList("ranged", "repairs"), server.tabComplete(op, "/tm stats " + name + " reset r"));
        assertEquals(Arrays.asList("main", "modifiers", "messages"), server.tabComplete(op, "/tm reload m"));
        // An unknown subcommand offers no completions.
        assertEquals(Collections.emptyList(), server.tabComplete(op, "/tm bogus "));
    }
}
