// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityLivingBase: health, armour, held items and potion effects.
package net.minecraft.entity;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class EntityLivingBase extends Entity {
    public float health = 20.0F;
    public float maxHealth = 20.0F;
    public float absorption;
    public int totalArmor;
    public boolean handActive;
    public boolean onLadder;
    public boolean nonBoss = true;
    public ItemStack mainHand = ItemStack.field_190927_a;
    public final Set<Potion> activePotions = new HashSet<Potion>();
    public Vec3d lookVec = new Vec3d(0, 0, 1);
    public final Random rng = new Random();

    public EntityLivingBase(World world) {
        super(world);
    }

    /** Stand-in: puts a stack in the main hand. */
    public void setMainHand(ItemStack stack) {
        this.mainHand = stack;
    }

    /** getHeldItemMainhand */
    public ItemStack func_184614_ca() {
        return mainHand;
    }

    /** getTotalArmorValue */
    public int func_70658_aO() {
        // Vanilla derives this from worn armour through the armour attribute; here it is a bare
        // field.
        return totalArmor;
    }

    /** getHealth */
    public float func_110143_aJ() {
        return health;
    }

    /** getMaxHealth */
    public float func_110138_aP() {
        return maxHealth;
    }

    /** getAbsorptionAmount */
    public float func_110139_bj() {
        return absorption;
    }

    /** isHandActive */
    public boolean func_184587_cr() {
        return handActive;
    }

    /** getRNG */
    public Random func_70681_au() {
        return rng;
    }

    /** isOnLadder */
    public boolean func_70617_f_() {
        // Vanilla checks the block at the feet; here only the flag counts.
        return onLadder;
    }

    /** isPotionActive */
    public boolean func_70644_a(Potion potion) {
        return activePotions.contains(potion);
    }

    public boolean func_184222_aU() {
        return nonBoss;
    }

    public Vec3d func_70040_Z() {
        return lookVec;
    }

    public boolean func_70089_S() {
        return !dead && health > 0.0F;
    }
}
