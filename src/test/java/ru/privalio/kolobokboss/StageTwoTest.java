/*
 * Covers stage two: the punch's timing and cooldown, the ground slam's linear falloff and its need
 * for an open line to each target, climbing onto a ledge where the target stands, and freeing
 * itself when buried. Each test enters stage two directly through enterStage. Sturdy players are
 * used so damage is read against 1000 health. Tests that are not about the slam set its cooldown
 * to 2400 so it cannot interfere.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.registry.ModSounds;

class StageTwoTest {
    private static final double Y = Host.GROUND;

    @Test
    void thePunchLandsEightTicksIntoTheSwingThenCoolsDown() {
        ServerLevel level = Host.world("[stageTwo]", "meleeDamage = 13.0", "meleeCooldownTicks = 50", "groundSlamCooldownTicks = 2400");
        // The player stands 3.5 blocks from the boss along z.
        ServerPlayer player = Host.sturdy(level, "Steve", 0.5D, 4.0D);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        boss.enterStage(KolobokStage.STAGE_TWO);
        int swingStart = -1;
        for (int tick = 0; tick < 120 && player.m_21223_() == 1000.0F; tick++) {
            level.tick();
            if (swingStart < 0 && boss.getAttackState() == AttackState.STAGE_TWO_MELEE) {
                swingStart = tick;
                // On the tick the swing is first seen, its counter already reads 15.
                assertEquals(15, boss.getAttackTicks());
            }
            if (player.m_21223_() < 1000.0F) {
                // Damage must first appear 8 ticks after the swing was first seen.
                assertEquals(8, tick - swingStart, "the hit lands with 8 of 16 ticks left");
            }
        }
        // 1000 - 13 = 987.
        assertEquals(987.0F, player.m_21223_());
        // The cooldown set to 50 on the hit has already counted down once by the time the loop
        // stops.
        assertEquals(49, boss.getMeleeCooldownTicks());
        assertTrue(level.sounds.stream().anyMatch(sound -> sound.sound() == ModSounds.STAGE_TWO_PUNCH.get()));
    }

    @Test
    void theSlamFallsOffToTheEdgeAndNeedsALineOfEffect() {
        ServerLevel level = Host.world("[stageTwo]", "groundSlamCooldownTicks = 20", "groundSlamRadius = 10.0",
                "groundSlamCenterDamage = 40.0", "groundSlamEdgeDamage = 8.0");
        // Open stands 6 blocks east with nothing in between. Shielded stands 6 blocks west behind
        // a stone wall at x = -4, six blocks high and seven wide.
        ServerPlayer open = Host.sturdy(level, "Open", 6.5D, 0.5D);
        ServerPlayer shielded = Host.sturdy(level, "Shielded", -5.5D, 0.5D);
        for (int y = 0; y < 6; y++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlock(new BlockPos(-4, (int) Y + y, z), Blocks.STONE.m_49966_());
            }
        }
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        boss.enterStage(KolobokStage.STAGE_TWO);
        for (int tick = 0; tick < 120 && open.m_21223_() == 1000.0F; tick++) {
            level.tick();
        }
        assertEquals(AttackState.STAGE_TWO_SLAM, boss.getAttackState());
        assertEquals(17, boss.getAttackTicks(), "the slam lands with 18 ticks left");
        double distance = Math.hypot(open.m_20185_() - boss.m_20185_(), open.m_20189_() - boss.m_20189_());
        // Damage falls linearly from centre to edge: 40 - (40 - 8) × d / 10. At d = 6 that is 40 -
        // 19.2 = 20.8.
        assertEquals(40.0D - (40.0D - 8.0D) * distance / 10.0D, 1000.0F - open.m_21223_(), 0.01D);
        assertEquals(1000.0F, shielded.m_21223_());
        assertTrue(open.m_20184_().f_82479_ > 1.0D && open.m_20184_().f_82480_ > 0.6D, "knocked away and up");
        assertTrue(level.sounds.stream().anyMatch(sound -> sound.sound() == ModSounds.STAGE_TWO_SLAM.get()));
        assertTrue(level.particles.stream().anyMatch(particles -> particles.options() == ParticleTypes.f_123812_));
        // The cooldown was set to 20 and has already ticked once.
        assertEquals(20, boss.getSlamCooldownTicks() + 1);
    }

    @Test
    void itClimbsOntoALedgeWhereItsTargetStands() {
        ServerLevel level = Host.world("[stageTwo]", "groundSlamCooldownTicks = 2400");
        // A 7 by 7 stone block five high, spanning x 6 to 12, forms a ledge whose top is at ground
        // + 5.
        for (int x = 6; x <= 12; x++) {
            for (int z = -3; z <= 3; z++) {
                for (int y = 0; y < 5; y++) {
                    level.setBlock(new BlockPos(x, (int) Y + y, z), Blocks.STONE.m_49966_());
                }
            }
        }
        ServerPlayer player = Host.sturdy(level, "Steve", 10.5D, 0.5D);
        player.m_6027_(10.5D, Y + 5, 0.5D);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        boss.enterStage(KolobokStage.STAGE_TWO);
        // The boss gets up to 400 ticks to reach the height of the ledge top.
        for (int tick = 0; tick < 400 && boss.m_20186_() < Y + 5; tick++) {
            level.tick();
        }
        assertEquals(Y + 5, boss.m_20186_(), 0.05D);
    }

    @Test
    void anEmbeddedBossWithoutATargetFreesItself() {
        ServerLevel level = Host.world();
        // The boss is spawned two blocks below ground with no player or mob present. Within 40
        // ticks m_45756_ must hold for its box.
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y - 2, 0.5D);
        boss.enterStage(KolobokStage.STAGE_TWO);
        Host.tick(level, 40);
        assertTrue(level.m_45756_(boss, boss.m_20191_()));
    }
}
