// Stand-in for Minecraft's EnderDragonPart: a part of the dragon with its own box.
package net.minecraft.world.entity.boss;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/**
 * A hit on a part stays on the part here, whereas Minecraft forwards it to the dragon.
 */
public class EnderDragonPart extends Entity {
    public final EnderDragon parentMob;
    private final EntityDimensions size;

    public EnderDragonPart(EnderDragon parent, float width, float height) {
        super(parent.m_6095_(), parent.m_9236_());
        this.parentMob = parent;
        this.size = EntityDimensions.m_20395_(width, height);
        m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return size == null ? super.m_6972_(pose) : size;
    }
}
