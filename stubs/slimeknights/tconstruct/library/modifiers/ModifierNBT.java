// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.modifiers.ModifierNBT: identifier, color and level of a modifier tag.
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.nbt.NBTTagCompound;

public class ModifierNBT {
    public String identifier = "";
    public int color;
    public int level;

    /** Reads the tag; null gives the defaults. */
    public static ModifierNBT readTag(NBTTagCompound tag) {
        ModifierNBT data = new ModifierNBT();
        if (tag != null) {
            data.identifier = tag.func_74779_i("identifier");
            data.color = tag.func_74762_e("color");
            data.level = tag.func_74762_e("level");
        }
        return data;
    }

    /** Writes identifier and color, and the level only when above 0 (removed otherwise). */
    public void write(NBTTagCompound tag) {
        tag.func_74778_a("identifier", this.identifier);
        tag.func_74768_a("color", this.color);
        if (this.level > 0) {
            tag.func_74768_a("level", this.level);
        } else {
            tag.func_82580_o("level");
        }
    }
}
