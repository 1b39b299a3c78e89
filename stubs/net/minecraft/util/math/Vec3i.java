// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.Vec3i: an integer x/y/z with value equality.
package net.minecraft.util.math;

/**
 * toString gives "(1, 2, 3)" here, where Minecraft's gives the class name with x=, y= and z=
 * fields.
 */
public class Vec3i {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int func_177958_n() {
        return x;
    }

    /** getY */
    public int func_177956_o() {
        return y;
    }

    /** getZ */
    public int func_177952_p() {
        return z;
    }

    /** distanceSq */
    public double func_177951_i(Vec3i to) {
        double dx = func_177958_n() - to.func_177958_n();
        double dy = func_177956_o() - to.func_177956_o();
        double dz = func_177952_p() - to.func_177952_p();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vec3i)) {
            return false;
        }
        Vec3i v = (Vec3i) o;
        return func_177958_n() == v.func_177958_n() && func_177956_o() == v.func_177956_o() && func_177952_p() == v.func_177952_p();
    }

    @Override
    public int hashCode() {
        return (func_177956_o() + func_177952_p() * 31) * 31 + func_177958_n();
    }

    @Override
    public String toString() {
        return "(" + func_177958_n() + ", " + func_177956_o() + ", " + func_177952_p() + ")";
    }
}
