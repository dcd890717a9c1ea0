/*
 * Runs the boss's fourth stage on the server: first an ascent to an anchor point, then holding at
 * that anchor while striking nearby eligible targets with lightning and dropping meteors.
 * beginTransition computes the anchor and resets the timers, and clears the boss's
 * transition-complete flag. While that flag is false, tick only runs tickAscent; completeAscent
 * sets it. After that, each tick runs holdAnchor, tickLightning and tickMeteors in that order. The
 * lightning cooldown, the rotating target offset and the meteor window and budget are saved with
 * the boss. Meteor slots are recounted at each window reset instead of being saved.
 */
package ru.privalio.kolobokboss.entity.combat;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.projectile.KolobokMeteorEntity;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.registry.ModDamageTypes;
import ru.privalio.kolobokboss.registry.ModEntities;

public final class StageFourCombatController {
    /**
     * Horizontal (x, z) offsets that findAscentAnchor tries in this order: straight up first, then
     * a ring at 3, diagonals at 5 and a ring at 8. The first candidate that is free and reachable
     * is used.
     */
    private static final double[][] ASCENT_HORIZONTAL_OFFSETS = {
            {0.0, 0.0},
            {3.0, 0.0}, {-3.0, 0.0}, {0.0, 3.0}, {0.0, -3.0},
            {5.0, 5.0}, {5.0, -5.0}, {-5.0, 5.0}, {-5.0, -5.0},
            {8.0, 0.0}, {-8.0, 0.0}, {0.0, 8.0}, {0.0, -8.0}
    };

    private final KolobokBossEntity boss;
    /**
     * Ticks until the next lightning volley; tickLightning counts it down and refills it from the
     * configured interval when it fires.
     */
    private int lightningCooldownTicks;
    /**
     * Rotating start index into the id-sorted target list, so successive volleys move through the
     * targets when there are more targets than strikes.
     */
    private int lightningSelectionOffset;
    /**
     * Ticks left in the current 20-tick meteor window; when it reaches zero, tickMeteors starts a
     * new window.
     */
    private int meteorWindowTicks;
    private int meteorBudget;
    /**
     * Meteors this window may still add before the configured cap on live meteors owned by this
     * boss is reached; not saved, and recounted by resetMeteorWindow.
     */
    private int activeMeteorSlots;
    /**
     * Consecutive ascent ticks with almost no movement; at 8, tickAscent searches for a new
     * anchor.
     */
    private int ascentStuckTicks;
    private Vec3 lastAscentPosition = Vec3.f_82478_;
    private int lastLightningTargetCount;
    private long meteorsSpawned;

    public StageFourCombatController(KolobokBossEntity boss) {
        this.boss = boss;
    }

    /**
     * Clears the transition-complete flag so tick runs the ascent. It stores an anchor
     * ascentHeight above the current position, clamped and offset by findAscentAnchor. It sets
     * STAGE_FOUR_ASCENDING with the value 200, and resets the lightning cooldown, meteor window
     * and stall tracking.
     */
    public void beginTransition() {
        boss.m_21573_().m_26573_();
        boss.m_6710_(null);
        boss.m_20242_(true);
        boss.m_20256_(Vec3.f_82478_);

        Vec3 anchor = findAscentAnchor(
                boss.m_20182_(),
                boss.m_20186_() + StageFourCombatTuning.ascentHeight()
        );
        boss.setStageFourAnchor(anchor);
        boss.setStageFourTransitionComplete(false);
        boss.setAttackState(AttackState.STAGE_FOUR_ASCENDING, 200);

        this.lightningCooldownTicks = StageFourCombatTuning.lightningIntervalTicks();
        resetMeteorWindow();
        this.ascentStuckTicks = 0;
        this.lastAscentPosition = boss.m_20182_();
    }

    public void tick() {
        Level level = boss.m_9236_();
        // Nothing happens on a non-server level or outside STAGE_FOUR, so timers stay frozen.
        if (!(level instanceof ServerLevel serverLevel) || boss.getStage() != KolobokStage.STAGE_FOUR) {
            return;
        }

        boss.m_20242_(true);
        boss.m_21573_().m_26573_();
        boss.m_6710_(null);

        // No lightning or meteors happen during the ascent; they start only after completeAscent
        // sets the flag.
        if (!boss.isStageFourTransitionComplete()) {
            tickAscent();
            return;
        }

        holdAnchor();
        tickLightning(serverLevel);
        tickMeteors(serverLevel);
    }

    /**
     * Only these four counters are saved; activeMeteorSlots, stall tracking, the last target count
     * and meteorsSpawned start fresh after loading.
     */
    public void writeSaveData(CompoundTag tag) {
        tag.m_128405_("StageFourLightningCooldown", this.lightningCooldownTicks);
        tag.m_128405_("StageFourLightningSelectionOffset", this.lightningSelectionOffset);
        tag.m_128405_("StageFourMeteorWindowTicks", this.meteorWindowTicks);
        tag.m_128405_("StageFourMeteorBudget", this.meteorBudget);
    }

    public void readSaveData(CompoundTag tag) {
        // A missing cooldown key falls back to the full interval rather than zero, so the first
        // volley after loading is not immediate.
        this.lightningCooldownTicks = tag.m_128441_("StageFourLightningCooldown")
                ? Math.max(0, tag.m_128451_("StageFourLightningCooldown"))
                : StageFourCombatTuning.lightningIntervalTicks();
        this.lightningSelectionOffset = Math.max(0, tag.m_128451_("StageFourLightningSelectionOffset"));
        this.meteorWindowTicks = Math.max(0, tag.m_128451_("StageFourMeteorWindowTicks"));
        this.meteorBudget = Math.max(0, tag.m_128451_("StageFourMeteorBudget"));
        // Zero slots means no meteors can spawn until the loaded window runs out and
        // resetMeteorWindow recounts them.
        this.activeMeteorSlots = 0;
        this.lastAscentPosition = boss.m_20182_();
    }

    /**
     * Negative input becomes 0, and the next tickLightning then decrements to -1 and fires at
     * once.
     */
    public void setLightningCooldownTicks(int ticks) {
        this.lightningCooldownTicks = Math.max(0, ticks);
    }

    public int getLastLightningTargetCount() {
        return this.lastLightningTargetCount;
    }

    public long getMeteorsSpawned() {
        return this.meteorsSpawned;
    }

    /**
     * With the window at zero, the next tickMeteors call immediately starts a new window with a
     * fresh budget and slot count.
     */
    public void resetMeteorSchedule() {
        this.meteorWindowTicks = 0;
        this.meteorBudget = 0;
        this.activeMeteorSlots = 0;
    }

    private void tickAscent() {
        // After the boss is moved out of blocks, the stall baseline follows it so the jump is not
        // counted as progress.
        if (recoverIfEmbedded()) {
            this.lastAscentPosition = boss.m_20182_();
        }

        Vec3 anchor = boss.getStageFourAnchor();
        // An anchor equal to Vec3.f_82478_ is treated as unset and replaced with a freshly
        // searched one.
        if (anchor.equals(Vec3.f_82478_)) {
            anchor = findAscentAnchor(boss.m_20182_(), boss.m_20186_() + StageFourCombatTuning.ascentHeight());
            boss.setStageFourAnchor(anchor);
        }

        Vec3 delta = anchor.m_82546_(boss.m_20182_());
        if (delta.m_82556_() <= 0.16) {
            completeAscent();
            return;
        }

        // A move under 0.01 from the baseline counts as a stalled tick; any larger move resets
        // both the counter and the baseline.
        if (boss.m_20182_().m_82557_(this.lastAscentPosition) < 0.01) {
            this.ascentStuckTicks++;
        } else {
            this.ascentStuckTicks = 0;
            this.lastAscentPosition = boss.m_20182_();
        }

        // After 8 stalled ticks, the search restarts from the current position at the old anchor's
        // height, so a different offset from ASCENT_HORIZONTAL_OFFSETS may be chosen.
        if (this.ascentStuckTicks >= 8) {
            Vec3 alternativeAnchor = findAscentAnchor(boss.m_20182_(), anchor.f_82480_);
            boss.setStageFourAnchor(alternativeAnchor);
            anchor = alternativeAnchor;
            delta = anchor.m_82546_(boss.m_20182_());
            this.ascentStuckTicks = 0;
        }

        // The step is the smaller of ascentSpeed and delta.m_82553_(); for example, 0.3 against
        // 0.2 gives 0.2 on the last step.
        double speed = Math.min(StageFourCombatTuning.ascentSpeed(), delta.m_82553_());
        Vec3 movement = delta.m_82541_().m_82490_(speed);
        boss.m_20256_(movement);
        boss.m_21566_().m_6849_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, 1.0);
        boss.f_19864_ = true;
    }

    private void completeAscent() {
        boss.m_20256_(Vec3.f_82478_);
        // The anchor becomes where the boss actually stopped, which holdAnchor then keeps it at.
        // Lightning and meteors restart their full timers from here.
        boss.setStageFourAnchor(boss.m_20182_());
        boss.setStageFourTransitionComplete(true);
        boss.setAttackState(AttackState.IDLE, 0);
        this.lightningCooldownTicks = StageFourCombatTuning.lightningIntervalTicks();
        resetMeteorWindow();
    }

    /**
     * Pulls the boss back toward the anchor by at most 0.12 per tick and stops it once it is
     * within the 0.01 threshold. If the boss had to be moved out of blocks, its new position
     * becomes the anchor.
     */
    private void holdAnchor() {
        if (recoverIfEmbedded()) {
            boss.setStageFourAnchor(boss.m_20182_());
            return;
        }

        Vec3 anchor = boss.getStageFourAnchor();
        if (anchor.equals(Vec3.f_82478_)) {
            boss.setStageFourAnchor(boss.m_20182_());
            boss.m_20256_(Vec3.f_82478_);
            return;
        }

        Vec3 correction = anchor.m_82546_(boss.m_20182_());
        if (correction.m_82556_() <= 0.01) {
            boss.m_20256_(Vec3.f_82478_);
            return;
        }

        boss.m_20256_(correction.m_82541_().m_82490_(Math.min(0.12, correction.m_82553_())));
    }

    private void tickLightning(ServerLevel level) {
        // The counter is decremented before the check, so an interval of N fires every N ticks,
        // and a cooldown of 0 or 1 fires on this call.
        if (--this.lightningCooldownTicks > 0) {
            return;
        }
        this.lightningCooldownTicks = StageFourCombatTuning.lightningIntervalTicks();

        double radius = StageFourCombatTuning.zoneRadius();
        // The box query is a coarse prefilter; the predicate keeps only eligible targets whose
        // m_20280_ value is within radius squared.
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                boss.m_20191_().m_82400_(radius),
                target -> boss.isEligibleStageFourTarget(target) && boss.m_20280_(target) <= radius * radius
        );
        // Sorting by m_19879_ gives a stable order, so the saved offset means the same thing from
        // one volley to the next.
        targets.sort(Comparator.comparingInt(Entity::m_19879_));

        int maximum = KolobokBossConfig.STAGE_FOUR_MAX_LIGHTNING_TARGETS.get();
        // Example: maximum 3, five targets and offset 4 strike targets 4, 0 and 1, and the offset
        // becomes (4 + 3) % 5 = 2. With no targets there are zero strikes and the offset is
        // unchanged.
        int strikes = Math.min(maximum, targets.size());
        this.lastLightningTargetCount = strikes;
        for (int index = 0; index < strikes; index++) {
            LivingEntity target = targets.get((this.lightningSelectionOffset + index) % targets.size());
            strikeWithLightning(level, target);
        }
        // The guard avoids taking a modulo by zero.
        if (!targets.isEmpty()) {
            this.lightningSelectionOffset = (this.lightningSelectionOffset + strikes) % targets.size();
        }
    }

    /**
     * The bolt is spawned with its own damage set to 0, and the target then takes lightningDamage
     * through the stage-four damage source with the bolt and the boss. If the bolt cannot be
     * created, the target takes no damage.
     */
    private void strikeWithLightning(ServerLevel level, LivingEntity target) {
        LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
        if (lightning == null) {
            return;
        }
        lightning.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        lightning.m_20874_(true);
        lightning.setDamage(0.0F);
        level.m_7967_(lightning);
        target.m_6469_(ModDamageTypes.stageFour(level, lightning, boss), StageFourCombatTuning.lightningDamage());
    }

    private void tickMeteors(ServerLevel level) {
        if (this.meteorWindowTicks <= 0) {
            resetMeteorWindow();
        }

        // At most one meteor spawns per tick. Once the ticks left are no more than the unspent
        // budget, the timing condition is always true, so a budget of 4 with 4 ticks left forces
        // an attempt on every remaining tick. A failed spawnMeteor uses up neither budget nor
        // slot.
        if (this.meteorBudget > 0
                && (this.meteorWindowTicks <= this.meteorBudget || boss.m_217043_().m_188503_(this.meteorWindowTicks) < this.meteorBudget)
                && this.activeMeteorSlots > 0
                && spawnMeteor(level)) {
            this.activeMeteorSlots--;
            this.meteorBudget--;
            this.meteorsSpawned++;
        }
        this.meteorWindowTicks--;
    }

    /**
     * Each window lasts 20 ticks. The budget is the minimum plus a random extra when the maximum
     * is larger. Slots are the configured cap minus this boss's meteors within zoneRadius plus
     * spawn height; for example, cap 6 with 4 present leaves 2 slots even if the budget is 5.
     */
    private void resetMeteorWindow() {
        this.meteorWindowTicks = 20;
        int minimum = StageFourCombatTuning.meteorMinimumPerSecond();
        int maximum = StageFourCombatTuning.meteorMaximumPerSecond();
        this.meteorBudget = minimum + (maximum > minimum ? boss.m_217043_().m_188503_(maximum - minimum + 1) : 0);
        Level level = boss.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            double scanRadius = StageFourCombatTuning.zoneRadius()
                    + KolobokBossConfig.STAGE_FOUR_METEOR_SPAWN_HEIGHT.get();
            int active = serverLevel.m_6443_(
                    KolobokMeteorEntity.class,
                    boss.m_20191_().m_82400_(scanRadius),
                    meteor -> meteor.m_19749_() == boss
            ).size();
            this.activeMeteorSlots = Math.max(0, KolobokBossConfig.STAGE_FOUR_MAX_ACTIVE_METEORS.get() - active);
        } else {
            this.activeMeteorSlots = 0;
        }
    }

    /**
     * Makes up to 8 attempts at random points within zoneRadius of the boss, skipping columns that
     * fail m_46805_ or that leave too little drop.
     */
    private boolean spawnMeteor(ServerLevel level) {
        double radius = StageFourCombatTuning.zoneRadius();
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = boss.m_217043_().m_188500_() * ((float) Math.PI * 2.0F);
            double distance = Math.sqrt(boss.m_217043_().m_188500_()) * radius;
            double x = boss.m_20185_() + Math.cos(angle) * distance;
            double z = boss.m_20189_() + Math.sin(angle) * distance;
            BlockPos column = BlockPos.m_274561_(x, boss.m_20186_(), z);
            if (!level.m_46805_(column)) {
                continue;
            }

            int surfaceY = level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    Mth.m_14107_(x),
                    Mth.m_14107_(z)
            );
            double spawnHeight = KolobokBossConfig.STAGE_FOUR_METEOR_SPAWN_HEIGHT.get();
            // The meteor starts spawnHeight above the higher of the boss and the surface, capped 4
            // below m_151558_. For example, surface 60, boss 80 and height 20 give y 100.
            double y = Math.max(boss.m_20186_() + spawnHeight, surfaceY + spawnHeight);
            y = Math.min(level.m_151558_() - 4.0, y);
            // Candidates within 8 of the surface are skipped, such as when the height cap pulls y
            // down.
            if (y <= surfaceY + 8.0) {
                continue;
            }

            KolobokMeteorEntity meteor = ModEntities.KOLOBOK_METEOR.get().m_20615_(level);
            // A null entity ends every attempt at once instead of trying another point.
            if (meteor == null) {
                return false;
            }
            meteor.m_5602_(boss);
            meteor.m_7678_(x, y, z, 0.0F, 0.0F);
            // The horizontal parts are random jitter scaled by 0.05 and centred by the -0.5 shift.
            // The vertical part starts at -0.62 and subtracts a random share scaled by 0.18.
            meteor.m_20334_(
                    (boss.m_217043_().m_188500_() - 0.5) * 0.05,
                    -0.62 - boss.m_217043_().m_188500_() * 0.18,
                    (boss.m_217043_().m_188500_() - 0.5) * 0.05
            );
            return level.m_7967_(meteor);
        }
        return false;
    }

    /**
     * Clamps Y to between 3 above m_141937_ and 3 plus the boss's m_20206_ below m_151558_. It
     * then returns the first offset that is free and reachable by a straight sweep. If none
     * qualifies, it falls back to straight up without checking, and tickAscent's stall detection
     * can search again later.
     */
    private Vec3 findAscentAnchor(Vec3 start, double requestedY) {
        double targetY = Mth.m_14008_(
                requestedY,
                boss.m_9236_().m_141937_() + 3.0,
                boss.m_9236_().m_151558_() - boss.m_20206_() - 3.0
        );

        for (double[] offset : ASCENT_HORIZONTAL_OFFSETS) {
            Vec3 candidate = new Vec3(start.f_82479_ + offset[0], targetY, start.f_82481_ + offset[1]);
            if (isFree(candidate) && hasClearRoute(start, candidate)) {
                return candidate;
            }
        }

        return new Vec3(start.f_82479_, targetY, start.f_82481_);
    }

    private boolean hasClearRoute(Vec3 start, Vec3 destination) {
        Vec3 movement = destination.m_82546_(start);
        // There is one sample per 0.5 of travel, with at least one; sample 0, the starting box, is
        // never checked.
        int samples = Math.max(1, Mth.m_14165_(movement.m_82553_() / 0.5));
        AABB startBounds = boss.m_6972_(boss.m_20089_()).m_20393_(start);
        for (int sample = 1; sample <= samples; sample++) {
            AABB bounds = startBounds.m_82383_(movement.m_82490_(sample / (double) samples));
            if (boss.m_9236_().m_186434_(boss, bounds).iterator().hasNext()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false and leaves the boss alone when its current box passes m_45756_. Otherwise it
     * searches cube shells of radius 1 to 4, where radius 1 has 26 points. It moves the boss to
     * the first free point, zeroes its motion and returns true. If nothing within 4 is free, it
     * returns false without moving.
     */
    private boolean recoverIfEmbedded() {
        if (boss.m_9236_().m_45756_(boss, boss.m_20191_())) {
            return false;
        }

        Vec3 center = boss.m_20182_();
        for (int radius = 1; radius <= 4; radius++) {
            for (int y = -radius; y <= radius; y++) {
                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        // Only points whose largest axis offset equals the radius are on this
                        // shell; points inside it were already tested at smaller radii.
                        if (Math.max(Math.max(Math.abs(x), Math.abs(y)), Math.abs(z)) != radius) {
                            continue;
                        }
                        Vec3 candidate = center.m_82520_(x, y, z);
                        if (isFree(candidate)) {
                            boss.m_7678_(candidate.f_82479_, candidate.f_82480_, candidate.f_82481_, boss.m_146908_(), boss.m_146909_());
                            boss.m_20256_(Vec3.f_82478_);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Places the boss's box for its current m_20089_ at the given position; both the anchor search
     * and the embedded recovery use this check.
     */
    private boolean isFree(Vec3 position) {
        AABB bounds = boss.m_6972_(boss.m_20089_()).m_20393_(position);
        return boss.m_9236_().m_45756_(boss, bounds);
    }
}
