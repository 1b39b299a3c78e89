// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.utils.ToolHelper: tool stats, the tool's hit and durability damage.
package slimeknights.tconstruct.library.utils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.traits.ITrait;

public final class ToolHelper {
    private ToolHelper() {
    }

    private static NBTTagCompound stats(ItemStack stack) {
        return TagUtil.getToolTag(TagUtil.getTagSafe(stack));
    }

    public static boolean isBroken(ItemStack stack) {
        return stats(stack).func_74767_n("Broken");
    }

    public static int getFreeModifiers(ItemStack stack) {
        return stats(stack).func_74762_e("FreeModifiers");
    }

    public static int getCurrentDurability(ItemStack stack) {
        return stack.func_77958_k() - stack.func_77952_i();
    }

    public static int getMaxDurability(ItemStack stack) {
        return stack.func_77958_k();
    }

    public static int getHarvestLevelStat(ItemStack stack) {
        return stats(stack).func_74762_e("HarvestLevel");
    }

    public static float getActualMiningSpeed(ItemStack stack) {
        return stats(stack).getFloat("MiningSpeed");
    }

    /** The traits named in the tool's Traits list, resolved through TinkerRegistry. */
    public static List<ITrait> getTraits(ItemStack stack) {
        List<ITrait> traits = new ArrayList<>();
        NBTTagList ids = TagUtil.getTraitsTagList(TagUtil.getTagSafe(stack));
        for (int i = 0; i < ids.func_74745_c(); i++) {
            ITrait trait = TinkerRegistry.getTrait(ids.func_150307_f(i));
            if (trait != null) {
                traits.add(trait);
            }
        }
        return traits;
    }

    /**
     * A hit: the Attack stat through each trait's damage (critical hits are not modelled), then
     * the target is hurt as the game does (LivingHurtEvent, then health, then LivingDeathEvent once
     * health reaches 0; a dead target is not hurt). False on a broken tool or a target that is not
     * living.
     */
    public static boolean attackEntity(ItemStack stack, EntityPlayer attacker, Entity targetEntity) {
        if (isBroken(stack) || !(targetEntity instanceof EntityLivingBase)) {
            return false;
        }
        EntityLivingBase target = (EntityLivingBase) targetEntity;
        float damage = stats(stack).getFloat("Attack");
        float newDamage = damage;
        for (ITrait trait : getTraits(stack)) {
            newDamage = trait.damage(stack, attacker, target, damage, newDamage, false);
        }
        DamageSource source = DamageSource.causePlayerDamage(attacker);
        LivingHurtEvent event = new LivingHurtEvent(target, source, newDamage);
        if (target.health > 0 && !MinecraftForge.EVENT_BUS.post(event) && event.getAmount() > 0) {
            target.health -= event.getAmount();
            if (target.health <= 0) {
                MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(target, source));
            }
        }
        return true;
    }

    /**
     * Runs each trait's onToolDamage, then adds the resulting damage (up to the max) and marks the
     * tool Broken when no durability is left. A broken tool takes no damage.
     */
    public static void damageTool(ItemStack stack, int amount, EntityLivingBase entity) {
        // Players in creative mode still take tool damage in this stub, unlike the library's
        // damageTool, which skips them.
        if (amount <= 0 || isBroken(stack)) {
            return;
        }
        int newDamage = amount;
        for (ITrait trait : getTraits(stack)) {
            newDamage = trait.onToolDamage(stack, amount, newDamage, entity);
        }
        if (newDamage <= 0) {
            return;
        }
        stack.func_77964_b(Math.min(stack.func_77958_k(), stack.func_77952_i() + newDamage));
        if (getCurrentDurability(stack) <= 0) {
            NBTTagCompound root = TagUtil.getTagSafe(stack);
            NBTTagCompound stats = TagUtil.getToolTag(root);
            stats.func_74757_a("Broken", true);
            TagUtil.setToolTag(root, stats);
            stack.func_77982_d(root);
        }
    }
}
