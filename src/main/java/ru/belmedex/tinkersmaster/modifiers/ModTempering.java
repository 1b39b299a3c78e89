package ru.belmedex.tinkersmaster.modifiers;

import java.util.Random;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;
import ru.belmedex.tinkersmaster.util.TemperingUtil;

public class ModTempering extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_tempering";

    /**
     * Every durability roll on this modifier instance uses this one Random.
     */
    private final Random random = new Random();

    public ModTempering(ModifierConfig config) {
        super(ID, config);
    }

    @Override
    public void miningSpeed(ItemStack tool, PlayerEvent.BreakSpeed event) {
        if (tool == null || tool.func_190926_b() || event == null) return;
        if (getModifierLevel(tool) <= 0) return;

        double bonus = TemperingUtil.getMiningSpeedBonus(tool);
        // A non-positive bonus leaves the speed untouched rather than slowing it.
        if (bonus <= 0.0) return;

        float base = event.getNewSpeed();
        // For example, a bonus of 0.25 turns a speed of 8 into 10.
        event.setNewSpeed((float)(base * (1.0 + bonus)));
    }

    @Override
    public float damage(ItemStack tool, EntityLivingBase player, EntityLivingBase target, float damage, float newDamage, boolean isCritical) {
        if (tool != null && !tool.func_190926_b() && getModifierLevel(tool) > 0) {
            double bonus = TemperingUtil.getAttackDamageBonus(tool);
            if (bonus <= 0.0) return newDamage;
            // For example, a bonus of 0.5 turns 6 damage into 9.
            return (float)(newDamage * (1.0 + bonus));
        }
        return newDamage;
    }

    @Override
    public int onToolDamage(ItemStack tool, int damage, int newDamage, EntityLivingBase entity) {
        // Zero or negative damage passes newDamage on unchanged, and no roll is made.
        if (damage <= 0) return newDamage;
        if (tool == null || tool.func_190926_b() || getModifierLevel(tool) <= 0) return newDamage;

        double durabilityBonus = TemperingUtil.getDurabilityBonus(tool);
        if (durabilityBonus <= 0.0) return newDamage;

        // Chance to cancel the damage entirely, scaled from the durability bonus
        double preventChance = 1.0 - (1.0 / (1.0 + durabilityBonus));
        // A bonus of 1.0 gives a 50% chance, and a bonus of 0.5 about 33%. The chance stays below
        // 1 for any finite bonus, and the roll cancels either all of newDamage or none.
        if (random.nextDouble() < preventChance) {
            return 0;
        }
        return newDamage;
    }
}
