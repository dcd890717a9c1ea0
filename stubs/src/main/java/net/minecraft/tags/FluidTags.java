// Stand-in for Minecraft's FluidTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = TagKey.m_203882_(ResourceKey.createRegistryKey(new ResourceLocation("fluid")), new ResourceLocation("water"));

    private FluidTags() {
    }
}
