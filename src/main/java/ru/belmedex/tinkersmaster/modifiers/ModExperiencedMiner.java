package ru.belmedex.tinkersmaster.modifiers;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

/**
 * "Опытный шахтёр" — ускоряет копание, когда игрок находится ниже Y=64.
 *
 * <p>Бонус растёт по мере спуска и достигает максимума на Y=5 и ниже.
 * Между Y=5 и Y=64 бонус считается линейно по высоте:</p>
 * <ul>
 *   <li>Максимальный бонус по уровням: 0.15, 0.18, 0.24, 0.30, 0.40.</li>
 *   <li>{@code mult(L, Y) = 1 + bonus(L) * clamp((64 - Y) / 59, 0, 1)} для Y > 5.</li>
 *   <li>Ниже-или-на Y=5 всегда 1 + bonus(L).</li>
 * </ul>
 *
 * <p>Итоговая скорость всегда ограничивается {@code newSpeed ≤ hardness * 28}.</p>
 */
public class ModExperiencedMiner extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_experienced_miner";

    /** Y, начиная с которого (и выше) модификатор не даёт бонуса. */
    private static final int NO_BONUS_Y = 64;
    /** Y, на котором бонус достигает 100%. */
    private static final int MAX_BONUS_Y = 5;

    /** Бонус к скорости копания на MAX_BONUS_Y (level i index i-1). */
    private static final float[] MAX_BONUSES = {
            0.15f, 0.18f, 0.24f, 0.30f, 0.40f,
    };

    public ModExperiencedMiner(ModifierConfig config) {
        super(ID, config);
    }

    public void miningSpeed(ItemStack tool, PlayerEvent.BreakSpeed event) {
        int L = getModifierLevel(tool);
        // With level 0 or no player or state, the speed is left as it is and the cap is not
        // applied either.
        if (L <= 0 || event.getEntityPlayer() == null || event.getState() == null) return;

        EntityPlayer player = event.getEntityPlayer();
        // Fractional Y is kept, so the bonus changes smoothly inside a block.
        double y = player.field_70163_u;

        if (y >= NO_BONUS_Y) {
            // Бонуса нет, но итоговую скорость всё равно режем safe-cap'ом.
            capInstantBreaking(event);
            return;
        }

        // Levels above 5 reuse the level-5 bonus. The index is L-1, so L must be at least 1, which
        // the check above ensures.
        float maxBonus = MAX_BONUSES[Math.min(L, MAX_BONUSES.length) - 1];
        float depthFactor;
        if (y <= MAX_BONUS_Y) {
            depthFactor = 1.0f;
        } else {
            // y in (5, 64). Чем ниже Y, тем ближе factor к 1.
            depthFactor = (float) ((NO_BONUS_Y - y) / (NO_BONUS_Y - MAX_BONUS_Y));
            // These clamps are only a guard, since in this branch the factor already lies between
            // 0 and 1.
            if (depthFactor < 0.0f) depthFactor = 0.0f;
            if (depthFactor > 1.0f) depthFactor = 1.0f;
        }

        float mult = 1.0f + (maxBonus * depthFactor);
        event.setNewSpeed(event.getNewSpeed() * mult);
        // The cap runs after the multiplier, so the bonus cannot push the speed past it. It also
        // cuts speed that came from other sources.
        capInstantBreaking(event);
    }

    /**
     * Ограничивает скорость копания значением {@code hardness * 28}.
     * Блоки с нулевой или отрицательной твёрдостью не ограничиваются.
     */
    private void capInstantBreaking(PlayerEvent.BreakSpeed event) {
        if (event.getState() == null || event.getEntityPlayer() == null || event.getPos() == null) return;
        float hardness = event.getState().func_185887_b(event.getEntityPlayer().field_70170_p, event.getPos());
        // Blocks with zero or negative hardness, meaning instant or unbreakable blocks, are never
        // capped.
        if (hardness <= 0.0f) return;

        // Example: a block with hardness 3 is capped at a speed of 84.
        float maxSafeSpeed = hardness * 28.0f;
        if (event.getNewSpeed() > maxSafeSpeed) {
            event.setNewSpeed(maxSafeSpeed);
        }
    }
}
