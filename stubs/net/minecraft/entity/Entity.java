// Stand-in for Minecraft 1.12.2's net.minecraft.entity.Entity: position, motion, flags and Forge's custom data of a thing in a world.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class Entity implements ICommandSender {
    /** world */
    public World field_70170_p;
    /** posX, posY, posZ */
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    /** motionX, motionY, motionZ */
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    /** velocityChanged */
    public boolean field_70133_I;
    /** ticksExisted */
    public int field_70173_aa;
    /** fallDistance */
    public float field_70143_R;
    /** onGround */
    public boolean field_70122_E;

    public UUID uuid = UUID.randomUUID();
    public String name = "Entity";
    public boolean sneaking;
    public boolean inWater;
    public boolean riding;
    public boolean dead;
    public boolean noGravity;
    public float width = 0.6F;
    public float height = 1.8F;
    private NBTTagCompound customEntityData;

    public Entity(World world) {
        this.field_70170_p = world;
    }

    public void setPosition(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
    }

    /** getUniqueID */
    public UUID func_110124_au() {
        return uuid;
    }

    /** getPosition: the block the entity stands in. */
    public BlockPos func_180425_c() {
        // Vanilla adds 0.5 to y first, so an entity at y 63.9 gets block 64 there but block 63
        // here.
        return new BlockPos(field_70165_t, field_70163_u, field_70161_v);
    }

    /** Forge: getEntityData, the entity's persistent custom tag. */
    public NBTTagCompound getEntityData() {
        if (customEntityData == null) {
            customEntityData = new NBTTagCompound();
        }
        return customEntityData;
    }

    /** getEntityBoundingBox: width x height, centred on x/z, from the feet up. */
    public AxisAlignedBB func_174813_aQ() {
        double half = width / 2.0D;
        // Built afresh from the position fields on every call; vanilla returns a stored box that
        // moves through setPosition and movement, not through direct writes to these fields.
        return new AxisAlignedBB(field_70165_t - half, field_70163_u, field_70161_v - half,
                field_70165_t + half, field_70163_u + height, field_70161_v + half);
    }

    /** getDistanceSq */
    public double func_70068_e(Entity other) {
        double dx = field_70165_t - other.field_70165_t;
        double dy = field_70163_u - other.field_70163_u;
        double dz = field_70161_v - other.field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getDistance */
    public float func_70032_d(Entity other) {
        return (float) Math.sqrt(func_70068_e(other));
    }

    /** setNoGravity */
    public void func_189654_d(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** isSneaking */
    public boolean func_70093_af() {
        return sneaking;
    }

    /** getEyeHeight */
    public float func_70047_e() {
        return height * 0.85F;
    }

    /** isInWater */
    public boolean func_70090_H() {
        return inWater;
    }

    /** isRiding */
    public boolean func_184218_aH() {
        return riding;
    }

    @Override
    public void func_145747_a(ITextComponent component) {
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return permLevel <= 0;
    }

    @Override
    public Entity func_174793_f() {
        return this;
    }

    @Override
    public String func_70005_c_() {
        return name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + name + "' " + field_70165_t + ", " + field_70163_u + ", " + field_70161_v + "]";
    }
}
