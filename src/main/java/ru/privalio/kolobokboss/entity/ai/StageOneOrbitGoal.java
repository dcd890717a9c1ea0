/*
 * Steers the boss during stage one: it circles its target through sampled standing spots,
 * periodically switches to a timed charge that paths to where the target is heading, and chases
 * directly whenever either of them is in water. Each tick, m_8037_ tries a collision attack,
 * advances the direction-flip and stuck-check timers, then hands off to water pursuit, charge or
 * orbit. Those three share pathRefreshTicks, so setting it to 0 forces a fresh path on their next
 * call. Orbit spots come from findOrbitPath, which tries angle and radius variations and asks
 * findSafeStandingPosition for a floor with room for the boss. m_8056_ seeds the timers and the
 * stuck-check position.
 */
package ru.privalio.kolobokboss.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.StageOneCombatTuning;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;

public final class StageOneOrbitGoal extends Goal {
    /**
     * Heights are tried nearest first: the baseline, then alternately one, two and three blocks up
     * and down, so the closest acceptable height wins.
     */
    private static final int[] VERTICAL_SEARCH_OFFSETS = {0, 1, -1, 2, -2, 3, -3};
    /**
     * Radian offsets from the desired angle, nearest first. They are multiplied by orbitDirection,
     * so positive entries lean further along the current direction of travel.
     */
    private static final double[] ANGLE_SEARCH_OFFSETS = {0.0D, 0.35D, -0.35D, 0.70D, -0.70D};
    private final KolobokBossEntity boss;
    /**
     * Always 1 or -1; it is the sign of the angular step and is flipped by the timer, by a failed
     * spot search or by stuck detection.
     */
    private int orbitDirection;
    private int directionChangeTicks;
    private int orbitTicksBeforeCharge;
    /**
     * A value above zero means a charge is in progress; tickCharge counts it down.
     */
    private int chargeTicks;
    private int pathRefreshTicks;
    private int stuckCheckTicks;
    /**
     * Only its horizontal part is compared at each stuck check.
     */
    private Vec3 lastStuckCheckPosition;

    public StageOneOrbitGoal(KolobokBossEntity boss) {
        this.boss = boss;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return isActiveFor(this.boss.m_5448_());
    }

    @Override
    public boolean m_8045_() {
        return isActiveFor(this.boss.m_5448_());
    }

    @Override
    public void m_8056_() {
        this.orbitDirection = this.boss.m_217043_().m_188499_() ? 1 : -1;
        this.directionChangeTicks = randomBetween(StageOneCombatTuning.MIN_DIRECTION_CHANGE_TICKS, StageOneCombatTuning.MAX_DIRECTION_CHANGE_TICKS);
        this.orbitTicksBeforeCharge = randomOrbitDelay();
        this.chargeTicks = 0;
        this.pathRefreshTicks = 0;
        this.stuckCheckTicks = StageOneCombatTuning.STUCK_CHECK_TICKS;
        this.lastStuckCheckPosition = this.boss.m_20182_();
    }

    @Override
    public void m_8041_() {
        this.boss.m_21573_().m_26573_();
        this.chargeTicks = 0;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.boss.m_5448_();
        if (!isActiveFor(target)) {
            return;
        }

        this.boss.m_21563_().m_24960_(target, 45.0F, 45.0F);

        // A hit ends the charge without returning, so this same tick goes on to plan orbit
        // movement with the fixed post-hit delay.
        if (this.boss.tryStageOneCollisionAttack(target)) {
            finishChargeAfterHit();
        }

        updateDirection();
        updateStuckRecovery(target);

        // Water takes priority, and neither the charge countdown nor the orbit delay advances
        // while it applies.
        if (this.boss.isActivelyInWater() || target.m_20069_()) {
            tickWaterPursuit(target);
            return;
        }

        if (this.chargeTicks > 0) {
            tickCharge(target);
        } else {
            tickOrbit(target);
        }
    }

    private void tickWaterPursuit(LivingEntity target) {
        // The pre-decrement means a reset value of 0 or 1 replans at once; otherwise it replans
        // every 2 ticks or as soon as m_26571_ reports true.
        if (--this.pathRefreshTicks > 0 && !this.boss.m_21573_().m_26571_()) {
            return;
        }
        this.pathRefreshTicks = 2;

        // The lead scales all three velocity axes, so vertical swimming is led as well; a velocity
        // of (0.2, 0, -0.1) aims 0.6 blocks ahead in x and 0.3 back in z.
        Vec3 lead = target.m_20184_().m_82490_(3.0D);
        Vec3 destination = target.m_20182_().m_82549_(lead);
        Path path = this.boss.m_21573_().m_7864_(BlockPos.m_274446_(destination), 0);
        if (path != null) {
            this.boss.m_21573_().m_26536_(path, StageOneCombatTuning.chargeNavigationSpeed());
        } else {
            this.boss.m_21573_().m_5624_(target, StageOneCombatTuning.chargeNavigationSpeed());
        }
    }

    private void tickOrbit(LivingEntity target) {
        // While getAttackTicks() is non-zero the delay keeps going negative, so the charge starts
        // on the first tick after the attack ends.
        if (--this.orbitTicksBeforeCharge <= 0 && this.boss.getAttackTicks() == 0) {
            // Zeroing the refresh makes tickCharge path immediately, and that call already spends
            // one charge tick.
            this.chargeTicks = StageOneCombatTuning.MAX_CHARGE_TICKS;
            this.pathRefreshTicks = 0;
            tickCharge(target);
            return;
        }

        if (--this.pathRefreshTicks > 0 && !this.boss.m_21573_().m_26571_()) {
            return;
        }

        this.pathRefreshTicks = StageOneCombatTuning.PATH_REFRESH_TICKS;
        moveAlongOrbit(target);
    }

    private void tickCharge(LivingEntity target) {
        // The tick that reaches zero only ends the charge, so a charge moves for MAX_CHARGE_TICKS
        // - 1 ticks at most.
        if (--this.chargeTicks <= 0) {
            finishChargeWithoutHit();
            return;
        }

        if (--this.pathRefreshTicks > 0 && !this.boss.m_21573_().m_26571_()) {
            return;
        }

        this.pathRefreshTicks = 2;
        // The lead is horizontal only: a target moving 0.25 blocks per tick in x is aimed at 1
        // block ahead.
        Vec3 lead = target.m_20184_().m_82542_(4.0D, 0.0D, 4.0D);
        Vec3 destination = target.m_20182_().m_82549_(lead);
        Path path = this.boss.m_21573_().m_7864_(BlockPos.m_274446_(destination), 0);
        if (path != null) {
            this.boss.m_21573_().m_26536_(path, StageOneCombatTuning.chargeNavigationSpeed());
        } else {
            this.boss.m_21573_().m_5624_(target, StageOneCombatTuning.chargeNavigationSpeed());
        }
    }

    private void moveAlongOrbit(LivingEntity target) {
        Vec3 relative = this.boss.m_20182_().m_82546_(target.m_20182_());
        double horizontalDistance = Math.sqrt(relative.f_82479_ * relative.f_82479_ + relative.f_82481_ * relative.f_82481_);
        // When the boss is almost straight above or below the target, atan2 gives no useful
        // bearing, so a random angle in [0, 2π) is used.
        double currentAngle = horizontalDistance < 0.01D
                ? this.boss.m_217043_().m_188500_() * ((float) Math.PI * 2.0F)
                : Math.atan2(relative.f_82481_, relative.f_82479_);

        double desiredRadius = StageOneCombatTuning.PREFERRED_ORBIT_RADIUS;
        double angularAdvance = 0.90D * this.orbitDirection;
        // Beyond 8 blocks the boss aims for the outer radius with a smaller 0.5 rad step. Inside
        // the minimum radius it aims for 5.75 with a 1.15 rad step. For example, at 10 blocks,
        // angle 0 and direction 1, it aims at 0.5 rad on MAX_ORBIT_RADIUS.
        if (horizontalDistance > 8.0D) {
            desiredRadius = StageOneCombatTuning.MAX_ORBIT_RADIUS;
            angularAdvance = 0.50D * this.orbitDirection;
        } else if (horizontalDistance < StageOneCombatTuning.MIN_ORBIT_RADIUS) {
            desiredRadius = 5.75D;
            angularAdvance = 1.15D * this.orbitDirection;
        }

        double desiredAngle = currentAngle + angularAdvance;
        Path path = findOrbitPath(target, desiredAngle, desiredRadius);
        if (path != null) {
            this.boss.m_21573_().m_26536_(path, StageOneCombatTuning.orbitNavigationSpeed());
            return;
        }

        // With no reachable spot the boss reverses, and a refresh of 1 retries on the very next
        // tick.
        this.orbitDirection *= -1;
        this.pathRefreshTicks = 1;
    }

    private Path findOrbitPath(LivingEntity target, double desiredAngle, double desiredRadius) {
        // Clamping can make two radii equal, which only repeats a candidate.
        double[] radii = {
                desiredRadius,
                Mth.m_14008_(desiredRadius + 1.25D, StageOneCombatTuning.MIN_ORBIT_RADIUS, StageOneCombatTuning.MAX_ORBIT_RADIUS),
                Mth.m_14008_(desiredRadius - 1.25D, StageOneCombatTuning.MIN_ORBIT_RADIUS, StageOneCombatTuning.MAX_ORBIT_RADIUS)
        };

        // Every radius is tried at one angle before the next angle, up to 15 candidates, and the
        // first path found is returned.
        for (double angleOffset : ANGLE_SEARCH_OFFSETS) {
            double angle = desiredAngle + angleOffset * this.orbitDirection;
            for (double radius : radii) {
                double x = target.m_20185_() + Math.cos(angle) * radius;
                double z = target.m_20189_() + Math.sin(angle) * radius;
                Vec3 safePosition = findSafeStandingPosition(x, z, target.m_20186_());
                if (safePosition == null) {
                    continue;
                }

                Path path = this.boss.m_21573_().m_7864_(BlockPos.m_274446_(safePosition), 1);
                if (path != null) {
                    return path;
                }
            }
        }

        return null;
    }

    private Vec3 findSafeStandingPosition(double x, double z, double targetY) {
        // The baseline is midway between the two feet heights: a boss at 64 and a target at 70
        // give 67, then 68, 66, 69, 65, 70 and 64.
        int baseY = Mth.m_14107_((this.boss.m_20186_() + targetY) * 0.5D);
        for (int offset : VERTICAL_SEARCH_OFFSETS) {
            int standingY = baseY + offset;
            // Heights near the world's lower and upper limits are skipped, as are those more than
            // 2.25 below the boss; in the example, 61 and lower are rejected.
            if (standingY < this.boss.m_9236_().m_141937_() + 1
                    || standingY > this.boss.m_9236_().m_151558_() - 4
                    || standingY < this.boss.m_20186_() - 2.25D) {
                continue;
            }

            // The block under the candidate must pass the m_60783_ test on its upper face and the
            // m_76178_ test on its fluid state.
            BlockPos floorPos = BlockPos.m_274561_(x, standingY - 1.0D, z);
            if (!this.boss.m_9236_().m_8055_(floorPos).m_60783_(this.boss.m_9236_(), floorPos, Direction.UP)
                    || !this.boss.m_9236_().m_6425_(floorPos).m_76178_()) {
                continue;
            }

            // The boss's current box is shifted to the candidate, so the space check uses its real
            // size.
            AABB movedBounds = this.boss.m_20191_().m_82386_(
                    x - this.boss.m_20185_(),
                    standingY - this.boss.m_20186_(),
                    z - this.boss.m_20189_());
            if (this.boss.m_9236_().m_45756_(this.boss, movedBounds)) {
                return new Vec3(x, standingY, z);
            }
        }

        return null;
    }

    private void updateDirection() {
        if (--this.directionChangeTicks <= 0) {
            this.orbitDirection *= -1;
            this.directionChangeTicks = randomBetween(StageOneCombatTuning.MIN_DIRECTION_CHANGE_TICKS, StageOneCombatTuning.MAX_DIRECTION_CHANGE_TICKS);
            // Zeroing the refresh makes the reversed direction take effect at the next path
            // decision.
            this.pathRefreshTicks = 0;
        }
    }

    private void updateStuckRecovery(LivingEntity target) {
        if (--this.stuckCheckTicks > 0) {
            return;
        }

        // Squared horizontal distance travelled since the last check
        double horizontalProgress = this.boss.m_20182_().m_82542_(1.0D, 0.0D, 1.0D)
                .m_82557_(this.lastStuckCheckPosition.m_82542_(1.0D, 0.0D, 1.0D));
        // Less than 0.4 blocks of horizontal travel (0.16 squared) while the m_20280_ value to the
        // target exceeds 12.25 counts as stuck.
        if (horizontalProgress < 0.16D && this.boss.m_20280_(target) > 12.25D) {
            this.orbitDirection *= -1;
            this.pathRefreshTicks = 0;
            // This forces a charge of at least 8 ticks, and a longer remaining charge is kept.
            this.chargeTicks = Math.max(this.chargeTicks, 8);
            // m_24901_ is called only when both flags hold.
            if (this.boss.f_19862_ && this.boss.m_20096_()) {
                this.boss.m_21569_().m_24901_();
            }
        }

        this.lastStuckCheckPosition = this.boss.m_20182_();
        this.stuckCheckTicks = StageOneCombatTuning.STUCK_CHECK_TICKS;
    }

    private void finishChargeAfterHit() {
        this.chargeTicks = 0;
        // A hit gives the fixed post-hit delay, while a miss draws a fresh random delay.
        this.orbitTicksBeforeCharge = StageOneCombatTuning.POST_HIT_ORBIT_TICKS;
        this.pathRefreshTicks = 0;
    }

    private void finishChargeWithoutHit() {
        this.chargeTicks = 0;
        this.orbitTicksBeforeCharge = randomOrbitDelay();
        this.pathRefreshTicks = 0;
    }

    private int randomOrbitDelay() {
        return randomBetween(StageOneCombatTuning.MIN_ORBIT_TICKS_BEFORE_CHARGE, StageOneCombatTuning.MAX_ORBIT_TICKS_BEFORE_CHARGE);
    }

    private int randomBetween(int minimum, int maximum) {
        // The draw is bounded by the span size; bounds of 40 and 60 give a bound of 21.
        return minimum + this.boss.m_217043_().m_188503_(maximum - minimum + 1);
    }

    private boolean isActiveFor(LivingEntity target) {
        // The same check gates starting, continuing and every tick.
        return this.boss.getStage() == KolobokStage.STAGE_ONE && target != null && target.m_6084_();
    }
}
