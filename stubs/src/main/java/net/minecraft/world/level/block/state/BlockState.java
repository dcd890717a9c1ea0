// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final FluidState fluid;

    public BlockState(Block block, FluidState fluid) {
        this.block = block;
        this.fluid = fluid;
    }

    public Block getBlock() {
        return block;
    }

    public FluidState getFluidState() {
        return fluid;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public boolean m_60783_(Level level, BlockPos pos, Direction face) {
        return block.isSolid();
    }

    /**
     * Gives a full cube already placed at pos, or nothing; Minecraft's shapes vary by block and
     * sit at the block origin for callers to move.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return block.isSolid() ? new VoxelShape(new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1)) : VoxelShape.EMPTY;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
