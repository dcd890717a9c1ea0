/*
 * Static accessors that read the stage-four tuning from KolobokBossConfig on each call, so nothing
 * is cached. The meteor per-second pair is reordered so the minimum never exceeds the maximum,
 * even if the config has them swapped. The private constructor prevents instances.
 */
package ru.privalio.kolobokboss.entity.combat;

import ru.privalio.kolobokboss.config.KolobokBossConfig;

public final class StageFourCombatTuning {
    public static double ascentHeight() {
        return KolobokBossConfig.STAGE_FOUR_ASCENT_HEIGHT.get();
    }

    public static double ascentSpeed() {
        return KolobokBossConfig.STAGE_FOUR_ASCENT_SPEED.get();
    }

    public static double zoneRadius() {
        return KolobokBossConfig.STAGE_FOUR_ZONE_RADIUS.get();
    }

    public static int lightningIntervalTicks() {
        return KolobokBossConfig.STAGE_FOUR_LIGHTNING_INTERVAL_TICKS.get();
    }

    public static float lightningDamage() {
        return KolobokBossConfig.STAGE_FOUR_LIGHTNING_DAMAGE.get().floatValue();
    }

    /**
     * Example: configured min 5 and max 2 give minimum 2 and maximum 5; resetMeteorWindow depends
     * on this ordering to draw its random extra.
     */
    public static int meteorMinimumPerSecond() {
        return Math.min(
                KolobokBossConfig.STAGE_FOUR_METEOR_MIN_PER_SECOND.get(),
                KolobokBossConfig.STAGE_FOUR_METEOR_MAX_PER_SECOND.get()
        );
    }

    public static int meteorMaximumPerSecond() {
        return Math.max(
                KolobokBossConfig.STAGE_FOUR_METEOR_MIN_PER_SECOND.get(),
                KolobokBossConfig.STAGE_FOUR_METEOR_MAX_PER_SECOND.get()
        );
    }

    public static float meteorDamage() {
        return KolobokBossConfig.STAGE_FOUR_METEOR_DAMAGE.get().floatValue();
    }

    public static double meteorSplashRadius() {
        return KolobokBossConfig.STAGE_FOUR_METEOR_SPLASH_RADIUS.get();
    }

    private StageFourCombatTuning() {
    }
}
