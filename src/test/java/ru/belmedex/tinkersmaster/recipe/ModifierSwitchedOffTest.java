/*
 * Starts the mod in a fresh temporary game directory with a modifiers.json that switches one
 * modifier off and gives another an unknown ingredient. It then checks through the Tool Station
 * step that neither can be applied and that nothing is used up or handed back. The file is written
 * before StandInLoader.start, so the startup sees it. This is why the class starts its own server
 * instead of calling TestGame.start().
 */
package ru.belmedex.tinkersmaster.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.TinkersMaster;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.tinkering.ToolStationStandIn;
import standin.StandInLoader;

/** Starts the mod with a modifiers.json that switches tm_light_lover off and names an unknown item. */
public class ModifierSwitchedOffTest {
    @BeforeClass
    public static void startWithEditedConfig() throws Exception {
        File gameDir = Files.createTempDirectory("tinkersmaster").toFile();
        File config = new File(gameDir, "config/tinkersmaster/modifiers.json");
        // The directory is brand new, so mkdirs must create it. The assertion stops the setup if
        // it could not, instead of starting without the edited config.
        assertTrue(config.getParentFile().mkdirs());
        Files.write(config.toPath(), ("{\"modifiers\": {\"tm_light_lover\": {\"enabled\": false},"
                + " \"tm_magma_drill\": {\"ingredients\": [{\"item\": \"minecraft:lava_bucket\"},"
                + " {\"item\": \"minecraft:no_such_item\"}]}}}").getBytes(StandardCharsets.UTF_8));
        // Setting TestGame's directory and server makes TestGame.player and TestGame.tool work
        // against this server.
        TestGame.gameDir = gameDir;
        TestGame.server = StandInLoader.start(TinkersMaster.class, Side.SERVER, gameDir);
    }

    @Test
    public void switchedOffIsNotRegisteredAndUnknownIngredientLeavesItUnapplicable() {
        // A switched-off modifier is never registered at all.
        assertNull(TinkerRegistry.getModifier("tm_light_lover"));
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        NonNullList<ItemStack> torches = NonNullList.withSize(5, ItemStack.field_190927_a);
        torches.set(0, new ItemStack(Item.func_150898_a(Blocks.TORCH), 64));
        // An empty result means the visit was refused. All 64 torches stay on the table.
        assertTrue(ToolStationStandIn.modify(player, TestGame.tool(), torches).func_190926_b());
        assertEquals(64, torches.get(0).func_190916_E());

        // The lava bucket still matches, but the recipe lost its requirements: nothing applies.
        NonNullList<ItemStack> lava = NonNullList.withSize(5, ItemStack.field_190927_a);
        lava.set(0, new ItemStack(Items.LAVA_BUCKET));
        // The lava bucket is refused as well: it stays on the table, no chat message is sent, and
        // no empty bucket reaches the inventory.
        assertTrue(ToolStationStandIn.modify(player, TestGame.tool(), lava).func_190926_b());
        assertEquals(1, lava.get(0).func_190916_E());
        assertTrue(player.chat.isEmpty());
        assertTrue(player.field_71071_by.mainInventory.stream().allMatch(ItemStack::func_190926_b));
    }
}
