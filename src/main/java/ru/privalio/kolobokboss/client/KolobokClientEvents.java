/*
 * Client-only subscriber on the mod event bus that binds a renderer to each of the two registered
 * entity types when renderers are registered. The boss uses the GeckoLib-based
 * KolobokBossRenderer, and the meteor is drawn as a thrown item.
 */
package ru.privalio.kolobokboss.client;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.privalio.kolobokboss.KolobokBossMod;
import ru.privalio.kolobokboss.client.render.KolobokBossRenderer;
import ru.privalio.kolobokboss.registry.ModEntities;

@Mod.EventBusSubscriber(modid = KolobokBossMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KolobokClientEvents {

    private KolobokClientEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.KOLOBOK.get(), KolobokBossRenderer::new);
        // ThrownItemRenderer takes a scale and a full-bright flag, so the meteor's item is drawn
        // 2.5 times larger and at full brightness.
        event.registerEntityRenderer(ModEntities.KOLOBOK_METEOR.get(), context -> new ThrownItemRenderer<>(context, 2.5F, true));
    }
}
