/*
 * Checks what the mod loader registered on the client side: the server config spec and its file
 * name, the boss, the meteor, the spawn egg and ten sounds under the kolobok_boss namespace. It
 * also checks the boss's default attribute, the creative tab that holds the egg, and the renderers
 * for both entities.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.client.render.KolobokBossRenderer;
import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.registry.ModEntities;
import ru.privalio.kolobokboss.registry.ModItems;

class LoadTest {
    @Test
    void loaderRegistersEverythingTheModDeclares() {
        assertEquals(Dist.CLIENT, Host.LOADER.dist());
        // Only the first tracked SERVER config is examined, so this relies on the mod's config
        // being that first one.
        ModConfig config = ConfigTracker.INSTANCE.configs(ModConfig.Type.SERVER).get(0);
        assertSame(KolobokBossConfig.SERVER_SPEC, config.spec());
        assertEquals("kolobok_boss-server.toml", config.getFileName());

        assertSame(ModEntities.KOLOBOK.get(), BuiltInRegistries.f_256780_.get(new ResourceLocation("kolobok_boss", "kolobok")));
        assertSame(ModEntities.KOLOBOK_METEOR.get(), BuiltInRegistries.f_256780_.get(new ResourceLocation("kolobok_boss", "kolobok_meteor")));
        assertSame(ModItems.KOLOBOK_SPAWN_EGG.get(), BuiltInRegistries.ITEM.get(new ResourceLocation("kolobok_boss", "kolobok_spawn_egg")));
        // Each sound id must round-trip: looking it up and reading its location gives back the
        // same id, so a missing or misnamed registration fails here.
        for (String sound : List.of("boss_spawn", "stage_one_hit", "stage_two_transform", "stage_two_punch", "stage_two_slam",
                "stage_three_transform", "wing_flap", "laser_charge", "laser_fire", "battle_ambience")) {
            assertEquals(new ResourceLocation("kolobok_boss", sound),
                    BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("kolobok_boss", sound)).getLocation());
        }
        // 900 matches the default maximumHealth that ConfigTest finds in a freshly written config
        // file.
        assertEquals(900.0D, DefaultAttributes.getSupplier(ModEntities.KOLOBOK.get()).getBaseValue(Attributes.f_22276_));

        // The egg must appear in this tab only, with COMBAT left empty.
        assertEquals(List.of(ModItems.KOLOBOK_SPAWN_EGG.get()), Host.LOADER.tabContents(CreativeModeTabs.f_256731_));
        assertEquals(List.of(), Host.LOADER.tabContents(CreativeModeTabs.COMBAT));

        Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
        assertInstanceOf(KolobokBossRenderer.class, renderers.get(ModEntities.KOLOBOK.get()));
        assertInstanceOf(ThrownItemRenderer.class, renderers.get(ModEntities.KOLOBOK_METEOR.get()));
        // Also confirms that a world built with no config lines comes up with m_9598_ available.
        assertNotNull(Host.world().m_9598_());
    }
}
