/*
 * Tests the one-time blast when the boss enters stage three. Targets inside the radius take the
 * configured damage and are thrown outward, targets beyond it keep their health, and a later stage
 * change does not repeat the blast. Terrain stays intact unless destroysBlocks is set.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;

class TransitionTest {
    private static final double Y = Host.GROUND;

    @Test
    void oneBlastHurtsAndThrowsTargetsInTheRadiusAndSparesTheTerrain() {
        ServerLevel level = Host.world("[stageThreeTransition]", "radius = 12.0", "damage = 9.0", "knockback = 2.0");
        // Near is 8 blocks away and the zombie 7, both inside radius 12. Far sits at offset (9,
        // 9), about 12.7 away, outside it.
        ServerPlayer near = Host.player(level, "Near", 8.5D, Y, 0.5D);
        ServerPlayer far = Host.player(level, "Far", 9.5D, Y, 9.5D);
        Zombie zombie = Host.zombie(level, -6.5D, Y, 0.5D);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        boss.enterStage(KolobokStage.STAGE_TWO);
        boss.enterStage(KolobokStage.STAGE_THREE);
        // 20 - 9 = 11 for both Near and the zombie.
        assertEquals(11.0F, near.m_21223_());
        assertEquals(11.0F, zombie.m_21223_());
        assertEquals(20.0F, far.m_21223_());
        // Near, east of the boss, is thrown toward +x and up. The zombie, to the west, is thrown
        // toward -x.
        assertTrue(near.m_20184_().f_82479_ > 1.0D && near.m_20184_().f_82480_ >= 0.9D);
        assertTrue(zombie.m_20184_().f_82479_ < -1.0D);
        boss.enterStage(KolobokStage.STAGE_FOUR);
        assertEquals(11.0F, near.m_21223_(), "the blast happens once");
        // The block under the boss must still pass the m_60783_ check after the blast.
        assertTrue(level.m_8055_(new BlockPos(0, (int) Y - 1, 0)).m_60783_(level, null, null));
    }

    @Test
    void destroysBlocksLetsTheBlastBreakTerrain() {
        ServerLevel level = Host.world("[stageThreeTransition]", "destroysBlocks = true", "terrainExplosionPower = 4.0");
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        boss.enterStage(KolobokStage.STAGE_TWO);
        boss.enterStage(KolobokStage.STAGE_THREE);
        // With destroysBlocks and power 4, the block under the boss must pass m_60795_.
        assertTrue(level.m_8055_(new BlockPos(0, (int) Y - 1, 0)).m_60795_());
    }
}
