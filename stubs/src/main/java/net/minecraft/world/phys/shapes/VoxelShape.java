// Stand-in for Minecraft's VoxelShape: a full block cube or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public record VoxelShape(AABB bounds) {
    public static final VoxelShape EMPTY = new VoxelShape(null);

    public boolean m_83281_() {
        return bounds == null;
    }
}
