// Stand-in for Minecraft's DamageSource: its type and the direct and causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageType type() {
        return type.value();
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    /** death.attack.(message id), or its .player form with the killer's name. */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String key = "death.attack." + type().msgId();
        // Minecraft also uses a .item form when the killer holds a named item; this stub never
        // does.
        return causingEntity == null
                ? Component.m_237110_(key, victim.m_5446_())
                : Component.m_237110_(key + ".player", victim.m_5446_(), causingEntity.m_5446_());
    }
}
