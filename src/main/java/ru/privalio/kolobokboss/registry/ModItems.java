/*
 * Registers the boss spawn egg item on a deferred register under the kolobok_boss namespace.
 */
package ru.privalio.kolobokboss.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "kolobok_boss");

    public static final RegistryObject<Item> KOLOBOK_SPAWN_EGG =
            ITEMS.register("kolobok_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
                    ModEntities.KOLOBOK,
                    0xD88A1F,
                    0x3B1E12,
                    new Item.Properties()));

    private ModItems() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
