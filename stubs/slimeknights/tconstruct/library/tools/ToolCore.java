// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.tools.ToolCore: a tool item whose stacks carry the tool NBT.
package slimeknights.tconstruct.library.tools;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import slimeknights.tconstruct.library.tinkering.PartMaterialType;
import slimeknights.tconstruct.library.tinkering.TinkersItem;

public class ToolCore extends TinkersItem {
    public ToolCore(PartMaterialType... requiredComponents) {
        super(requiredComponents);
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
