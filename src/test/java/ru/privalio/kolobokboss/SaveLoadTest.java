/*
 * Saves bosses to NBT and loads them into fresh entities. The tests check that fight state,
 * navigation type, the final-death countdown and terrain clearing go on from where they stopped,
 * and that loaded health is capped by the current config maximum. reload is the shared round trip.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.ai.StageThreeFlyingNavigation;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.registry.ModEntities;
import ru.privalio.kolobokboss.registry.ModSounds;

class SaveLoadTest {
    /**
     * Copies the boss through saveWithoutId into a new entity of the same type in the same level.
     * The original gets m_146870_ before the copy is added, so callers must go on using the
     * returned copy.
     */
    private static KolobokBossEntity reload(ServerLevel level, KolobokBossEntity boss) {
        CompoundTag tag = boss.saveWithoutId(new CompoundTag());
        boss.m_146870_();
        KolobokBossEntity loaded = ModEntities.KOLOBOK.get().m_20615_(level);
        loaded.load(tag);
        level.m_7967_(loaded);
        return loaded;
    }

    @Test
    void aSavedBossLoadsWithItsFightStateAndGoesOnWhereItWas() {
        ServerLevel level = Host.world(FinalDeathTest.CONFIG);
        ServerPlayer player = Host.sturdy(level, "Steve", 20.5D, 0.5D);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Host.GROUND, 0.5D);
        boss.enterStage(KolobokStage.STAGE_TWO);
        boss.enterStage(KolobokStage.STAGE_THREE);
        // After 60 ticks, stage three has its transition marked complete, and the load must keep
        // that flag.
        Host.tick(level, 60);
        KolobokBossEntity loaded = reload(level, boss);
        assertEquals(KolobokStage.STAGE_THREE, loaded.getStage());
        assertEquals(boss.getAttackState(), loaded.getAttackState());
        assertEquals(boss.getAttackTicks(), loaded.getAttackTicks());
        assertEquals(boss.getLaserCooldownTicks(), loaded.getLaserCooldownTicks());
        assertEquals(boss.getSlamCooldownTicks(), loaded.getSlamCooldownTicks());
        assertTrue(loaded.isStageThreeTransitionComplete());
        assertEquals(boss.getFlightAnchor(), loaded.getFlightAnchor());
        assertEquals(boss.getStageThreeLaserAimDirection(), loaded.getStageThreeLaserAimDirection());
        assertInstanceOf(StageThreeFlyingNavigation.class, loaded.m_21573_());

        Host.tick(level, 1);
        loaded.f_19802_ = 0;
        // The first hit leaves 100 health. The second comes after the same anchor setup that
        // killInStageFour uses and starts the final sequence.
        loaded.m_6469_(loaded.m_269291_().playerAttack(player), loaded.m_21223_() - 100.0F);
        loaded.setStageFourTransitionComplete(true);
        loaded.setStageFourAnchor(loaded.m_20182_());
        loaded.f_19802_ = 0;
        loaded.m_6469_(loaded.m_269291_().playerAttack(player), 500.0F);
        Host.tick(level, 15);
        KolobokBossEntity again = reload(level, loaded);
        assertTrue(again.isFinalDeathSequenceActive());
        assertEquals(AttackState.FINAL_DEATH_COUNTDOWN, again.getAttackState());
        // 15 of the 40 countdown ticks ran before the save, so 25 must remain after loading.
        assertEquals(25, again.getFinalDeathTicksRemaining());
        assertEquals(loaded.getStageFourAnchor(), again.getStageFourAnchor());
        assertInstanceOf(StageThreeFlyingNavigation.class, again.m_21573_());
        // The detonation falls exactly on the 25th tick after loading, so the countdown neither
        // restarts nor loses a tick across the load.
        Host.tick(level, 24);
        assertFalse(again.hasFinalDeathDetonated());
        Host.tick(level, 1);
        assertTrue(again.hasFinalDeathDetonated());
        // Two loads happened, yet the spawn sound played only once, so loading must not replay it.
        assertEquals(1, level.sounds.stream().filter(sound -> sound.sound() == ModSounds.BOSS_SPAWN.get()).count());
    }

    @Test
    void loadedHealthIsCappedAtTheConfiguredMaximumButNotRefilled() {
        ServerLevel big = Host.world("[general]", "maximumHealth = 2000.0");
        KolobokBossEntity boss = Host.boss(big, 0.5D, Host.GROUND, 0.5D);
        // Two snapshots of one boss taken under a 2000 maximum: one above and one below the 1000
        // maximum of the world they are loaded into.
        boss.m_21153_(1500.0F);
        CompoundTag strong = boss.saveWithoutId(new CompoundTag());
        boss.m_21153_(800.0F);
        CompoundTag weak = boss.saveWithoutId(new CompoundTag());
        ServerLevel small = Host.world("[general]", "maximumHealth = 1000.0");
        for (CompoundTag tag : new CompoundTag[] {strong, weak}) {
            KolobokBossEntity loaded = ModEntities.KOLOBOK.get().m_20615_(small);
            loaded.load(tag);
            small.m_7967_(loaded);
            Host.tick(small, 1);
            // After a tick, 1500 is cut to 1000, while 800 stays 800 rather than being raised to
            // the new maximum.
            assertEquals(tag == strong ? 1000.0F : 800.0F, loaded.m_21223_());
        }
    }

    @Test
    void terrainDestructionResumesAfterALoadAndEndsLikeAnUnbrokenRun() {
        // The destroyed-block totals must match with and without a reload midway, and the run must
        // clear over 200 blocks for the comparison to mean something.
        long unbroken = destroyedBlocks(false);
        assertEquals(unbroken, destroyedBlocks(true));
        assertTrue(unbroken > 200);
    }

    private static long destroyedBlocks(boolean reloadMidway) {
        ServerLevel level = Host.world(FinalDeathTest.CONFIG);
        ServerPlayer player = Host.sturdy(level, "Steve", 60.5D, 0.5D);
        KolobokBossEntity boss = FinalDeathTest.killInStageFour(level, player);
        // 43 ticks is the 40-tick countdown plus three ticks of clearing, so the reload interrupts
        // destruction already under way.
        Host.tick(level, 43);
        assertTrue(boss.getFinalDestructionProcessedTicks() == 3 && !boss.isFinalTerrainDestructionComplete());
        if (reloadMidway) {
            boss = reload(level, boss);
        }
        for (int tick = 0; tick < 400 && !boss.m_213877_(); tick++) {
            level.tick();
        }
        assertTrue(boss.m_213877_() && boss.isFinalTerrainDestructionComplete());
        return boss.getFinalDestroyedBlocks();
    }
}
