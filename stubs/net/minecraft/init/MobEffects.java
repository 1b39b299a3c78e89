// Stand-in for Minecraft 1.12.2's net.minecraft.init.MobEffects: the potion effects the mod checks.
package net.minecraft.init;

import net.minecraft.potion.Potion;

public class MobEffects {
    /**
     * Made here, not from registry.
     */
    public static final Potion BLINDNESS = new Potion("blindness");
    /** BLINDNESS */
    public static final Potion field_76440_q = BLINDNESS;
}
