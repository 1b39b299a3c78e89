/*
 * Sends tool and modifier sound cues to one server-side player and spaces them with per-player
 * deadlines in wall-clock milliseconds. Three UUID-keyed maps hold those deadlines: a celebration
 * music window that silences every cue here, a modifier-max effect window that silences only
 * repeated max cues, and an error cooldown. Each play method checks its windows, removes an
 * expired entry as it passes, sends one SPacketSoundEffect and then records its new window.
 * isCelebrationMusicPlaying exposes the music window to other code.
 */
package ru.belmedex.tinkersmaster.sound;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.server.SPacketSoundEffect;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.registry.TMSounds;

public final class LevelSoundManager {
    /**
     * Entries are never swept. An expired deadline stays until the next check for that player
     * removes it.
     */
    private static final Map<UUID, Long> MUSIC_END_MILLIS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> EFFECT_END_MILLIS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> ERROR_COOLDOWN_MILLIS = new ConcurrentHashMap<>();

    private LevelSoundManager() {
    }

    /**
     * Treats a single step as the range newLevel-1 to newLevel. A newLevel of 0 gives 0 to 0,
     * which plays nothing.
     */
    public static void playForLevel(EntityPlayer player, int newLevel) {
        playForLevelRange(player, Math.max(0, newLevel - 1), newLevel);
    }

    /**
     * Picks one cue from the final level only, in priority order: crossing the configured
     * celebration level, then multiples of 30, 15 and 10, and otherwise the ordinary level-up.
     * Levels jumped over are ignored, so 8 to 12 plays the ordinary sound even though 10 was
     * passed, and 45 plays the 15 cue because 30 does not divide it.
     */
    public static void playForLevelRange(EntityPlayer player, int oldLevel, int finalLevel) {
        if (!TinkersMaster.enableSounds || !(player instanceof EntityPlayerMP) || finalLevel <= oldLevel) {
            return;
        }

        EntityPlayerMP viewer = (EntityPlayerMP) player;
        long now = System.currentTimeMillis();

        // While celebration music is still running, every further level cue is dropped rather than
        // queued.
        Long musicEnd = MUSIC_END_MILLIS.get(viewer.func_110124_au());
        if (musicEnd != null) {
            if (now < musicEnd) {
                return;
            }
            MUSIC_END_MILLIS.remove(viewer.func_110124_au());
        }

        SoundEvent sound;
        SoundCategory category;
        float volume;
        long durationMillis = 0L;
        // Clamped to 1 so a zero or negative setting still has a reachable threshold. With 50,
        // going from 49 to 51 plays the max-level music without the modulo checks.
        int maxLevel = Math.max(1, TinkersMaster.toolMaxCelebrationLevel);
        boolean crossedMaxLevel = oldLevel < maxLevel && finalLevel >= maxLevel;

        if (crossedMaxLevel) {
            sound = TMSounds.TOOL_MAX_LEVEL;
            category = SoundCategory.MUSIC;
            volume = TinkersMaster.celebrationMusicVolume;
            durationMillis = secondsToMillis(TinkersMaster.toolMaxMusicDurationSeconds);
        } else if (finalLevel % 30 == 0) {
            sound = TMSounds.LEVEL_30;
            category = SoundCategory.MUSIC;
            volume = TinkersMaster.celebrationMusicVolume;
            durationMillis = secondsToMillis(TinkersMaster.level30MusicDurationSeconds);
        } else if (finalLevel % 15 == 0) {
            sound = TMSounds.LEVEL_15;
            category = SoundCategory.MUSIC;
            volume = TinkersMaster.celebrationMusicVolume;
            durationMillis = secondsToMillis(TinkersMaster.level15MusicDurationSeconds);
        } else if (finalLevel % 10 == 0) {
            sound = TMSounds.LEVEL_10;
            category = SoundCategory.MUSIC;
            volume = TinkersMaster.celebrationMusicVolume;
            durationMillis = secondsToMillis(TinkersMaster.level10MusicDurationSeconds);
        } else {
            sound = TMSounds.LEVEL_UP;
            category = SoundCategory.PLAYERS;
            volume = TinkersMaster.soundVolume;
        }

        // A muted cue sends nothing and records no window, so it cannot block later sounds.
        if (volume <= 0.0F) {
            return;
        }

        viewer.field_71135_a.func_147359_a(new SPacketSoundEffect(sound, category, viewer.field_70165_t, viewer.field_70163_u, viewer.field_70161_v, volume, 1.0F));
        if (durationMillis > 0L) {
            // The window runs 250 ms past the configured length, so a 12 s track gives now +
            // 12250.
            MUSIC_END_MILLIS.put(viewer.func_110124_au(), now + durationMillis + 250L);
        }
    }

    /**
     * Blocked by running music and by its own effect window, so repeated max cues within
     * modifierMaxSoundDurationSeconds plus 250 ms collapse into one.
     */
    public static void playModifierMaximum(EntityPlayer player) {
        if (!TinkersMaster.enableSounds || !(player instanceof EntityPlayerMP)) {
            return;
        }
        EntityPlayerMP viewer = (EntityPlayerMP) player;
        long now = System.currentTimeMillis();
        UUID uuid = viewer.func_110124_au();

        Long musicEnd = MUSIC_END_MILLIS.get(uuid);
        if (musicEnd != null) {
            if (now < musicEnd) {
                return;
            }
            MUSIC_END_MILLIS.remove(uuid);
        }

        Long effectEnd = EFFECT_END_MILLIS.get(uuid);
        if (effectEnd != null) {
            if (now < effectEnd) {
                return;
            }
            EFFECT_END_MILLIS.remove(uuid);
        }

        if (TinkersMaster.soundVolume <= 0.0F) {
            return;
        }

        viewer.field_71135_a.func_147359_a(new SPacketSoundEffect(TMSounds.MODIFIER_MAX, SoundCategory.PLAYERS, viewer.field_70165_t, viewer.field_70163_u, viewer.field_70161_v, TinkersMaster.soundVolume, 1.0F));

        long durationMillis = secondsToMillis(TinkersMaster.modifierMaxSoundDurationSeconds);
        if (durationMillis > 0L) {
            EFFECT_END_MILLIS.put(uuid, now + durationMillis + 250L);
        }
    }


    /**
     * The error cue is limited by music and by a cooldown that has no 250 ms margin. reason only
     * feeds the debug log, where null shows as generic.
     */
    public static void playModifierError(EntityPlayer player, String reason) {
        if (!TinkersMaster.enableSounds || !(player instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP viewer = (EntityPlayerMP) player;
        UUID uuid = viewer.func_110124_au();
        long now = System.currentTimeMillis();

        Long musicEnd = MUSIC_END_MILLIS.get(uuid);
        if (musicEnd != null) {
            if (now < musicEnd) {
                return;
            }
            MUSIC_END_MILLIS.remove(uuid);
        }

        Long cooldownEnd = ERROR_COOLDOWN_MILLIS.get(uuid);
        if (cooldownEnd != null) {
            if (now < cooldownEnd) {
                return;
            }
            ERROR_COOLDOWN_MILLIS.remove(uuid);
        }

        if (TinkersMaster.soundVolume <= 0.0F) {
            return;
        }

        viewer.field_71135_a.func_147359_a(new SPacketSoundEffect(TMSounds.MODIFIER_ERROR, SoundCategory.PLAYERS, viewer.field_70165_t, viewer.field_70163_u, viewer.field_70161_v, TinkersMaster.soundVolume, 1.0F));
        long cooldownMillis = secondsToMillis(TinkersMaster.modifierErrorCooldownSeconds);
        if (cooldownMillis > 0L) {
            ERROR_COOLDOWN_MILLIS.put(uuid, now + cooldownMillis);
        }
        TinkersMaster.LOGGER.debug("Played modifier error sound for {}. Reason={}", viewer.func_70005_c_(), reason == null ? "generic" : reason);
    }
    /**
     * A null player counts as silent. An expired deadline is removed here too, so this query can
     * change the map.
     */
    public static boolean isCelebrationMusicPlaying(EntityPlayer player) {
        if (player == null) {
            return false;
        }
        Long endTime = MUSIC_END_MILLIS.get(player.func_110124_au());
        if (endTime == null) {
            return false;
        }
        if (System.currentTimeMillis() >= endTime) {
            MUSIC_END_MILLIS.remove(player.func_110124_au());
            return false;
        }
        return true;
    }

    /**
     * Negative seconds become 0 and fractions round up, so 2.5 gives 2500 and -3 gives 0. A NaN
     * setting also ends as 0 through the long cast.
     */
    private static long secondsToMillis(float seconds) {
        return Math.max(0L, (long) Math.ceil(Math.max(0.0F, seconds) * 1000.0D));
    }
}
