// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.tools.ToolCore: a tool item whose stacks carry the tool NBT and whose traits hear its break speed, ticks and hits.
package slimeknights.tconstruct.library.tools;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import slimeknights.tconstruct.library.tinkering.PartMaterialType;
import slimeknights.tconstruct.library.tinkering.TinkersItem;
import slimeknights.tconstruct.library.traits.ITrait;
import slimeknights.tconstruct.library.utils.ToolHelper;

public class ToolCore extends TinkersItem {
    static {
        MinecraftForge.EVENT_BUS.register(ToolCore.class);
    }

    public ToolCore(PartMaterialType... requiredComponents) {
        super(requiredComponents);
    }

    /** The break speed with a held, unbroken tool goes through each trait's miningSpeed. */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        ItemStack tool = event.getEntityPlayer().func_184614_ca();
        if (tool.func_77973_b() instanceof ToolCore && !ToolHelper.isBroken(tool)) {
            for (ITrait trait : ToolHelper.getTraits(tool)) {
                trait.miningSpeed(tool, event);
            }
        }
    }

    /** onUpdate: each trait's onUpdate. */
    @Override
    public void func_77663_a(ItemStack stack, World world, Entity entity, int itemSlot, boolean isSelected) {
        for (ITrait trait : ToolHelper.getTraits(stack)) {
            trait.onUpdate(stack, world, entity, itemSlot, isSelected);
        }
    }

    /** The tool's own attack replaces the vanilla one. */
    @Override
    public boolean onLeftClickEntity(ItemStack stack, EntityPlayer player, Entity entity) {
        return ToolHelper.attackEntity(stack, player, entity);
    }

    /** The durability comes from the stack's Stats. */
    @Override
    public int getMaxDamage(ItemStack stack) {
        return stack.func_77978_p() == null ? 0 : stack.func_77978_p().func_74775_l("Stats").func_74762_e("Durability");
    }

    /**
     * A new tool stack: Stats and StatsOriginal (Durability, MiningSpeed, HarvestLevel, Attack 0,
     * FreeModifiers), empty TinkerData Materials/Modifiers, Modifiers and Traits.
     */
    public static ItemStack createStack(ToolCore item, int durability, float miningSpeed, int harvestLevel, int freeModifiers) {
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("Stats", stats(durability, miningSpeed, harvestLevel, freeModifiers));
        root.func_74782_a("StatsOriginal", stats(durability, miningSpeed, harvestLevel, freeModifiers));
        NBTTagCompound data = new NBTTagCompound();
        data.func_74782_a("Materials", new NBTTagList());
        data.func_74782_a("Modifiers", new NBTTagList());
        root.func_74782_a("TinkerData", data);
        root.func_74782_a("Modifiers", new NBTTagList());
        root.func_74782_a("Traits", new NBTTagList());
        ItemStack stack = new ItemStack(item);
        stack.func_77982_d(root);
        return stack;
    }

    private static NBTTagCompound stats(int durability, float miningSpeed, int harvestLevel, int freeModifiers) {
        NBTTagCompound stats = new NBTTagCompound();
        stats.func_74768_a("Durability", durability);
        stats.setFloat("MiningSpeed", miningSpeed);
        stats.func_74768_a("HarvestLevel", harvestLevel);
        stats.setFloat("Attack", 0f);
        stats.func_74768_a("FreeModifiers", freeModifiers);
        return stats;
    }
}
