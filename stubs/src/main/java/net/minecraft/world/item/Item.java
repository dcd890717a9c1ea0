// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    /**
     * Properties are ignored, while Minecraft's Item reads stack size, durability and more from
     * them.
     */
    public Item(Properties properties) {
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        return id == null ? "unregistered item" : id.toString();
    }

    public static class Properties {
    }
}
