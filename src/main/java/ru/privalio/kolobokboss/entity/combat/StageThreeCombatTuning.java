/*
 * Stage-three tuning: fixed tick constants for transformation, visuals, orbit turns and stall
 * checks, plus accessors that combine a base config value with a multiplier on each call. The
 * height accessors clamp against one another so that minimum ≤ preferred ≤ maximum ≤ emergency.
 */
package ru.privalio.kolobokboss.entity.combat;

import ru.privalio.kolobokboss.config.KolobokBossConfig;

public final class StageThreeCombatTuning {
    public static final int TRANSFORMATION_TICKS = 40;
    public static final int LASER_FIRE_VISUAL_TICKS = 6;
    public static final int TRANSITION_SHAKE_TICKS = 20;
    public static final int ORBIT_DIRECTION_CHANGE_TICKS = 44;
    public static final int STUCK_CHECK_TICKS = 16;

    /**
     * Dividing by the speed multiplier shortens the charge; for example, 40 / 2.0 gives 20. The
     * result is rounded and floored at 1, so 0.4 rounds to 0 and becomes 1.
     */
    public static int laserChargeTicks() {
        return Math.max(
                1,
                (int) Math.round(KolobokBossConfig.LASER_CHARGE_TICKS.get()
                        / KolobokBossConfig.LASER_ATTACK_SPEED_MULTIPLIER.get())
        );
    }

    public static float laserDamage() {
        return (float) (KolobokBossConfig.LASER_DAMAGE.get()
                * KolobokBossConfig.LASER_DAMAGE_MULTIPLIER.get());
    }

    /**
     * Uses the same scaling as laserChargeTicks; for example, a cooldown of 60 with a speed
     * multiplier of 1.5 gives 40, never less than 1.
     */
    public static int laserCooldownTicks() {
        return Math.max(
                1,
                (int) Math.round(KolobokBossConfig.LASER_COOLDOWN_TICKS.get()
                        / KolobokBossConfig.LASER_ATTACK_SPEED_MULTIPLIER.get())
        );
    }

    public static double laserRange() {
        return KolobokBossConfig.LASER_RANGE.get()
                * KolobokBossConfig.LASER_RANGE_MULTIPLIER.get();
    }

    public static double laserLeadTicks() {
        return KolobokBossConfig.LASER_LEAD_TICKS.get()
                * KolobokBossConfig.LASER_LEAD_MULTIPLIER.get();
    }

    public static double laserTurnDegreesPerTick() {
        return KolobokBossConfig.LASER_TURN_DEGREES_PER_TICK.get()
                * KolobokBossConfig.LASER_TURN_MULTIPLIER.get();
    }

    public static double flightSpeed() {
        return KolobokBossConfig.FLIGHT_SPEED.get()
                * KolobokBossConfig.FLIGHT_SPEED_MULTIPLIER.get();
    }

    public static double movementSpeed() {
        return KolobokBossConfig.FLIGHT_MOVEMENT_SPEED.get()
                * KolobokBossConfig.FLIGHT_SPEED_MULTIPLIER.get();
    }

    /**
     * The minimum, preferred and maximum distances share one multiplier, so they scale together;
     * for example, 4/8/16 times 1.5 gives 6/12/24.
     */
    public static double minimumCombatDistance() {
        return KolobokBossConfig.FLIGHT_MIN_DISTANCE.get()
                * KolobokBossConfig.FLIGHT_COMBAT_DISTANCE_MULTIPLIER.get();
    }

    public static double preferredCombatDistance() {
        return KolobokBossConfig.FLIGHT_PREFERRED_DISTANCE.get()
                * KolobokBossConfig.FLIGHT_COMBAT_DISTANCE_MULTIPLIER.get();
    }

    public static double maximumCombatDistance() {
        return KolobokBossConfig.FLIGHT_MAX_DISTANCE.get()
                * KolobokBossConfig.FLIGHT_COMBAT_DISTANCE_MULTIPLIER.get();
    }

    public static double minimumHeightAboveTarget() {
        return KolobokBossConfig.FLIGHT_MIN_HEIGHT.get();
    }

    /**
     * The scaled hover height is clamped into [minimum, maximum]. For example, minimum 4, maximum
     * 10 and hover 6 × 2 = 12 give 10.
     */
    public static double preferredHeightAboveTarget() {
        return Math.max(
                minimumHeightAboveTarget(),
                Math.min(
                        maximumHeightAboveTarget(),
                        KolobokBossConfig.FLIGHT_HOVER_HEIGHT.get()
                                * KolobokBossConfig.FLIGHT_HEIGHT_MULTIPLIER.get()
                )
        );
    }

    /**
     * The configured maximum is raised to the minimum if it is lower, so the clamp in
     * preferredHeightAboveTarget is never inverted.
     */
    public static double maximumHeightAboveTarget() {
        return Math.max(KolobokBossConfig.FLIGHT_MAX_HEIGHT.get(), minimumHeightAboveTarget());
    }

    /**
     * The emergency height is never below the maximum height, which keeps the ordering intact.
     */
    public static double emergencyHeightAboveTarget() {
        return Math.max(KolobokBossConfig.FLIGHT_EMERGENCY_HEIGHT.get(), maximumHeightAboveTarget());
    }

    public static int pathRefreshTicks() {
        return KolobokBossConfig.FLIGHT_PATH_REFRESH_TICKS.get();
    }

    private StageThreeCombatTuning() {
    }
}
