package ru.privalio.kolobokboss.registry;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;

/**
 * Listens on the mod event bus to attach attributes to the boss entity type and to add the spawn
 * egg to one creative tab.
 */
@Mod.EventBusSubscriber(modid = "kolobok_boss", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEventHandlers {
    private ModEventHandlers() {
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // The boss type needs this attribute set, built from KolobokBossEntity.createAttributes(),
        // before any boss can be spawned.
        event.put(ModEntities.KOLOBOK.get(), KolobokBossEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key equals CreativeModeTabs.f_256731_ receives the egg; every other
        // tab is left unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.m_246326_(ModItems.KOLOBOK_SPAWN_EGG.get());
        }
    }
}
