/*
 * Gives a player's tool three ore-finding effects driven by Forge events, each skipped when
 * field_72995_K is set. When a block is broken with stone eye, a cube around it is scanned and
 * every ore found is marked with particles. Otherwise sixth sense, only when the broken block is
 * an ore, draws a particle line to the nearest block matching it. Every 40 of field_70173_aa, ore
 * seeker pulses particles on nearby ores, but only on tools without either of the other two.
 * findOres does the shared work: it scans a cube, keeps OreDictionary "ore" blocks, sorts them by
 * distance and caps the count. Cooldowns are stored as absolute func_82737_E values in the tool's
 * "TinkersMastery" compound and are set only when something was found.
 */
package ru.belmedex.tinkersmastery.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.oredict.OreDictionary;

import ru.belmedex.tinkersmastery.util.TinkerToolUtil;

public final class ExplorationModifierHandler {
	private static boolean registered = false;
	private static final String TAG_ROOT = "TinkersMastery";
	private static final String STONE_EYE_CD = "stoneEyeCooldown";
	private static final String SIXTH_SENSE_CD = "sixthSenseCooldown";

	private ExplorationModifierHandler() {
	}

	public static void register() {
		if (!registered) {
			MinecraftForge.EVENT_BUS.register(new ExplorationModifierHandler());
			registered = true;
		}
	}

	@SubscribeEvent
	public void onBlockBreak(BlockEvent.BreakEvent event) {
		EntityPlayer player = event.getPlayer();
		if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
			return;
		}
		if (event.getState() == null || event.getPos() == null) {
			return;
		}

		ItemStack tool = player.func_184614_ca();
		if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
			return;
		}

		int stoneEye = TinkerToolUtil.getModifierLevel(tool, "tm_stone_eye", 4);
		int sixthSense = TinkerToolUtil.getModifierLevel(tool, "tm_sixth_sense", 4);

		// Stone eye takes precedence: the return runs even while its cooldown holds, so sixth
		// sense never runs on a tool that has stone eye.
		if (stoneEye > 0) {
			tryStoneEye(player, tool, event.getPos(), stoneEye);
			return;
		}

		if (sixthSense > 0 && isOre(event.getState())) {
			trySixthSense(player, tool, event.getState(), event.getPos(), sixthSense);
		}
	}

	@SubscribeEvent
	public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
		if (!(event.getEntityLiving() instanceof EntityPlayer)) {
			return;
		}
		EntityPlayer player = (EntityPlayer) event.getEntityLiving();
		// The modulo check runs the scan on one update in 40 per player.
		if (player.field_70170_p == null || player.field_70170_p.field_72995_K || player.field_70173_aa % 40 != 0) {
			return;
		}

		ItemStack tool = player.func_184614_ca();
		if (TinkerToolUtil.getModifierLevel(tool, "tm_ore_seeker", 1) <= 0) {
			return;
		}
		if (TinkerToolUtil.getModifierLevel(tool, "tm_stone_eye", 4) > 0
				|| TinkerToolUtil.getModifierLevel(tool, "tm_sixth_sense", 4) > 0) {
			return;
		}
		// A null sameAs accepts any ore. Radius 16 means a 33-wide cube, up to 35,937 block
		// lookups per pulse, and only the 12 closest are kept.
		List<BlockPos> ores = findOres(player.field_70170_p, player.func_180425_c(), 16, null, 12);
		pulseOres(player.field_70170_p, ores, EnumParticleTypes.CRIT_MAGIC, 1);
	}

	private static void tryStoneEye(EntityPlayer player, ItemStack tool, BlockPos origin, int level) {
		long now = player.field_70170_p.func_82737_E();
		NBTTagCompound tag = getTmTag(tool);
		long cooldownUntil = tag.func_74763_f(STONE_EYE_CD);
		if (now < cooldownUntil) {
			return;
		}

		int radius;
		// Levels are clamped to 1..4, so anything above 4 behaves as 4. Example: level 3 scans
		// radius 15 (a 31-wide cube) and, on a find, sets the cooldown to now + 35 * 20 = now +
		// 700.
		switch (Math.max(1, Math.min(4, level))) {
			case 1:
				radius = 5;
				break;
			case 2:
				radius = 10;
				break;
			case 3:
				radius = 15;
				break;
			default:
				radius = 20;
				break;
		}
		int cooldownSeconds;
		switch (Math.max(1, Math.min(4, level))) {
			case 1:
				cooldownSeconds = 50;
				break;
			case 2:
				cooldownSeconds = 40;
				break;
			case 3:
				cooldownSeconds = 35;
				break;
			default:
				cooldownSeconds = 25;
				break;
		}
		List<BlockPos> ores = findOres(player.field_70170_p, origin, radius, null, 96);
		// The mined block is still in the world during the break event, so it is no find.
		ores.remove(origin);
		if (!ores.isEmpty()) {
			pulseOres(player.field_70170_p, ores, EnumParticleTypes.VILLAGER_HAPPY, 2);
			// The cooldown is set only on a find, so a break with nothing nearby does not use it
			// up.
			tag.func_74772_a(STONE_EYE_CD, now + cooldownSeconds * 20L);
		}
	}

	private static void trySixthSense(EntityPlayer player, ItemStack tool, IBlockState minedState, BlockPos origin, int level) {
		long now = player.field_70170_p.func_82737_E();
		NBTTagCompound tag = getTmTag(tool);
		long cooldownUntil = tag.func_74763_f(SIXTH_SENSE_CD);
		if (now < cooldownUntil) {
			return;
		}

		// Radius 100 gives a 201-wide cube, up to 8,120,601 positions in one break event before
		// the height clipping in findOres.
		int radius = level >= 4 ? 100 : 64;
		int cooldownSeconds;
		switch (Math.max(1, Math.min(4, level))) {
			case 1:
				cooldownSeconds = 15;
				break;
			case 2:
				cooldownSeconds = 13;
				break;
			case 3:
				cooldownSeconds = 11;
				break;
			default:
				cooldownSeconds = 9;
				break;
		}
		// Same block and same func_176201_c value. The mined block is still in the world during the
		// break event and sorts first at distance 0, so a limit of 2 keeps the nearest other match.
		List<BlockPos> same = findOres(player.field_70170_p, origin, radius, minedState, 2);
		same.remove(origin);
		if (!same.isEmpty()) {
			BlockPos target = same.get(0);
			drawParticleLine(player.field_70170_p, origin, target);
			// As with stone eye, the cooldown starts only when a match was found.
			tag.func_74772_a(SIXTH_SENSE_CD, now + cooldownSeconds * 20L);
		}
	}

	private static List<BlockPos> findOres(World world, BlockPos center, int radius, IBlockState sameAs, int limit) {
		if (world == null || center == null) {
			return Collections.emptyList();
		}
		List<BlockPos> result = new ArrayList<>();
		// Radius is at least 1, so zero or negative radii still scan a 3x3x3 cube.
		int r = Math.max(1, radius);
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = center.func_177958_n() - r; x <= center.func_177958_n() + r; x++) {
			// The y range is clipped to 1 through func_72800_K() - 1.
			for (int y = Math.max(1, center.func_177956_o() - r); y <= Math.min(world.func_72800_K() - 1, center.func_177956_o() + r); y++) {
				for (int z = center.func_177952_p() - r; z <= center.func_177952_p() + r; z++) {
					pos.func_181079_c(x, y, z);
					IBlockState state = world.func_180495_p(pos);
					if (!isOre(state)) {
						continue;
					}
					if (sameAs != null && !sameOre(state, sameAs)) {
						continue;
					}
					// pos is one mutable cursor reused by every iteration, so a match is added
					// through func_185334_h instead of adding pos itself.
					result.add(pos.func_185334_h());
				}
			}
		}
		Collections.sort(result, new Comparator<BlockPos>() {
			@Override
			public int compare(BlockPos first, BlockPos second) {
				return Double.compare(first.func_177951_i(center), second.func_177951_i(center));
			}
		});
		// The limit is applied after the full scan and sort, so the kept entries are the closest.
		// The result is a new list that callers may remove from.
		if (result.size() > limit) {
			return new ArrayList<>(result.subList(0, limit));
		}
		return result;
	}

	private static boolean sameOre(IBlockState state, IBlockState other) {
		if (state == null || other == null) {
			return false;
		}
		if (state.func_177230_c() != other.func_177230_c()) {
			return false;
		}
		// A match needs both the same Block and the same func_176201_c value, so variants of one
		// block do not match each other.
		return state.func_177230_c().func_176201_c(state) == other.func_177230_c().func_176201_c(other);
	}

	private static boolean isOre(IBlockState state) {
		if (state == null) {
			return false;
		}
		Block block = state.func_177230_c();
		Item item = Item.func_150898_a(block);
		// Blocks for which func_150898_a yields Items.field_190931_a are rejected before any
		// OreDictionary lookup.
		if (item == Items.field_190931_a) {
			return false;
		}
		// The func_176201_c value becomes the stack's damage, so variant-specific dictionary
		// entries are found. Any name starting with "ore", such as oreIron, counts.
		ItemStack stack = new ItemStack(item, 1, block.func_176201_c(state));
		int[] ids = OreDictionary.getOreIDs(stack);
		for (int id : ids) {
			String name = OreDictionary.getOreName(id);
			if (name != null && name.startsWith("ore")) {
				return true;
			}
		}
		return false;
	}

	private static void pulseOres(World world, List<BlockPos> ores, EnumParticleTypes particle, int count) {
		// Particles are spawned only through WorldServer; nothing happens in other worlds or for
		// an empty list.
		if (!(world instanceof WorldServer) || ores == null || ores.isEmpty()) {
			return;
		}
		WorldServer server = (WorldServer) world;
		for (BlockPos pos : ores) {
			// Each ore gets count particles at the middle of its block, offset by 0.5 on each
			// axis.
			server.func_175739_a(particle, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, count, 0.35, 0.35, 0.35, 0.02);
		}
	}

	private static void drawParticleLine(World world, BlockPos from, BlockPos to) {
		if (!(world instanceof WorldServer) || from == null || to == null) {
			return;
		}
		WorldServer server = (WorldServer) world;
		double sx = from.func_177958_n() + 0.5;
		double sy = from.func_177956_o() + 0.8;
		double sz = from.func_177952_p() + 0.5;
		double tx = to.func_177958_n() + 0.5;
		double ty = to.func_177956_o() + 0.5;
		double tz = to.func_177952_p() + 0.5;
		// With i running from 0 to 24 inclusive, the line has 25 evenly spaced points. Example:
		// over 12 blocks they sit 0.5 apart, starting 0.8 above the mined block's base and ending
		// at the target's center.
		int steps = 24;
		for (int i = 0; i <= steps; i++) {
			double t = i / (double) steps;
			server.func_175739_a(EnumParticleTypes.END_ROD, sx + (tx - sx) * t, sy + (ty - sy) * t, sz + (tz - sz) * t, 1,
					0.02, 0.02, 0.02, 0.0);
		}
	}

	/**
	 * Uses the same "TinkersMastery" compound as the combat handler, so cooldowns sit next to
	 * combo and last-chance data on the tool.
	 */
	private static NBTTagCompound getTmTag(ItemStack stack) {
		if (!stack.func_77942_o()) {
			stack.func_77982_d(new NBTTagCompound());
		}
		NBTTagCompound root = stack.func_77978_p();
		if (!root.func_74764_b(TAG_ROOT)) {
			root.func_74782_a(TAG_ROOT, new NBTTagCompound());
		}
		return root.func_74775_l(TAG_ROOT);
	}
}
