// Stand-in for Forge 1.12.2's net.minecraftforge.event.entity.living.LivingDropsEvent: the items a dead entity drops.
package net.minecraftforge.event.entity.living;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.util.DamageSource;

/**
 * Keeps only source and drops; Forge's event also carries looting level and recently-hit.
 */
public class LivingDropsEvent extends LivingEvent {
    private final DamageSource source;
    private final List<EntityItem> drops;

    public LivingDropsEvent(EntityLivingBase entity, DamageSource source, List<EntityItem> drops) {
        super(entity);
        this.source = source;
        this.drops = drops;
    }

    public DamageSource getSource() {
        return source;
    }

    /** The live drop list. */
    public List<EntityItem> getDrops() {
        return drops;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
