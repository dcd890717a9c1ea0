/*
 * Drives a scripted climb that puts the boss onto higher ground near its target. tryStart searches
 * a fan of spots toward the target. A spot is taken when it passes the standing checks and a
 * sampled lift-then-slide route. It is then stored as the destination and the LIFT phase begins.
 * tick must be called every game tick after that: it raises the boss in checked vertical steps,
 * then slides it across in STEP_ON, and calls reset on arrival, on a blocked move or after the
 * 220-tick timeout. Separately, recoverIfEmbedded teleports the boss to the nearest standing spot
 * when its current box fails the m_45756_ test.
 */
package ru.privalio.kolobokboss.entity.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.StageTwoCombatTuning;

public final class StageTwoClimbController {
    /**
     * Inside each heading every distance is tried in turn, and for each distance every height from
     * 1 to MAX_CONTROLLED_CLIMB_HEIGHT is tried lowest first, so the first hit is the lowest and
     * nearest spot on the least-rotated heading.
     */
    private static final double[] FORWARD_SEARCH_DISTANCES = new double[] { 2.0D, 3.0D, 4.0D, 5.0D, 6.0D };
    // Yaw offsets in radians applied to the direction towards the target
    private static final double[] DIRECTION_OFFSETS = new double[] { 0.0D, 0.35D, -0.35D, 0.70D, -0.70D };

    private final KolobokBossEntity boss;
    private Vec3 destination;
    /**
     * NONE means idle, and isClimbing reads this field alone.
     */
    private Phase phase = Phase.NONE;
    /**
     * Decremented once per tick call; when it reaches zero the climb is aborted.
     */
    private int timeoutTicks;

    public StageTwoClimbController(KolobokBossEntity boss) {
        this.boss = boss;
    }

    public boolean isClimbing() {
        return this.phase != Phase.NONE;
    }

    public boolean tryStart(LivingEntity target) {
        // A climb only starts from idle and while m_20096_ holds, so a running climb is never
        // replaced.
        if (this.isClimbing() || !this.boss.m_20096_()) {
            return false;
        }

        Vec3 toTarget = target.m_20182_().m_82546_(this.boss.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);

        // A squared length below 0.01 means the target is within 0.1 blocks horizontally, which
        // leaves no heading worth normalising.
        if (toTarget.m_82556_() < 0.01D) {
            return false;
        }

        toTarget = toTarget.m_82541_();

        for (double offset : DIRECTION_OFFSETS) {
            // These two lines rotate the unit heading by offset in the horizontal plane; offset 0
            // leaves it unchanged, and cos/sin keep it at unit length.
            double dirX = toTarget.f_82479_ * Math.cos(offset) - toTarget.f_82481_ * Math.sin(offset);
            double dirZ = toTarget.f_82479_ * Math.sin(offset) + toTarget.f_82481_ * Math.cos(offset);

            for (double distance : FORWARD_SEARCH_DISTANCES) {
                double x = this.boss.m_20185_() + dirX * distance;
                double z = this.boss.m_20189_() + dirZ * distance;

                for (int yOffset = 1; yOffset <= StageTwoCombatTuning.MAX_CONTROLLED_CLIMB_HEIGHT; yOffset++) {
                    // Heights are whole blocks above the floored boss Y; for example, a boss at Y
                    // 64.7 with yOffset 2 gives 66.0.
                    double y = Mth.m_14107_(this.boss.m_20186_()) + yOffset;
                    Vec3 candidate = new Vec3(x, y, z);

                    if (this.isSafeStandingCandidate(candidate) && this.hasClearRoute(candidate)) {
                        this.destination = candidate;
                        this.phase = Phase.LIFT;
                        this.timeoutTicks = 220;
                        // Navigation is stopped and velocity zeroed so that only tick's checked
                        // moves shift the boss; reset clears the m_20242_ flag set here.
                        this.boss.m_21573_().m_26573_();
                        this.boss.m_20242_(true);
                        this.boss.m_20256_(Vec3.f_82478_);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void tick() {
        if (!this.isClimbing() || this.destination == null) {
            return;
        }

        // Because of the pre-decrement, a start value of 220 allows at most 219 movement ticks.
        if (--this.timeoutTicks <= 0) {
            this.reset();
            return;
        }

        // Navigation is stopped and velocity zeroed on every tick so nothing else moves the boss
        // during the scripted steps.
        this.boss.m_21573_().m_26573_();
        this.boss.m_20256_(Vec3.f_82478_);

        if (this.phase == Phase.LIFT) {
            // LIFT moves only vertically, by at most CLIMB_VERTICAL_STEP and never past the
            // destination height.
            double remainingHeight = this.destination.f_82480_ - this.boss.m_20186_();

            // Being within 0.03 blocks counts as reached; the switch to STEP_ON uses up this tick
            // without any movement.
            if (remainingHeight <= 0.03D) {
                this.phase = Phase.STEP_ON;
                return;
            }

            // A blocked step ends the climb instead of trying to move around the obstacle.
            if (!this.moveChecked(new Vec3(0.0D, Math.min(StageTwoCombatTuning.CLIMB_VERTICAL_STEP, remainingHeight), 0.0D))) {
                this.reset();
            }

            return;
        }

        Vec3 horizontal = this.destination.m_82546_(this.boss.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);

        // 0.035 is compared with the squared length, which is about 0.19 blocks horizontally;
        // being that close counts as arrival and ends the climb.
        if (horizontal.m_82556_() <= 0.035D) {
            this.reset();
            return;
        }

        // The step is capped both by CLIMB_HORIZONTAL_STEP and by the remaining distance, so the
        // final step lands on the destination instead of overshooting it.
        Vec3 movement = horizontal.m_82541_().m_82490_(Math.min(StageTwoCombatTuning.CLIMB_HORIZONTAL_STEP, horizontal.m_82553_()));

        if (!this.moveChecked(movement)) {
            this.reset();
        }
    }

    /**
     * Returns false at once if the current box passes m_45756_. Otherwise it teleports to the
     * first standing spot found and returns true, or returns false when the search finds none.
     */
    public boolean recoverIfEmbedded() {
        if (this.boss.m_9236_().m_45756_(this.boss, this.boss.m_20191_())) {
            return false;
        }

        BlockPos origin = this.boss.m_20183_();

        // Search outward in square rings around the current block
        for (int radius = 0; radius <= 4; radius++) {
            // Within each ring, heights from one below to three above are tried lowest first, so
            // any spot in a nearer ring is chosen before one in a farther ring.
            for (int yOffset = -1; yOffset <= 3; yOffset++) {
                for (int xOffset = -radius; xOffset <= radius; xOffset++) {
                    for (int zOffset = -radius; zOffset <= radius; zOffset++) {
                        // This skips interior cells that smaller radii already covered; radius 0
                        // is only the origin column, and radius 4 visits the 32 border cells of a
                        // 9x9 square.
                        if (radius > 0 && Math.max(Math.abs(xOffset), Math.abs(zOffset)) != radius) {
                            continue;
                        }

                        Vec3 candidate = Vec3.m_82539_(origin.m_7918_(xOffset, yOffset, zOffset));

                        if (this.isSafeStandingCandidate(candidate)) {
                            // reset runs before the move so the climb state and the m_20242_ flag
                            // are cleared first.
                            this.reset();
                            this.boss.m_7678_(
                                    candidate.f_82479_,
                                    candidate.f_82480_,
                                    candidate.f_82481_,
                                    this.boss.m_146908_(),
                                    this.boss.m_146909_()
                            );
                            this.boss.m_20256_(Vec3.f_82478_);
                            this.boss.m_21573_().m_26573_();
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public void reset() {
        this.phase = Phase.NONE;
        this.destination = null;
        this.timeoutTicks = 0;
        this.boss.m_20242_(false);
    }

    private boolean moveChecked(Vec3 movement) {
        // The box is tested after the whole movement, before any move is made, so a step that
        // would end in collision is refused and the caller resets.
        AABB after = this.boss.m_20191_().m_82383_(movement);

        if (!this.boss.m_9236_().m_45756_(this.boss, after)) {
            return false;
        }

        this.boss.m_6478_(MoverType.SELF, movement);
        return true;
    }

    private boolean isSafeStandingCandidate(Vec3 candidate) {
        // Rejects spots within one block of the level's lower bound, and spots whose top, counting
        // the boss height, would come within a block of the upper bound.
        if (candidate.f_82480_ < this.boss.m_9236_().m_141937_() + 1
                || candidate.f_82480_ > this.boss.m_9236_().m_151558_() - this.boss.m_20206_() - 1.0F) {
            return false;
        }

        // The block sampled 0.05 below the candidate is the one the boss would stand on; it must
        // pass m_60783_ on its UP face and have an empty fluid state.
        BlockPos ground = BlockPos.m_274561_(candidate.f_82479_, candidate.f_82480_ - 0.05D, candidate.f_82481_);

        if (!this.boss.m_9236_().m_8055_(ground).m_60783_(this.boss.m_9236_(), ground, Direction.UP)) {
            return false;
        }

        if (!this.boss.m_9236_().m_6425_(ground).m_76178_()) {
            return false;
        }

        // The box for the boss's current pose, placed at the candidate, must pass m_45756_.
        AABB box = this.boss.m_6972_(this.boss.m_20089_()).m_20393_(candidate);
        return this.boss.m_9236_().m_45756_(this.boss, box);
    }

    private boolean hasClearRoute(Vec3 candidate) {
        // These checks mirror the route tick will follow: a straight lift first, then a horizontal
        // slide at the lifted height.
        double totalLiftHeight = candidate.f_82480_ - this.boss.m_20186_();
        double liftStep = 0.25D;

        // Samples are taken every 0.25 blocks; for example, a 1.6 lift tests 0.25 through 1.5, and
        // the full height is covered by the slide samples, which all use totalLiftHeight.
        for (double lift = liftStep; lift <= totalLiftHeight; lift += liftStep) {
            if (!this.boss.m_9236_().m_45756_(this.boss, this.boss.m_20191_().m_82386_(0.0D, Math.min(lift, totalLiftHeight), 0.0D))) {
                return false;
            }
        }

        Vec3 horizontal = new Vec3(candidate.f_82479_ - this.boss.m_20185_(), 0.0D, candidate.f_82481_ - this.boss.m_20189_());
        // There is one slide sample per 0.25 blocks of horizontal distance, with at least one, and
        // the last sample at progress 1 lands on the candidate itself.
        int samples = Math.max(1, Mth.m_14165_(horizontal.m_82553_() / 0.25D));

        for (int i = 1; i <= samples; i++) {
            double progress = (double) i / samples;
            AABB shifted = this.boss.m_20191_().m_82386_(
                    horizontal.f_82479_ * progress,
                    totalLiftHeight,
                    horizontal.f_82481_ * progress
            );

            if (!this.boss.m_9236_().m_45756_(this.boss, shifted)) {
                return false;
            }
        }

        return true;
    }

    /**
     * LIFT rises in place; STEP_ON slides across onto the destination.
     */
    private enum Phase {
        NONE,
        LIFT,
        STEP_ON
    }
}
