/*
 * Raises the damage of a hurt event when the living entity returned by the source's func_76346_g
 * holds a stack that TinkerToolUtil.isTinkerMasteryTool accepts. onLivingHurt passes the amount
 * through seven modifier steps in a fixed order, each taking the previous result, so multipliers
 * compound and later steps see earlier bonuses. Combo and last-chance state sit in a
 * "TinkersMastery" compound on the tool's NBT, so it carries from one hit to the next. All the
 * chance rolls share one static Random.
 */
package ru.belmedex.tinkersmastery.handler;

import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmastery.util.TinkerToolUtil;

public final class CombatModifierHandler {
	/**
	 * Guards register() so repeated calls add only one listener; a second listener would apply
	 * every modifier twice per hit.
	 */
	private static boolean registered = false;
	private static final Random RANDOM = new Random();

	private CombatModifierHandler() {}

	public static void register() {
		if (!registered) {
			MinecraftForge.EVENT_BUS.register(new CombatModifierHandler());
			registered = true;
		}
	}

	@SubscribeEvent
	public void onLivingHurt(LivingHurtEvent event) {
		// Skips when the event, entity or world is missing, or when field_72995_K is set on the
		// target's world.
		if (event == null || event.getEntityLiving() == null || event.getEntityLiving().field_70170_p == null || event.getEntityLiving().field_70170_p.field_72995_K) {
			return;
		}

		DamageSource source = event.getSource();
		if (source == null || !(source.func_76346_g() instanceof EntityLivingBase)) {
			return;
		}

		EntityLivingBase attacker = (EntityLivingBase) source.func_76346_g();
		EntityLivingBase target = event.getEntityLiving();
		ItemStack tool = attacker.func_184614_ca();
		if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
			return;
		}
		float amount = event.getAmount();
		if (amount <= 0.0f) {
			return;
		}

		// Order matters: executioner runs last, so its threshold is checked against the damage
		// after all other bonuses.
		amount = applyBackstabber(tool, attacker, target, amount);
		amount = applyPiercing(tool, target, amount);
		amount = applyCombo(tool, attacker, target, amount);
		amount = applyBloodDrinker(tool, amount);
		amount = applyMasterFighter(tool, amount);
		amount = applyLastChance(tool, attacker, amount);
		amount = applyExecutioner(tool, target, amount);
		event.setAmount(amount);
	}

	private static float applyBackstabber(ItemStack tool, EntityLivingBase attacker, EntityLivingBase target, float amount) {
		int level = TinkerToolUtil.getModifierLevel(tool, "tm_backstabber", 1);
		if (level > 0 && isBehindTarget(attacker, target)) {
			// The level only enables the bonus; any level above zero gives the same 1.5x.
			return amount * 1.5f;
		}
		return amount;
	}

	private static float applyPiercing(ItemStack tool, EntityLivingBase target, float amount) {
		int level = TinkerToolUtil.getModifierLevel(tool, "tm_piercing", 5);
		if (level <= 0 || TinkerToolUtil.isRapier(tool)) {
			return amount;
		}
		// Each level ignores 20% more, capped at 100% from level 5. Example: level 2 against armor
		// 20 gives ignore 0.4 and adds 20 * 0.25 * 0.4 = 2.0 damage.
		float ignore = Math.min(1.0f, level * 0.2f);
		int armor = target.func_70658_aO();
		if (armor <= 0) {
			return amount;
		}
		return amount + armor * 0.25f * ignore;
	}

	private static float applyCombo(ItemStack tool, EntityLivingBase attacker, EntityLivingBase target, float amount) {
		int level = TinkerToolUtil.getModifierLevel(tool, "tm_combo", 2);
		if (level <= 0) {
			return amount;
		}
		NBTTagCompound tag = getTmTag(tool);
		UUID targetId = target.func_110124_au();
		long now = attacker.field_70170_p.func_82737_E();
		String lastId = tag.func_74779_i("comboTarget");
		long lastTime = tag.func_74763_f("comboTime");
		int stacks = tag.func_74762_e("comboStacks");
		// Stacks restart when the target changes or more than 80 has passed on func_82737_E since
		// the stored comboTime. The tag is rewritten on every hit.
		if (!targetId.toString().equals(lastId) || now - lastTime > 80L) {
			stacks = 0;
		}
		stacks++;
		tag.func_74778_a("comboTarget", targetId.toString());
		tag.func_74772_a("comboTime", now);
		tag.func_74768_a("comboStacks", stacks);

		// Each stack adds 1%, capped at 10% for level 1 and 20% for level 2 or more. Example:
		// level 2, seventh hit on the same target gives 1.07x. Only once the cap is reached (20
		// stacks) does the 5% roll for an extra 1.5x apply.
		float maxBonus = level >= 2 ? 0.20f : 0.10f;
		float bonus = Math.min(maxBonus, stacks * 0.01f);
		float result = amount * (1.0f + bonus);
		if (bonus >= maxBonus) {
			float critChance = level >= 2 ? 0.05f : 0.025f;
			if (RANDOM.nextFloat() < critChance) {
				result *= 1.5f;
			}
		}
		return result;
	}

	private static float applyBloodDrinker(ItemStack tool, float amount) {
		int level = TinkerToolUtil.getModifierLevel(tool, "tm_blood_drinker", 6);
		if (level <= 0) {
			return amount;
		}
		boolean rapier = TinkerToolUtil.isRapier(tool);
		// Non-rapier chance is 3% per level; rapier is 3% plus 1.5% per level above 1. Example:
		// level 3 gives 9% for 1.45x, or 6% for 1.35x on a rapier.
		float chance = rapier ? 0.03f + (level - 1) * 0.015f : level * 0.03f;
		float multiplier = rapier ? 1.35f : 1.45f;
		if (RANDOM.nextFloat() < chance) {
			return amount * multiplier;
		}
		return amount;
	}

	private static float applyMasterFighter(ItemStack tool, float amount) {
		int level = TinkerToolUtil.getModifierLevel(tool, "tm_master_fighter", 7);
		if (level <= 0) {
			return amount;
		}
		boolean rapier = TinkerToolUtil.isRapier(tool);
		// Rapier gets 2% per level capped at 10% (reached at level 5); others get 4% per level
		// capped at 28% (level 7).
		float chance = rapier ? Math.min(0.10f, level * 0.02f) : Math.min(0.28f, level * 0.04f);
		if (RANDOM.nextFloat() < chance) {
			return amount * 1.5f;
		}
		return amount;
	}

	private static float applyLastChance(ItemStack tool, EntityLivingBase attacker, float amount) {
		int level = TinkerToolUtil.getModifierLevel(tool, "tm_last_chance", 1);
		if (level <= 0) {
			return amount;
		}
		NBTTagCompound tag = getTmTag(tool);
		boolean consumed = tag.func_74767_n("lastChanceConsumed");
		float hp = attacker.func_110143_aJ();
		float max = attacker.func_110138_aP();
		if (max <= 0.0f) {
			return amount;
		}
		// Rising above half health re-arms the bonus, so it fires once per drop below 20%. Example
		// with max 20: a hit at 4 health gives 1.8x, a later hit at 3 gives nothing, and healing
		// to 11 clears the flag.
		if (hp > max * 0.5f) {
			tag.func_74757_a("lastChanceConsumed", false);
			consumed = false;
		}
		if (consumed || hp > max * 0.20f) {
			return amount;
		}
		tag.func_74757_a("lastChanceConsumed", true);
		return amount * 1.8f;
	}

	private static float applyExecutioner(ItemStack tool, EntityLivingBase target, float amount) {
		int level = TinkerToolUtil.getModifierLevel(tool, "tm_executioner", 19);
		if (level <= 0 || target instanceof EntityPlayer) {
			return amount;
		}
		boolean boss = !target.func_184222_aU();
		// Threshold is 1% of max health per level, capped at 11% when boss and 19% otherwise.
		float threshold = boss ? Math.min(0.11f, level * 0.01f) : Math.min(0.19f, level * 0.01f);
		float afterHit = target.func_110143_aJ() - amount;
		// Hits that already bring health to zero or below are left alone. Example: level 19,
		// non-boss, max 100, health 25, amount 10 leaves 15, which is at most 19, so the damage is
		// raised.
		if (afterHit <= 0.0f || afterHit > target.func_110138_aP() * threshold) {
			return amount;
		}
		// Health plus func_110139_bj plus 1000 exceeds everything the target has left.
		return Math.max(amount, target.func_110143_aJ() + target.func_110139_bj() + 1000.0f);
	}

	private static boolean isBehindTarget(EntityLivingBase attacker, EntityLivingBase target) {
		Vec3d targetLook = target.func_70040_Z();
		Vec3d toAttacker = new Vec3d(attacker.field_70165_t - target.field_70165_t, 0.0, attacker.field_70161_v - target.field_70161_v);
		// When the attacker shares the target's x and z, the offset cannot be normalized, so the
		// hit is not counted as from behind.
		if (toAttacker.func_72433_c() < 0.001) {
			return false;
		}
		Vec3d direction = toAttacker.func_72432_b();
		// Horizontal dot product of the target's func_70040_Z with the unit direction toward the
		// attacker. Below -0.55 means an angle above about 123 degrees, so the attacker is within
		// about 57 degrees of straight behind.
		return targetLook.field_72450_a * direction.field_72450_a + targetLook.field_72449_c * direction.field_72449_c < -0.55;
	}

	/**
	 * Creates the stack tag and the "TinkersMastery" compound when absent, then returns that
	 * compound for reading and writing.
	 */
	private static NBTTagCompound getTmTag(ItemStack stack) {
		if (!stack.func_77942_o()) {
			stack.func_77982_d(new NBTTagCompound());
		}
		NBTTagCompound root = stack.func_77978_p();
		if (!root.func_74764_b("TinkersMastery")) {
			root.func_74782_a("TinkersMastery", new NBTTagCompound());
		}
		return root.func_74775_l("TinkersMastery");
	}
}
