// Stand-in for Minecraft's FluidState: still water fills its block under more water, else 8/9 of it.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

/**
 * Holds only empty or source water; Minecraft's fluid states also carry a level and a falling
 * flag.
 */
public record FluidState(Fluid fluid) {
    public static final FluidState EMPTY = new FluidState(Fluid.EMPTY);
    public static final FluidState WATER = new FluidState(Fluid.WATER);

    public boolean m_76178_() {
        return fluid == Fluid.EMPTY;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid == Fluid.WATER && tag.equals(FluidTags.f_13131_);
    }

    public float m_76155_(Level level, BlockPos pos) {
        return m_76178_() ? 0.0F : level.m_6425_(pos.m_7494_()).fluid() == fluid ? 1.0F : 8.0F / 9.0F;
    }
}
