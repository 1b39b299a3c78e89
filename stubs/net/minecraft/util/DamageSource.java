// Stand-in for Minecraft 1.12.2's net.minecraft.util.DamageSource: a damage type with its direct and true source.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class DamageSource {
    public final String damageType;
    private Entity immediateSource;
    private Entity trueSource;
    private boolean projectile;

    public DamageSource(String damageType) {
        this.damageType = damageType;
    }

    public static DamageSource causePlayerDamage(EntityPlayer player) {
        return causeEntityDamage("player", player, player);
    }

    public static DamageSource causeMobDamage(EntityLivingBase mob) {
        return causeEntityDamage("mob", mob, mob);
    }

    /** Projectile damage: the arrow hits, the shooter is the true source. */
    public static DamageSource causeArrowDamage(Entity arrow, Entity shooter) {
        DamageSource source = causeEntityDamage("arrow", arrow, shooter);
        source.projectile = true;
        return source;
    }

    private static DamageSource causeEntityDamage(String type, Entity immediate, Entity trueSource) {
        DamageSource source = new DamageSource(type);
        source.immediateSource = immediate;
        source.trueSource = trueSource;
        return source;
    }

    /** getTrueSource */
    public Entity func_76346_g() {
        return trueSource;
    }

    /** getImmediateSource */
    public Entity func_76364_f() {
        return immediateSource;
    }

    /** isProjectile */
    public boolean func_76352_a() {
        return projectile;
    }
}
