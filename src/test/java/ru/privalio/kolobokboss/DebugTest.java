/*
 * Runs the same short fight with debug messages on and off, and checks which players receive them
 * and in what order.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;

class DebugTest {
    private static List<String> fight(boolean debug) {
        // playerPriorityRadius 20 puts Near 10 blocks away, inside the range, and Far 37 blocks
        // away, outside it, so only Near may receive anything.
        ServerLevel level = Host.world("[general]", "debugMessages = " + debug, "playerPriorityRadius = 20.0");
        ServerPlayer near = Host.player(level, "Near", 10.5D, Host.GROUND, 0.5D);
        ServerPlayer far = Host.player(level, "Far", 37.5D, Host.GROUND, 0.5D);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Host.GROUND, 0.5D);
        Host.tick(level, 1);
        boss.enterStage(KolobokStage.STAGE_TWO);
        assertEquals(List.of(), far.messages);
        return near.messages.stream().map(Component::getString).toList();
    }

    @Test
    void targetStageAndAttackChangesReachPlayersInRangeOnlyWhenEnabled() {
        // The lines arrive in order: the target pick on the first tick, then the stage change at
        // 900, the default maximum health, then the attack state the boss switches to.
        assertEquals(List.of("Kolobok target: Near", "Kolobok entered stage 2 at 900 HP", "Kolobok attack: transforming"), fight(true));
        assertEquals(List.of(), fight(false));
    }
}
