/*
 * Tests the boss's movement in water: a speed cap while chasing, how steering closes part of the
 * gap to the wanted velocity and how drag scales it, and when a position counts as in water. pool
 * fills an area 37 by 13 and five blocks deep with water from ground level, so the boss spawns
 * submerged.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;

class WaterTest {
    private static final double Y = Host.GROUND;

    private static ServerLevel pool(String... config) {
        ServerLevel level = Host.world(config);
        for (int x = -6; x <= 30; x++) {
            for (int z = -6; z <= 6; z++) {
                for (int y = 0; y < 5; y++) {
                    level.setBlock(new BlockPos(x, (int) Y + y, z), Blocks.WATER.m_49966_());
                }
            }
        }
        return level;
    }

    @Test
    void inWaterItChasesNoFasterThanTheWaterCap() {
        // Acceleration and drag are both 1, so nothing holds the chase below the cap, and the
        // fastest speed seen must equal 0.2 exactly.
        ServerLevel level = pool("[general]", "waterMaxSpeed = 0.2", "waterAcceleration = 1.0", "waterDrag = 1.0");
        Host.player(level, "Swimmer", 25.5D, Y, 0.5D).m_20242_(true);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        double fastest = 0.0D;
        for (int tick = 0; tick < 60; tick++) {
            level.tick();
            assertTrue(boss.isActivelyInWater());
            fastest = Math.max(fastest, boss.m_20184_().m_82553_());
        }
        assertEquals(0.2D, fastest, 1.0E-9D);
        // Starting at x 0.5, passing x 10 shows it moved toward the swimmer at 25.5.
        assertTrue(boss.m_20185_() > 10.0D, "it swam toward its target");
    }

    @Test
    void steeringClosesTheAccelerationShareOfTheGapAndDragKeepsItsShare() {
        ServerLevel level = pool("[general]", "waterMaxSpeed = 0.2", "waterAcceleration = 0.5", "waterDrag = 0.9");
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y + 1, 0.5D);
        boss.m_20256_(new Vec3(0.2D, 0.0D, 0.0D));
        // The wanted velocity points along +z at the 0.2 cap. Acceleration 0.5 closes half of each
        // gap: x from 0.2 toward 0 gives 0.1, and z from 0 toward 0.2 gives 0.1.
        boss.m_21566_().m_6849_(0.5D, Y + 1, 20.5D, 1.0D);
        boss.m_21566_().m_8126_();
        assertEquals(0.1D, boss.m_20184_().f_82479_, 1.0E-9D);
        assertEquals(0.1D, boss.m_20184_().f_82481_, 1.0E-9D);

        // Drag 0.9 on 0.15 gives 0.135, and the vertical speed stays 0.
        boss.m_20256_(new Vec3(0.15D, 0.0D, 0.0D));
        boss.m_7023_(Vec3.f_82478_);
        assertEquals(0.135D, boss.m_20184_().f_82479_, 1.0E-9D);
        assertEquals(0.0D, boss.m_20184_().f_82480_, 1.0E-9D);
    }

    @Test
    void aSampleCountsOnlyBelowTheWaterSurface() {
        ServerLevel level = Host.world();
        for (int y = 0; y < 2; y++) {
            level.setBlock(new BlockPos(0, (int) Y + y, 0), Blocks.WATER.m_49966_());
        }
        // The column at x 0 holds two stacked water blocks, while x 4 holds one.
        level.setBlock(new BlockPos(4, (int) Y, 0), Blocks.WATER.m_49966_());
        // At 0.8 above ground, the lowest sample lies inside the bottom water block of whichever
        // column the boss stands over.
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y + 0.8D, 0.5D);
        assertTrue(boss.isActivelyInWater(), "water under more water fills its block");
        boss.m_6027_(4.5D, Y + 0.8D, 0.5D);
        assertFalse(boss.isActivelyInWater(), "the lowest sample lies above the top water block's surface");
    }
}
