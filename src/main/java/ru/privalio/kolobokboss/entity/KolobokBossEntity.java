/*
 * Runs a four-stage boss mob whose stage, attack state, attack ticks, cooldowns and transition
 * flags live in synched entity data, so both the tick logic and the GeckoLib animation predicates
 * read the same values. Goals and controllers call the public begin and perform methods, which set
 * an AttackState with a tick count; updateCombatTimers counts that down and then returns to IDLE.
 * On each tick where f_46443_ is false, the tick reapplies config stats, lets KolobokStageManager
 * move the stage forward, and hands stage four to StageFourCombatController and the dying sequence
 * to FinalDeathController. enterStage swaps the body size, navigation and boss bar for each later
 * stage. The save and load methods round-trip all of this plus each controller's own data.
 */
package ru.privalio.kolobokboss.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.ai.KolobokAmphibiousMoveControl;
import ru.privalio.kolobokboss.entity.ai.KolobokAmphibiousNavigation;
import ru.privalio.kolobokboss.entity.ai.KolobokTargetGoal;
import ru.privalio.kolobokboss.entity.ai.StageOneOrbitGoal;
import ru.privalio.kolobokboss.entity.ai.StageThreeFlightGoal;
import ru.privalio.kolobokboss.entity.ai.StageThreeFlyingNavigation;
import ru.privalio.kolobokboss.entity.ai.StageTwoClimbController;
import ru.privalio.kolobokboss.entity.ai.StageTwoCombatGoal;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.combat.FinalDeathController;
import ru.privalio.kolobokboss.entity.combat.StageFourCombatController;
import ru.privalio.kolobokboss.entity.combat.StageFourCombatTuning;
import ru.privalio.kolobokboss.entity.combat.StageOneCombatTuning;
import ru.privalio.kolobokboss.entity.combat.StageThreeCombatTuning;
import ru.privalio.kolobokboss.entity.combat.StageThreeLaserController;
import ru.privalio.kolobokboss.entity.combat.StageThreeTransitionAttack;
import ru.privalio.kolobokboss.entity.combat.StageTwoCombatTuning;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.entity.stage.KolobokStageManager;
import ru.privalio.kolobokboss.registry.ModDamageTypes;
import ru.privalio.kolobokboss.registry.ModEntityTypeTags;
import ru.privalio.kolobokboss.registry.ModSounds;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class KolobokBossEntity extends PathfinderMob implements GeoEntity {
    /**
     * Only seeds the attribute builder; applyConfiguredStats replaces the max health base value
     * with KolobokBossConfig.MAX_HEALTH.
     */
    public static final float MAX_HEALTH = 900.0F;

    /**
     * Returned by m_6972_ only while the stage is STAGE_TWO; every other stage uses the superclass
     * size.
     */
    private static final EntityDimensions BODYBUILDER_DIMENSIONS = EntityDimensions.m_20395_(3.4F, 4.8F);
    /**
     * Fractions of the entity height that isActivelyInWater probes: just above the feet, the
     * middle and just below the top.
     */
    private static final double[] WATER_SAMPLE_HEIGHTS = {0.05D, 0.5D, 0.95D};
    /**
     * Stage and attack state are stored as integer ids and read back through byId; a change to
     * STAGE reaches m_7350_, which calls m_6210_.
     */
    private static final EntityDataAccessor<Integer> STAGE = SynchedEntityData.m_135353_(KolobokBossEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ATTACK_STATE = SynchedEntityData.m_135353_(KolobokBossEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Counted down by one in each updateCombatTimers call; setAttackTicks clamps negative values
     * to zero.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData.m_135353_(KolobokBossEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Reset to false by every setAttackState call and set true by performStageTwoMeleeHit and
     * performStageTwoGroundSlam, so one slam state can land only once.
     */
    private static final EntityDataAccessor<Boolean> ATTACK_IMPACTED = SynchedEntityData.m_135353_(KolobokBossEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> MELEE_COOLDOWN = SynchedEntityData.m_135353_(KolobokBossEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SLAM_COOLDOWN = SynchedEntityData.m_135353_(KolobokBossEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set true at the start of beginStageThreeTransition rather than at its end, so it records
     * that the transition was started and stops it from running twice.
     */
    private static final EntityDataAccessor<Boolean> STAGE_THREE_TRANSITION_COMPLETE = SynchedEntityData.m_135353_(KolobokBossEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> LASER_COOLDOWN = SynchedEntityData.m_135353_(KolobokBossEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set only through setStageFourTransitionComplete; beginStageFourTransition checks it but
     * never sets it.
     */
    private static final EntityDataAccessor<Boolean> STAGE_FOUR_TRANSITION_COMPLETE = SynchedEntityData.m_135353_(KolobokBossEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Looping animations feed the "movement" controller; the thenPlay ones are one-shot actions
     * picked by actionAnimationPredicate.
     */
    private static final RawAnimation STAGE_ONE_IDLE = RawAnimation.begin().thenLoop("animation.kolobok.idle");
    private static final RawAnimation STAGE_ONE_MOVE = RawAnimation.begin().thenLoop("animation.kolobok.roll");
    private static final RawAnimation STAGE_ONE_CONTACT = RawAnimation.begin().thenPlay("animation.kolobok.contact");
    private static final RawAnimation STAGE_TWO_IDLE = RawAnimation.begin().thenLoop("animation.kolobok.bodybuilder_idle");
    private static final RawAnimation STAGE_TWO_WALK = RawAnimation.begin().thenLoop("animation.kolobok.bodybuilder_walk");
    private static final RawAnimation TRANSFORM = RawAnimation.begin().thenPlay("animation.kolobok.transform");
    private static final RawAnimation STAGE_TWO_PUNCH = RawAnimation.begin().thenPlay("animation.kolobok.bodybuilder_punch");
    private static final RawAnimation STAGE_TWO_SLAM = RawAnimation.begin().thenPlay("animation.kolobok.bodybuilder_slam");
    private static final RawAnimation STAGE_THREE_IDLE = RawAnimation.begin().thenLoop("animation.kolobok.winged_idle");
    private static final RawAnimation STAGE_THREE_FLIGHT = RawAnimation.begin().thenLoop("animation.kolobok.winged_flight");
    private static final RawAnimation STAGE_THREE_TRANSFORM = RawAnimation.begin().thenPlay("animation.kolobok.winged_transform");
    private static final RawAnimation STAGE_THREE_LASER_CHARGE = RawAnimation.begin().thenLoop("animation.kolobok.laser_charge");
    private static final RawAnimation STAGE_THREE_LASER_FIRE = RawAnimation.begin().thenPlay("animation.kolobok.laser_fire");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private final StageThreeLaserController stageThreeLaserController = new StageThreeLaserController(this);
    private final StageFourCombatController stageFourCombatController = new StageFourCombatController(this);
    private final FinalDeathController finalDeathController = new FinalDeathController(this);
    /**
     * The zero vector means no anchor; getFlightAnchor then falls back to the current position.
     */
    private Vec3 flightAnchor = Vec3.f_82478_;
    /**
     * Stays at the zero vector until set from outside; the tick starts a stage-four transition
     * only while it is still zero.
     */
    private Vec3 stageFourAnchor = Vec3.f_82478_;
    /**
     * True only when the loaded tag held a KolobokStage key; applyConfiguredStats then keeps the
     * saved health instead of filling to max.
     */
    private boolean loadedPersistentState;
    /**
     * False after construction and after each load; the first applyConfiguredStats call sets
     * health and flips it.
     */
    private boolean configuredStatsApplied;
    private boolean spawnSoundPlayed;
    /**
     * Set by finishFinalDeath; from then on the tick does nothing past super, and m_6667_ no
     * longer blocks.
     */
    private boolean completingFinalDeath;
    /**
     * The first ambience check falls 40 ticks in; after that tickStageAudio resets the counter to
     * 240.
     */
    private int ambienceSoundTicks = 40;
    /**
     * Built with the name at construction time; updateBossBarPresentation later swaps in the stage
     * title and color.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(m_5446_(),
        BossEvent.BossBarColor.YELLOW,
        BossEvent.BossBarOverlay.PROGRESS);

    public KolobokBossEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        // The amphibious move control stays in place until switchToFlyingNavigation replaces it
        // for stages three and four.
        this.f_21342_ = new KolobokAmphibiousMoveControl(this);
        this.m_21530_();
        this.f_21364_ = 100;
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Used until switchToFlyingNavigation swaps f_21344_ for StageThreeFlyingNavigation;
        // m_7378_ redoes that swap for saved flying stages.
        return new KolobokAmphibiousNavigation(this, level);
    }

    /**
     * Base values only: max health, the f_22280_ and f_22277_ values, attack damage and movement
     * speed are all overwritten by applyConfiguredStats and applyStageProperties.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, MAX_HEALTH)
            .m_22268_(Attributes.f_22279_, 0.42D)
            .m_22268_(Attributes.f_22280_, 0.42D)
            .m_22268_(Attributes.f_22277_, 64.0D)
            .m_22268_(Attributes.f_22281_, 10.0D)
            .m_22268_(Attributes.f_22284_, 10.0D)
            .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Applies config health and the stage title as soon as the entity joins the level, instead
        // of waiting for the first tick.
        if (!m_9236_().f_46443_) {
            applyConfiguredStats();
            updateBossBarPresentation();
        }
    }

    @Override
    protected void m_8099_() {
        // The three movement goals share priority 2, and the target goal sits alone at priority 0
        // in the f_21346_ selector.
        this.f_21345_.m_25352_(2, new StageOneOrbitGoal(this));
        this.f_21345_.m_25352_(2, new StageTwoCombatGoal(this));
        this.f_21345_.m_25352_(2, new StageThreeFlightGoal(this));
        this.f_21346_.m_25352_(0, new KolobokTargetGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Fresh entities start in stage one, idle, with no cooldowns and neither transition flag
        // set.
        this.f_19804_.m_135372_(STAGE, KolobokStage.STAGE_ONE.id());
        this.f_19804_.m_135372_(ATTACK_STATE, AttackState.IDLE.id());
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(ATTACK_IMPACTED, false);
        this.f_19804_.m_135372_(MELEE_COOLDOWN, 0);
        this.f_19804_.m_135372_(SLAM_COOLDOWN, 0);
        this.f_19804_.m_135372_(STAGE_THREE_TRANSITION_COMPLETE, false);
        this.f_19804_.m_135372_(LASER_COOLDOWN, 0);
        this.f_19804_.m_135372_(STAGE_FOUR_TRANSITION_COMPLETE, false);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> data) {
        super.m_7350_(data);
        // Fires on every side when STAGE syncs, so the stage-two body size takes effect wherever
        // the data arrives.
        if (STAGE.equals(data)) {
            this.m_6210_();
        }
    }

    @Override
    public void m_8119_() {
        // The first block runs before super: config stats, the one-time spawn sound, a stage
        // update and catch-up transitions. The second block runs after super and does the per-tick
        // combat work.
        if (!m_9236_().f_46443_) {
            applyConfiguredStats();
            playInitialSpawnSound();
            if (!this.finalDeathController.isActive() && !this.completingFinalDeath) {
                KolobokStageManager.update(this);
                // Catches a stage-three boss whose transition flag is false, for example one
                // loaded from a tag without that key, and starts the transition here.
                if (getStage() == KolobokStage.STAGE_THREE && !isStageThreeTransitionComplete()) beginStageThreeTransition();
                // The zero-anchor check stops a stage-four boss that already has an anchor from
                // restarting the ascent each tick while its flag is still false.
                if (getStage() == KolobokStage.STAGE_FOUR && !isStageFourTransitionComplete() && this.stageFourAnchor.equals(Vec3.f_82478_)) beginStageFourTransition();
            }
        }
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            if (this.completingFinalDeath) return;
            // While the death sequence runs, only its controller ticks; stage updates, timers,
            // audio and the health bar are skipped.
            if (this.finalDeathController.isActive() && m_9236_() instanceof ServerLevel serverLevel) {
                this.finalDeathController.tick(serverLevel);
                return;
            }
            // The stage is checked again after super so that changes made during super's tick are
            // caught in the same tick.
            KolobokStageManager.update(this);
            updateCombatTimers();
            // With no target, every 20th tick, stage two asks StageTwoClimbController to recover
            // when m_45756_ returns false for the current bounding box.
            if (getStage() == KolobokStage.STAGE_TWO && m_5448_() == null && this.f_19797_ % 20 == 0 && !m_9236_().m_45756_(this, m_20191_())) {
                new StageTwoClimbController(this).recoverIfEmbedded();
            }
            if (getStage() == KolobokStage.STAGE_THREE) {
                // No-gravity is set again every stage-three tick, since enterStage clears it and
                // only switchToFlyingNavigation sets it back.
                m_20242_(true);
            } else if (getStage() == KolobokStage.STAGE_FOUR) {
                this.stageFourCombatController.tick();
            }
            tickStageAudio();
            // Health over max, floored at zero: 450 of 900 gives 0.5.
            this.bossBar.m_142711_(Math.max(0.0F, m_21223_() / m_21233_()));
            // Tick one refreshes the title and color once the stage loaded from save is in the
            // data.
            if (this.f_19797_ == 1) updateBossBarPresentation();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // All damage is refused while the death sequence runs, and m_6673_ reports the same.
        if (this.finalDeathController.isActive()) return false;
        boolean damaged = super.m_6469_(source, amount);
        if (damaged && !m_9236_().f_46443_) {
            // A successful hit on the server can cross a health threshold, so the stage is updated
            // at once instead of on the next tick.
            KolobokStageManager.update(this);
        }
        return damaged;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Dying in stage four starts the final death sequence instead of dying right away
        if (!this.completingFinalDeath && !m_9236_().f_46443_ && getStage() == KolobokStage.STAGE_FOUR && m_9236_() instanceof ServerLevel serverLevel) {
            // The value 1.0F is passed to m_21153_ before the sequence begins; finishFinalDeath
            // later passes 0.0F before calling super.
            m_21153_(1.0F);
            this.finalDeathController.begin(serverLevel);
            return;
        }
        // Further calls during the sequence are ignored; finishFinalDeath calls super.m_6667_
        // directly, so its own call does not pass through here.
        if (this.finalDeathController.isActive() && !this.completingFinalDeath) return;
        super.m_6667_(source);
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // During either transformation, horizontal velocity is zeroed both before and after super
        // runs with a zero input, so only the vertical part survives and the boss cannot drift.
        if (!m_9236_().f_46443_ && (getAttackState() == AttackState.TRANSFORMING || getAttackState() == AttackState.STAGE_THREE_TRANSFORMING)) {
            m_20334_(0.0D, m_20184_().f_82480_, 0.0D);
            m_7910_(0.0F);
            super.m_7023_(Vec3.f_82478_);
            m_20334_(0.0D, m_20184_().f_82480_, 0.0D);
            return;
        }
        if (isActivelyInWater()) {
            super.m_7023_(travelVector);
            Vec3 motion = m_20184_();
            // Scales what super produced. A WATER_DRAG of 0.6 gives a retention of 0.75, so each
            // axis keeps three quarters of its motion.
            double retention = KolobokBossConfig.WATER_DRAG.get() / 0.8D;
            // Adds 0.02 to the vertical component before scaling unless m_20068_() is true.
            double compensatedY = motion.f_82480_ + (!m_20068_() ? 0.02D : 0.0D);
            Vec3 retainedMotion = new Vec3(
                motion.f_82479_ * retention,
                compensatedY * retention,
                motion.f_82481_ * retention
            );
            // Stages three and four may keep their faster flight or ascent speeds in water; the
            // other stages are held to the config cap alone.
            double maximumSpeed = switch (getStage()) {
                case STAGE_THREE -> Math.max(KolobokBossConfig.WATER_MAX_SPEED.get(), StageThreeCombatTuning.movementSpeed());
                case STAGE_FOUR -> Math.max(KolobokBossConfig.WATER_MAX_SPEED.get(), StageFourCombatTuning.ascentSpeed());
                default -> KolobokBossConfig.WATER_MAX_SPEED.get();
            };
            // Squared lengths avoid a square root. With a cap of 0.5, a motion of length 0.8 (0.64
            // > 0.25) is normalized and scaled to 0.5 with its direction kept.
            if (retainedMotion.m_82556_() > maximumSpeed * maximumSpeed) {
                retainedMotion = retainedMotion.m_82541_().m_82490_(maximumSpeed);
            }
            m_20256_(retainedMotion);
            return;
        }
        super.m_7023_(travelVector);
    }

    public boolean isActivelyInWater() {
        // Any one of the three samples is enough.
        for (double heightFraction : WATER_SAMPLE_HEIGHTS) {
            double sampleY = m_20186_() + m_20206_() * heightFraction;
            BlockPos position = BlockPos.m_274561_(m_20185_(), sampleY, m_20189_());
            FluidState fluid = m_9236_().m_6425_(position);
            // For a height of 2.0 at y 64.0 the samples sit at 64.1, 65.0 and 65.9. A tagged fluid
            // in block 65 whose m_76155_ is 0.5 gives 65.5 > 65.0, so the method returns true.
            if (fluid.m_205070_(FluidTags.f_13131_)
                    && position.m_123342_() + fluid.m_76155_(m_9236_(), position) > sampleY) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6040_() {
        return true;
    }

    private void updateCombatTimers() {
        // A state started with N ticks lasts N + 1 calls: N decrements down to zero, then one call
        // that sets IDLE. Example: 10 ticks go idle on the 11th call.
        int remaining = getAttackTicks();
        if (remaining > 0) {
            setAttackTicks(remaining - 1);
        } else if (getAttackState() != AttackState.IDLE) {
            setAttackState(AttackState.IDLE, 0);
        }
        // Cooldowns stop at zero. This runs only from the tick and not during the death sequence,
        // so all timers freeze then.
        if (getMeleeCooldownTicks() > 0) setMeleeCooldownTicks(getMeleeCooldownTicks() - 1);
        if (getSlamCooldownTicks() > 0) setSlamCooldownTicks(getSlamCooldownTicks() - 1);
        if (getLaserCooldownTicks() > 0) setLaserCooldownTicks(getLaserCooldownTicks() - 1);
    }

    private void applyConfiguredStats() {
        // Runs on every server tick, so config changes to max health take effect without a reload.
        double maximumHealth = KolobokBossConfig.MAX_HEALTH.get();
        AttributeInstance maxHealth = m_21051_(Attributes.f_22276_);
        if (maxHealth != null && maxHealth.m_22115_() != maximumHealth) {
            maxHealth.m_22100_(maximumHealth);
        }
        if (!this.configuredStatsApplied) {
            // The first call fills a new boss to config health and keeps a loaded boss's saved
            // health capped at the config value: saved 700 with a config of 600 gives 600.
            if (this.loadedPersistentState) {
                m_21153_(Math.min(m_21223_(), (float) maximumHealth));
            } else {
                m_21153_((float) maximumHealth);
            }
            this.configuredStatsApplied = true;
        } else if (m_21223_() > maximumHealth) {
            m_21153_((float) maximumHealth);
        }
        AttributeInstance flyingSpeed = m_21051_(Attributes.f_22280_);
        if (flyingSpeed != null) flyingSpeed.m_22100_(StageThreeCombatTuning.movementSpeed());
        AttributeInstance followRange = m_21051_(Attributes.f_22277_);
        if (followRange != null) {
            // At least 64: a priority radius of 40 gives 64, a radius of 80 gives 88.
            followRange.m_22100_(Math.max(64.0D, KolobokBossConfig.PLAYER_PRIORITY_RADIUS.get() + 8.0D));
        }
        AttributeInstance attackDamage = m_21051_(Attributes.f_22281_);
        if (attackDamage != null) attackDamage.m_22100_(StageOneCombatTuning.contactDamage());
        // Movement speed is also reset here on each call, so whatever stage tuning currently
        // returns is picked up.
        applyStageProperties();
    }

    private void playInitialSpawnSound() {
        // The flag is saved, so a reloaded boss does not replay the spawn sound.
        if (this.spawnSoundPlayed) return;
        this.spawnSoundPlayed = true;
        m_9236_().m_5594_(null, m_20183_(), ModSounds.BOSS_SPAWN.get(),
            SoundSource.HOSTILE, 2.4F, 1.0F);
    }

    private void tickStageAudio() {
        // Wing flaps every 22 ticks in stage three, except while transforming, and only with a
        // target or a squared speed above 0.02; the pitch falls between 0.92 and 1.06.
        if (getStage() == KolobokStage.STAGE_THREE
                && getAttackState() != AttackState.STAGE_THREE_TRANSFORMING
                && this.f_19797_ % 22 == 0
                && (m_5448_() != null || m_20184_().m_82556_() > 0.02D)) {
            m_9236_().m_5594_(null, m_20183_(), ModSounds.WING_FLAP.get(),
                SoundSource.HOSTILE, 1.1F,
                0.92F + this.f_19796_.m_188501_() * 0.14F);
        }
        // The counter resets every 240 calls whether or not the sound plays, so a window with no
        // target or ambience turned off is simply skipped.
        if (--this.ambienceSoundTicks <= 0) {
            this.ambienceSoundTicks = 240;
            if (KolobokBossConfig.BATTLE_AMBIENCE_ENABLED.get() && m_5448_() != null) {
                m_9236_().m_5594_(null, m_20183_(), ModSounds.BATTLE_AMBIENCE.get(),
                    SoundSource.HOSTILE, 0.52F, 1.0F);
            }
        }
    }

    private void updateBossBarPresentation() {
        // During the death sequence the controller owns the bar, so the stage title and color are
        // not applied.
        if (this.finalDeathController.isActive()) {
            this.finalDeathController.restorePresentation();
            return;
        }
        // These switch expressions list every stage with no default, so a new KolobokStage
        // constant will not compile until both are extended.
        Component stageName = switch (getStage()) {
            case STAGE_ONE -> Component.m_237115_("stage.kolobok_boss.one");
            case STAGE_TWO -> Component.m_237115_("stage.kolobok_boss.two");
            case STAGE_THREE -> Component.m_237115_("stage.kolobok_boss.three");
            case STAGE_FOUR -> Component.m_237115_("stage.kolobok_boss.four");
        };
        this.bossBar.m_6456_(Component.m_237110_("bossbar.kolobok_boss.stage", m_5446_(), stageName));
        this.bossBar.m_6451_(switch (getStage()) {
            case STAGE_ONE -> BossEvent.BossBarColor.YELLOW;
            case STAGE_TWO -> BossEvent.BossBarColor.RED;
            case STAGE_THREE -> BossEvent.BossBarColor.PURPLE;
            case STAGE_FOUR -> BossEvent.BossBarColor.WHITE;
        });
    }

    public void debugTargetChange(LivingEntity previous, LivingEntity replacement) {
        // Compares by reference; a call with the same entity on both sides sends nothing.
        if (previous == replacement) return;
        debugMessage(replacement == null
            ? Component.m_237115_("debug.kolobok_boss.no_target")
            : Component.m_237110_("debug.kolobok_boss.target", replacement.m_5446_()));
    }

    private void debugMessage(Component message) {
        // Silent unless the debug config is on and the level is a ServerLevel.
        if (!KolobokBossConfig.DEBUG_MESSAGES.get()
                || !(m_9236_() instanceof ServerLevel serverLevel)) return;
        // The reach is the priority radius plus 16, turned into rangeSqr and compared with each
        // player's m_20280_ value: a radius of 32 gives 48.
        double rangeSqr = Mth.m_144952_(KolobokBossConfig.PLAYER_PRIORITY_RADIUS.get() + 16.0D);
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (m_20280_(player) <= rangeSqr) player.m_213846_(message);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        // A successful stage-one hit also starts a MELEE state, whose ticks block
        // tryStageOneCollisionAttack until they run out.
        if (hit && getStage() == KolobokStage.STAGE_ONE) {
            setAttackState(AttackState.MELEE, StageOneCombatTuning.contactHitCooldownTicks());
            m_9236_().m_5594_(null, m_20183_(), ModSounds.STAGE_ONE_HIT.get(),
                SoundSource.HOSTILE, 1.35F, 1.0F);
        }
        return hit;
    }

    public boolean tryStageOneCollisionAttack(LivingEntity target) {
        // Rejects the attempt outside stage one, while any attack ticks remain, for a target that
        // fails m_6084_, or when the boss box grown by CONTACT_BOX_INFLATION misses the target's
        // box.
        if (getStage() != KolobokStage.STAGE_ONE
                || getAttackTicks() > 0
                || !target.m_6084_()
                || !m_20191_().m_82400_(StageOneCombatTuning.CONTACT_BOX_INFLATION).m_82381_(target.m_20191_())) return false;
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), StageOneCombatTuning.contactDamage());
        // A refused hit, for example an immune target, leaves no state change, so the next tick
        // can try again.
        if (!hit) return false;
        // The direction arguments are boss position minus target position.
        target.m_147240_(StageOneCombatTuning.CONTACT_KNOCKBACK, m_20185_() - target.m_20185_(),
            m_20189_() - target.m_20189_());
        target.m_20256_(target.m_20184_().m_82520_(0.0D, StageOneCombatTuning.CONTACT_VERTICAL_LIFT, 0.0D));
        target.f_19864_ = true;
        // The MELEE state doubles as the contact cooldown through the getAttackTicks() check
        // above.
        setAttackState(AttackState.MELEE, StageOneCombatTuning.contactHitCooldownTicks());
        m_9236_().m_5594_(null, m_20183_(), ModSounds.STAGE_ONE_HIT.get(),
            SoundSource.HOSTILE, 1.35F, 0.94F + this.f_19796_.m_188501_() * 0.12F);
        return true;
    }

    public void beginStageTwoMelee() {
        // Only starts from IDLE, so it cannot cut into a transformation or a slam; the punch sound
        // plays at wind-up, not at impact.
        if (getStage() == KolobokStage.STAGE_TWO && getAttackState() == AttackState.IDLE) {
            setAttackState(AttackState.STAGE_TWO_MELEE, StageTwoCombatTuning.MELEE_ANIMATION_TICKS);
            m_9236_().m_5594_(null, m_20183_(), ModSounds.STAGE_TWO_PUNCH.get(),
                SoundSource.HOSTILE, 1.8F, 0.9F + this.f_19796_.m_188501_() * 0.1F);
        }
    }

    public boolean performStageTwoMeleeHit(LivingEntity target) {
        // Impact and cooldown are recorded before the reach check, so a swing out of range or
        // outside stage two still costs the full melee cooldown.
        setAttackImpacted(true); setMeleeCooldownTicks(StageTwoCombatTuning.meleeCooldownTicks());
        if (getStage() != KolobokStage.STAGE_TWO || !canReachWithStageTwoMelee(target)) return false;
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), StageTwoCombatTuning.meleeDamage());
        // Knockback uses the same boss-minus-target direction as the stage-one contact.
        if (hit) { target.m_147240_(StageTwoCombatTuning.MELEE_KNOCKBACK, m_20185_() - target.m_20185_(), m_20189_() - target.m_20189_()); target.f_19864_ = true; }
        return hit;
    }

    /**
     * The squared distance is compared like rangeSqr in debugMessage.
     */
    public boolean canReachWithStageTwoMelee(LivingEntity target) { return isEligibleCombatTarget(target) && m_20280_(target) <= StageTwoCombatTuning.MELEE_REACH * StageTwoCombatTuning.MELEE_REACH && m_142582_(target); }

    public void beginStageTwoGroundSlam() {
        // Needs IDLE and a slam cooldown of zero; the cooldown itself starts only at impact, in
        // performStageTwoGroundSlam.
        if (getStage() == KolobokStage.STAGE_TWO && getAttackState() == AttackState.IDLE && getSlamCooldownTicks() == 0) setAttackState(AttackState.STAGE_TWO_SLAM, StageTwoCombatTuning.SLAM_ANIMATION_TICKS);
    }

    public void performStageTwoGroundSlam(LivingEntity primaryTarget) {
        // The hasAttackImpacted guard lets a slam state land once, even if the caller invokes this
        // on several ticks.
        if (m_9236_().f_46443_ || getStage() != KolobokStage.STAGE_TWO || hasAttackImpacted()) return;
        setAttackImpacted(true); setSlamCooldownTicks(StageTwoCombatTuning.slamCooldownTicks());
        ServerLevel serverLevel = (ServerLevel) m_9236_(); playSlamEffects(serverLevel);
        double slamRadius = StageTwoCombatTuning.slamRadius();
        // The box grows by the slam radius sideways but at most 6 blocks up and down; its corners
        // reach past the radius and are filtered below.
        AABB effectArea = m_20191_().m_82377_(slamRadius, Math.min(6.0D, slamRadius), slamRadius);
        // Insertion order puts the primary target first, and the set removes it if the area query
        // returns it again.
        Set<LivingEntity> victims = new LinkedHashSet<>();
        if (isEligibleCombatTarget(primaryTarget)) victims.add(primaryTarget);
        victims.addAll(m_9236_().m_6443_(LivingEntity.class, effectArea, this::isEligibleCombatTarget));
        for (LivingEntity victim : victims) {
            // Victims past the radius or blocked on both rays are skipped. Strength = 1 - distance
            // / radius: radius 8 and distance 2 give 0.75, sent to m_14179_ with the edge and
            // center damage. A victim almost exactly at the center gets a random direction so the
            // division below never uses a near-zero length.
            double dx = victim.m_20185_() - m_20185_(), dz = victim.m_20189_() - m_20189_(); double horizontalDistance = Math.sqrt(dx * dx + dz * dz); if (horizontalDistance > slamRadius || !hasSlamLineOfEffect(victim)) continue; double strength = 1.0D - horizontalDistance / slamRadius; float damage = Mth.m_14179_((float) strength, StageTwoCombatTuning.slamEdgeDamage(), StageTwoCombatTuning.slamCenterDamage()); if (!victim.m_6469_(m_269291_().m_269333_(this), damage)) continue; if (horizontalDistance < 0.01D) { dx = this.f_19796_.m_188500_() - 0.5D; dz = this.f_19796_.m_188500_() - 0.5D; horizontalDistance = Math.max(0.01D, Math.sqrt(dx * dx + dz * dz)); }
            // Push = 0.45 + strength * SLAM_MAX_KNOCKBACK along the unit direction away from the
            // boss, plus lift SLAM_VERTICAL_LIFT + 0.35 * strength; at strength 0.75 the lift
            // gains 0.2625.
            double knockback = 0.45D + strength * StageTwoCombatTuning.SLAM_MAX_KNOCKBACK; victim.m_20256_(victim.m_20184_().m_82520_(dx / horizontalDistance * knockback, StageTwoCombatTuning.SLAM_VERTICAL_LIFT + strength * 0.35D, dz / horizontalDistance * knockback)); victim.f_19864_ = true;
        }
    }

    private void playSlamEffects(ServerLevel serverLevel) {
        // The sound plays even when particles are disabled.
        serverLevel.m_5594_(null, m_20183_(), ModSounds.STAGE_TWO_SLAM.get(), SoundSource.HOSTILE, 2.8F, 1.0F);
        if (!KolobokBossConfig.PARTICLES_ENABLED.get()) return;
        serverLevel.m_8767_(ParticleTypes.f_123812_, m_20185_(), m_20186_() + 0.15D, m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 0.1D, m_20189_(), KolobokBossConfig.particleCount(24), 1.0D, 0.08D, 1.0D, 0.12D);
        // The points form a spiral: point i sits at angle 2π·i/points and radius 1 +
        // slamRadius·i/points. With 56 points and radius 8, point 28 lands at angle π, radius 5.
        int points = KolobokBossConfig.particleCount(56);
        for (int i = 0; i < points; i++) {
            double angle = (float) Math.PI * 2.0F * i / points; double radius = 1.0D + StageTwoCombatTuning.slamRadius() * i / points; double x = m_20185_() + Math.cos(angle) * radius; double z = m_20189_() + Math.sin(angle) * radius;
            // When m_60795_ is true for the block just under the boss's feet level, the block
            // below it supplies the particle texture.
            BlockPos floor = BlockPos.m_274561_(x, m_20186_() - 0.1D, z); BlockState state = serverLevel.m_8055_(floor); if (state.m_60795_()) state = serverLevel.m_8055_(floor.m_7495_());
            serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), x, m_20186_() + 0.12D, z, 2, 0.12D, 0.05D, 0.12D, 0.08D);
        }
    }

    private boolean hasSlamLineOfEffect(LivingEntity victim) {
        // Two chances: a low ray from near the feet to near the victim's feet, and a ray from the
        // m_20188_ height to the victim's box center.
        Vec3 startLow = new Vec3(m_20185_(), m_20186_() + 0.6D, m_20189_()), startHigh = new Vec3(m_20185_(), m_20188_(), m_20189_());
        AABB bounds = victim.m_20191_(); Vec3 targetLow = new Vec3(victim.m_20185_(), bounds.f_82289_ + 0.25D, victim.m_20189_()), targetCenter = bounds.m_82399_();
        // Either clear ray is enough, so a low wall that blocks only one of them does not stop the
        // slam.
        return isRayClear(startLow, targetLow) || isRayClear(startHigh, targetCenter);
    }

    /**
     * A ray counts as clear when it hits nothing, or when its hit point's m_82557_ to the end is
     * under 1.0, so a block touching the target does not count as cover.
     */
    private boolean isRayClear(Vec3 start, Vec3 end) { HitResult result = m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)); return result.m_6662_() == HitResult.Type.MISS || result.m_82450_().m_82557_(end) < 1.0D; }

    public boolean isEligibleCombatTarget(LivingEntity target) {
        // Excludes null, self, any other boss, entities failing m_6084_ or m_6097_, and types
        // ignored by tag or by config.
        if (target == null || target == this || target instanceof KolobokBossEntity || !target.m_6084_() || !target.m_6097_() || target.m_6095_().m_204039_(ModEntityTypeTags.KOLOBOK_IGNORE) || KolobokBossConfig.isIgnored(target.m_6095_())) return false;
        // Non-players pass here; players must fail both m_7500_ and m_5833_.
        return !(target instanceof Player player) || (!player.m_7500_() && !player.m_5833_());
    }

    public boolean isEligibleStageFourTarget(LivingEntity target) {
        // Adds m_213877_ and same-level checks that isEligibleCombatTarget lacks, so targets kept
        // across ticks by stage four can be rejected.
        if (target == null || target == this || target instanceof KolobokBossEntity || target.m_213877_() || target.m_9236_() != m_9236_() || !target.m_6084_() || target.m_6095_().m_204039_(ModEntityTypeTags.KOLOBOK_IGNORE) || KolobokBossConfig.isIgnored(target.m_6095_())) return false;
        // Unlike isEligibleCombatTarget, players only need to fail m_5833_, and m_6097_ is checked
        // for non-players only.
        if (target instanceof Player player) return !player.m_5833_();
        return target.m_6097_();
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        if (this.finalDeathController.isActive()) return true;
        // Checks both m_7639_ and m_7640_, so a source involving any KolobokBossEntity, this one
        // included, is refused.
        if (source.m_7639_() instanceof KolobokBossEntity || source.m_7640_() instanceof KolobokBossEntity) {
            return true;
        }
        return super.m_6673_(source);
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_8023_() {
        return true;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // m_7350_ calls m_6210_ when STAGE changes, so the size switches in and out with stage
        // two.
        return getStage() == KolobokStage.STAGE_TWO ? BODYBUILDER_DIMENSIONS : super.m_6972_(pose);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // The bar gains and loses viewers in step with super's m_6457_ and m_6452_.
        this.bossBar.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossBar.m_6539_(player);
    }

    @Override
    public void m_6593_(Component name) {
        super.m_6593_(name);
        // The bar title embeds the name, so renaming rebuilds it.
        updateBossBarPresentation();
    }

    public KolobokStage getStage() {
        // Reads the synced id, so server and client resolve the same stage.
        return KolobokStage.byId(this.f_19804_.m_135370_(STAGE));
    }

    public void enterStage(KolobokStage newStage) {
        // Only moves forward; the same or an earlier stage is ignored, so repeated calls from the
        // stage manager are harmless.
        if (newStage.id() <= getStage().id()) return;
        // Navigation is stopped, gravity restored and horizontal motion cleared; stages three and
        // four turn flight back on through switchToFlyingNavigation below.
        this.f_19804_.m_135381_(STAGE, newStage.id()); m_21573_().m_26573_(); m_20242_(false); m_20334_(0.0D, m_20184_().f_82480_, 0.0D);
        applyStageProperties(); m_6210_(); updateBossBarPresentation();
        debugMessage(Component.m_237110_("debug.kolobok_boss.stage", newStage.id(), Mth.m_14167_(m_21223_())));
        // Stage two starts TRANSFORMING, which freezes horizontal travel in m_7023_, leaves the
        // punch ready and starts the slam on a full cooldown.
        if (newStage == KolobokStage.STAGE_TWO) { setAttackState(AttackState.TRANSFORMING, StageTwoCombatTuning.TRANSFORMATION_TICKS); setMeleeCooldownTicks(0); setSlamCooldownTicks(StageTwoCombatTuning.slamCooldownTicks()); m_9236_().m_5594_(null, m_20183_(), ModSounds.STAGE_TWO_TRANSFORM.get(), SoundSource.HOSTILE, 2.5F, 1.0F); }
        else if (newStage == KolobokStage.STAGE_THREE) { switchToFlyingNavigation(); this.flightAnchor = m_20182_(); beginStageThreeTransition(); }
        else if (newStage == KolobokStage.STAGE_FOUR) { switchToFlyingNavigation(); beginStageFourTransition(); }
    }

    private void beginStageThreeTransition() {
        // Reached from enterStage and from the tick catch-up; the flag makes the second caller a
        // no-op.
        if (isStageThreeTransitionComplete()) return;
        this.f_19804_.m_135381_(STAGE_THREE_TRANSITION_COMPLETE, true); switchToFlyingNavigation();
        // Only fills an anchor that is still the zero vector, for example after a load without
        // saved anchor keys.
        if (this.flightAnchor.equals(Vec3.f_82478_)) this.flightAnchor = m_20182_();
        setMeleeCooldownTicks(0); setSlamCooldownTicks(0); setLaserCooldownTicks(StageThreeCombatTuning.laserCooldownTicks());
        // The state is set before StageThreeTransitionAttack runs, so that code already sees
        // STAGE_THREE_TRANSFORMING.
        setAttackState(AttackState.STAGE_THREE_TRANSFORMING, StageThreeCombatTuning.TRANSFORMATION_TICKS); StageThreeTransitionAttack.execute(this);
    }

    /**
     * Safe to call repeatedly: it swaps the navigation and move control only when they are not
     * already the flying types, and stops the old navigation before replacing it.
     */
    private void switchToFlyingNavigation() { if (!(this.f_21344_ instanceof StageThreeFlyingNavigation)) { this.f_21344_.m_26573_(); this.f_21344_ = new StageThreeFlyingNavigation(this, m_9236_()); } if (!(this.f_21342_ instanceof FlyingMoveControl)) this.f_21342_ = new FlyingMoveControl(this, 24, true); m_20242_(true); }

    /**
     * Starts a 200-tick STAGE_FOUR_ASCENDING state with all cooldowns cleared. The complete flag
     * is left for outside code to set, and the tick's zero-anchor check keeps it from restarting.
     */
    private void beginStageFourTransition() { if (isStageFourTransitionComplete()) return; switchToFlyingNavigation(); setMeleeCooldownTicks(0); setSlamCooldownTicks(0); setLaserCooldownTicks(0); setAttackState(AttackState.STAGE_FOUR_ASCENDING, 200); this.stageFourCombatController.beginTransition(); }

    /**
     * Stages three and four share the stage-three speed; this runs from applyConfiguredStats,
     * enterStage and m_7378_.
     */
    private void applyStageProperties() { AttributeInstance movementSpeed = m_21051_(Attributes.f_22279_); if (movementSpeed != null) movementSpeed.m_22100_(switch (getStage()) { case STAGE_ONE -> StageOneCombatTuning.movementSpeed(); case STAGE_TWO -> StageTwoCombatTuning.movementSpeed(); case STAGE_THREE, STAGE_FOUR -> StageThreeCombatTuning.movementSpeed(); }); }

    public AttackState getAttackState() { return AttackState.byId(this.f_19804_.m_135370_(ATTACK_STATE)); }
    public int getAttackTicks() { return this.f_19804_.m_135370_(ATTACK_TICKS); }
    public boolean hasAttackImpacted() { return this.f_19804_.m_135370_(ATTACK_IMPACTED); }
    public int getMeleeCooldownTicks() { return this.f_19804_.m_135370_(MELEE_COOLDOWN); }
    public int getSlamCooldownTicks() { return this.f_19804_.m_135370_(SLAM_COOLDOWN); }
    public int getLaserCooldownTicks() { return this.f_19804_.m_135370_(LASER_COOLDOWN); }
    public boolean isStageThreeTransitionComplete() { return this.f_19804_.m_135370_(STAGE_THREE_TRANSITION_COMPLETE); }
    public boolean isStageFourTransitionComplete() { return this.f_19804_.m_135370_(STAGE_FOUR_TRANSITION_COMPLETE); }
    public void setStageFourTransitionComplete(boolean complete) { this.f_19804_.m_135381_(STAGE_FOUR_TRANSITION_COMPLETE, complete); }
    /**
     * The zero vector counts as unset, so callers get the current position instead.
     */
    public Vec3 getFlightAnchor() { return this.flightAnchor.equals(Vec3.f_82478_) ? m_20182_() : this.flightAnchor; }
    public Vec3 getStageFourAnchor() { return this.stageFourAnchor; }
    public void setStageFourAnchor(Vec3 anchor) { this.stageFourAnchor = anchor; }
    public boolean isFinalDeathSequenceActive() { return this.finalDeathController.isActive(); }
    public boolean hasFinalDeathDetonated() { return this.finalDeathController.hasDetonated(); }
    public int getFinalDeathTicksRemaining() { return this.finalDeathController.getRemainingTicks(); }
    public int getFinalDeathDisplayedSeconds() { return this.finalDeathController.getDisplayedSeconds(); }
    public long getFinalDestroyedBlocks() { return this.finalDeathController.getDestroyedBlocks(); }
    public long getFinalDestructionProcessedTicks() {
        return this.finalDeathController.getDestructionProcessedTicks();
    }
    public int getMaximumFinalDestructionChecksPerTick() {
        return this.finalDeathController.getMaximumDestructionChecksPerTick();
    }
    public double getAverageFinalDestructionBatchMillis() {
        return this.finalDeathController.getAverageDestructionBatchMillis();
    }
    public double getMaximumFinalDestructionBatchMillis() {
        return this.finalDeathController.getMaximumDestructionBatchMillis();
    }
    public boolean isFinalTerrainDestructionComplete() {
        return this.finalDeathController.isTerrainDestructionComplete();
    }
    /**
     * The progress is clamped to 0 to 1. The bar turns red with a seconds countdown and is shown
     * through m_8321_(true); hideFinalBossBar passes false.
     */
    public void updateFinalBossBar(int seconds, float progress) {
        this.bossBar.m_8321_(true);
        this.bossBar.m_6451_(BossEvent.BossBarColor.RED);
        this.bossBar.m_6456_(Component.m_237110_("bossbar.kolobok_boss.final_death", m_5446_(), seconds));
        this.bossBar.m_142711_(Mth.m_14036_(progress, 0.0F, 1.0F));
    }
    public void hideFinalBossBar() { this.bossBar.m_8321_(false); }
    /**
     * Returns at once on reentry or when f_46443_ is true. It sets the flag first, then calls
     * super.m_6667_ directly with the finalNuclear source, skipping this class's override.
     */
    public void finishFinalDeath() { if (this.completingFinalDeath || m_9236_().f_46443_) return; this.completingFinalDeath = true; m_6842_(true); m_20242_(true); m_20256_(Vec3.f_82478_); m_21153_(0.0F); super.m_6667_(ModDamageTypes.finalNuclear(m_9236_(), this, this)); }
    public void setStageFourLightningCooldownTicks(int ticks) { this.stageFourCombatController.setLightningCooldownTicks(ticks); }
    public int getLastStageFourLightningTargetCount() { return this.stageFourCombatController.getLastLightningTargetCount(); }
    public long getStageFourMeteorsSpawned() { return this.stageFourCombatController.getMeteorsSpawned(); }
    public void resetStageFourMeteorSchedule() { this.stageFourCombatController.resetMeteorSchedule(); }
    public boolean beginStageThreeLaserCharge(LivingEntity target) { return this.stageThreeLaserController.begin(target); }
    public void tickStageThreeLaserCharge(LivingEntity target) { this.stageThreeLaserController.tickCharge(target); }
    public boolean fireStageThreeLaser() { return this.stageThreeLaserController.fire(); }
    public Vec3 getStageThreeLaserAimDirection() { return this.stageThreeLaserController.getAimDirection(); }
    /**
     * Every call clears the impact flag, even for the same state, and a debug message is sent only
     * when a new non-IDLE state begins.
     */
    public void setAttackState(AttackState state, int ticks) { AttackState previous = getAttackState(); this.f_19804_.m_135381_(ATTACK_STATE, state.id()); this.f_19804_.m_135381_(ATTACK_IMPACTED, false); setAttackTicks(ticks); if (state != AttackState.IDLE && state != previous) debugMessage(Component.m_237110_("debug.kolobok_boss.attack", state.name().toLowerCase())); }
    private void setAttackImpacted(boolean impacted) { this.f_19804_.m_135381_(ATTACK_IMPACTED, impacted); }
    /**
     * Negative inputs become zero, so callers can subtract without checking.
     */
    public void setAttackTicks(int ticks) { this.f_19804_.m_135381_(ATTACK_TICKS, Math.max(0, ticks)); }
    public void setLaserCooldownTicks(int ticks) { this.f_19804_.m_135381_(LASER_COOLDOWN, Math.max(0, ticks)); }
    private void setMeleeCooldownTicks(int ticks) { this.f_19804_.m_135381_(MELEE_COOLDOWN, Math.max(0, ticks)); }
    private void setSlamCooldownTicks(int ticks) { this.f_19804_.m_135381_(SLAM_COOLDOWN, Math.max(0, ticks)); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("KolobokStage", getStage().id());
        tag.m_128405_("AttackState", getAttackState().id());
        tag.m_128405_("AttackTicks", getAttackTicks());
        tag.m_128379_("AttackImpacted", hasAttackImpacted());
        tag.m_128405_("MeleeCooldown", getMeleeCooldownTicks());
        tag.m_128405_("SlamCooldown", getSlamCooldownTicks());
        tag.m_128379_("StageThreeTransitionComplete", isStageThreeTransitionComplete());
        tag.m_128405_("LaserCooldown", getLaserCooldownTicks());
        // Saved through getFlightAnchor, so an unset anchor is stored as the current position and
        // comes back as a real anchor.
        tag.m_128347_("FlightAnchorX", getFlightAnchor().f_82479_);
        tag.m_128347_("FlightAnchorY", getFlightAnchor().f_82480_);
        tag.m_128347_("FlightAnchorZ", getFlightAnchor().f_82481_);
        tag.m_128379_("SpawnSoundPlayed", this.spawnSoundPlayed);
        tag.m_128379_("StageFourTransitionComplete", isStageFourTransitionComplete());
        // Saved raw, so an unset stage-four anchor reloads as the zero vector and still counts as
        // unset.
        tag.m_128347_("StageFourAnchorX", this.stageFourAnchor.f_82479_);
        tag.m_128347_("StageFourAnchorY", this.stageFourAnchor.f_82480_);
        tag.m_128347_("StageFourAnchorZ", this.stageFourAnchor.f_82481_);
        // Each controller writes its own keys into the same tag after the entity's keys.
        this.stageThreeLaserController.writeSaveData(tag);
        this.stageFourCombatController.writeSaveData(tag);
        this.finalDeathController.writeSaveData(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Read before super so that only the key's presence decides whether this is a saved boss.
        this.loadedPersistentState = tag.m_128441_("KolobokStage");
        super.m_7378_(tag);
        // Passing through byId and back turns any stored id into one byId returns.
        this.f_19804_.m_135381_(STAGE, KolobokStage.byId(tag.m_128451_("KolobokStage")).id());
        this.f_19804_.m_135381_(ATTACK_STATE, AttackState.byId(tag.m_128451_("AttackState")).id());
        setAttackTicks(tag.m_128451_("AttackTicks"));
        this.f_19804_.m_135381_(ATTACK_IMPACTED, tag.m_128471_("AttackImpacted"));
        setMeleeCooldownTicks(tag.m_128451_("MeleeCooldown"));
        setSlamCooldownTicks(tag.m_128451_("SlamCooldown"));
        // A missing key reads as false, which makes the tick restart the stage-three transition.
        this.f_19804_.m_135381_(STAGE_THREE_TRANSITION_COMPLETE, tag.m_128441_("StageThreeTransitionComplete") && tag.m_128471_("StageThreeTransitionComplete"));
        setLaserCooldownTicks(tag.m_128451_("LaserCooldown"));
        // Without saved anchor keys, the position just restored by super becomes the anchor.
        if (tag.m_128441_("FlightAnchorX")) this.flightAnchor = new Vec3(tag.m_128459_("FlightAnchorX"), tag.m_128459_("FlightAnchorY"), tag.m_128459_("FlightAnchorZ"));
        else this.flightAnchor = m_20182_();
        // A loaded boss counts as already announced unless the tag says false; a tag without
        // KolobokStage replays the sound.
        this.spawnSoundPlayed = this.loadedPersistentState
                && (!tag.m_128441_("SpawnSoundPlayed") || tag.m_128471_("SpawnSoundPlayed"));
        this.f_19804_.m_135381_(STAGE_FOUR_TRANSITION_COMPLETE, tag.m_128441_("StageFourTransitionComplete") && tag.m_128471_("StageFourTransitionComplete"));
        if (tag.m_128441_("StageFourAnchorX")) {
            this.stageFourAnchor = new Vec3(tag.m_128459_("StageFourAnchorX"), tag.m_128459_("StageFourAnchorY"), tag.m_128459_("StageFourAnchorZ"));
        } else {
            this.stageFourAnchor = Vec3.f_82478_;
        }
        // Makes the next applyConfiguredStats take its first-call branch and cap the loaded
        // health.
        this.configuredStatsApplied = false;
        this.stageThreeLaserController.readSaveData(tag);
        this.stageFourCombatController.readSaveData(tag);
        this.finalDeathController.readSaveData(tag);
        // Navigation comes from the constructor, so flying stages need the swap again; the others
        // just get gravity back.
        applyStageProperties(); m_6210_(); if (getStage() == KolobokStage.STAGE_THREE || getStage() == KolobokStage.STAGE_FOUR) switchToFlyingNavigation(); else m_20242_(false);
        // The bar shows health progress unless the death sequence is active, in which case
        // restorePresentation has just taken over the bar.
        updateBossBarPresentation(); if (!this.finalDeathController.isActive()) this.bossBar.m_142711_(Math.max(0.0F, m_21223_() / m_21233_()));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // "movement" blends over 3 ticks and "action" over 1, and both read the synced stage and
        // attack state.
        controllers.add(new AnimationController<>(this, "movement", 3, this::movementAnimationPredicate));
        controllers.add(new AnimationController<>(this, "action", 1, this::actionAnimationPredicate));
    }

    private PlayState movementAnimationPredicate(AnimationState<KolobokBossEntity> state) {
        if (getStage() == KolobokStage.STAGE_THREE) {
            // Stopping here during the stage-three transform leaves the action controller's
            // transform animation as the only one playing.
            if (getAttackState() == AttackState.STAGE_THREE_TRANSFORMING) return PlayState.STOP;
            return state.setAndContinue(state.isMoving() ? STAGE_THREE_FLIGHT : STAGE_THREE_IDLE);
        }
        // Stage four reuses the stage-three animations: flight while ascending, idle otherwise.
        if (getStage() == KolobokStage.STAGE_FOUR) return state.setAndContinue(getAttackState() == AttackState.STAGE_FOUR_ASCENDING ? STAGE_THREE_FLIGHT : STAGE_THREE_IDLE);
        if (getStage() == KolobokStage.STAGE_TWO) {
            // The stage-two walk speed is set before the attack check, so it already applies when
            // walking resumes.
            state.getController().setAnimationSpeed(state.isMoving() ? StageTwoCombatTuning.walkAnimationSpeed() : 1.0D);
            // Any stage-two attack or transform stops the movement loop so the action animation
            // plays alone.
            if (getAttackState() != AttackState.IDLE) return PlayState.STOP;
            return state.setAndContinue(state.isMoving() ? STAGE_TWO_WALK : STAGE_TWO_IDLE);
        }
        return state.setAndContinue(state.isMoving() ? STAGE_ONE_MOVE : STAGE_ONE_IDLE);
    }

    private PlayState actionAnimationPredicate(AnimationState<KolobokBossEntity> state) {
        // Every state without a case here, IDLE and STAGE_FOUR_ASCENDING among them, stops the
        // action controller.
        return switch (getAttackState()) { case MELEE -> state.setAndContinue(STAGE_ONE_CONTACT); case STAGE_TWO_MELEE -> state.setAndContinue(STAGE_TWO_PUNCH); case STAGE_TWO_SLAM -> state.setAndContinue(STAGE_TWO_SLAM); case TRANSFORMING -> state.setAndContinue(TRANSFORM); case STAGE_THREE_TRANSFORMING -> state.setAndContinue(STAGE_THREE_TRANSFORM); case STAGE_THREE_LASER_CHARGE -> state.setAndContinue(STAGE_THREE_LASER_CHARGE); case STAGE_THREE_LASER_FIRE -> state.setAndContinue(STAGE_THREE_LASER_FIRE); default -> PlayState.STOP; };
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return animationCache; }
}
