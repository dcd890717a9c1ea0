// Stand-in for Minecraft's BuiltInRegistries; Forge registers the mod's entries into the same ones.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final MappedRegistry<EntityType<?>> f_256780_ = new MappedRegistry<>(Registries.f_256939_);
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);

    private BuiltInRegistries() {
    }
}
