// Stand-in for Minecraft's DefaultAttributes: each living type's attributes, the mods' ones included.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>(Map.of(
            EntityType.PLAYER, Player.createAttributes().m_22265_(),
            EntityType.ZOMBIE, Zombie.createAttributes().m_22265_(),
            EntityType.HUSK, Zombie.createAttributes().m_22265_(),
            EntityType.ENDER_DRAGON, EnderDragon.createAttributes().m_22265_()));

    private DefaultAttributes() {
    }

    /**
     * Vanilla DefaultAttributes has no such method, but here any type's supplier can be added or
     * replaced at run time.
     */
    public static synchronized void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static synchronized AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes registered for " + type);
        }
        return supplier;
    }
}
