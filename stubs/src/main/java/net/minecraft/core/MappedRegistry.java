// Stand-in for Minecraft's MappedRegistry; it also serves as the Forge registry of the same key.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Function<ResourceLocation, T> loader;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, id -> null);
    }

    /** The loader supplies entries that are not registered yet, such as data files; null means none. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Function<ResourceLocation, T> loader) {
        this.key = key;
        this.loader = loader;
    }

    @Override
    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return key;
    }

    @Override
    public synchronized void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    @Override
    public synchronized T get(ResourceLocation id) {
        T value = byId.get(id);
        if (value == null) {
            // Unknown ids fall back to the loader and are registered on first hit; Minecraft's get
            // just returns null, and its frozen registries reject late entries.
            value = loader.apply(id);
            if (value != null) {
                register(id, value);
            }
        }
        return value;
    }

    @Override
    public Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        T value = get(key.location());
        if (value == null) {
            throw new IllegalStateException("Missing key in " + this.key + ": " + key);
        }
        return new Holder.Reference<>(key, value);
    }

    @Override
    public T getValue(ResourceLocation id) {
        return get(id);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }
}
