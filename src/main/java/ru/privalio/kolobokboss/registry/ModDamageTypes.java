/*
 * Names two custom damage types by registry key and builds DamageSource instances for them. Each
 * source records a direct entity and a causing entity; the meteor, for example, passes itself and
 * its owner. The DamageType holder is looked up from the level's registry access on every call
 * rather than cached, so the keys must resolve to entries loaded from data in that level's
 * registries.
 */
package ru.privalio.kolobokboss.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class ModDamageTypes {
    public static final ResourceKey<DamageType> STAGE_FOUR = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("kolobok_boss", "stage_four"));
    public static final ResourceKey<DamageType> FINAL_NUCLEAR = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("kolobok_boss", "final_nuclear"));

    private ModDamageTypes() {
    }

    public static DamageSource stageFour(Level level, Entity directEntity, Entity causingEntity) {
        return create(level, STAGE_FOUR, directEntity, causingEntity);
    }

    public static DamageSource finalNuclear(Level level, Entity directEntity, Entity causingEntity) {
        return create(level, FINAL_NUCLEAR, directEntity, causingEntity);
    }

    /**
     * Both public factories route through this single lookup, so a new damage type needs only a
     * key and a one-line wrapper.
     */
    private static DamageSource create(Level level, ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        Holder<DamageType> type = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(key);
        return new DamageSource(type, directEntity, causingEntity);
    }
}
