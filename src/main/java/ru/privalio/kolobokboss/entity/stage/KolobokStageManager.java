/*
 * Moves a boss forward through its stages to match its current health, one step at a time, and
 * never moves it backward.
 */
package ru.privalio.kolobokboss.entity.stage;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;

public final class KolobokStageManager {
    private KolobokStageManager() {
    }

    public static void update(KolobokBossEntity boss) {
        KolobokStage requiredStage = KolobokStage.forHealth(boss.m_21223_());
        // Steps one id at a time, so a boss going from STAGE_ONE to 250 health enters STAGE_TWO
        // and then STAGE_THREE, running each enterStage in turn.
        while (boss.getStage().id() < requiredStage.id()) {
            boss.enterStage(KolobokStage.byId(boss.getStage().id() + 1));
        }
    }
}
