/*
 * Plays a sound on the client when the Tool Station screen's info panel starts showing an error. A
 * client tick handler, registered once, reads the panel's private caption and text lines through
 * reflective fields resolved at registration and joins them into a fingerprint string. The sound
 * plays only when that fingerprint differs from the one seen on the previous tick and the cooldown
 * since the last play has passed. The stored fingerprint is cleared whenever the Tool Station is
 * not open, there is no player, sounds are disabled or no error is shown, so reshowing the same
 * error later plays again.
 */
package ru.belmedex.tinkersmaster.sound.client;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.registry.TMSounds;

import slimeknights.tconstruct.tools.common.client.GuiToolStation;
import slimeknights.tconstruct.tools.common.client.module.GuiInfoPanel;

/**
 * Client-side sound cue for errors shown in the Tool Station info panel.
 */
@SideOnly(Side.CLIENT)
public final class ToolStationErrorSoundClient
{
    /**
     * Floor for the cooldown: a configured value of zero, a negative value or anything below a
     * quarter second still waits 250 ms between plays.
     */
    private static final long MIN_COOLDOWN_MILLIS = 250L;

    /**
     * Guards against registering a second handler, which would play the sound twice for each
     * error.
     */
    private static boolean registered;
    /**
     * These three stay null if resolution failed; readErrorFingerprint then always returns an
     * empty string, so no sound ever plays.
     */
    private static Field toolInfoField;
    private static Field captionField;
    private static Field textField;

    /**
     * Per-instance state carried between ticks; lastPlayedAt starts at 0, so the first error plays
     * at once.
     */
    private String lastFingerprint = "";
    private long lastPlayedAt;

    private ToolStationErrorSoundClient()
    {
    }

    public static void register()
    {
        if (registered)
        {
            return;
        }
        // Fields are resolved before the handler goes on the bus, so the first tick already sees
        // them.
        resolveFields();
        MinecraftForge.EVENT_BUS.register(new ToolStationErrorSoundClient());
        registered = true;
    }

    private static void resolveFields()
    {
        try
        {
            toolInfoField = GuiToolStation.class.getDeclaredField("toolInfo");
            toolInfoField.setAccessible(true);

            captionField = GuiInfoPanel.class.getDeclaredField("caption");
            captionField.setAccessible(true);

            textField = GuiInfoPanel.class.getDeclaredField("text");
            textField.setAccessible(true);
        }
        catch (ReflectiveOperationException exception)
        {
            TinkersMaster.LOGGER.error("Failed to resolve Tool Station error panel fields.", exception);
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        GuiScreen screen = minecraft.field_71462_r;
        if (!(screen instanceof GuiToolStation) || minecraft.field_71439_g == null || !TinkersMaster.enableSounds)
        {
            lastFingerprint = "";
            return;
        }

        String fingerprint = readErrorFingerprint((GuiToolStation) screen);
        if (fingerprint.isEmpty())
        {
            lastFingerprint = "";
            return;
        }

        long now = System.currentTimeMillis();
        // Seconds become whole milliseconds, rounded up and floored: 0.1 s gives ceil(100.0) =
        // 100, raised to 250; 1.25 s gives 1250; -3 is clamped to 0 and then raised to 250.
        long configuredCooldown = Math.max(MIN_COOLDOWN_MILLIS,
                (long) Math.ceil(Math.max(0.0F, TinkersMaster.modifierErrorCooldownSeconds) * 1000.0D));
        // An error that stays on screen keeps the same fingerprint, so it plays once, not every
        // tick.
        boolean newlyDisplayed = !fingerprint.equals(lastFingerprint);
        boolean cooldownExpired = now - lastPlayedAt >= configuredCooldown;
        // With volume 0 the play is skipped, but the fingerprint is still stored below, so raising
        // the volume while the same error is shown does not play it.
        if (newlyDisplayed && cooldownExpired && TinkersMaster.soundVolume > 0.0F)
        {
            minecraft.field_71439_g.func_184185_a(TMSounds.MODIFIER_ERROR, TinkersMaster.soundVolume, 1.0F);
            lastPlayedAt = now;
            TinkersMaster.LOGGER.debug("Played Tool Station modifier error sound: {}", fingerprint);
        }
        // Stored even when the cooldown blocked the play, so an error that appears during the
        // cooldown stays silent for as long as it is shown.
        lastFingerprint = fingerprint;
    }

    private static String readErrorFingerprint(GuiToolStation gui)
    {
        if (toolInfoField == null || captionField == null || textField == null)
        {
            return "";
        }

        try
        {
            GuiInfoPanel panel = (GuiInfoPanel) toolInfoField.get(gui);
            if (panel == null)
            {
                return "";
            }

            String caption = (String) captionField.get(panel);
            // The panel holds translated text, so the caption is compared with the localized form
            // of the error key; any other caption counts as no error.
            String expectedErrorCaption = I18n.func_135052_a("gui.error");
            if (caption == null || !caption.equals(expectedErrorCaption))
            {
                return "";
            }

            @SuppressWarnings("unchecked")
            List<String> lines = (List<String>) textField.get(panel);
            if (lines == null)
            {
                lines = Collections.emptyList();
            }

            // Blank and null lines are dropped and the rest trimmed, so caption "Error" with lines
            // "  Needs slot ", "" and null yields "Error|Needs slot".
            StringBuilder builder = new StringBuilder(caption);
            for (String line : lines)
            {
                if (line != null && !line.trim().isEmpty())
                {
                    builder.append('|').append(line.trim());
                }
            }
            return builder.toString();
        }
        catch (ReflectiveOperationException exception)
        {
            TinkersMaster.LOGGER.error("Failed to inspect Tool Station error panel.", exception);
            // An empty result is treated like no error, which clears the stored fingerprint.
            return "";
        }
    }
}
