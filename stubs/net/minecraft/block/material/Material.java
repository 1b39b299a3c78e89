// Stand-in for Minecraft 1.12.2's net.minecraft.block.material.Material: what a block is made of.
package net.minecraft.block.material;

public class Material {
    public static final Material AIR = new Material(false, false, true);
    public static final Material WATER = new Material(true, false, true);
    public static final Material LAVA = new Material(true, false, true);
    public static final Material ROCK = new Material(false, true, false);
    public static final Material IRON = new Material(false, true, false);
    public static final Material ANVIL = new Material(false, true, false);
    public static final Material WOOD = new Material(false, true, false);
    public static final Material GROUND = new Material(false, true, false);
    public static final Material SAND = new Material(false, true, false);
    public static final Material CLOTH = new Material(false, true, false);
    public static final Material LEAVES = new Material(false, true, false);
    public static final Material VINE = new Material(false, false, true);
    public static final Material WEB = new Material(false, false, false);
    public static final Material CIRCUITS = new Material(false, false, false);
    /** LAVA */
    public static final Material field_151587_i = LAVA;

    private final boolean liquid;
    private final boolean solid;
    private final boolean replaceable;

    /**
     * Takes the three flags directly, unlike Minecraft's Material, which takes a MapColor and sets
     * such flags through setters and subclasses.
     */
    public Material(boolean liquid, boolean solid, boolean replaceable) {
        this.liquid = liquid;
        this.solid = solid;
        this.replaceable = replaceable;
    }

    /** isLiquid */
    public boolean func_76224_d() {
        return liquid;
    }

    /** Stand-in: blocks movement and holds things on top. */
    public boolean isSolid() {
        return solid;
    }

    /** Stand-in: another block may be placed into it. */
    public boolean isReplaceable() {
        return replaceable;
    }
}
