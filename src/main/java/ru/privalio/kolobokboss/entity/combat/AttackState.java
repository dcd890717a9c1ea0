/*
 * Lists the boss's attack phases, each tied to a fixed integer id so a phase can be turned into a
 * number with id() and back with byId.
 */
package ru.privalio.kolobokboss.entity.combat;

import java.util.Arrays;

public enum AttackState {

    IDLE(0),
    MELEE(1),
    STAGE_TWO_MELEE(2),
    STAGE_TWO_SLAM(3),
    TRANSFORMING(4),
    STAGE_THREE_TRANSFORMING(5),
    STAGE_THREE_LASER_CHARGE(6),
    STAGE_THREE_LASER_FIRE(7),
    STAGE_FOUR_ASCENDING(8),
    FINAL_DEATH_COUNTDOWN(9),
    FINAL_DEATH_DETONATED(10);

    private final int id;

    AttackState(int id) {

        this.id = id;
    }

    public int id() {

        return this.id;
    }

    /**
     * Scans the constants in order and returns the first with a matching id; an unmatched id such
     * as 11 or -1 falls back to IDLE.
     */
    public static AttackState byId(int id) {

        return Arrays.stream(values())
                .filter(state -> state.id == id)
                .findFirst()
                .orElse(IDLE);
    }
}
