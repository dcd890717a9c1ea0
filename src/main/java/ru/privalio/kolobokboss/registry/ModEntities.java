/*
 * Declares the boss and meteor entity types on a deferred register under the kolobok_boss
 * namespace. The types are built lazily inside suppliers, so they exist only after register has
 * been called with the mod event bus.
 */
package ru.privalio.kolobokboss.registry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.projectile.KolobokMeteorEntity;

public final class ModEntities {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "kolobok_boss");

    /**
     * The boss is a MONSTER; its builder takes 2.8 by 2.8, then 12 and 2.
     */
    public static final RegistryObject<EntityType<KolobokBossEntity>> KOLOBOK = ENTITY_TYPES.register("kolobok",
            () -> EntityType.Builder.m_20704_(KolobokBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(2.8F, 2.8F)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20712_("kolobok"));
    /**
     * The meteor is MISC; its builder takes 1.35 by 1.35, then 12 and 1. The explicit type
     * argument pins the builder's generic type to KolobokMeteorEntity.
     */
    public static final RegistryObject<EntityType<KolobokMeteorEntity>> KOLOBOK_METEOR = ENTITY_TYPES.register("kolobok_meteor",
            () -> EntityType.Builder.<KolobokMeteorEntity>m_20704_(KolobokMeteorEntity::new, MobCategory.MISC)
                    .m_20699_(1.35F, 1.35F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("kolobok_meteor"));

    private ModEntities() {
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
