// Stand-in for Minecraft's RegistryAccess: the registries a level reads data from.
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ClassPathResources;
import net.minecraft.world.damagesource.DamageType;

public final class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    /** Built-in types, plus every data/(namespace)/damage_type/(name).json on the class path. */
    private final MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_,
            id -> {
                // Files are read on first lookup of an id; Minecraft loads damage types with the
                // data packs.
                var json = ClassPathResources.json("data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json");
                return json == null ? null : new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat());
            });

    private RegistryAccess() {
        damageTypes.register(DamageType.MOB_ATTACK.location(), new DamageType("mob", 0.1F));
        damageTypes.register(DamageType.PLAYER_ATTACK.location(), new DamageType("player", 0.1F));
        damageTypes.register(DamageType.EXPLOSION.location(), new DamageType("explosion", 0.1F));
        damageTypes.register(DamageType.PLAYER_EXPLOSION.location(), new DamageType("explosion.player", 0.1F));
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        // Any key but damage types throws here; Minecraft's serves many more registries.
        if ((Object) key == Registries.f_268580_) {
            return (Registry<E>) damageTypes;
        }
        throw new IllegalStateException("Missing registry: " + key);
    }
}
