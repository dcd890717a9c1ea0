/*
 * Performs the one-shot blast for the change into stage three: damages and throws back every
 * eligible living entity whose centre lies within the configured radius of the boss's centre, then
 * plays sound and particles and, if the config allows, blows up terrain. It runs only on a server
 * level and keeps no state between calls.
 */
package ru.privalio.kolobokboss.entity.combat;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.registry.ModSounds;

public final class StageThreeTransitionAttack {
    private StageThreeTransitionAttack() {
    }

    public static void execute(final KolobokBossEntity boss) {
        if (!(boss.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        final double radius = KolobokBossConfig.TRANSITION_RADIUS.get();
        final float damage = KolobokBossConfig.TRANSITION_DAMAGE.get().floatValue();
        final double knockback = KolobokBossConfig.TRANSITION_KNOCKBACK.get();
        final AABB area = boss.m_20191_().m_82400_(radius);
        // The query box is the boss's box grown by the radius, so it contains corner entities that
        // the distance check then drops.
        for (final LivingEntity victim : level.m_6443_(
            LivingEntity.class,
            area,
            boss::isEligibleCombatTarget
        )) {
            final Vec3 offset = victim.m_20191_().m_82399_().m_82546_(boss.m_20191_().m_82399_());
            final double distance = offset.m_82553_();
            if (distance > radius) {
                continue;
            }

            victim.m_6469_(boss.m_269291_().m_269333_(boss), damage);
            // When centres nearly coincide the push gets a random horizontal direction with an
            // upward 0.35 component, avoiding normalising a near-zero offset.
            final Vec3 direction = distance < 0.01D
                ? new Vec3(
                    boss.m_217043_().m_188500_() - 0.5D,
                    0.35D,
                    boss.m_217043_().m_188500_() - 0.5D
                ).m_82541_()
                : offset.m_82541_();
            // Horizontal knockback falls linearly from full strength at the centre to 65% at the
            // edge; e.g. at half the radius the factor is 1 − 0.5 × 0.35 = 0.825.
            final double distanceFactor = 1.0D - Mth.m_14008_(distance / radius, 0.0D, 1.0D) * 0.35D;
            victim.m_20256_(victim.m_20184_().m_82520_(
                direction.f_82479_ * knockback * distanceFactor,
                Math.max(0.9D, direction.f_82480_ * knockback + 1.1D),
                direction.f_82481_ * knockback * distanceFactor
            ));
            victim.f_19864_ = true;
        }

        playEffects(level, boss, radius);
        if (KolobokBossConfig.TRANSITION_DESTROYS_BLOCKS.get()) {
            // Explosion is centred at the boss's mid-height and runs after the knockback, so
            // victims are already moving when terrain breaks.
            level.m_255391_(
                boss,
                boss.m_20185_(),
                boss.m_20186_() + boss.m_20206_() * 0.5D,
                boss.m_20189_(),
                KolobokBossConfig.TRANSITION_TERRAIN_EXPLOSION_POWER.get().floatValue(),
                false,
                Level.ExplosionInteraction.BLOCK
            );
        }
    }

    /**
     * Sound always plays; all particles are skipped when particles are disabled.
     */
    private static void playEffects(final ServerLevel level, final KolobokBossEntity boss, final double radius) {
        final double centerY = boss.m_20186_() + boss.m_20206_() * 0.5D;
        level.m_5594_(
            null,
            boss.m_20183_(),
            ModSounds.STAGE_THREE_TRANSFORM.get(),
            SoundSource.HOSTILE,
            5.0F,
            1.0F
        );

        if (!KolobokBossConfig.PARTICLES_ENABLED.get()) {
            return;
        }

        level.m_8767_(
            ParticleTypes.f_123747_,
            boss.m_20185_(),
            centerY,
            boss.m_20189_(),
            KolobokBossConfig.particleCount(8),
            1.0D,
            1.0D,
            1.0D,
            0.0D
        );
        level.m_8767_(
            ParticleTypes.f_123812_,
            boss.m_20185_(),
            centerY,
            boss.m_20189_(),
            KolobokBossConfig.particleCount(4),
            1.5D,
            1.5D,
            1.5D,
            0.05D
        );
        level.m_8767_(
            ParticleTypes.f_235902_,
            boss.m_20185_(),
            centerY,
            boss.m_20189_(),
            KolobokBossConfig.particleCount(5),
            1.0D,
            1.0D,
            1.0D,
            0.0D
        );
        level.m_8767_(
            ParticleTypes.f_123745_,
            boss.m_20185_(),
            centerY,
            boss.m_20189_(),
            KolobokBossConfig.particleCount(160),
            3.5D,
            2.5D,
            3.5D,
            0.18D
        );

        // The ring is a spiral: radius grows from 45% of the blast radius at the first point
        // toward the full radius at the last, e.g. 4.5 to just under 10 for a radius of 10.
        final int points = KolobokBossConfig.particleCount(112);
        for (int point = 0; point < points; point++) {
            final double angle = (float) Math.PI * 2.0F * point / points;
            final double ringRadius = radius * (0.45D + 0.55D * point / points);
            final double x = boss.m_20185_() + Math.cos(angle) * ringRadius;
            final double z = boss.m_20189_() + Math.sin(angle) * ringRadius;
            level.m_8767_(ParticleTypes.f_123810_, x, centerY, z, 1, 0.08D, 0.25D, 0.08D, 0.02D);
        }
    }
}
