/*
 * Static accessors that read the final-death settings from KolobokBossConfig on every call, so
 * each use sees the current configured value; the class holds no state, and its private
 * constructor prevents instances.
 */
package ru.privalio.kolobokboss.entity.combat;

import ru.privalio.kolobokboss.config.KolobokBossConfig;

public final class FinalDeathTuning {

    public static int countdownTicks() {

        return KolobokBossConfig.FINAL_DEATH_COUNTDOWN_TICKS.get();
    }

    public static double blastRadius() {

        return KolobokBossConfig.FINAL_DEATH_BLAST_RADIUS.get();
    }

    public static float baseDamage() {

        return KolobokBossConfig.FINAL_DEATH_DAMAGE.get().floatValue();
    }

    /**
     * Capped at blastRadius so the core is never larger than the blast; for example, a blast of 50
     * with a core setting of 80 returns 50.
     */
    public static double lethalCoreRadius() {

        return Math.min(
                blastRadius(),
                KolobokBossConfig.FINAL_DEATH_LETHAL_CORE_RADIUS.get()
        );
    }

    public static double knockback() {

        return KolobokBossConfig.FINAL_DEATH_KNOCKBACK.get();
    }

    public static double destructionRadius() {

        return KolobokBossConfig.FINAL_DEATH_DESTRUCTION_RADIUS.get();
    }

    public static int blockChecksPerTick() {

        return KolobokBossConfig.FINAL_DEATH_BLOCKS_PER_TICK.get();
    }

    /**
     * Converts the millisecond setting to nanoseconds using a long multiplier; for example, 5 ms
     * becomes 5,000,000.
     */
    public static long destructionTimeBudgetNanos() {

        return KolobokBossConfig.FINAL_DEATH_TIME_BUDGET_MILLIS.get() * 1_000_000L;
    }

    private FinalDeathTuning() {

    }
}
