/*
 * Runs the boss's last phase: a countdown that ends in a detonation, which damages and flings
 * nearby living entities and then hands off to a NuclearTerrainDestroyer until that reports
 * completion. begin arms the sequence once, and the owner must then call tick every server tick.
 * Each tick pins the boss at a stored anchor and either advances the countdown (boss bar,
 * per-second titles and sounds, particles) or, after detonation, advances terrain destruction and
 * finally calls boss.finishFinalDeath. The active and detonated flags, both tick counters and the
 * anchor are the shared state, saved through writeSaveData and readSaveData together with the
 * destroyer's own data. restorePresentation rebuilds the boss bar from that state, and the getters
 * expose countdown and destruction statistics.
 */
package ru.privalio.kolobokboss.entity.combat;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.projectile.KolobokMeteorEntity;
import ru.privalio.kolobokboss.registry.ModDamageTypes;

public final class FinalDeathController {

    /**
     * Length of the post-detonation visual countdown: detonate stores it in detonationVisualTicks,
     * and tick lowers that by one per call and mirrors it into the boss's attack ticks, so it
     * reaches 0 after 60 ticks while terrain destruction may keep running.
     */
    private static final int DETONATION_SHAKE_TICKS = 60;
    // Offsets tried in order when the anchor position is obstructed.
    private static final double[][] RECOVERY_OFFSETS = {
            {0.0, 1.0, 0.0},
            {1.0, 0.0, 0.0},
            {-1.0, 0.0, 0.0},
            {0.0, 0.0, 1.0},
            {0.0, 0.0, -1.0},
            {2.0, 1.0, 0.0},
            {-2.0, 1.0, 0.0},
            {0.0, 1.0, 2.0},
            {0.0, 1.0, -2.0}
    };

    private final KolobokBossEntity boss;
    private final NuclearTerrainDestroyer terrainDestroyer = new NuclearTerrainDestroyer();
    /**
     * True from begin, or from a load with the saved flag set, until the terrain destroyer
     * completes; tick does nothing while it is false.
     */
    private boolean active;
    private boolean detonated;
    private int remainingTicks;
    private int detonationVisualTicks;
    /**
     * -1 never equals a displayed second, which is at least 1, so the first unforced update after
     * begin or a load still sends the title and sound.
     */
    private int lastDisplayedSeconds = -1;
    /**
     * Vec3.f_82478_ also serves as an unset marker: holdAnchor replaces an anchor still equal to
     * it with the boss's current position.
     */
    private Vec3 anchor = Vec3.f_82478_;

    public FinalDeathController(KolobokBossEntity boss) {

        this.boss = boss;
    }

    /**
     * Arms the countdown only once; later calls while active return early, so the timer cannot
     * restart mid-sequence. It captures the anchor from the boss's position, sets
     * FINAL_DEATH_COUNTDOWN with the full tick count, retires this boss's meteors and forces the
     * first title so players see the starting second at once.
     */
    public void begin(ServerLevel level) {

        if (this.active) {
            return;
        }

        this.active = true;
        this.detonated = false;
        this.remainingTicks = FinalDeathTuning.countdownTicks();
        this.detonationVisualTicks = 0;
        this.lastDisplayedSeconds = -1;
        this.anchor = this.boss.m_20182_();
        this.boss.m_21573_().m_26573_();
        this.boss.m_6710_(null);
        this.boss.m_21557_(true);
        this.boss.m_20242_(true);
        this.boss.m_6842_(false);
        this.boss.m_20256_(Vec3.f_82478_);
        this.boss.m_21153_(1.0F);
        this.boss.setAttackState(AttackState.FINAL_DEATH_COUNTDOWN, this.remainingTicks);
        retireExistingMeteors(level);
        updateCountdownPresentation(level, true);
    }

    /**
     * Must be called once per server tick. The anchor is held in both phases. During the countdown
     * the method returns after tickCountdown, so the terrain destroyer first ticks on the call
     * after the one that detonated.
     */
    public void tick(ServerLevel level) {

        if (!this.active) {
            return;
        }

        holdAnchor();

        if (!this.detonated) {
            tickCountdown(level);
            return;
        }

        if (this.detonationVisualTicks > 0) {
            this.detonationVisualTicks--;
            this.boss.setAttackTicks(this.detonationVisualTicks);
        }

        this.terrainDestroyer.tick(level);

        // Clearing active before finishFinalDeath means that call happens only once, because any
        // later tick returns at the top.
        if (this.terrainDestroyer.isComplete()) {
            this.active = false;
            this.boss.finishFinalDeath();
        }
    }

    /**
     * Every field is written even when inactive; lastDisplayedSeconds is not saved, because
     * readSaveData resets it instead.
     */
    public void writeSaveData(CompoundTag tag) {

        tag.m_128379_("FinalDeathActive", this.active);
        tag.m_128379_("FinalDeathDetonated", this.detonated);
        tag.m_128405_("FinalDeathRemainingTicks", this.remainingTicks);
        tag.m_128405_("FinalDeathVisualTicks", this.detonationVisualTicks);
        tag.m_128347_("FinalDeathAnchorX", this.anchor.f_82479_);
        tag.m_128347_("FinalDeathAnchorY", this.anchor.f_82480_);
        tag.m_128347_("FinalDeathAnchorZ", this.anchor.f_82481_);
        this.terrainDestroyer.writeSaveData(tag);
    }

    public void readSaveData(CompoundTag tag) {

        this.active = tag.m_128471_("FinalDeathActive");
        this.detonated = tag.m_128471_("FinalDeathDetonated");

        // An inactive save leaves the counters and anchor as they are; begin resets them before
        // any further use.
        if (!this.active) {
            return;
        }

        // Negative saved counts are clamped to 0; a save that is not yet detonated and has 0
        // remaining detonates on the first tick, because tickCountdown keeps it at 0 and then
        // fires.
        this.remainingTicks = Math.max(0, tag.m_128451_("FinalDeathRemainingTicks"));
        this.detonationVisualTicks = Math.max(0, tag.m_128451_("FinalDeathVisualTicks"));
        this.anchor = new Vec3(
                tag.m_128459_("FinalDeathAnchorX"),
                tag.m_128459_("FinalDeathAnchorY"),
                tag.m_128459_("FinalDeathAnchorZ")
        );
        this.lastDisplayedSeconds = -1;
        this.terrainDestroyer.readSaveData(tag);
        this.boss.m_21557_(true);
        this.boss.m_20242_(true);
        // Boss flags and attack state are reapplied for the loaded phase, and the attack ticks
        // come from whichever counter that phase uses; the boss bar is left to
        // restorePresentation.
        this.boss.m_6842_(this.detonated);
        this.boss.m_21153_(1.0F);
        this.boss.setAttackState(
                this.detonated ? AttackState.FINAL_DEATH_DETONATED : AttackState.FINAL_DEATH_COUNTDOWN,
                this.detonated ? this.detonationVisualTicks : this.remainingTicks
        );
    }

    /**
     * Rebuilds only the boss bar from the loaded state, with no titles or sounds: the bar is
     * hidden after detonation and otherwise shows the seconds and the remaining fraction of the
     * configured countdown.
     */
    public void restorePresentation() {

        if (!this.active) {
            return;
        }

        if (this.detonated) {
            this.boss.hideFinalBossBar();
        } else {
            // Ticks become seconds at 20 per second, with a floor of 1; the Math.max(1, ...) on
            // the divisor keeps a configured countdown of 0 from dividing by zero.
            int seconds = Math.max(1, Mth.m_14165_(this.remainingTicks / 20.0D));
            this.boss.updateFinalBossBar(
                    seconds,
                    (float) this.remainingTicks / Math.max(1, FinalDeathTuning.countdownTicks())
            );
        }
    }

    public boolean isActive() {

        return this.active;
    }

    public boolean hasDetonated() {

        return this.detonated;
    }

    public int getRemainingTicks() {

        return this.remainingTicks;
    }

    /**
     * Reports 0 once detonated and at least 1 during the countdown, using the same tick-to-second
     * conversion as the boss bar.
     */
    public int getDisplayedSeconds() {

        return this.detonated ? 0 : Math.max(1, Mth.m_14165_(this.remainingTicks / 20.0D));
    }

    /**
     * These getters pass the terrain destroyer's counters and timings through unchanged.
     */
    public long getDestroyedBlocks() {

        return this.terrainDestroyer.getRemovedBlocks();
    }

    public long getDestructionProcessedTicks() {

        return this.terrainDestroyer.getProcessedTicks();
    }

    public int getMaximumDestructionChecksPerTick() {

        return this.terrainDestroyer.getMaximumObservedTickChecks();
    }

    public double getAverageDestructionBatchMillis() {

        return this.terrainDestroyer.getAverageBatchMillis();
    }

    public double getMaximumDestructionBatchMillis() {

        return this.terrainDestroyer.getMaximumBatchMillis();
    }

    public boolean isTerrainDestructionComplete() {

        return this.terrainDestroyer.isComplete();
    }

    /**
     * Presentation and particles use the value before it is lowered, so the last countdown tick
     * still shows 1 second; reaching 0 detonates within the same call.
     */
    private void tickCountdown(ServerLevel level) {

        updateCountdownPresentation(level, false);
        spawnCountdownParticles(level);
        this.remainingTicks = Math.max(0, this.remainingTicks - 1);
        this.boss.setAttackTicks(this.remainingTicks);

        if (this.remainingTicks == 0) {
            detonate(level);
        }
    }

    /**
     * The boss bar updates on every call, but titles and sounds go out only when the displayed
     * second changes or force is set. For example, with a countdown of 200 and 60 remaining, the
     * display shows 60 / 20 = 3 seconds and urgency is 1 - 60/200 = 0.7, which gives a player
     * volume of 1.3 + 0.7 = 2.0 and a pitch of 0.55 + 0.7 * 1.25 = 1.425.
     */
    private void updateCountdownPresentation(ServerLevel level, boolean force) {

        int seconds = Math.max(1, Mth.m_14165_(this.remainingTicks / 20.0D));
        this.boss.updateFinalBossBar(
                seconds,
                (float) this.remainingTicks / Math.max(1, FinalDeathTuning.countdownTicks())
        );

        if (!force && seconds == this.lastDisplayedSeconds) {
            return;
        }

        this.lastDisplayedSeconds = seconds;
        double urgency = 1.0D - (double) this.remainingTicks / Math.max(1, FinalDeathTuning.countdownTicks());
        Component title = Component.m_237113_(Integer.toString(seconds))
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        Component subtitle = Component.m_237115_("title.kolobok_boss.final_death.run")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        // Only players within blastRadius plus 32 blocks, checked by squared distance, and with a
        // non-null f_8906_ get the title and personal sound; the positional sound after the loop
        // is played once at the boss regardless of this filter.
        double notificationRadius = FinalDeathTuning.blastRadius() + 32.0D;

        for (ServerPlayer player : level.m_6907_()) {

            if (player.m_20280_(this.boss) > notificationRadius * notificationRadius
                    || player.f_8906_ == null) {
                continue;
            }

            // Fade-in 0, stay 25 and fade-out 5 ticks keep each number up for about a second and a
            // half, so it overlaps the next change.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 25, 5));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
            player.m_6330_(SoundEvents.f_12376_, SoundSource.HOSTILE,
                    1.3F + (float) urgency, 0.55F + (float) urgency * 1.25F);
        }

        level.m_5594_(null, this.boss.m_20183_(), SoundEvents.f_12376_, SoundSource.HOSTILE,
                4.0F + (float) urgency * 8.0F, 0.55F + (float) urgency * 1.25F);
    }

    /**
     * Runs only on even remainingTicks and only when particles are enabled. As urgency goes from 0
     * to 1, spread grows from 1.5 to 11.5 blocks and the base spark count grows from 5 toward 43
     * before particleCount scaling; for example, urgency 0.5 gives a spread of 6.5 and 5 + 19 = 24
     * sparks.
     */
    private void spawnCountdownParticles(ServerLevel level) {

        if (!KolobokBossConfig.PARTICLES_ENABLED.get() || this.remainingTicks % 2 != 0) {
            return;
        }

        double urgency = 1.0D - (double) this.remainingTicks / Math.max(1, FinalDeathTuning.countdownTicks());
        double spread = 1.5D + urgency * 10.0D;
        int sparks = KolobokBossConfig.particleCount(5 + Mth.m_14107_(urgency * 38.0D));
        int smoke = KolobokBossConfig.particleCount(2 + Mth.m_14107_(urgency * 16.0D));

        level.m_8767_(ParticleTypes.f_175830_, this.anchor.f_82479_,
                this.anchor.f_82480_ + this.boss.m_20206_() * 0.5D, this.anchor.f_82481_,
                sparks, spread, spread, spread, 0.08D + urgency * 0.30D);
        level.m_8767_(ParticleTypes.f_123755_, this.anchor.f_82479_,
                this.anchor.f_82480_ + this.boss.m_20206_() * 0.5D, this.anchor.f_82481_,
                smoke, spread * 0.65D, spread * 0.65D, spread * 0.65D, 0.03D + urgency * 0.10D);

        // In the last 60 ticks one extra particle appears every 10 ticks; those tick values are
        // all even, so the parity check above never skips them.
        if (this.remainingTicks <= 60 && this.remainingTicks % 10 == 0) {
            level.m_8767_(ParticleTypes.f_123747_, this.anchor.f_82479_, this.anchor.f_82480_ + 1.0D,
                    this.anchor.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * The flags and attack state flip first so the next tick takes the post-detonation branch,
     * damage and visuals use the anchor next, and terrainDestroyer.begin comes last.
     */
    private void detonate(ServerLevel level) {

        this.detonated = true;
        this.detonationVisualTicks = DETONATION_SHAKE_TICKS;
        this.boss.setAttackState(AttackState.FINAL_DEATH_DETONATED, this.detonationVisualTicks);
        this.boss.m_6842_(true);
        this.boss.hideFinalBossBar();
        applyNuclearDamage(level);
        createDetonationVisuals(level);
        this.terrainDestroyer.begin(level, this.anchor);
    }

    private void applyNuclearDamage(ServerLevel level) {

        // Victims come from a box of half-width radius around the anchor; the filter then narrows
        // them to a sphere by comparing squared distance with radiusSqr, and keeps only targets
        // the boss accepts as eligible.
        double radius = FinalDeathTuning.blastRadius();
        double radiusSqr = radius * radius;
        double lethalRadius = FinalDeathTuning.lethalCoreRadius();
        List<LivingEntity> victims = level.m_6443_(
                LivingEntity.class,
                new AABB(this.anchor, this.anchor).m_82400_(radius),
                target -> this.boss.isEligibleStageFourTarget(target)
                        && target.m_20182_().m_82557_(this.anchor) <= radiusSqr
        );
        DamageSource source = ModDamageTypes.finalNuclear(level, this.boss, this.boss);

        for (LivingEntity victim : victims) {
            double distance = victim.m_20182_().m_82554_(this.anchor);
            // edgeProgress is 0 inside the lethal core and rises to 1 at the blast edge; for
            // example, radius 100, core 20 and distance 60 give (60 - 20) / 80 = 0.5.
            // Math.max(1.0, ...) keeps the divisor positive when the core equals the blast radius,
            // which lethalCoreRadius allows.
            double edgeProgress = distance <= lethalRadius ? 0.0D
                    : (distance - lethalRadius) / Math.max(1.0D, radius - lethalRadius);
            // baseDamage is scaled by the factor Mth.m_14139_ gives for edgeProgress with the
            // endpoints 1.0 and 0.10.
            float damage = (float) (FinalDeathTuning.baseDamage()
                    * Mth.m_14139_(edgeProgress, 1.0D, 0.10D));

            // Inside the core the hit is raised to at least the victim's m_21233_ plus m_6103_
            // plus 1.
            if (distance <= lethalRadius) {
                damage = Math.max(damage,
                        victim.m_21233_() + victim.m_6103_() + 1.0F);
            }

            victim.f_19802_ = 0;
            victim.m_6469_(source, damage);

            // Creative players, and core victims that still pass m_6084_ after the hit, get health
            // 0 and m_6667_ with the same source, so this outcome does not depend on how m_6469_
            // handled them.
            boolean creativePlayer = victim instanceof Player player && player.m_7500_();

            if ((creativePlayer || distance <= lethalRadius) && victim.m_6084_()) {
                victim.m_21153_(0.0F);
                victim.m_6667_(source);
            }

            // The push runs from the anchor to a point 35% of the victim's height above its
            // position; when that vector is nearly zero (squared length under 1.0E-6), straight up
            // is used so normalising still has a direction.
            Vec3 direction = victim.m_20182_()
                    .m_82520_(0.0D, victim.m_20206_() * 0.35D, 0.0D)
                    .m_82546_(this.anchor);

            if (direction.m_82556_() < 1.0E-6D) {
                direction = new Vec3(0.0D, 1.0D, 0.0D);
            }

            // Strength falls from 2.5 + knockback at the anchor to 2.5 at the blast edge; for
            // example, knockback 4 at half the radius gives 2.5 + 4 * 0.5 = 4.5, and 4.5 * 0.25 =
            // 1.125 more is added upward after normalising and scaling.
            double strength = 2.5D + FinalDeathTuning.knockback()
                    * (1.0D - Math.min(1.0D, distance / radius));
            Vec3 impulse = direction.m_82541_().m_82490_(strength)
                    .m_82520_(0.0D, strength * 0.25D, 0.0D);
            // The impulse is added to the victim's existing motion rather than replacing it, and
            // f_19864_ is set true afterwards.
            victim.m_20256_(victim.m_20184_().m_82549_(impulse));
            victim.f_19864_ = true;
        }
    }

    /**
     * Plays two sounds and three particle bursts at the anchor, then sends each player within
     * blastRadius plus 64 blocks (checked by squared distance, non-null f_8906_) a title, a sound
     * and larger per-player bursts with the boolean argument true. explosions and smoke are the
     * configured scalings of 12 and 180; the shared explosion burst uses a third of that count, at
     * least 2.
     */
    private void createDetonationVisuals(ServerLevel level) {

        level.m_5594_(null, this.boss.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE,
                24.0F, 0.45F);
        level.m_5594_(null, this.boss.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE,
                16.0F, 0.55F);

        int explosions = KolobokBossConfig.particleCount(12);
        int smoke = KolobokBossConfig.particleCount(180);
        level.m_8767_(ParticleTypes.f_123747_, this.anchor.f_82479_, this.anchor.f_82480_,
                this.anchor.f_82481_, 2, 2.0D, 2.0D, 2.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123812_, this.anchor.f_82479_, this.anchor.f_82480_,
                this.anchor.f_82481_, Math.max(2, explosions / 3), 32.0D, 32.0D, 32.0D, 0.55D);
        level.m_8767_(ParticleTypes.f_123778_, this.anchor.f_82479_, this.anchor.f_82480_,
                this.anchor.f_82481_, smoke, 55.0D, 40.0D, 55.0D, 0.28D);

        Component title = Component.m_237115_("title.kolobok_boss.final_death.detonation")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        double visualRadius = FinalDeathTuning.blastRadius() + 64.0D;

        for (ServerPlayer player : level.m_6907_()) {

            if (player.m_20280_(this.boss) > visualRadius * visualRadius
                    || player.f_8906_ == null) {
                continue;
            }

            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 35, 15));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
            player.m_6330_(SoundEvents.f_11913_, SoundSource.HOSTILE, 16.0F, 0.45F);
            level.m_8624_(player, ParticleTypes.f_123747_, true, this.anchor.f_82479_,
                    this.anchor.f_82480_, this.anchor.f_82481_, 3, 3.0D, 3.0D, 3.0D, 0.0D);
            level.m_8624_(player, ParticleTypes.f_123812_, true, this.anchor.f_82479_,
                    this.anchor.f_82480_, this.anchor.f_82481_, explosions, 48.0D, 48.0D, 48.0D, 0.80D);
            level.m_8624_(player, ParticleTypes.f_123778_, true, this.anchor.f_82479_,
                    this.anchor.f_82480_, this.anchor.f_82481_, smoke, 70.0D, 50.0D, 70.0D, 0.35D);
        }
    }

    /**
     * Searches the boss's bounding box grown by the stage-four zone radius plus the configured
     * meteor spawn height, and passes only meteors whose m_19749_ is this boss to m_146870_, so
     * other meteors stay untouched.
     */
    private void retireExistingMeteors(ServerLevel level) {

        double range = StageFourCombatTuning.zoneRadius()
                + KolobokBossConfig.STAGE_FOUR_METEOR_SPAWN_HEIGHT.get();
        level.m_6443_(KolobokMeteorEntity.class,
                        this.boss.m_20191_().m_82400_(range),
                        meteor -> meteor.m_19749_() == this.boss)
                .forEach(Entity::m_146870_);
    }

    /**
     * Runs on every active tick. If the boss's dimensions placed at the anchor fail the level's
     * m_45756_ check, RECOVERY_OFFSETS are tried in order and the first passing candidate becomes
     * the new anchor; if none passes, the anchor stays. Offsets apply to the current anchor, so
     * repeated failures on later ticks can shift it further. The boss is moved back only when it
     * is more than the 1.0E-4 threshold from the anchor, and it keeps its current rotation values.
     */
    private void holdAnchor() {

        this.boss.m_20242_(true);
        this.boss.m_20256_(Vec3.f_82478_);

        if (this.anchor.equals(Vec3.f_82478_)) {
            this.anchor = this.boss.m_20182_();
        }

        AABB intendedBounds = this.boss.m_6972_(this.boss.m_20089_()).m_20393_(this.anchor);

        if (!this.boss.m_9236_().m_45756_(this.boss, intendedBounds)) {
            for (double[] offset : RECOVERY_OFFSETS) {
                Vec3 candidate = this.anchor.m_82520_(offset[0], offset[1], offset[2]);
                AABB candidateBounds = this.boss.m_6972_(this.boss.m_20089_()).m_20393_(candidate);

                if (this.boss.m_9236_().m_45756_(this.boss, candidateBounds)) {
                    this.anchor = candidate;
                    break;
                }
            }
        }

        if (this.boss.m_20182_().m_82557_(this.anchor) > 1.0E-4D) {
            this.boss.m_7678_(
                    this.anchor.f_82479_,
                    this.anchor.f_82480_,
                    this.anchor.f_82481_,
                    this.boss.m_146908_(),
                    this.boss.m_146909_()
            );
        }
    }
}
