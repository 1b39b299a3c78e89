/*
 * Scales a tool's mining speed, attack damage and wear by bonuses that TemperingUtil reads from
 * the tool, provided the tool carries this modifier. Each hook returns the incoming value
 * untouched when the tool is null or empty, lacks the modifier, or its bonus is zero or negative.
 */
package ru.belmedex.tinkersmastery.modifiers;

import java.util.Random;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;

import ru.belmedex.tinkersmastery.config.ModifierConfig;
import ru.belmedex.tinkersmastery.modifiers.base.AbstractTinkersMasteryModifier;
import ru.belmedex.tinkersmastery.util.TemperingUtil;

public class ModTempering extends AbstractTinkersMasteryModifier {

    public static final String ID = "tm_tempering";

    /**
     * Per-instance source for the wear-prevention roll in onToolDamage.
     */
    private final Random random = new Random();

    public ModTempering(ModifierConfig config) {
        super(ID, config);
    }

    @Override
    public void miningSpeed(ItemStack tool, PlayerEvent.BreakSpeed event) {
        if (tool == null || tool.func_190926_b() || event == null || getModifierLevel(tool) <= 0) {
            return;
        }
        double bonus = TemperingUtil.getMiningSpeedBonus(tool);
        if (bonus <= 0) {
            return;
        }
        // Multiplies the speed already set by earlier handlers; a bonus of 0.25 turns speed 8 into
        // 10.
        event.setNewSpeed((float) (event.getNewSpeed() * (1.0 + bonus)));
    }

    @Override
    public float damage(ItemStack tool, EntityLivingBase player, EntityLivingBase target, float damage, float newDamage, boolean isCritical) {
        if (tool == null || tool.func_190926_b() || getModifierLevel(tool) <= 0) {
            return newDamage;
        }
        double bonus = TemperingUtil.getAttackDamageBonus(tool);
        if (bonus <= 0) {
            return newDamage;
        }
        // Scales newDamage, the value after earlier modifiers, not the base damage; a bonus of 0.5
        // turns 6 into 9.
        return (float) (newDamage * (1.0 + bonus));
    }

    @Override
    public int onToolDamage(ItemStack tool, int damage, int newDamage, EntityLivingBase entity) {
        // Zero or negative damage passes through without a roll, and the null check comes before
        // getModifierLevel, which dereferences the tool.
        if (damage <= 0 || tool == null || tool.func_190926_b() || getModifierLevel(tool) <= 0) {
            return newDamage;
        }

        double durabilityBonus = TemperingUtil.getDurabilityBonus(tool);
        if (durabilityBonus <= 0) {
            return newDamage;
        }

        // This equals b/(1+b). A bonus of 0.5 gives 1/3 and 1.0 gives 1/2, so average wear drops
        // to newDamage/(1+b). A hit is either fully prevented or applied whole.
        double preventChance = 1.0 - (1.0 / (1.0 + durabilityBonus));
        if (random.nextDouble() < preventChance) {
            return 0;
        }
        return newDamage;
    }
}
