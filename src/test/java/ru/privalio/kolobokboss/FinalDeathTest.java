/*
 * Drives the boss's final death. A lethal blow in stage four leaves the boss at a floor value and
 * starts a countdown shown through a boss bar, titles and a sound. A detonation then harms players
 * by distance, and terrain clearing spread over many ticks ends with the boss gone. CONFIG and
 * killInStageFour are shared with the render and save tests, which build on the same setup.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;

class FinalDeathTest {
    private static final double Y = Host.GROUND;

    /**
     * Meteors are switched off and lightning is spaced wide, so only the detonation changes the
     * world. A 40-tick countdown is two seconds at twenty ticks per second, which the bar text and
     * the "2" title show.
     */
    static final String[] CONFIG = {"[stageFour]", "minimumMeteorsPerSecond = 0", "maximumMeteorsPerSecond = 0", "lightningIntervalTicks = 200",
        "[finalDeath]", "countdownTicks = 40", "blastRadius = 40.0", "lethalCoreRadius = 10.0", "baseDamage = 100.0", "knockback = 4.0",
        "destructionRadius = 5.0", "blockChecksPerTick = 64"};

    /**
     * Puts a fresh boss straight into stage four, marks its transition done and sets its anchor
     * from m_20182_, then hits it for 5000 so the final sequence starts at once. Callers need a
     * world built from CONFIG.
     */
    static KolobokBossEntity killInStageFour(ServerLevel level, ServerPlayer killer) {
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        boss.enterStage(KolobokStage.STAGE_FOUR);
        boss.setStageFourTransitionComplete(true);
        boss.setStageFourAnchor(boss.m_20182_());
        boss.m_6469_(boss.m_269291_().playerAttack(killer), 5000.0F);
        return boss;
    }

    @Test
    void killedInStageFourItCountsDownThenDetonatesAndClearsTheTerrainBeforeDying() {
        ServerLevel level = Host.world(CONFIG);
        // Players stand at 5 blocks (inside lethalCoreRadius 10), 25 blocks (between the core and
        // blastRadius 40), 31 blocks (creative, still expected to die) and 80 blocks (beyond the
        // blast).
        ServerPlayer core = Host.sturdy(level, "Core", 5.5D, 0.5D);
        ServerPlayer edge = Host.sturdy(level, "Edge", 25.5D, 0.5D);
        ServerPlayer creative = Host.sturdy(level, "Creative", -30.5D, 0.5D);
        creative.setGameMode(GameType.CREATIVE);
        ServerPlayer far = Host.sturdy(level, "Far", 80.5D, 0.5D);
        // This block placed under the boss is expected to outlast the terrain clearing while the
        // blocks around it go.
        level.setBlock(new BlockPos(0, (int) Y - 2, 0), Blocks.f_50752_.m_49966_());
        KolobokBossEntity boss = killInStageFour(level, core);

        assertTrue(boss.isFinalDeathSequenceActive());
        assertEquals(1.0F, boss.m_21223_());
        // During the countdown, further player damage is refused.
        assertFalse(boss.m_6469_(boss.m_269291_().playerAttack(core), 10.0F));
        ServerBossEvent bar = core.bossBars.iterator().next();
        assertEquals("Kolobok - detonation in 2 s", bar.getName().getString());
        assertEquals(BossEvent.BossBarColor.RED, bar.getColor());
        List<Packet> titles = core.f_8906_.sent;
        assertTrue(titles.get(0) instanceof ClientboundSetTitlesAnimationPacket);
        assertEquals("2", ((ClientboundSetTitleTextPacket) titles.get(1)).text().getString());
        assertEquals("RUN!", ((ClientboundSetSubtitleTextPacket) titles.get(2)).text().getString());
        assertEquals(List.of(SoundEvents.f_12376_), core.notifySounds);
        // Far, at 80 blocks, lies outside the 40-block blast and gets no title packets at all.
        assertEquals(List.of(), far.f_8906_.sent);

        Host.tick(level, 40);
        assertTrue(boss.hasFinalDeathDetonated());
        assertFalse(core.m_6084_());
        assertFalse(creative.m_6084_());
        assertEquals(1000.0F - 55.0F, edge.m_21223_(), 0.01F, "base damage at half way from the core to the edge");
        assertTrue(edge.m_20184_().f_82479_ > 2.5D, "the shockwave throws outward");
        assertEquals("DETONATION", ((ClientboundSetTitleTextPacket) edge.f_8906_.sent.get(edge.f_8906_.sent.size() - 1)).text().getString());
        assertFalse(bar.isVisible());

        // The loop stops as soon as the boss reports removed, and the 400-tick limit bounds the
        // wait.
        for (int tick = 0; tick < 400 && !boss.m_213877_(); tick++) {
            level.tick();
        }
        assertTrue(boss.m_213877_());
        assertTrue(boss.isFinalTerrainDestructionComplete());
        // Clearing must take more than one tick, and no single tick may exceed blockChecksPerTick
        // 64.
        assertTrue(boss.getFinalDestructionProcessedTicks() > 1 && boss.getMaximumFinalDestructionChecksPerTick() <= 64);
        assertTrue(level.m_8055_(new BlockPos(0, (int) Y - 1, 0)).m_60795_());
        // A block four down and three across lies within destructionRadius 5 and is cleared, while
        // a block six straight down lies beyond it and remains.
        assertTrue(level.m_8055_(new BlockPos(0, (int) Y - 4, 3)).m_60795_());
        assertFalse(level.m_8055_(new BlockPos(0, (int) Y - 6, 0)).m_60795_());
        assertTrue(level.m_8055_(new BlockPos(0, (int) Y - 2, 0)).m_60713_(Blocks.f_50752_));
        assertEquals(List.of(), List.copyOf(bar.getPlayers()));
    }
}
