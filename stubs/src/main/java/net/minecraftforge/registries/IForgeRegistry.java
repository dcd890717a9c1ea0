// Stand-in for Forge's IForgeRegistry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<? extends Registry<T>> getRegistryKey();

    void register(ResourceLocation id, T value);

    T getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);
}
