/*
 * Drives the Tool Station step with a player and a five-slot table and checks how the mod's
 * accumulating modifiers take ingredients. The tests cover progress stored on the tool between
 * visits, level thresholds, taking only what is needed, alternatives, free slots, incompatible
 * pairs, returned containers and the maximum-level sound. An empty result from modify means the
 * visit was refused, and the table must then be untouched. Progress is read back through the
 * tooltip text and the level in the modifier tag. All tests share one server; the rules test
 * rewrites the rules file and restores it in a finally block so the other tests see the defaults.
 */
package ru.belmedex.tinkersmaster.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;

import net.minecraft.block.Block;
import net.minecraft.block.BlockTallGrass;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketSoundEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.NonNullList;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.registry.TMSounds;
import ru.belmedex.tinkersmaster.rules.ModifierRulesFileConfig;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierNBT;
import slimeknights.tconstruct.library.tinkering.ToolStationStandIn;
import slimeknights.tconstruct.library.tools.ToolCore;
import slimeknights.tconstruct.library.utils.TinkerUtil;
import slimeknights.tconstruct.library.utils.ToolHelper;

/** The mod's modifiers applied through the Tool Station step, as a player puts ingredients in. */
public class ToolStationModifierTest {
    private static MinecraftServer server;
    /** Tinkers' Construct's own "reinforced" (iron ingot here), named by the default rules. */
    private static Modifier reinforced;

    @BeforeClass
    public static void startMod() {
        server = TestGame.start();
        // Built once after start with a match for iron ingots, an empty callback and no effect.
        // The incompatibility test needs it to be applicable.
        reinforced = new Modifier("reinforced") {
            {
                addRecipeMatch(new AccumulatingIngredientRecipeMatch((index, template, match) -> { }, 0, new ItemStack(Items.IRON_INGOT)));
            }

            @Override
            public void applyEffect(NBTTagCompound root, NBTTagCompound modifierTag) {
            }
        };
    }

    @Test
    public void torchesCountUpAcrossVisitsToLightLoverLevelOne() {
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        // 40 of the 64 torches that level 1 needs.
        NonNullList<ItemStack> first = table(stack(Blocks.TORCH, 40, 0));
        ItemStack partial = ToolStationStandIn.modify(player, TestGame.tool(), first);
        assertEquals(0, level(partial, "tm_light_lover"));
        assertEquals("Light Lover 40 / 64", tooltip(partial, "tm_light_lover"));
        // Progress alone leaves the free count at 3. A slot is used only when a level is reached.
        assertEquals(3, ToolHelper.getFreeModifiers(partial));
        assertTrue(first.get(0).func_190926_b());

        NonNullList<ItemStack> second = table(stack(Blocks.TORCH, 24, 0));
        // 40 + 24 = 64 reaches level 1. The tooltip drops the count, and the free count falls to
        // 2.
        ItemStack done = ToolStationStandIn.modify(player, partial, second);
        assertEquals(1, level(done, "tm_light_lover"));
        assertEquals("Light Lover", tooltip(done, "tm_light_lover"));
        assertEquals(2, ToolHelper.getFreeModifiers(done));
        assertTrue(second.get(0).func_190926_b());
        assertTrue(player.chat.isEmpty());
    }

    @Test
    public void nextLevelNeedsMoreAndOnlyWhatIsNeededLeavesTheTable() {
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        Block brick = Blocks.STONEBRICK;
        // tm_stone_eye: 256 stone bricks, levelMultiplier 1.5, so level 2 needs 384.
        ItemStack eye = ToolStationStandIn.modify(player, TestGame.tool(),
                table(stack(brick, 64, 0), stack(brick, 64, 0), stack(brick, 64, 0), stack(brick, 64, 0)));
        assertEquals(1, level(eye, "tm_stone_eye"));
        // 5 x 64 = 320 toward the 384 that level 2 needs.
        eye = ToolStationStandIn.modify(player, eye, table(stack(brick, 64, 0), stack(brick, 64, 0),
                stack(brick, 64, 0), stack(brick, 64, 0), stack(brick, 64, 0)));
        assertEquals("Stone Eye 320 / 384", tooltip(eye, "tm_stone_eye"));

        NonNullList<ItemStack> last = table(stack(brick, 64, 0), stack(brick, 64, 0));
        // Only 64 more are needed (320 + 64 = 384). The first stack is used up and the second
        // stays full.
        eye = ToolStationStandIn.modify(player, eye, last);
        assertEquals(2, level(eye, "tm_stone_eye"));
        // Two levels took two of the three free slots.
        assertEquals(1, ToolHelper.getFreeModifiers(eye));
        assertEquals(0, last.get(0).func_190916_E());
        assertEquals(64, last.get(1).func_190916_E());
    }

    @Test
    public void anyTakesOneAlternativeWhileAllNeedsEveryIngredient() {
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        ItemStack lucky = ToolStationStandIn.modify(player, TestGame.tool(), table(stack(Blocks.LEAVES, 10, 0)));
        assertEquals("Lucky Favorite 10 / 64", tooltip(lucky, "tm_lucky_favorite"));

        // Once oak leaves hold progress, grass is another alternative: it stays on the table while
        // the torches go to Light Lover.
        int grassMeta = BlockTallGrass.EnumType.GRASS.func_177044_a();
        // The torches go to Light Lover. All 64 grass stay on the table, and the visit is not
        // refused.
        NonNullList<ItemStack> mixed = table(stack(Blocks.TORCH, 10, 0), stack(Blocks.TALLGRASS, 64, grassMeta));
        lucky = ToolStationStandIn.modify(player, lucky, mixed);
        assertEquals("Light Lover 10 / 64", tooltip(lucky, "tm_light_lover"));
        assertTrue(mixed.get(0).func_190926_b());
        assertEquals(64, mixed.get(1).func_190916_E());
        assertTrue(player.chat.isEmpty());

        // 10 + 54 = 64 completes level 1.
        lucky = ToolStationStandIn.modify(player, lucky, table(stack(Blocks.LEAVES, 54, 0)));
        assertEquals(1, level(lucky, "tm_lucky_favorite"));

        // tm_magma_drill ("all"): each of its three ingredients is a third of the level; one
        // already stored stays on the table while the next is taken.
        ItemStack drill = ToolStationStandIn.modify(player, TestGame.tool(), table(new ItemStack(Items.LAVA_BUCKET)));
        assertEquals("Magma Drill 1 / 3", tooltip(drill, "tm_magma_drill"));
        NonNullList<ItemStack> again = table(new ItemStack(Items.LAVA_BUCKET), stack(Blocks.MAGMA, 1, 0));
        // A second lava bucket is not counted again, so it stays on the table while the magma
        // block is taken, giving 2 of 3.
        drill = ToolStationStandIn.modify(player, drill, again);
        assertEquals("Magma Drill 2 / 3", tooltip(drill, "tm_magma_drill"));
        assertEquals(1, again.get(0).func_190916_E());
        assertTrue(again.get(1).func_190926_b());
    }

    @Test
    public void anItemNoModifierTakesRefusesTheVisit() {
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        // Stone matches no modifier, so the whole visit is refused even though the torches alone
        // would be accepted. A chat message explains why.
        NonNullList<ItemStack> table = table(stack(Blocks.TORCH, 64, 0), stack(Blocks.STONE, 1, 0));
        assertTrue(ToolStationStandIn.modify(player, TestGame.tool(), table).func_190926_b());
        assertEquals(64, table.get(0).func_190916_E());
        assertEquals(1, table.get(1).func_190916_E());
        assertEquals(Collections.singletonList("no modifier for item"), TestGame.texts(player.chat));
    }

    @Test
    public void defaultRecipesSharingNoItemBringOreSeekerSixthSenseAndBloodDrinkerUp() {
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        ItemStack seeker = ToolStationStandIn.modify(player, TestGame.tool(), table(stack(Blocks.DIAMOND_BLOCK, 1, 0),
                stack(Blocks.LAPIS_BLOCK, 1, 0), stack(Blocks.GOLD_BLOCK, 1, 0)));
        assertEquals(1, level(seeker, "tm_ore_seeker"));
        // Two diamond swords, two diamond axes and a ghast tear together make level 1.
        ItemStack drinker = ToolStationStandIn.modify(player, TestGame.tool(), table(new ItemStack(Items.DIAMOND_SWORD),
                new ItemStack(Items.DIAMOND_SWORD), new ItemStack(Items.DIAMOND_AXE), new ItemStack(Items.DIAMOND_AXE),
                new ItemStack(Items.GHAST_TEAR)));
        assertEquals(1, level(drinker, "tm_blood_drinker"));
        // tm_sixth_sense: 8 of each, then 16 of each.
        ItemStack sense = TestGame.tool();
        // One visit with 8 of each ingredient and then one with 16 of each raise it to level 2.
        for (int count = 8; count <= 16; count += 8) {
            sense = ToolStationStandIn.modify(player, sense, table(new ItemStack(Items.COMPASS, count),
                    stack(Blocks.MOSSY_COBBLESTONE, count, 0), new ItemStack(Items.SHULKER_SHELL, count)));
        }
        assertEquals(2, level(sense, "tm_sixth_sense"));
        assertTrue(player.chat.isEmpty());
    }

    @Test
    public void incompatiblePairsAreRefusedBothWaysUnlessTheRuleIsDisabled() throws IOException {
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        Block brick = Blocks.STONEBRICK;
        ItemStack eye = ToolStationStandIn.modify(player, TestGame.tool(),
                table(stack(brick, 64, 0), stack(brick, 64, 0), stack(brick, 64, 0), stack(brick, 64, 0)));
        NonNullList<ItemStack> diamond = table(stack(Blocks.DIAMOND_BLOCK, 1, 0));
        // Stone Eye and Ore Seeker are incompatible: the diamond block is refused and kept.
        assertTrue(ToolStationStandIn.modify(player, eye, diamond).func_190926_b());
        assertEquals(1, diamond.get(0).func_190916_E());

        ItemStack withReinforced = ToolStationStandIn.modify(player, TestGame.tool(), table(new ItemStack(Items.IRON_INGOT)));
        assertTrue(TinkerUtil.hasModifier(withReinforced.func_77978_p(), "reinforced"));
        // Reinforced and Lucky Favorite refuse each other in both directions. Together with the
        // refusal above, that makes three chat messages, and the first names Ore Seeker.
        assertTrue(ToolStationStandIn.modify(player, withReinforced, table(stack(Blocks.LEAVES, 64, 0))).func_190926_b());
        ItemStack lucky = ToolStationStandIn.modify(player, TestGame.tool(), table(stack(Blocks.LEAVES, 64, 0)));
        assertTrue(ToolStationStandIn.modify(player, lucky, table(new ItemStack(Items.IRON_INGOT))).func_190926_b());
        assertEquals(3, player.chat.size());
        assertTrue(TestGame.texts(player.chat).get(0).contains("Ore Seeker"));

        File rules = new File(TestGame.gameDir, "config/tinkersmaster/modifier_rules.json");
        ModifierRulesFileConfig config;
        // Reads the current rules file from the shared game directory so the same object can be
        // edited and written back.
        try (Reader reader = new FileReader(rules)) {
            config = new Gson().fromJson(reader, ModifierRulesFileConfig.class);
        }
        try {
            config.modifiers.get("tm_stone_eye").enabled = false;
            config.modifiers.get("tm_ore_seeker").enabled = false;
            writeAndReloadRules(rules, config);
            // With both rule entries disabled, the once-refused diamond block now gives Ore Seeker
            // 1 of 3 and is taken from the table.
            assertEquals("Ore Seeker 1 / 3", tooltip(ToolStationStandIn.modify(player, eye, diamond), "tm_ore_seeker"));
            assertTrue(diamond.get(0).func_190926_b());
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests running with
            // changed rules.
            config.modifiers.get("tm_stone_eye").enabled = true;
            config.modifiers.get("tm_ore_seeker").enabled = true;
            writeAndReloadRules(rules, config);
        }
    }

    @Test
    public void eachLevelTakesAFreeSlotOfTheBaseAndTheLevelSlotsTogether() {
        // The pickaxe is built with the given stats, and the command below adds 2 slots to it.
        EntityPlayerMP player = TestGame.player(0, ToolCore.createStack(TestGame.PICKAXE, 500, 6.0F, 3, 1));
        server.executeCommand(server, "/tm slots " + player.func_70005_c_() + " add 2");
        ItemStack tool = player.func_184614_ca();
        // Each 64-torch visit raises Light Lover by one level and lowers the free count by one,
        // from 2 down to 0.
        for (int free = 2; free >= 0; free--) {
            tool = ToolStationStandIn.modify(player, tool, table(stack(Blocks.TORCH, 64, 0)));
            assertEquals(free, ToolHelper.getFreeModifiers(tool));
        }
        assertEquals(3, level(tool, "tm_light_lover"));

        NonNullList<ItemStack> torches = table(stack(Blocks.TORCH, 64, 0));
        // With no free slot left the visit is refused, the torches stay, and one chat message is
        // sent.
        assertTrue(ToolStationStandIn.modify(player, tool, torches).func_190926_b());
        assertEquals(64, torches.get(0).func_190916_E());
        assertEquals(1, player.chat.size());
    }

    @Test
    public void emptiedContainersComeBackAndDamagedAxesCountAgain() {
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        ItemStack drill = ToolStationStandIn.modify(player, TestGame.tool(),
                table(new ItemStack(Items.LAVA_BUCKET), stack(Blocks.MAGMA, 1, 0), stack(Blocks.NETHERRACK, 1, 0)));
        assertEquals(1, level(drill, "tm_magma_drill"));
        // The empty bucket left after the lava bucket is used goes back into the player's
        // inventory.
        assertEquals(1, count(player.field_71071_by.mainInventory, Items.BUCKET));

        EntityPlayerMP full = TestGame.player(0, ItemStack.field_190927_a);
        for (int i = 0; i < full.field_71071_by.mainInventory.size(); i++) {
            // Every inventory slot holds a full stack of stone, so the bucket cannot fit.
            full.field_71071_by.mainInventory.set(i, stack(Blocks.STONE, 64, 0));
        }
        ToolStationStandIn.modify(full, TestGame.tool(), table(new ItemStack(Items.LAVA_BUCKET)));
        assertEquals(0, count(full.field_71071_by.mainInventory, Items.BUCKET));
        int dropped = 0;
        for (Entity entity : full.field_70170_p.loadedEntityList) {
            if (entity instanceof EntityItem && ((EntityItem) entity).func_92059_d().func_77973_b() == Items.BUCKET) {
                dropped++;
            }
        }
        // Instead, exactly one bucket is dropped into the world as an item entity.
        assertEquals(1, dropped);

        // tm_executioner: each iron axe gives 50 of 1000 and comes back with 50 damage.
        EntityPlayerMP executioner = TestGame.player(0, ItemStack.field_190927_a);
        ItemStack tool = ToolStationStandIn.modify(executioner, TestGame.tool(),
                table(new ItemStack(Items.IRON_AXE), new ItemStack(Items.IRON_AXE)));
        // Two iron axes give 2 x 50 = 100, and both come back to the inventory.
        assertEquals("Executioner 100 / 1000", tooltip(tool, "tm_executioner"));
        assertEquals(2, count(executioner.field_71071_by.mainInventory, Items.IRON_AXE));
        for (ItemStack axe : executioner.field_71071_by.mainInventory) {
            assertTrue(axe.func_190926_b() || axe.func_77952_i() == 50);
        }
        // A returned axe with 50 damage counts again, raising the total to 150.
        tool = ToolStationStandIn.modify(executioner, tool, table(executioner.field_71071_by.mainInventory.get(0)));
        assertEquals("Executioner 150 / 1000", tooltip(tool, "tm_executioner"));
    }

    @Test
    public void reachingTheMaximumLevelPlaysModifierMax() {
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        // tm_light_lover goes to level 1 of 5: no sound; tm_lucky_favorite reaches its maximum 1.
        ToolStationStandIn.modify(player, TestGame.tool(), table(stack(Blocks.TORCH, 64, 0)));
        // Light Lover reaching level 1 of 5 sends no sound.
        assertEquals(0, maxSounds(player));
        ToolStationStandIn.modify(player, TestGame.tool(), table(stack(Blocks.LEAVES, 64, 0)));
        // Lucky Favorite reaching its maximum of 1 sends exactly one MODIFIER_MAX sound.
        assertEquals(1, maxSounds(player));
    }

    private static NonNullList<ItemStack> table(ItemStack... stacks) {
        // The table always has five slots. The given stacks fill it from slot 0, and the remaining
        // slots stay empty.
        NonNullList<ItemStack> table = NonNullList.withSize(5, ItemStack.field_190927_a);
        for (int i = 0; i < stacks.length; i++) {
            table.set(i, stacks[i]);
        }
        return table;
    }

    private static ItemStack stack(Block block, int count, int meta) {
        return new ItemStack(Item.func_150898_a(block), count, meta);
    }

    private static int level(ItemStack tool, String id) {
        // Reads the level stored in the tool's tag for that modifier. It reads 0 while only
        // progress is stored.
        return ModifierNBT.readTag(TinkerUtil.getModifierTag(tool, id)).level;
    }

    /** The modifier's line as the tool's tooltip shows it. */
    private static String tooltip(ItemStack tool, String id) {
        // Uses the registered modifier to render the line, so progress appears as "current /
        // needed".
        return TinkerRegistry.getModifier(id).getTooltip(TinkerUtil.getModifierTag(tool, id), false);
    }

    private static int count(NonNullList<ItemStack> inventory, Item item) {
        int count = 0;
        for (ItemStack stack : inventory) {
            count += stack.func_77973_b() == item ? stack.func_190916_E() : 0;
        }
        return count;
    }

    private static int maxSounds(EntityPlayerMP player) {
        int sounds = 0;
        // Counts MODIFIER_MAX sound packets in the packets sent to this player's connection.
        for (Packet<?> packet : player.field_71135_a.sentPackets) {
            if (packet instanceof SPacketSoundEffect && ((SPacketSoundEffect) packet).getSound() == TMSounds.MODIFIER_MAX) {
                sounds++;
            }
        }
        return sounds;
    }

    private static void writeAndReloadRules(File rules, ModifierRulesFileConfig config) throws IOException {
        // Try-with-resources closes the file before the reload command reads it.
        try (Writer writer = new FileWriter(rules)) {
            new Gson().toJson(config, writer);
        }
        server.executeCommand(server, "/tm reload rules");
    }
}
