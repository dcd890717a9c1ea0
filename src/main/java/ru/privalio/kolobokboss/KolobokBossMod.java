/*
 * Entry point the Forge loader builds for the kolobok_boss mod id. It initializes GeckoLib and
 * registers the server config spec. It then hands the mod event bus to the entity, item and sound
 * registries so they can register their entries on it.
 */
package ru.privalio.kolobokboss;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.registry.ModEntities;
import ru.privalio.kolobokboss.registry.ModItems;
import ru.privalio.kolobokboss.registry.ModSounds;

import software.bernie.geckolib.GeckoLib;

@Mod(KolobokBossMod.MOD_ID)
public final class KolobokBossMod {

    public static final String MOD_ID = "kolobok_boss";

    public KolobokBossMod() {
        GeckoLib.initialize();
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, KolobokBossConfig.SERVER_SPEC);

        // The registries take the mod bus rather than the game bus, because Forge fires registry
        // events on the mod bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.register(modBus);
        ModItems.register(modBus);
        ModSounds.register(modBus);
    }
}
