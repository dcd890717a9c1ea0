/*
 * Drives the boss through its stages by dealing player damage. It checks the stage, bar title and
 * colour, attack state, size and transform sounds that each health threshold produces. The hurt
 * helper is the only damage path. modSounds filters the level's sound log down to the mod's
 * namespace, so the order of transform sounds can be compared as a list.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.BossEvent;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.registry.ModSounds;

class StageChangeTest {
    /**
     * f_19802_ is zeroed before every hit, because the tests call this several times in a row
     * without ticking the level in between.
     */
    private static void hurt(KolobokBossEntity boss, ServerPlayer player, float amount) {
        boss.f_19802_ = 0;
        boss.m_6469_(boss.m_269291_().playerAttack(player), amount);
    }

    @Test
    void thresholdsEnterEachStageOnceWithItsBarAndNeverGoBack() {
        ServerLevel level = Host.world("[stageFour]", "healthThreshold = 250");
        ServerPlayer player = Host.player(level, "Steve", 30.5D, Host.GROUND, 0.5D);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Host.GROUND, 0.5D);
        ServerBossEvent bar = player.bossBars.iterator().next();
        // 299 damage still leaves stage one. The next single point crosses the stage-two
        // threshold.
        hurt(boss, player, 299.0F);
        assertEquals(KolobokStage.STAGE_ONE, boss.getStage());
        hurt(boss, player, 1.0F);
        assertEquals(KolobokStage.STAGE_TWO, boss.getStage());
        assertEquals("Kolobok - Stage Two", bar.getName().getString());
        assertEquals(BossEvent.BossBarColor.RED, bar.getColor());
        assertEquals(AttackState.TRANSFORMING, boss.getAttackState());
        assertEquals(List.of(ModSounds.STAGE_TWO_TRANSFORM.get()), modSounds(level));
        assertEquals(3.4F, boss.m_20205_());
        assertEquals(4.8F, boss.m_20206_());

        // Health is raised to 900 and two ticks run, yet the stage stays two, so a stage is never
        // left once entered.
        boss.m_21153_(900.0F);
        Host.tick(level, 2);
        assertEquals(KolobokStage.STAGE_TWO, boss.getStage());
        hurt(boss, player, 600.0F);
        assertEquals(KolobokStage.STAGE_THREE, boss.getStage());
        assertEquals(BossEvent.BossBarColor.PURPLE, bar.getColor());
        // From 900, 600 damage leaves 300. A further 49 leaves 251, still stage three. One more
        // reaches exactly the configured 250, so that threshold counts as reached on equality.
        hurt(boss, player, 49.0F);
        assertEquals(KolobokStage.STAGE_THREE, boss.getStage());
        hurt(boss, player, 1.0F);
        assertEquals(KolobokStage.STAGE_FOUR, boss.getStage());
        assertEquals("Kolobok - Stage Four", bar.getName().getString());
        assertEquals(BossEvent.BossBarColor.WHITE, bar.getColor());
    }

    @Test
    void aLargeDropRunsEverySkippedStageInOrder() {
        ServerLevel level = Host.world();
        ServerPlayer player = Host.player(level, "Steve", 30.5D, Host.GROUND, 0.5D);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Host.GROUND, 0.5D);
        // One 800-point hit passes several thresholds at once. Both transform sounds still play in
        // order, and stage three's transition is marked complete before stage four's ascent
        // begins.
        hurt(boss, player, 800.0F);
        assertEquals(KolobokStage.STAGE_FOUR, boss.getStage());
        assertEquals(List.of(ModSounds.STAGE_TWO_TRANSFORM.get(), ModSounds.STAGE_THREE_TRANSFORM.get()), modSounds(level));
        assertEquals(true, boss.isStageThreeTransitionComplete());
        assertEquals(AttackState.STAGE_FOUR_ASCENDING, boss.getAttackState());
    }

    private static List<SoundEvent> modSounds(ServerLevel level) {
        // Only sounds in the kolobok_boss namespace are kept, so sounds from other namespaces do
        // not disturb the list comparisons.
        return level.sounds.stream().map(ServerLevel.PlayedSound::sound).filter(s -> s.getLocation().getNamespace().equals("kolobok_boss")).toList();
    }
}
