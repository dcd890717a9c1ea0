/*
 * Defines the four boss stages with numeric ids and maps ids and health values to stages. The
 * stage-four health cutoff comes from config, while the stage-two and stage-three cutoffs are
 * fixed.
 */
package ru.privalio.kolobokboss.entity.stage;

import ru.privalio.kolobokboss.config.KolobokBossConfig;

public enum KolobokStage {
    STAGE_ONE(1),
    STAGE_TWO(2),
    STAGE_THREE(3),
    STAGE_FOUR(4);

    private final int id;

    KolobokStage(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    /**
     * Any id other than 2, 3 or 4, including 0, negatives and 5 or more, falls back to STAGE_ONE.
     */
    public static KolobokStage byId(int id) {
        return switch (id) {
            case 2 -> STAGE_TWO;
            case 3 -> STAGE_THREE;
            case 4 -> STAGE_FOUR;
            default -> STAGE_ONE;
        };
    }

    /**
     * Thresholds are tested from the lowest stage upward and each uses <=, so health of exactly
     * 600 gives STAGE_TWO. If the configured threshold is above 300, it takes over STAGE_THREE's
     * range.
     */
    public static KolobokStage forHealth(float health) {
        if (health <= KolobokBossConfig.STAGE_FOUR_HEALTH_THRESHOLD.get()) {
            return STAGE_FOUR;
        }
        if (health <= 300.0F) {
            return STAGE_THREE;
        }
        if (health <= 600.0F) {
            return STAGE_TWO;
        }
        return STAGE_ONE;
    }
}
