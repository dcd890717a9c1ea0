/*
 * Stage-one tuning: fixed constants for orbit radii, contact push and tick timings, plus accessors
 * that read speeds, contact damage and the hit cooldown from KolobokBossConfig on each call. The
 * timings come as minimum/maximum pairs, and the private constructor prevents instances.
 */
package ru.privalio.kolobokboss.entity.combat;

import ru.privalio.kolobokboss.config.KolobokBossConfig;

public final class StageOneCombatTuning {
    /**
     * The three radii keep the order 3 < 5 < 7, with the preferred orbit radius midway between the
     * bounds.
     */
    public static final double MIN_ORBIT_RADIUS = 3.0;
    public static final double PREFERRED_ORBIT_RADIUS = 5.0;
    public static final double MAX_ORBIT_RADIUS = 7.0;

    public static final double CONTACT_BOX_INFLATION = 0.35;
    public static final double CONTACT_KNOCKBACK = 0.55;
    public static final double CONTACT_VERTICAL_LIFT = 0.22;

    public static final int PATH_REFRESH_TICKS = 3;
    /**
     * Each timing pair keeps its minimum below its maximum: 10 and 22 before a charge, and 60 and
     * 120 between direction changes.
     */
    public static final int MIN_ORBIT_TICKS_BEFORE_CHARGE = 10;
    public static final int MAX_ORBIT_TICKS_BEFORE_CHARGE = 22;
    public static final int MAX_CHARGE_TICKS = 30;
    public static final int POST_HIT_ORBIT_TICKS = 6;
    public static final int MIN_DIRECTION_CHANGE_TICKS = 60;
    public static final int MAX_DIRECTION_CHANGE_TICKS = 120;
    public static final int STUCK_CHECK_TICKS = 20;

    public static double movementSpeed() {
        return KolobokBossConfig.STAGE_ONE_MOVEMENT_SPEED.get();
    }

    public static double orbitNavigationSpeed() {
        return KolobokBossConfig.STAGE_ONE_ORBIT_SPEED.get();
    }

    public static double chargeNavigationSpeed() {
        return KolobokBossConfig.STAGE_ONE_CHARGE_SPEED.get();
    }

    public static float contactDamage() {
        return KolobokBossConfig.STAGE_ONE_DAMAGE.get().floatValue();
    }

    public static int contactHitCooldownTicks() {
        return KolobokBossConfig.STAGE_ONE_HIT_COOLDOWN_TICKS.get();
    }

    private StageOneCombatTuning() {
    }
}
