// Stand-in for Minecraft's BlockHitResult; a miss has no block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, BlockPos blockPos) {
        super(location);
        this.blockPos = blockPos;
    }

    @Override
    public Type m_6662_() {
        return blockPos == null ? Type.MISS : Type.BLOCK;
    }
}
