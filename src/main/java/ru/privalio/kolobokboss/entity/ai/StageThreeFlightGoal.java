/*
 * Drives the boss's flight and laser attack during stage three by orbiting its target at a tuned
 * radius and height, and hovering near its flight anchor when there is no live target. Each tick
 * first caps velocity and pulls the boss out of any block it overlaps, then handles the transform,
 * no-target, movement and laser cases in turn. Movement chooses a destination from a ring of
 * candidate points around the target's predicted position, and steers straight there when the
 * swept box is clear or falls back to pathfinding. Countdown fields shared between the helpers
 * decide when the orbit flips direction, when a new destination is chosen and when escape
 * waypoints replace normal combat points. Stuck detection and embedding recovery set these
 * countdowns so that the next tick repaths at once.
 */
package ru.privalio.kolobokboss.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.combat.StageThreeCombatTuning;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;

public final class StageThreeFlightGoal extends Goal {
    /**
     * Angle offsets in radians, tried in order from the straight-ahead orbit point outward to
     * about a quarter turn on either side; each is multiplied by the orbit direction, so the first
     * side tried follows the current spin.
     */
    private static final double[] ANGLE_OFFSETS = {0.0, 0.38, -0.38, 0.78, -0.78, 1.18, -1.18, 1.57, -1.57};
    /**
     * Vertical offsets tried at each angle, nearest to the preferred height first.
     */
    private static final double[] NORMAL_HEIGHT_OFFSETS = {0.0, 3.0, -3.0, 5.0, -5.0};

    private final KolobokBossEntity boss;
    private int orbitDirection;
    /**
     * Counts down to the next reversal of the orbit direction.
     */
    private int directionChangeTicks;
    /**
     * Counts down to the next destination choice; setting it to 0 forces a new choice on the next
     * movement update.
     */
    private int pathRefreshTicks;
    private int stuckCheckTicks;
    /**
     * While positive, escape waypoints are used instead of combat points and the refresh countdown
     * is ignored.
     */
    private int escapeManeuverTicks;
    /**
     * Position saved at the last stuck check, compared against the current one to measure
     * progress.
     */
    private Vec3 lastStuckCheckPosition;

    public StageThreeFlightGoal(KolobokBossEntity boss) {
        this.boss = boss;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // The goal applies only while the boss is in stage three.
        return this.boss.getStage() == KolobokStage.STAGE_THREE;
    }

    @Override
    public boolean m_8045_() {
        return this.boss.getStage() == KolobokStage.STAGE_THREE;
    }

    @Override
    public void m_8056_() {
        // Picks a random starting orbit direction of +1 or -1; the stuck timer starts full, but
        // the path timer starts at 0 so the first movement update chooses a destination at once.
        this.orbitDirection = this.boss.m_217043_().m_188499_() ? 1 : -1;
        this.directionChangeTicks = StageThreeCombatTuning.ORBIT_DIRECTION_CHANGE_TICKS;
        this.pathRefreshTicks = 0;
        this.stuckCheckTicks = StageThreeCombatTuning.STUCK_CHECK_TICKS;
        this.escapeManeuverTicks = 0;
        this.lastStuckCheckPosition = this.boss.m_20182_();
    }

    @Override
    public void m_8041_() {
        this.boss.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        this.boss.m_20242_(true);
        this.limitFlightVelocity();
        // After being moved out of a block, the boss spends 8 destination choices on escape
        // waypoints starting right away, so it does not head straight back into the same obstacle.
        if (this.recoverIfEmbedded()) {
            this.pathRefreshTicks = 0;
            this.escapeManeuverTicks = 8;
        }
        final AttackState attackState = this.boss.getAttackState();
        // While transforming the boss holds still and nothing else runs, including laser handling.
        if (attackState == AttackState.STAGE_THREE_TRANSFORMING) {
            this.boss.m_21573_().m_26573_();
            this.boss.m_20256_(Vec3.f_82478_);
            return;
        }
        final LivingEntity target = this.boss.m_5448_();
        if (target == null || !target.m_6084_()) {
            this.tickWithoutTarget();
            return;
        }
        // The look call is skipped during laser charge, leaving the aim to
        // tickStageThreeLaserCharge.
        if (attackState != AttackState.STAGE_THREE_LASER_CHARGE) {
            this.boss.m_21563_().m_24960_(target, 42.0F, 42.0F);
        }
        this.updateFlightMovement(target);
        if (attackState == AttackState.STAGE_THREE_LASER_CHARGE) {
            this.boss.tickStageThreeLaserCharge(target);
            // The laser fires when the charge countdown reaches its last tick or below, so a
            // countdown that skips 1 still fires.
            if (this.boss.getAttackTicks() <= 1) {
                this.boss.fireStageThreeLaser();
            }
        } else if (attackState != AttackState.STAGE_THREE_LASER_FIRE) {
            if (this.boss.getLaserCooldownTicks() == 0
                    && this.boss.m_20270_(target) <= StageThreeCombatTuning.laserRange()) {
                this.boss.beginStageThreeLaserCharge(target);
            }
        }
    }

    private void updateFlightMovement(final LivingEntity target) {
        // When the timer runs out the orbit reverses and the next period is the tuning value plus
        // a random draw bounded by 25, minus 12, so reversals do not fall into a fixed rhythm; the
        // path is refreshed at once to follow the new direction.
        if (--this.directionChangeTicks <= 0) {
            this.orbitDirection *= -1;
            this.directionChangeTicks = StageThreeCombatTuning.ORBIT_DIRECTION_CHANGE_TICKS + this.boss.m_217043_().m_188503_(25) - 12;
            this.pathRefreshTicks = 0;
        }
        this.updateStuckDetection(target);
        // Outside escape mode the destination is kept until the refresh countdown expires; in
        // escape mode a new one is chosen every call.
        if (--this.pathRefreshTicks > 0 && this.escapeManeuverTicks <= 0) {
            return;
        }
        this.pathRefreshTicks = StageThreeCombatTuning.pathRefreshTicks();
        final Vec3 destination = this.escapeManeuverTicks > 0
                ? this.findEscapeWaypoint(target)
                : this.findCombatDestination(target);
        // The escape countdown is spent per destination choice, not per tick.
        if (this.escapeManeuverTicks > 0) {
            this.escapeManeuverTicks--;
        }
        // Order of fallbacks: the chosen destination, then an escape waypoint steered to directly,
        // then a blind push toward the target.
        if (destination != null && this.moveTo(destination)) {
            return;
        }
        final Vec3 escape = this.findEscapeWaypoint(target);
        if (escape != null) {
            this.escapeManeuverTicks = Math.max(this.escapeManeuverTicks, 6);
            this.steerDirect(escape);
            return;
        }
        // Last resort: head toward the target with an added upward lean, at 65% of movement speed,
        // keeping 55% of the old velocity; the refresh countdown of 1 makes the next update search
        // again.
        final Vec3 fallback = this.safeDirection(
                target.m_20182_().m_82546_(this.boss.m_20182_()), this.boss.m_20184_());
        final Vec3 desiredVelocity = fallback
                .m_82520_(0.0, 0.35, 0.0)
                .m_82541_()
                .m_82490_(StageThreeCombatTuning.movementSpeed() * 0.65);
        this.boss.m_20256_(this.boss.m_20184_().m_82490_(0.55).m_82549_(desiredVelocity.m_82490_(0.45)));
        this.pathRefreshTicks = 1;
    }

    /**
     * Returns the first candidate that is usable and reachable in a straight line, else the first
     * usable one even without a direct route, else null. Candidates are tried angle by angle, with
     * all five heights at each angle.
     */
    private Vec3 findCombatDestination(final LivingEntity target) {
        final Vec3 predictedTarget = this.predictFlightTarget(target);
        final Vec3 horizontalRelative = this.boss.m_20182_()
                .m_82546_(predictedTarget)
                .m_82542_(1.0, 0.0, 1.0);
        // Angle of the boss around the predicted target in the horizontal plane; when the boss is
        // almost directly above or below, a random angle is used because the direction is
        // undefined.
        final double currentAngle = horizontalRelative.m_82556_() < 0.01
                ? this.boss.m_217043_().m_188500_() * ((float) Math.PI * 2.0F)
                : Math.atan2(horizontalRelative.f_82481_, horizontalRelative.f_82479_);
        final double currentDistance = Math.sqrt(horizontalRelative.m_82556_());

        // At a comfortable distance the boss advances 0.95 radians around the orbit. Too close, it
        // aims for the maximum radius and advances only 0.32 radians, so it mainly backs off; too
        // far, it aims for the preferred radius and advances 0.52.
        double desiredRadius = StageThreeCombatTuning.preferredCombatDistance();
        double angularAdvance = orbitDirection * 0.95;
        if (currentDistance < StageThreeCombatTuning.minimumCombatDistance()) {
            desiredRadius = StageThreeCombatTuning.maximumCombatDistance();
            angularAdvance = orbitDirection * 0.32;
        } else if (currentDistance > StageThreeCombatTuning.maximumCombatDistance()) {
            desiredRadius = StageThreeCombatTuning.preferredCombatDistance();
            angularAdvance = orbitDirection * 0.52;
        }

        final boolean aquaticTarget = this.isAquaticTarget(target);
        final double preferredY = this.preferredTargetY(target, aquaticTarget);
        Vec3 firstFreeCandidate = null;
        for (final double angleOffset : ANGLE_OFFSETS) {
            final double angle = currentAngle + angularAdvance + angleOffset * orbitDirection;
            for (final double heightOffset : NORMAL_HEIGHT_OFFSETS) {
                // For a target in fluid the height is not forced into the above-target band, so
                // the boss can follow it down.
                final double candidateY = aquaticTarget
                        ? preferredY + heightOffset
                        : Mth.m_14008_(
                        preferredY + heightOffset,
                        target.m_20186_() + StageThreeCombatTuning.minimumHeightAboveTarget(),
                        target.m_20186_() + StageThreeCombatTuning.maximumHeightAboveTarget());
                final Vec3 candidate = this.combatPoint(
                        predictedTarget, desiredRadius, angle, candidateY);
                if (!this.isUsableCandidate(candidate, aquaticTarget)) {
                    continue;
                }
                if (firstFreeCandidate == null) {
                    firstFreeCandidate = candidate;
                }
                if (this.hasDirectRoute(candidate)) {
                    return candidate;
                }
            }
        }

        // Emergency heights are each capped at the emergency value: with maximum 10 and emergency
        // 25 the bands are 18, 25 and 25.
        if (!aquaticTarget) {
            // Try higher emergency bands above the target before falling back to a
            // free candidate without a direct route.
            final double maximum = StageThreeCombatTuning.maximumHeightAboveTarget();
            final double emergency = StageThreeCombatTuning.emergencyHeightAboveTarget();
            final double[] emergencyHeights = {
                    Math.min(emergency, maximum + 8.0), Math.min(emergency, maximum + 20.0),
                    emergency};
            for (final double height : emergencyHeights) {
                final double candidateY = this.clampWorldHeight(target.m_20186_() + height);
                for (final double angleOffset : ANGLE_OFFSETS) {
                    final double angle = currentAngle + angularAdvance + angleOffset * orbitDirection;
                    final Vec3 candidate = this.combatPoint(
                            predictedTarget, desiredRadius, angle, candidateY);
                    if (this.isUsableCandidate(candidate, false) && this.hasDirectRoute(candidate)) {
                        return candidate;
                    }
                }
            }
        }
        return firstFreeCandidate;
    }

    /**
     * Leads the target by three times its motion vector, horizontal only, capped at length 6 (36
     * is its square); a motion vector of (3, 0, 0) gives an offset of (9, 0, 0), cut to (6, 0, 0).
     */
    private Vec3 predictFlightTarget(final LivingEntity target) {
        Vec3 prediction = target.m_20184_().m_82490_(3.0);
        if (prediction.m_82556_() > 36.0) {
            prediction = prediction.m_82541_().m_82490_(6.0);
        }
        return target.m_20182_().m_82520_(prediction.f_82479_, 0.0, prediction.f_82481_);
    }

    /**
     * A target in fluid is met at its box centre, with the boss centred on that height; otherwise
     * the boss keeps the tuned preferred height above the target's feet. Both results are kept
     * inside the world's height margins.
     */
    private double preferredTargetY(final LivingEntity target, final boolean aquaticTarget) {
        final double targetRelativeY;
        if (aquaticTarget) {
            targetRelativeY = target.m_20191_().m_82399_().f_82480_ - this.boss.m_20206_() * 0.5;
        } else {
            targetRelativeY = target.m_20186_() + StageThreeCombatTuning.preferredHeightAboveTarget();
        }
        return this.clampWorldHeight(targetRelativeY);
    }

    /**
     * Point on a horizontal circle of the given radius around the target, with x from the cosine
     * and z from the sine, so an angle of 0 lies on +x.
     */
    private Vec3 combatPoint(
            final Vec3 targetPosition, final double radius, final double angle,
            final double y) {
        return new Vec3(
                targetPosition.f_82479_ + Math.cos(angle) * radius,
                this.clampWorldHeight(y),
                targetPosition.f_82481_ + Math.sin(angle) * radius);
    }

    private void tickWithoutTarget() {
        // The hover point is 8 blocks above the anchor, or the nearest free point within 8 blocks
        // of it; if none exists the boss just slows by 25% per tick.
        final Vec3 anchor = this.boss.getFlightAnchor();
        Vec3 hoverPoint = new Vec3(
                anchor.f_82479_, this.clampWorldHeight(anchor.f_82480_ + 8.0), anchor.f_82481_);
        if (!this.isFree(hoverPoint)) {
            hoverPoint = this.findNearbyFreePoint(hoverPoint, 8);
        }
        if (hoverPoint == null) {
            this.boss.m_21573_().m_26573_();
            this.boss.m_20256_(this.boss.m_20184_().m_82490_(0.75));
            return;
        }
        // Within 1.5 blocks (2.25 is its square) the boss stops navigating and slows; otherwise it
        // repaths every 8 ticks or sooner when navigation reports done.
        if (this.boss.m_20182_().m_82557_(hoverPoint) <= 2.25) {
            this.boss.m_21573_().m_26573_();
            this.boss.m_20256_(this.boss.m_20184_().m_82490_(0.72));
        } else if (--this.pathRefreshTicks <= 0 || this.boss.m_21573_().m_26571_()) {
            this.pathRefreshTicks = 8;
            this.moveTo(hoverPoint);
        }
    }

    /**
     * Every STUCK_CHECK_TICKS calls, moving less than 1 block since the last check while more than
     * 6 blocks from the target counts as stuck. The orbit then flips and 10 escape choices begin
     * with an immediate repath. Being stuck close to the target is ignored, since orbiting nearby
     * is expected.
     */
    private void updateStuckDetection(final LivingEntity target) {
        if (--this.stuckCheckTicks > 0) {
            return;
        }
        final double progress = this.boss.m_20182_().m_82557_(this.lastStuckCheckPosition);
        if (progress < 1.0 && this.boss.m_20280_(target) > 36.0) {
            this.orbitDirection *= -1;
            this.boss.m_21573_().m_26573_();
            this.escapeManeuverTicks = 10;
            this.pathRefreshTicks = 0;
        }
        this.lastStuckCheckPosition = this.boss.m_20182_();
        this.stuckCheckTicks = StageThreeCombatTuning.STUCK_CHECK_TICKS;
    }

    private Vec3 findEscapeWaypoint(final LivingEntity target) {
        final boolean aquaticTarget = this.isAquaticTarget(target);
        final Vec3 targetOffset = target.m_20182_().m_82546_(this.boss.m_20182_());
        // Forward is the horizontal direction to the target or, when the boss is directly above or
        // below it, the direction given by the boss's yaw.
        final Vec3 horizontal = this.safeDirection(
                new Vec3(targetOffset.f_82479_, 0.0, targetOffset.f_82481_),
                new Vec3(
                        -Math.sin(this.boss.m_146908_() * ((float) Math.PI / 180.0F)),
                        0.0,
                        Math.cos(this.boss.m_146908_() * ((float) Math.PI / 180.0F))));
        // Sideways is forward turned a quarter turn and signed by the orbit direction.
        final Vec3 side = new Vec3(-horizontal.f_82481_, 0.0, horizontal.f_82479_)
                .m_82490_(this.orbitDirection);
        final double desiredY = this.preferredTargetY(target, aquaticTarget);
        // Height change toward the preferred height, limited to 5 blocks down or 8 up.
        final double verticalCorrection = Mth.m_14008_(desiredY - this.boss.m_20186_(), -5.0, 8.0);
        // Offsets are tried in order: forward 6, each side 7 while rising at least 2, forward 3
        // and up 8, straight up 8, and back 4 and up 5. The first that is usable with a clear
        // straight route wins, otherwise null.
        final Vec3[] offsets = {
                horizontal.m_82490_(6.0).m_82520_(0.0, verticalCorrection, 0.0),
                side.m_82490_(7.0).m_82520_(0.0, Math.max(2.0, verticalCorrection), 0.0),
                side.m_82490_(-7.0).m_82520_(0.0, Math.max(2.0, verticalCorrection), 0.0),
                horizontal.m_82490_(3.0).m_82520_(0.0, 8.0, 0.0),
                new Vec3(0.0, 8.0, 0.0),
                horizontal.m_82490_(-4.0).m_82520_(0.0, 5.0, 0.0)
        };
        for (final Vec3 offset : offsets) {
            final Vec3 candidate = this.boss.m_20182_().m_82549_(offset);
            if (this.isUsableCandidate(candidate, aquaticTarget) && this.hasDirectRoute(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    private boolean recoverIfEmbedded() {
        // Nothing happens when the boss's current box collides with nothing; the return value says
        // whether the boss was moved.
        if (this.boss.m_9236_().m_45756_(this.boss, this.boss.m_20191_())) {
            return false;
        }
        final Vec3 freePoint = this.findNearbyFreePoint(this.boss.m_20182_(), 5);
        if (freePoint == null) {
            return false;
        }
        this.boss.m_21573_().m_26573_();
        // The boss is placed at the free point with its rotation kept and its velocity cleared.
        this.boss.m_7678_(
                freePoint.f_82479_, freePoint.f_82480_, freePoint.f_82481_,
                this.boss.m_146908_(), this.boss.m_146909_());
        this.boss.m_20256_(Vec3.f_82478_);
        return true;
    }

    /**
     * Searches cubic shells of growing radius, keeping only points whose largest coordinate offset
     * equals the radius, so closer shells are always tried first; radius 1 checks 26 points,
     * starting at (-1, -1, -1). Offsets are whole blocks from the centre.
     */
    private Vec3 findNearbyFreePoint(final Vec3 center, final int maximumRadius) {
        for (int radius = 1; radius <= maximumRadius; radius++) {
            for (int y = -radius; y <= radius; y++) {
                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        if (Math.max(Math.max(Math.abs(x), Math.abs(y)), Math.abs(z)) != radius) {
                            continue;
                        }
                        final Vec3 candidate = center.m_82520_(x, y, z);
                        if (this.isFree(candidate)) {
                            return candidate;
                        }
                    }
                }
            }
        }
        return null;
    }

    private boolean moveTo(final Vec3 destination) {
        // A clear straight line is steered directly with navigation stopped; otherwise a path is
        // built.
        if (this.hasDirectRoute(destination)) {
            this.boss.m_21573_().m_26573_();
            this.steerDirect(destination);
            return true;
        }
        final Path path = this.boss.m_21573_().m_7864_(BlockPos.m_274446_(destination), 0);
        if (path == null || path.m_77395_() == null) {
            return false;
        }
        final double endpointDistance = path.m_77395_().m_77288_()
                .m_123331_(BlockPos.m_274446_(destination));
        // A path is accepted if it reaches the destination or ends within 6 blocks of it (36 is
        // the squared block distance), and only if navigation then takes the path.
        return (path.m_77403_() || endpointDistance <= 36.0)
                && this.boss.m_21573_().m_26536_(path, StageThreeCombatTuning.flightSpeed());
    }

    /**
     * Speed falls off within 3 blocks of the destination but never below 35%: at 1.5 blocks the
     * factor is 0.5, at 0.6 blocks 0.35. The velocity moves toward the desired one by the
     * configured response fraction, for example 30% of the difference at 0.3, and is then capped
     * at movement speed. Offsets under 0.1 blocks are ignored.
     */
    private void steerDirect(final Vec3 destination) {
        final Vec3 offset = destination.m_82546_(this.boss.m_20182_());
        if (offset.m_82556_() < 0.01) {
            return;
        }
        final double maximumSpeed = StageThreeCombatTuning.movementSpeed();
        final double distanceFactor = Math.min(
                1.0, Math.max(0.35, offset.m_82553_() / 3.0));
        final Vec3 desiredVelocity = offset.m_82541_().m_82490_(maximumSpeed * distanceFactor);
        final Vec3 currentVelocity = this.boss.m_20184_();
        final double response = KolobokBossConfig.FLIGHT_STEERING_RESPONSE.get();
        Vec3 newVelocity = currentVelocity.m_82549_(
                desiredVelocity.m_82546_(currentVelocity).m_82490_(response));
        if (newVelocity.m_82556_() > maximumSpeed * maximumSpeed) {
            newVelocity = newVelocity.m_82541_().m_82490_(maximumSpeed);
        }
        this.boss.m_20256_(newVelocity);
        this.boss.m_21566_().m_6849_(
                destination.f_82479_, destination.f_82480_,
                destination.f_82481_, StageThreeCombatTuning.flightSpeed());
    }

    private void limitFlightVelocity() {
        final Vec3 velocity = this.boss.m_20184_();
        // The per-tick cap is 20% above the steering limit, leaving room for other pushes without
        // runaway speed.
        final double maximum = StageThreeCombatTuning.movementSpeed() * 1.2;
        if (velocity.m_82556_() > maximum * maximum) {
            this.boss.m_20256_(velocity.m_82541_().m_82490_(maximum));
        }
    }

    /**
     * Sweeps the boss's current box along the straight line in steps of about 0.65 blocks, always
     * including the endpoint, and fails on the first sample whose box meets a collision; a
     * zero-length move checks only the endpoint.
     */
    private boolean hasDirectRoute(final Vec3 destination) {
        final Vec3 movement = destination.m_82546_(this.boss.m_20182_());
        final int samples = Math.max(1, Mth.m_14165_(movement.m_82553_() / 0.65));
        for (int sample = 1; sample <= samples; sample++) {
            final double fraction = (double) sample / samples;
            final AABB bounds = this.boss.m_20191_().m_82383_(movement.m_82490_(fraction));
            if (this.boss.m_9236_().m_186434_(this.boss, bounds).iterator().hasNext()) {
                return false;
            }
        }
        return true;
    }

    /**
     * For a target in fluid, the candidate must also pass the fluid check at its own block,
     * keeping the boss in the same fluid as the target.
     */
    private boolean isUsableCandidate(final Vec3 position, final boolean aquaticTarget) {
        return this.isFree(position)
                && (!aquaticTarget
                || !this.boss.m_9236_().m_6425_(BlockPos.m_274446_(position)).m_76178_());
    }

    private boolean isAquaticTarget(final LivingEntity target) {
        return target.m_20069_()
                || !this.boss.m_9236_().m_6425_(target.m_20183_()).m_76178_();
    }

    /**
     * Points less than 2 blocks above the bottom of the world or whose top would come within 2
     * blocks of its ceiling are rejected before the box test; clampWorldHeight keeps a 3-block
     * margin, so clamped points pass this height test.
     */
    private boolean isFree(final Vec3 position) {
        if (position.f_82480_ < this.boss.m_9236_().m_141937_() + 2
                || position.f_82480_
                > this.boss.m_9236_().m_151558_() - this.boss.m_20206_() - 2.0F) {
            return false;
        }
        final EntityDimensions dimensions = this.boss.m_6972_(this.boss.m_20089_());
        final AABB bounds = dimensions.m_20393_(position);
        return this.boss.m_9236_().m_45756_(this.boss, bounds);
    }

    private double clampWorldHeight(final double y) {
        return Mth.m_14008_(y, this.boss.m_9236_().m_141937_() + 3.0,
                this.boss.m_9236_().m_151558_() - this.boss.m_20206_() - 3.0);
    }

    /**
     * Returns a unit vector: the direction, else the fallback, else +x, so later scaling never
     * divides by a near-zero length.
     */
    private Vec3 safeDirection(final Vec3 direction, final Vec3 fallback) {
        if (direction.m_82556_() > 1.0E-12) {
            return direction.m_82541_();
        }
        if (fallback.m_82556_() > 1.0E-12) {
            return fallback.m_82541_();
        }
        return new Vec3(1.0, 0.0, 0.0);
    }
}
