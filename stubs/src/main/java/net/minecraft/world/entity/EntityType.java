// Stand-in for Minecraft's EntityType: a factory, a size and a registry id.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResources;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private static final Map<ResourceLocation, Set<String>> TAGS = new HashMap<>();

    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    /**
     * Builds plain Zombie entities; Minecraft's husk type builds its own Husk subclass.
     */
    public static final EntityType<Zombie> HUSK = register("husk", Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", Builder.m_20704_(EnderDragon::new, MobCategory.MONSTER).m_20699_(16.0F, 8.0F));

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        BuiltInRegistries.f_256780_.register(new ResourceLocation(name), type);
        return type;
    }

    /** A new entity of this type in the level, not yet added to it. */
    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    /** Reads data/(namespace)/tags/entity_types/(name).json from every class-path root, values merged. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        Set<String> members;
        synchronized (TAGS) {
            members = TAGS.computeIfAbsent(tag.location(), id -> {
                Set<String> values = new HashSet<>();
                // Merges every root and keeps #tag entries as plain strings; Minecraft honours
                // replace, expands nested tags and accepts object entries, which throw here at
                // getAsString.
                ClassPathResources.allJson("data/" + id.getNamespace() + "/tags/entity_types/" + id.getPath() + ".json")
                        .forEach(json -> json.getAsJsonArray("values").forEach(value -> values.add(value.getAsString())));
                return values;
            });
        }
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        return id != null && members.contains(id.toString());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.f_256780_.m_7981_(this));
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            // Drops the category, which Minecraft's builder keeps for the type.
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /**
         * The argument is ignored; Minecraft's builder stores it on the type.
         */
        public Builder<T> m_20702_(int chunks) {
            return this;
        }

        /**
         * The argument is ignored; Minecraft's builder stores it on the type.
         */
        public Builder<T> m_20717_(int ticks) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, dimensions);
        }
    }
}
