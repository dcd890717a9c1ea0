// Stand-in for Minecraft's SoundEvents: the built-in sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * Unlike Minecraft, these sounds are never put in a registry.
     */
    public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("entity.generic.explode"));
    public static final SoundEvent f_12376_ = SoundEvent.m_262824_(new ResourceLocation("block.respawn_anchor.charge"));
    public static final SoundEvent f_12563_ = SoundEvent.m_262824_(new ResourceLocation("entity.wither.spawn"));

    private SoundEvents() {
    }
}
