/*
 * Starts the mod in its own temporary game folder whose main.cfg turns the XP system off, then
 * fires every event the leveling code reacts to. It checks that the new tool gets no TinkersMaster
 * tag and that a tool with an old level keeps its NBT unchanged. It also checks that the placed
 * position is not recorded and that the player gets no chat and no packets.
 */
package ru.belmedex.tinkersmaster.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.world.PlacedBlockTracker;

import standin.StandInLoader;

/** enableXpSystem=false in main.cfg: the mod starts, and play changes no tool. */
public class XpSystemDisabledTest {
    @BeforeClass
    public static void startModWithXpDisabled() throws Exception {
        File gameDir = Files.createTempDirectory("tinkersmaster-noxp").toFile();
        File mainCfg = new File(gameDir, "config/tinkersmaster/main.cfg");
        assertTrue(mainCfg.getParentFile().mkdirs());
        // Forge config syntax: the leveling category with the boolean key enableXpSystem set to
        // false.
        Files.write(mainCfg.toPath(), "leveling {\n    B:enableXpSystem=false\n}\n".getBytes(StandardCharsets.UTF_8));
        TestGame.gameDir = gameDir;
        TestGame.server = StandInLoader.start(TinkersMaster.class, Side.SERVER, gameDir);
    }

    @Test
    public void playLeavesToolsUntouched() {
        assertFalse(TinkersMaster.enableXpSystem);
        ItemStack tool = TestGame.tool();
        ItemStack legacy = TestGame.tool();
        // A level stored with no recorded slots is what the player tick would otherwise migrate;
        // its NBT is captured here to show it stays untouched.
        ToolLevelData.setLevel(legacy, 4);
        String legacyBefore = legacy.func_77978_p().toString();
        EntityPlayerMP player = TestGame.player(0, tool);
        player.field_71071_by.mainInventory.set(20, legacy);
        BlockPos pos = new BlockPos(5, 64, 5);
        DamageSource melee = DamageSource.causePlayerDamage(player);

        // Placing and then breaking at one position would normally mark the block and pay for a
        // player-placed break.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.PlaceEvent(player.field_70170_p, pos,
                Blocks.STONE.func_176223_P(), player));
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.field_70170_p, pos,
                Blocks.DIAMOND_ORE.func_176223_P(), player));
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(new EntityLiving(player.field_70170_p), melee, 500.0F));
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(new EntityLiving(player.field_70170_p), melee));
        // The damage gives the player tick a tool state it could track for repairs.
        tool.func_77964_b(5);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));

        // No TinkersMaster compound means no XP, level or statistics were written.
        assertFalse(tool.func_77978_p().func_74764_b("TinkersMaster"));
        assertEquals(legacyBefore, legacy.func_77978_p().toString());
        assertFalse(PlacedBlockTracker.get(player.field_70170_p).isPlayerPlaced(pos));
        assertTrue(player.chat.isEmpty());
        assertTrue(player.field_71135_a.sentPackets.isEmpty());
    }
}
