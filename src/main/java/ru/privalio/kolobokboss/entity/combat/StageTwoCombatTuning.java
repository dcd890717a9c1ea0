/*
 * Holds stage-two combat tuning: fixed tick counts and distances for melee, slam, transformation,
 * pathing and climbing, plus accessors that read the config on each call so edits apply without
 * restart. Both speed accessors multiply their own base by one shared multiplier, and the walk
 * animation rate follows from movement speed.
 */
package ru.privalio.kolobokboss.entity.combat;

import net.minecraft.util.Mth;

import ru.privalio.kolobokboss.config.KolobokBossConfig;

public final class StageTwoCombatTuning {
    /**
     * The tick counts here are fixed in code, unlike the config-backed values returned below.
     */
    public static final int MELEE_ANIMATION_TICKS = 16;
    public static final int MELEE_IMPACT_REMAINING_TICKS = 8;
    public static final double MELEE_REACH = 4.6D;
    public static final double MELEE_KNOCKBACK = 0.65D;

    public static final int SLAM_ANIMATION_TICKS = 34;
    public static final int SLAM_IMPACT_REMAINING_TICKS = 18;
    public static final int SLAM_SCREEN_SHAKE_TICKS = 12;
    public static final double SLAM_MAX_KNOCKBACK = 2.2D;
    public static final double SLAM_VERTICAL_LIFT = 0.65D;
    public static final int TRANSFORMATION_TICKS = 32;
    public static final int PATH_REFRESH_TICKS = 5;
    /**
     * The progress check measures the boss against MIN_PROGRESS_PER_CHECK once every
     * STUCK_CHECK_TICKS.
     */
    public static final int STUCK_CHECK_TICKS = 40;
    public static final double MIN_PROGRESS_PER_CHECK = 0.8D;
    public static final int MAX_CONTROLLED_CLIMB_HEIGHT = 15;
    public static final double CLIMB_VERTICAL_STEP = 0.18D;
    public static final double CLIMB_HORIZONTAL_STEP = 0.16D;

    /**
     * Base speed times the shared multiplier; the same multiplier also scales
     * chaseNavigationSpeed().
     */
    public static double movementSpeed() {
        return KolobokBossConfig.STAGE_TWO_MOVEMENT_SPEED.get()
            * KolobokBossConfig.STAGE_TWO_MOVEMENT_SPEED_MULTIPLIER.get();
    }

    public static double chaseNavigationSpeed() {
        return KolobokBossConfig.STAGE_TWO_CHASE_SPEED.get()
            * KolobokBossConfig.STAGE_TWO_MOVEMENT_SPEED_MULTIPLIER.get();
    }

    public static double walkAnimationSpeed() {
        // Scales animation to speed with 0.34 as the 1.0 point, kept between 0.75 and 2.5; e.g.
        // 0.17 gives 0.5, raised to 0.75, while 1.0 gives about 2.94, capped at 2.5.
        return Mth.m_14008_(movementSpeed() / 0.34D, 0.75D, 2.5D);
    }

    public static float meleeDamage() {
        return KolobokBossConfig.STAGE_TWO_MELEE_DAMAGE.get().floatValue();
    }

    public static int meleeCooldownTicks() {
        return KolobokBossConfig.STAGE_TWO_MELEE_COOLDOWN_TICKS.get();
    }

    public static int slamCooldownTicks() {
        return KolobokBossConfig.STAGE_TWO_SLAM_COOLDOWN_TICKS.get();
    }

    public static double slamRadius() {
        return KolobokBossConfig.STAGE_TWO_SLAM_RADIUS.get();
    }

    /**
     * Centre and edge damage are separate settings, so the edge value may be set higher than the
     * centre value.
     */
    public static float slamCenterDamage() {
        return KolobokBossConfig.STAGE_TWO_SLAM_CENTER_DAMAGE.get().floatValue();
    }

    public static float slamEdgeDamage() {
        return KolobokBossConfig.STAGE_TWO_SLAM_EDGE_DAMAGE.get().floatValue();
    }

    private StageTwoCombatTuning() {
    }
}
