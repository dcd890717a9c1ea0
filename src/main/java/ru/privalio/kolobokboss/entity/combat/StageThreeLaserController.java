/*
 * Runs the third-stage laser attack: begin() checks that the attack may start and enters the
 * charge state, tickCharge() follows the target and eases the aim toward a predicted point, and
 * fire() settles the aim, tests the beam against the target, applies damage, draws the beam and
 * starts the cooldown. The methods share the aim direction, the smoothed target velocity and the
 * tracked aim point, so begin must run before tickCharge and fire. Aim prediction smooths target
 * motion between ticks and caps how far ahead it leads. A small vector toolkit turns and blends
 * directions without producing zero-length or NaN vectors.
 */
package ru.privalio.kolobokboss.entity.combat;

import java.util.Optional;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.registry.ModSounds;

public final class StageThreeLaserController {
    /**
     * Colour components (1.0, 0.04, 0.015) and scale 1.35; used for the charge glow at the eyes
     * and every beam sample.
     */
    private static final DustParticleOptions LASER_DUST = new DustParticleOptions(
        new Vector3f(1.0F, 0.04F, 0.015F),
        1.35F
    );
    /**
     * EYE_HEIGHT lifts the anchor above the boss's Y, the forward offset pushes the eyes out along
     * the aim, and each eye sits EYE_SEPARATION to one side, so the eyes are 0.64 apart.
     */
    private static final double EYE_HEIGHT = 1.82D;
    private static final double EYE_FORWARD_OFFSET = 1.05D;
    private static final double EYE_SEPARATION = 0.32D;
    private static final double BEAM_PARTICLE_SPACING = 0.9D;
    /**
     * Caps beam particles per eye so a long beam cannot flood the level with particles.
     */
    private static final int MAXIMUM_BEAM_SAMPLES = 160;

    private final KolobokBossEntity boss;
    /**
     * Kept normalised by every assignment except readSaveData, which restores raw saved values;
     * later uses pass it through safeDirection.
     */
    private Vec3 aimDirection = Vec3.f_82478_;
    /**
     * Smoothed per-tick target motion, built by updateTrackedMotion and multiplied by lead ticks
     * in predictTargetPoint.
     */
    private Vec3 trackedVelocity = Vec3.f_82478_;
    /**
     * Equal to Vec3.f_82478_ when no earlier sample exists; updateTrackedMotion then uses the
     * target's own reported velocity.
     */
    private Vec3 previousTargetPosition = Vec3.f_82478_;
    private Vec3 trackedAimPoint = Vec3.f_82478_;
    private LivingEntity trackedTarget;

    public StageThreeLaserController(final KolobokBossEntity boss) {
        this.boss = boss;
    }

    /**
     * Returns false and changes no state unless the boss is in stage three, idle, off cooldown,
     * and the target is eligible and within laserRange().
     */
    public boolean begin(final LivingEntity target) {
        if (
            this.boss.getStage() != KolobokStage.STAGE_THREE
                || this.boss.getAttackState() != AttackState.IDLE
                || this.boss.getLaserCooldownTicks() > 0
                || !this.boss.isEligibleCombatTarget(target)
                || this.boss.m_20270_(target) > StageThreeCombatTuning.laserRange()
        ) {
            return false;
        }

        // Seeds motion tracking from the target's current position and velocity so the first
        // charge tick has a valid baseline.
        this.trackedTarget = target;
        this.previousTargetPosition = target.m_20182_();
        this.trackedVelocity = target.m_20184_();
        this.trackedAimPoint = this.predictTargetPoint(target, StageThreeCombatTuning.laserLeadTicks());
        // Falls back to the boss's m_20252_ vector when the aim point coincides with the eye
        // anchor.
        this.aimDirection = this.safeDirection(
            this.trackedAimPoint.m_82546_(this.eyeAnchor()),
            this.boss.m_20252_(1.0F)
        );
        this.boss.setAttackState(AttackState.STAGE_THREE_LASER_CHARGE, StageThreeCombatTuning.laserChargeTicks());
        if (this.boss.m_9236_() instanceof ServerLevel level) {
            level.m_5594_(
                null,
                this.boss.m_20183_(),
                ModSounds.LASER_CHARGE.get(),
                SoundSource.HOSTILE,
                1.8F,
                1.0F
            );
        }
        return true;
    }

    /**
     * Does nothing outside the charge state or for an ineligible target, leaving the aim frozen
     * for that tick.
     */
    public void tickCharge(final LivingEntity target) {
        if (this.boss.getAttackState() != AttackState.STAGE_THREE_LASER_CHARGE || !this.boss.isEligibleCombatTarget(target)) {
            return;
        }

        this.updateTrackedMotion(target);
        this.trackedTarget = target;
        // Lead shrinks as the charge runs down but never drops below the final-lead setting; for
        // example, with laserLeadTicks() 10, 6 attack ticks left and a final lead of 2, the lead
        // is max(2, min(10, 3.3)) = 3.3.
        final double remainingLead = Math.max(
            KolobokBossConfig.LASER_FINAL_LEAD_TICKS.get(),
            Math.min(StageThreeCombatTuning.laserLeadTicks(), this.boss.getAttackTicks() * 0.55D)
        );
        this.trackedAimPoint = this.predictTargetPoint(target, remainingLead);
        final Vec3 desiredDirection = this.safeDirection(
            this.trackedAimPoint.m_82546_(this.eyeAnchor()),
            this.aimDirection
        );
        // Limits rotation per tick, so a target that strafes fast can outrun the aim during the
        // charge.
        this.aimDirection = this.turnToward(
            this.aimDirection,
            desiredDirection,
            StageThreeCombatTuning.laserTurnDegreesPerTick()
        );
        this.boss.m_21563_().m_24950_(
            this.trackedAimPoint.f_82479_,
            this.trackedAimPoint.f_82480_,
            this.trackedAimPoint.f_82481_,
            (float) StageThreeCombatTuning.laserTurnDegreesPerTick(),
            (float) StageThreeCombatTuning.laserTurnDegreesPerTick()
        );

        // Eye glow spawns only when particles are enabled and only on even values of f_19797_,
        // halving the particle rate.
        if (KolobokBossConfig.PARTICLES_ENABLED.get() && this.boss.f_19797_ % 2 == 0 && this.boss.m_9236_() instanceof ServerLevel level) {
            final Vec3[] eyes = this.eyeOrigins(this.aimDirection, this.eyeForwardOffset(this.trackedAimPoint));
            for (final Vec3 eye : eyes) {
                level.m_8767_(
                    LASER_DUST,
                    eye.f_82479_,
                    eye.f_82480_,
                    eye.f_82481_,
                    KolobokBossConfig.particleCount(3),
                    0.05D,
                    0.05D,
                    0.05D,
                    0.0D
                );
                level.m_8767_(ParticleTypes.f_175830_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 1, 0.03D, 0.03D, 0.03D, 0.0D);
            }
        }
    }

    /**
     * Returns true only when damage was applied; false also covers a client-side level or a boss
     * no longer in stage three, in which case no cooldown is set.
     */
    public boolean fire() {
        if (!(this.boss.m_9236_() instanceof ServerLevel level) || this.boss.getStage() != KolobokStage.STAGE_THREE) {
            return false;
        }

        final LivingEntity target = this.resolveFiringTarget();
        // Without a live target, falls back to the last aim point tracked during the charge.
        Vec3 finalAimPoint = target == null
            ? this.trackedAimPoint
            : this.predictTargetPoint(target, KolobokBossConfig.LASER_FINAL_LEAD_TICKS.get());
        // An aim point with near-zero length is treated as unset and replaced by a point
        // laserRange() ahead along the current aim.
        if (finalAimPoint.m_82556_() < 0.00000001D) {
            finalAimPoint = this.eyeAnchor().m_82549_(
                this.safeDirection(this.aimDirection, this.boss.m_20252_(1.0F))
                    .m_82490_(StageThreeCombatTuning.laserRange())
            );
        }
        final Vec3 desiredDirection = this.safeDirection(finalAimPoint.m_82546_(this.eyeAnchor()), this.aimDirection);
        // Only a fraction of the remaining angle is corrected; for example, a 40° error with
        // LASER_FINAL_AIM_CORRECTION 0.25 turns the aim by 10°, so a late dodge can still escape
        // the beam.
        this.aimDirection = this.blendDirection(
            this.safeDirection(this.aimDirection, desiredDirection),
            desiredDirection,
            KolobokBossConfig.LASER_FINAL_AIM_CORRECTION.get()
        );
        final Vec3[] eyes = this.eyeOrigins(this.aimDirection, this.eyeForwardOffset(finalAimPoint));
        // The beam's logical origin is the midpoint of the two eyes, while drawBeam draws one line
        // from each eye.
        final Vec3 start = eyes[0].m_82549_(eyes[1]).m_82490_(0.5D);
        final Vec3 beamDirection = this.safeDirection(this.aimDirection, desiredDirection);
        final Vec3 maximumEnd = start.m_82549_(beamDirection.m_82490_(StageThreeCombatTuning.laserRange()));
        boolean damaged = false;
        // Defaults to full range; it is shortened to the aim point only when the target is hit or
        // that point lies within range.
        Vec3 beamEnd = maximumEnd;

        if (target != null && this.boss.isEligibleCombatTarget(target)) {
            final AABB targetBounds = this.damageBounds(target);
            // Hit tolerance pads the target box, so near misses still count.
            final AABB hitBounds = targetBounds.m_82400_(KolobokBossConfig.LASER_HIT_TOLERANCE.get());
            final Optional<Vec3> intersection = hitBounds.m_82371_(start, maximumEnd);
            // Range check compares the squared distance to the box centre with (range + target
            // width) squared, so wide targets can be hit a little beyond laserRange().
            final boolean targetInRange = start.m_82557_(targetBounds.m_82399_())
                <= Mth.m_144952_(StageThreeCombatTuning.laserRange() + target.m_20205_());
            // Covers the case where the beam origin is already inside the padded box, where a
            // segment clip alone may not report a hit.
            final boolean beamIntersects = hitBounds.m_82390_(start) || intersection.isPresent();
            if (targetInRange && beamIntersects) {
                damaged = this.damageTarget(target);
                beamEnd = finalAimPoint;
            } else if (start.m_82557_(finalAimPoint) <= Mth.m_144952_(StageThreeCombatTuning.laserRange())) {
                beamEnd = finalAimPoint;
            }
        }

        if (KolobokBossConfig.PARTICLES_ENABLED.get()) {
            this.drawBeam(level, eyes, beamEnd);
            level.m_8767_(ParticleTypes.f_123747_, beamEnd.f_82479_, beamEnd.f_82480_, beamEnd.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_8767_(
                ParticleTypes.f_175830_,
                beamEnd.f_82479_,
                beamEnd.f_82480_,
                beamEnd.f_82481_,
                KolobokBossConfig.particleCount(14),
                0.18D,
                0.18D,
                0.18D,
                0.08D
            );
        }

        level.m_5594_(
            null,
            this.boss.m_20183_(),
            ModSounds.LASER_FIRE.get(),
            SoundSource.HOSTILE,
            2.4F,
            1.0F
        );
        // Clears the tracked target so a later charge cannot reuse a stale one; cooldown and the
        // fire state start whether or not the beam hit.
        this.trackedTarget = null;
        this.boss.setLaserCooldownTicks(StageThreeCombatTuning.laserCooldownTicks());
        this.boss.setAttackState(AttackState.STAGE_THREE_LASER_FIRE, StageThreeCombatTuning.LASER_FIRE_VISUAL_TICKS);
        return damaged;
    }

    public Vec3 getAimDirection() {
        return this.aimDirection;
    }

    /**
     * Saves aim direction, smoothed velocity and aim point only; the previous position and target
     * reference are not stored.
     */
    public void writeSaveData(final CompoundTag tag) {
        tag.m_128347_("LaserAimX", this.aimDirection.f_82479_);
        tag.m_128347_("LaserAimY", this.aimDirection.f_82480_);
        tag.m_128347_("LaserAimZ", this.aimDirection.f_82481_);
        tag.m_128347_("LaserTrackedVelocityX", this.trackedVelocity.f_82479_);
        tag.m_128347_("LaserTrackedVelocityY", this.trackedVelocity.f_82480_);
        tag.m_128347_("LaserTrackedVelocityZ", this.trackedVelocity.f_82481_);
        tag.m_128347_("LaserTrackedAimX", this.trackedAimPoint.f_82479_);
        tag.m_128347_("LaserTrackedAimY", this.trackedAimPoint.f_82480_);
        tag.m_128347_("LaserTrackedAimZ", this.trackedAimPoint.f_82481_);
    }

    public void readSaveData(final CompoundTag tag) {
        this.aimDirection = new Vec3(
            tag.m_128459_("LaserAimX"),
            tag.m_128459_("LaserAimY"),
            tag.m_128459_("LaserAimZ")
        );
        this.trackedVelocity = new Vec3(
            tag.m_128459_("LaserTrackedVelocityX"),
            tag.m_128459_("LaserTrackedVelocityY"),
            tag.m_128459_("LaserTrackedVelocityZ")
        );
        this.trackedAimPoint = new Vec3(
            tag.m_128459_("LaserTrackedAimX"),
            tag.m_128459_("LaserTrackedAimY"),
            tag.m_128459_("LaserTrackedAimZ")
        );
        // Resetting these makes the first tickCharge after loading take the target's reported
        // velocity rather than a position delta across the reload.
        this.previousTargetPosition = Vec3.f_82478_;
        this.trackedTarget = null;
    }

    /**
     * Prefers the target tracked during the charge, then the boss's current m_5448_ target, else
     * null.
     */
    private LivingEntity resolveFiringTarget() {
        if (this.boss.isEligibleCombatTarget(this.trackedTarget)) {
            return this.trackedTarget;
        }

        final LivingEntity currentTarget = this.boss.m_5448_();
        return this.boss.isEligibleCombatTarget(currentTarget) ? currentTarget : null;
    }

    private void updateTrackedMotion(final LivingEntity target) {
        // Position delta is used only when the same target was sampled on an earlier tick.
        final Vec3 observedVelocity = target != this.trackedTarget || this.previousTargetPosition.equals(Vec3.f_82478_)
            ? target.m_20184_()
            : target.m_20182_().m_82546_(this.previousTargetPosition);
        // Blends 65% observed motion with 35% reported velocity, then keeps 35% of the old
        // estimate; for example, old 0 with both readings at 1 gives 0.65.
        final Vec3 measuredVelocity = observedVelocity.m_82490_(0.65D).m_82549_(target.m_20184_().m_82490_(0.35D));
        this.trackedVelocity = this.trackedVelocity.m_82490_(0.35D).m_82549_(measuredVelocity.m_82490_(0.65D));
        this.previousTargetPosition = target.m_20182_();
    }

    private Vec3 predictTargetPoint(final LivingEntity target, final double leadTicks) {
        // Negative lead is clamped to 0; a lead longer than LASER_MAX_LEAD_DISTANCE is rescaled to
        // that length, e.g. a lead of length 5 with a limit of 3 becomes length 3 in the same
        // direction; a limit of 0 or less disables the cap.
        Vec3 lead = this.trackedVelocity.m_82490_(Math.max(0.0D, leadTicks));
        final double maximumLead = KolobokBossConfig.LASER_MAX_LEAD_DISTANCE.get();
        if (maximumLead > 0.0D && lead.m_82556_() > maximumLead * maximumLead) {
            lead = lead.m_82541_().m_82490_(maximumLead);
        }
        // Aims at the centre of the damage box, not at the entity's position.
        return this.damageBounds(target).m_82399_().m_82549_(lead);
    }

    private AABB damageBounds(final LivingEntity target) {
        // For an EnderDragon the f_31080_ part's box is used, so aim and hit tests follow that
        // part rather than the whole entity.
        return target instanceof EnderDragon dragon ? dragon.f_31080_.m_20191_() : target.m_20191_();
    }

    private boolean damageTarget(final LivingEntity target) {
        if (target instanceof EnderDragon dragon) {
            return dragon.m_31120_(dragon.f_31080_, this.boss.m_269291_().m_269036_(this.boss, this.boss), StageThreeCombatTuning.laserDamage());
        }

        return target.m_6469_(this.boss.m_269291_().m_269333_(this.boss), StageThreeCombatTuning.laserDamage());
    }

    private Vec3[] eyeOrigins(final Vec3 direction, final double forwardOffset) {
        final Vec3 normalized = this.safeDirection(direction, new Vec3(0.0D, 0.0D, 1.0D));
        // When the direction is nearly vertical, Z replaces up as the cross-product reference so
        // the right vector does not collapse to zero.
        final Vec3 reference = Math.abs(normalized.f_82480_) > 0.94D ? new Vec3(0.0D, 0.0D, 1.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        final Vec3 right = this.safeDirection(normalized.m_82537_(reference), new Vec3(1.0D, 0.0D, 0.0D));
        final Vec3 center = this.eyeAnchor().m_82549_(normalized.m_82490_(forwardOffset));
        final Vec3 separation = right.m_82490_(EYE_SEPARATION);
        return new Vec3[] {center.m_82546_(separation), center.m_82549_(separation)};
    }

    private Vec3 eyeAnchor() {
        return new Vec3(this.boss.m_20185_(), this.boss.m_20186_() + EYE_HEIGHT, this.boss.m_20189_());
    }

    private double eyeForwardOffset(final Vec3 targetPoint) {
        final double distance = this.eyeAnchor().m_82554_(targetPoint);
        // A quarter of the distance to the target, kept between 0.05 and 1.05; e.g. 2 blocks gives
        // 0.5, while 10 blocks hits the 1.05 cap.
        return Math.min(EYE_FORWARD_OFFSET, Math.max(0.05D, distance * 0.25D));
    }

    private void drawBeam(final ServerLevel level, final Vec3[] eyes, final Vec3 end) {
        final double distance = eyes[0].m_82554_(end);
        // About one particle every 0.9 blocks from the first eye to the end, clamped to 2..160;
        // the lower bound keeps the fraction division below from dividing by zero.
        final int samples = Mth.m_14045_(
            KolobokBossConfig.particleCount(Mth.m_14165_(distance / BEAM_PARTICLE_SPACING)),
            2,
            MAXIMUM_BEAM_SAMPLES
        );
        // Inclusive loop draws samples + 1 points per eye, so both the eye and the end point are
        // drawn.
        for (int sample = 0; sample <= samples; sample++) {
            final double fraction = (double) sample / samples;
            for (final Vec3 eye : eyes) {
                final Vec3 point = eye.m_165921_(end, fraction);
                level.m_8767_(LASER_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    /**
     * Turns current toward desired by the given fraction of the angle between them; the fraction
     * is clamped to 0..1.
     */
    private Vec3 blendDirection(final Vec3 current, final Vec3 desired, final double fraction) {
        final Vec3 safeCurrent = this.safeDirection(current, desired);
        final Vec3 safeDesired = this.safeDirection(desired, safeCurrent);
        final double angleDegrees = Math.toDegrees(Math.acos(Mth.m_14008_(safeCurrent.m_82526_(safeDesired), -1.0D, 1.0D)));
        return this.turnToward(safeCurrent, safeDesired, angleDegrees * Mth.m_14008_(fraction, 0.0D, 1.0D));
    }

    /**
     * Rotates current toward desired by at most maximumDegrees and returns desired itself once
     * within that limit; e.g. vectors 90° apart with a 30° limit give a vector 30° from current.
     */
    private Vec3 turnToward(final Vec3 current, final Vec3 desired, final double maximumDegrees) {
        final Vec3 safeCurrent = this.safeDirection(current, desired);
        final Vec3 safeDesired = this.safeDirection(desired, safeCurrent);
        final double dot = Mth.m_14008_(safeCurrent.m_82526_(safeDesired), -1.0D, 1.0D);
        final double angle = Math.acos(dot);
        final double maximumRadians = Math.toRadians(Math.max(0.0D, maximumDegrees));
        if (angle <= maximumRadians || angle < 0.0000001D) {
            return safeDesired;
        }

        Vec3 axis = safeCurrent.m_82537_(safeDesired);
        // Opposite vectors give a zero cross product, so any axis perpendicular to current is used
        // instead.
        if (axis.m_82556_() < 0.0000000001D) {
            final Vec3 reference = Math.abs(safeCurrent.f_82480_) < 0.9D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
            axis = this.safeDirection(safeCurrent.m_82537_(reference), new Vec3(0.0D, 0.0D, 1.0D));
        } else {
            axis = axis.m_82541_();
        }

        // axis × current lies perpendicular to current, pointing toward desired, so this mix of
        // cos and sin rotates current by exactly the limit.
        return safeCurrent.m_82490_(Math.cos(maximumRadians))
            .m_82549_(axis.m_82537_(safeCurrent).m_82490_(Math.sin(maximumRadians)))
            .m_82541_();
    }

    /**
     * Normalises direction, else normalises fallback, else returns +Z; the 1e-12 threshold keeps
     * normalisation away from zero-length vectors.
     */
    private Vec3 safeDirection(final Vec3 direction, final Vec3 fallback) {
        if (direction != null && direction.m_82556_() > 0.000000000001D) {
            return direction.m_82541_();
        }
        if (fallback != null && fallback.m_82556_() > 0.000000000001D) {
            return fallback.m_82541_();
        }
        return new Vec3(0.0D, 0.0D, 1.0D);
    }
}
