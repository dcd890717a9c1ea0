// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceLocation m_7981_(T value);

    Holder.Reference<T> m_246971_(ResourceKey<T> key);

    T get(ResourceLocation id);
}
