/*
 * Runs the boss's stage-two fight every tick while getStage is STAGE_TWO and the target is
 * non-null and passes m_6084_. An attack already in progress holds movement and fires its melee or
 * slam hit once, at the impact tick threshold. After that, an active climb takes over. Otherwise
 * the goal tries, in order, a climb toward a higher target, a ground slam, a melee swing, a
 * straight chase in water and path refreshes. A stuck check every STUCK_CHECK_TICKS compares
 * distance to the target and falls back on the shared StageTwoClimbController.
 */
package ru.privalio.kolobokboss.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.combat.StageTwoCombatTuning;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;

public final class StageTwoCombatGoal extends Goal {
    private final KolobokBossEntity boss;
    private final StageTwoClimbController climbController;

    /**
     * Counts down on each tick that reaches the pathing step; at zero, or when m_26571_ reports,
     * the path is rebuilt.
     */
    private int pathRefreshTicks;
    private int stuckCheckTicks;
    /**
     * Holds the distance recorded at the previous stuck check, which is used to measure progress.
     */
    private double lastDistanceToTarget;

    public StageTwoCombatGoal(KolobokBossEntity boss) {
        this.boss = boss;
        this.climbController = new StageTwoClimbController(boss);
        // Claims MOVE and LOOK so that other goals using those flags cannot run alongside this
        // one.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Start and continue use the same test, so the goal stops as soon as the stage changes or
        // the target is lost.
        return this.isActiveFor(this.boss.m_5448_());
    }

    @Override
    public boolean m_8045_() {
        return this.isActiveFor(this.boss.m_5448_());
    }

    @Override
    public void m_8056_() {
        this.pathRefreshTicks = 0;
        // The first stuck check comes a full interval after start and is measured from the
        // distance at that moment.
        this.stuckCheckTicks = StageTwoCombatTuning.STUCK_CHECK_TICKS;
        this.lastDistanceToTarget = this.distanceToTarget();
    }

    @Override
    public void m_8041_() {
        this.boss.m_21573_().m_26573_();
        // Resetting the climb also clears the m_20242_ flag it set, so stopping the goal never
        // leaves the boss with that flag on.
        this.climbController.reset();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.boss.m_5448_();

        if (!this.isActiveFor(target)) {
            return;
        }

        this.boss.m_21563_().m_24960_(target, 35.0F, 35.0F);

        AttackState state = this.boss.getAttackState();

        // Each attack state returns early, so no chase or new attack starts until the state
        // changes.
        if (state == AttackState.TRANSFORMING) {
            this.boss.m_21573_().m_26573_();
            this.climbController.recoverIfEmbedded();
            return;
        }

        if (state == AttackState.STAGE_TWO_MELEE) {
            this.boss.m_21573_().m_26573_();

            if (!this.boss.hasAttackImpacted() && this.boss.getAttackTicks() <= StageTwoCombatTuning.MELEE_IMPACT_REMAINING_TICKS) {
                this.boss.performStageTwoMeleeHit(target);
            }

            return;
        }

        if (state == AttackState.STAGE_TWO_SLAM) {
            this.boss.m_21573_().m_26573_();

            if (!this.boss.hasAttackImpacted() && this.boss.getAttackTicks() <= StageTwoCombatTuning.SLAM_IMPACT_REMAINING_TICKS) {
                this.boss.performStageTwoGroundSlam(target);
            }

            return;
        }

        // An active climb owns movement, so slams and melee are not considered until the climb
        // ends.
        if (this.climbController.isClimbing()) {
            this.climbController.tick();
            return;
        }

        // A climb is tried when the target is more than 1.5 blocks higher and either m_26571_ or
        // f_19862_ holds; a started climb is ticked at once so its first step is not lost.
        if (target.m_20186_() > this.boss.m_20186_() + 1.5D
                && this.boss.m_20096_()
                && (this.boss.m_21573_().m_26571_() || this.boss.f_19862_)) {
            if (this.climbController.tryStart(target)) {
                this.climbController.tick();
                return;
            }
        }

        double distanceSqr = this.boss.m_20280_(target);
        // The slam range is compared squared; for example, a slam radius of 4 gives 5.5, which is
        // compared as 30.25.
        double slamRange = StageTwoCombatTuning.slamRadius() + 1.50D;

        if (this.boss.getSlamCooldownTicks() == 0
                && distanceSqr <= slamRange * slamRange
                && this.boss.m_20096_()) {
            this.boss.beginStageTwoGroundSlam();
            return;
        }

        if (this.boss.getMeleeCooldownTicks() == 0 && this.boss.canReachWithStageTwoMelee(target)) {
            this.boss.beginStageTwoMelee();
            return;
        }

        // When the straight path is blocked, control falls through to the normal pathing below.
        if (this.boss.isActivelyInWater() && isAquatic(target)) {
            if (this.tickDirectAquaticPursuit(target)) {
                return;
            }
        }

        // Stuck recovery may start a climb, which is why isClimbing is checked again below.
        this.updateStuckRecovery(target);

        if (this.climbController.isClimbing()) {
            this.climbController.tick();
            return;
        }

        // Because of the pre-decrement, a pathRefreshTicks of 0 set by stuck recovery forces a
        // rebuild on this same tick.
        if (--this.pathRefreshTicks <= 0 || this.boss.m_21573_().m_26571_()) {
            this.pathRefreshTicks = StageTwoCombatTuning.PATH_REFRESH_TICKS;
            double speed = StageTwoCombatTuning.chaseNavigationSpeed();
            double closeRange = 6.35D;

            // Inside 6.35 blocks the chase slows to 62% of its speed.
            if (distanceSqr < closeRange * closeRange) {
                speed *= 0.62D;
            }

            boolean pathFound = this.boss.m_21573_().m_5624_(target, speed);

            // When no path is found while m_20096_ holds, a climb is tried instead.
            if (!pathFound && this.boss.m_20096_() && this.climbController.tryStart(target)) {
                this.climbController.tick();
                return;
            }
        }

        // Every tenth tick while f_19862_ and m_20096_ hold, navigation is dropped and a climb is
        // tried; the result is ignored, and any climb that starts is ticked from the next tick on.
        if (this.boss.f_19862_ && this.boss.m_20096_() && this.boss.f_19797_ % 10 == 0) {
            this.boss.m_21573_().m_26573_();
            this.climbController.tryStart(target);
        }
    }

    private boolean tickDirectAquaticPursuit(LivingEntity target) {
        // Leads the target by 2.5 times its m_20184_ vector and lines the boss's middle up with
        // the target's middle height.
        Vec3 prediction = target.m_20184_().m_82490_(2.50D);

        Vec3 destination = new Vec3(
                target.m_20185_() + prediction.f_82479_,
                target.m_20186_() + target.m_20206_() * 0.5D - this.boss.m_20206_() * 0.5D + prediction.f_82480_,
                target.m_20189_() + prediction.f_82481_
        );

        Vec3 delta = destination.m_82546_(this.boss.m_20182_());
        // Sweeps the boss box along the straight line in steps of at most 0.5 blocks; for example,
        // 3.2 blocks gives 7 samples. Any hit from m_186434_ abandons the direct chase and returns
        // false.
        int samples = Math.max(1, (int) Math.ceil(delta.m_82553_() / 0.5D));

        for (int i = 1; i <= samples; i++) {
            double progress = (double) i / samples;
            AABB path = this.boss.m_20191_().m_82383_(delta.m_82490_(progress));

            if (this.boss.m_9236_().m_186434_(this.boss, path).iterator().hasNext()) {
                return false;
            }
        }

        this.boss.m_21573_().m_26573_();
        this.boss.m_21566_().m_6849_(
                destination.f_82479_,
                destination.f_82480_,
                destination.f_82481_,
                StageTwoCombatTuning.chaseNavigationSpeed()
        );

        return true;
    }

    private boolean isAquatic(LivingEntity target) {
        // The target counts as aquatic if m_20069_ holds or the fluid at its block position is not
        // empty.
        return target.m_20069_() || !this.boss.m_9236_().m_6425_(target.m_20183_()).m_76178_();
    }

    private void updateStuckRecovery(LivingEntity target) {
        // The check runs only once every STUCK_CHECK_TICKS calls.
        if (--this.stuckCheckTicks > 0) {
            return;
        }

        double distance = this.boss.m_20270_(target);
        double progress = this.lastDistanceToTarget - distance;

        // The boss is stuck when it is still beyond MELEE_REACH and has closed less than
        // MIN_PROGRESS_PER_CHECK; for example, going from 10.0 to 9.8 gives progress 0.2. Zeroing
        // pathRefreshTicks makes the caller rebuild the path this tick.
        if (distance > StageTwoCombatTuning.MELEE_REACH && progress < StageTwoCombatTuning.MIN_PROGRESS_PER_CHECK) {
            this.boss.m_21573_().m_26573_();
            this.pathRefreshTicks = 0;

            if (!this.climbController.recoverIfEmbedded()) {
                this.climbController.tryStart(target);
            }
        } else {
            // Even while making progress, an embedded boss is still moved out.
            this.climbController.recoverIfEmbedded();
        }

        // Both branches record the distance and restart the interval.
        this.lastDistanceToTarget = distance;
        this.stuckCheckTicks = StageTwoCombatTuning.STUCK_CHECK_TICKS;
    }

    private double distanceToTarget() {
        LivingEntity target = this.boss.m_5448_();
        // Only called at start, where isActiveFor has already ensured that a target exists.
        return target == null ? Double.MAX_VALUE : this.boss.m_20270_(target);
    }

    private boolean isActiveFor(LivingEntity target) {
        return this.boss.getStage() == KolobokStage.STAGE_TWO
                && target != null
                && target.m_6084_();
    }
}
