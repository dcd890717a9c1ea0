// Stand-in for Minecraft's CreativeModeTabs: the keys of the tabs the loader builds.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    public static final ResourceKey<CreativeModeTab> f_256731_ = key("spawn_eggs");

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(Registries.CREATIVE_MODE_TAB, new ResourceLocation(name));
    }

    /**
     * Gives just these two keys, while Minecraft's gives every registered tab itself rather than
     * keys.
     */
    public static List<ResourceKey<CreativeModeTab>> allTabs() {
        return List.of(COMBAT, f_256731_);
    }
}
