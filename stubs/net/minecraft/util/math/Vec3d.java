// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.Vec3d: an immutable double vector.
package net.minecraft.util.math;

public class Vec3d {
    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vec3d(double x, double y, double z) {
        this.field_72450_a = x;
        this.field_72448_b = y;
        this.field_72449_c = z;
    }

    /** lengthVector */
    public double func_72433_c() {
        return Math.sqrt(field_72450_a * field_72450_a + field_72448_b * field_72448_b + field_72449_c * field_72449_c);
    }

    /** normalize: a zero vector when nearly zero. */
    public Vec3d func_72432_b() {
        // Divides by a double-precision length, while Minecraft's normalize takes the length from
        // a float square root, so the last digits can differ.
        double length = func_72433_c();
        return length < 1.0E-4D ? new Vec3d(0, 0, 0)
                : new Vec3d(field_72450_a / length, field_72448_b / length, field_72449_c / length);
    }

    /** squareDistanceTo */
    public double func_72436_e(Vec3d v) {
        double dx = v.field_72450_a - field_72450_a;
        double dy = v.field_72448_b - field_72448_b;
        double dz = v.field_72449_c - field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public String toString() {
        return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")";
    }
}
