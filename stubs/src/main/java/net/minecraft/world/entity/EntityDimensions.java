// Stand-in for Minecraft's EntityDimensions.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height) {
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    /** Centred on x and z, with its bottom at y. */
    public AABB m_20393_(Vec3 position) {
        double half = width / 2.0D;
        return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half,
                position.f_82479_ + half, position.f_82480_ + height, position.f_82481_ + half);
    }
}
