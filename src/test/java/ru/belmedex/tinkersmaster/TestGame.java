/*
 * Shares one started game across every test in a JVM. start creates a temporary game directory and
 * boots the mod through StandInLoader on the first call, then returns the same server on every
 * later call. The player and tool helpers build on that server, and texts turns captured chat into
 * plain strings for assertions.
 */
package ru.belmedex.tinkersmaster;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.relauncher.Side;

import slimeknights.tconstruct.library.tools.ToolCore;
import standin.StandInLoader;

/** Starts the mod once per JVM through the stand-in loader, and makes players and tools for tests. */
public final class TestGame {
    /**
     * Set by start and null until then, so tests read it only after starting.
     */
    public static File gameDir;
    public static MinecraftServer server;
    /** A Tinkers' Construct tool item; its stacks come from {@link #tool()}. */
    public static final ToolCore PICKAXE = new ToolCore();
    private static int playerCount;

    private TestGame() {
    }

    public static MinecraftServer start() {
        return start(Side.SERVER);
    }

    /**
     * Synchronized so that concurrent first calls create one server; the side matters only on the
     * first call, so a later start(Side.CLIENT) still returns whatever server the first caller
     * made.
     */
    public static synchronized MinecraftServer start(Side side) {
        if (server == null) {
            try {
                gameDir = Files.createTempDirectory("tinkersmaster").toFile();
                server = StandInLoader.start(TinkersMaster.class, side, gameDir);
            } catch (Exception exception) {
                // Any failure is rethrown unchecked and server stays null, so a later call tries
                // again.
                throw new IllegalStateException(exception);
            }
        }
        return server;
    }

    /** A fresh tool with 500 durability, mining speed 6, harvest level 3 and 3 free modifiers. */
    public static ItemStack tool() {
        return ToolCore.createStack(PICKAXE, 500, 6.0F, 3, 3);
    }

    /** A new online player of the given op level holding the stack in the main hand. */
    public static EntityPlayerMP player(int permissionLevel, ItemStack mainHand) {
        // start() makes sure the server exists; playerCount keeps names unique within the JVM:
        // Player1, Player2, and so on.
        EntityPlayerMP player = start().addPlayer("Player" + (++playerCount), permissionLevel);
        player.setMainHand(mainHand);
        return player;
    }

    /** The text of each message, as the player or console reads it. */
    public static List<String> texts(List<ITextComponent> messages) {
        List<String> texts = new ArrayList<>();
        for (ITextComponent message : messages) {
            texts.add(message.getUnformattedText());
        }
        return texts;
    }
}
