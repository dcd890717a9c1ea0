// Stand-in for Minecraft's DamageSources: sources of the built-in types.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final RegistryAccess registries;

    public DamageSources(RegistryAccess registries) {
        this.registries = registries;
    }

    /**
     * Looks the registry up on each call, where Minecraft's DamageSources fetches it once when
     * constructed.
     */
    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(registries.m_175515_(Registries.f_268580_).m_246971_(key), direct, causing);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return source(DamageType.MOB_ATTACK, mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageType.PLAYER_ATTACK, player, player);
    }

    public DamageSource m_269036_(Entity direct, Entity causing) {
        return source(direct != null && causing != null ? DamageType.PLAYER_EXPLOSION : DamageType.EXPLOSION, direct, causing);
    }
}
