/*
 * Declares the mod's sound events on a deferred register, with each id taken from the name under
 * the kolobok_boss namespace. The private register(String) helper builds each entry, and the
 * public register(IEventBus) attaches the whole register to the mod bus. The two overloads share a
 * name but do different jobs.
 */
package ru.privalio.kolobokboss.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    /**
     * Must stay above the sound fields: static initializers run in textual order, so the fields'
     * calls to register would see SOUNDS as null if it came later.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "kolobok_boss");

    public static final RegistryObject<SoundEvent> BOSS_SPAWN = register("boss_spawn");
    public static final RegistryObject<SoundEvent> STAGE_ONE_HIT = register("stage_one_hit");
    public static final RegistryObject<SoundEvent> STAGE_TWO_TRANSFORM = register("stage_two_transform");
    public static final RegistryObject<SoundEvent> STAGE_TWO_PUNCH = register("stage_two_punch");
    public static final RegistryObject<SoundEvent> STAGE_TWO_SLAM = register("stage_two_slam");
    public static final RegistryObject<SoundEvent> STAGE_THREE_TRANSFORM = register("stage_three_transform");
    public static final RegistryObject<SoundEvent> WING_FLAP = register("wing_flap");
    public static final RegistryObject<SoundEvent> LASER_CHARGE = register("laser_charge");
    public static final RegistryObject<SoundEvent> LASER_FIRE = register("laser_fire");
    public static final RegistryObject<SoundEvent> BATTLE_AMBIENCE = register("battle_ambience");

    private ModSounds() {
    }

    private static RegistryObject<SoundEvent> register(String name) {
        ResourceLocation id = new ResourceLocation("kolobok_boss", name);
        // The same name serves as both the registry path and the sound id, so the two cannot drift
        // apart.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(id));
    }

    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }
}
