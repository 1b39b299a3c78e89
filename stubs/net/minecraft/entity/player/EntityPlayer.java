// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.EntityPlayer: a named player with inventory, chat and sounds.
package net.minecraft.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase {
    /** inventory */
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    /** inventoryContainer */
    public Container field_71069_bz = new Container();
    /** openContainer (the inventory's own while nothing else is open) */
    public Container field_71070_bA = field_71069_bz;
    /** capabilities */
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    /** Stand-in: every message sent to this player. */
    public final List<ITextComponent> chat = new ArrayList<ITextComponent>();
    /** Stand-in: every sound this player played. */
    public final List<SoundEvent> soundsPlayed = new ArrayList<SoundEvent>();

    /** The offline-mode id is derived from the name. */
    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
        // Vanilla takes the id from the GameProfile; this offline form applies only to
        // offline-mode players.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The main hand is the selected hotbar slot. */
    @Override
    public ItemStack func_184614_ca() {
        return field_71071_by.getCurrentItem();
    }

    public ItemStack func_184592_cb() {
        return field_71071_by.offHandInventory.get(0);
    }

    @Override
    public void setMainHand(ItemStack stack) {
        field_71071_by.mainInventory.set(field_71071_by.currentItem, stack);
    }

    public void setOffHand(ItemStack stack) {
        field_71071_by.offHandInventory.set(0, stack);
    }

    @Override
    public float func_70047_e() {
        // Vanilla lowers this by 0.08 while sneaking; here it is always 1.62.
        return 1.62F;
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        chat.add(component);
    }

    public void func_184185_a(SoundEvent sound, float volume, float pitch) {
        soundsPlayed.add(sound);
    }

    /** dropItem: spawns the stack in front of the eyes; null for an empty stack. */
    public EntityItem func_71019_a(ItemStack stack, boolean traceItem) {
        if (stack.func_190926_b()) {
            return null;
        }
        // Vanilla also throws it forward with a pickup delay; here it lies still.
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + func_70047_e() - 0.3D, field_70161_v, stack);
        if (field_70170_p != null) {
            field_70170_p.spawnEntity(item);
        }
        return item;
    }
}
