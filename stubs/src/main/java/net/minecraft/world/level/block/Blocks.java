// Stand-in for Minecraft's Blocks: the few blocks of the flat world, and their palette ids.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    public static final Block f_50016_ = new Block("air", false, FluidState.EMPTY);
    public static final Block STONE = new Block("stone", true, FluidState.EMPTY);
    public static final Block f_50752_ = new Block("bedrock", true, FluidState.EMPTY);
    public static final Block WATER = new Block("water", false, FluidState.WATER);
    public static final Block f_50450_ = new Block("magma_block", true, FluidState.EMPTY);

    /**
     * Only these five blocks exist here, and their ids are their positions in this list.
     */
    private static final List<Block> PALETTE = List.of(f_50016_, STONE, f_50752_, WATER, f_50450_);

    private Blocks() {
    }

    public static Block byId(int id) {
        return PALETTE.get(id);
    }

    public static byte idOf(Block block) {
        return (byte) PALETTE.indexOf(block);
    }
}
