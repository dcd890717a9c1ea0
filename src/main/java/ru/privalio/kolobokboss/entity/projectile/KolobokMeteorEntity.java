/*
 * Flies as a throwable projectile that, on the server only, leaves a particle trail, expires after
 * a configured limit or once it sinks well below the level, and explodes on hit. On impact it
 * damages the living entities around the hit point with the stage-four damage source, pushes each
 * one that took damage away from the centre, then plays a sound and a burst of particles before
 * calling m_146870_(). The owner decides who counts as a target: a KolobokBossEntity owner applies
 * its own stage-four eligibility rule, and any other owner falls back to a simpler check.
 */
package ru.privalio.kolobokboss.entity.projectile;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.StageFourCombatTuning;
import ru.privalio.kolobokboss.registry.ModDamageTypes;

public final class KolobokMeteorEntity extends ThrowableItemProjectile {
    public KolobokMeteorEntity(EntityType<? extends KolobokMeteorEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the server, because the particle and damage calls need a
        // ServerLevel.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Expires when f_19797_ reaches STAGE_FOUR_METEOR_LIFETIME_TICKS, or when m_20186_() is
        // more than 8 below m_141937_(), so a meteor that misses everything is still cleaned up.
        if (f_19797_ >= KolobokBossConfig.STAGE_FOUR_METEOR_LIFETIME_TICKS.get() || m_20186_() < m_9236_().m_141937_() - 8) {
            m_146870_();
            return;
        }
        // Trail particles are emitted only on even values of f_19797_, which halves the packet
        // load, and their count is scaled through particleCount.
        if (KolobokBossConfig.PARTICLES_ENABLED.get() && f_19797_ % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(), KolobokBossConfig.particleCount(2), 0.16D, 0.16D, 0.16D, 0.015D);
            serverLevel.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_(), m_20189_(), 1, 0.1D, 0.1D, 0.1D, 0.01D);
        }
    }

    @Override
    protected float m_7139_() {
        return 0.065F;
    }

    @Override
    protected Item m_7881_() {
        return Blocks.f_50450_.m_5456_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Skips the impact when m_213877_() is already true after the superclass hit step, so a
        // meteor explodes at most once.
        if (m_9236_() instanceof ServerLevel serverLevel && !m_213877_()) {
            impact(serverLevel, result.m_82450_());
        }
    }

    private void impact(ServerLevel serverLevel, Vec3 impactPoint) {
        Entity owner = m_19749_();
        // boss stays null when the owner is missing or is not a KolobokBossEntity, which switches
        // isEligibleTarget to its fallback rule.
        KolobokBossEntity boss = owner instanceof KolobokBossEntity kolobok ? kolobok : null;
        double radius = StageFourCombatTuning.meteorSplashRadius();
        // The query box is only a coarse cube around the hit point; isEligibleTarget trims it down
        // to a sphere of the same radius.
        AABB area = new AABB(impactPoint, impactPoint).m_82400_(radius);
        for (LivingEntity victim : serverLevel.m_6443_(LivingEntity.class, area, target -> isEligibleTarget(boss, target, impactPoint, radius))) {
            boolean damaged = victim.m_6469_(ModDamageTypes.stageFour(serverLevel, this, owner), StageFourCombatTuning.meteorDamage());
            // Knockback is applied only when m_6469_ reports that damage landed, so entities that
            // ignore the hit are not pushed either.
            if (damaged) {
                Vec3 push = victim.m_20182_().m_82546_(impactPoint);
                // A near-zero offset, meaning the victim stands on the impact point, is replaced
                // by straight up so the push still has a direction.
                if (push.m_82556_() < 1.0E-6D) {
                    push = new Vec3(0, 1, 0);
                }
                // Knockback falls off linearly from 1.4 at the centre to a floor of 0.25. With
                // radius 4, a victim 1 block away gets 1.4 × 0.75 = 1.05, while one 3.5 away gets
                // 0.175, which is raised to 0.25. A victim on the centre point uses the (0,1,0)
                // fallback of length 1, so it also gets 1.05.
                double strength = Math.max(0.25D, 1.4D * (1.0D - Math.min(1.0D, push.m_82553_() / radius)));
                victim.m_20256_(victim.m_20184_().m_82549_(push.m_82541_().m_82490_(strength)));
                victim.f_19864_ = true;
            }
        }
        serverLevel.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.8F, 0.72F + f_19796_.m_188501_() * 0.12F);
        if (KolobokBossConfig.PARTICLES_ENABLED.get()) {
            serverLevel.m_8767_(ParticleTypes.f_123812_, impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_, 1, 0, 0, 0, 0);
            serverLevel.m_8767_(ParticleTypes.f_123756_, impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_, KolobokBossConfig.particleCount(18), 1.1D, 0.55D, 1.1D, 0.12D);
            serverLevel.m_8767_(ParticleTypes.f_123744_, impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_, KolobokBossConfig.particleCount(28), 1.6D, 0.75D, 1.6D, 0.08D);
        }
        m_146870_();
    }

    /**
     * Compares the squared distance with radius², so no square root is taken.
     */
    private boolean isEligibleTarget(KolobokBossEntity boss, LivingEntity target, Vec3 center, double radius) {
        if (target.m_20182_().m_82557_(center) > radius * radius) {
            return false;
        }
        if (boss != null) {
            // With a boss owner, its own rule alone decides eligibility.
            return boss.isEligibleStageFourTarget(target);
        }
        // Without a boss owner, any target for which m_6084_() is true qualifies, except a
        // KolobokBossEntity.
        return target.m_6084_() && !(target instanceof KolobokBossEntity);
    }
}
