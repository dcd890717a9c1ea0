// Stand-in for Minecraft's Player: made by the host with a name and a game mode; creative players
// refuse damage. Messages and sounds sent to the player are kept.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public final List<Component> messages = new ArrayList<>();
    public final List<SoundEvent> notifySounds = new ArrayList<>();
    private final String name;
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D);
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Creative and spectator players refuse every source here, whereas Minecraft still lets
        // through damage that bypasses invulnerability, such as the void.
        return super.m_6673_(source) || m_7500_() || m_5833_();
    }

    @Override
    public float getEyeHeight() {
        // The eye height is fixed at standing height here, whereas Minecraft lowers it when
        // crouching or swimming.
        return 1.62F;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    /** Hits the target with the player's attack damage. */
    public boolean attack(Entity target) {
        return target.m_6469_(m_269291_().playerAttack(this), (float) m_21133_(Attributes.f_22281_));
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(message);
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(sound);
    }
}
