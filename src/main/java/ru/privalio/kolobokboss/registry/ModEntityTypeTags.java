package ru.privalio.kolobokboss.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/**
 * Holds only the key of an entity-type tag; which types belong to the tag is set by data, not by
 * this code.
 */
public final class ModEntityTypeTags {
    public static final TagKey<EntityType<?>> KOLOBOK_IGNORE =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("kolobok_boss", "kolobok_ignore"));

    private ModEntityTypeTags() {
    }
}
