/*
 * Exercises stage four: the ascent to an anchor above the spawn point, lightning sweeps over
 * targets inside the zone, the meteor budget and in-flight cap, and a single meteor's splash and
 * lifetime. Each test builds a world with its own stageFour settings and reaches stage four
 * through enterStage rather than damage. Zombies get 200 health so repeated strikes can be counted
 * from the health they lose.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.projectile.KolobokMeteorEntity;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.registry.ModDamageTypes;
import ru.privalio.kolobokboss.registry.ModEntities;

class StageFourTest {
    private static final double Y = Host.GROUND;
    /**
     * Both meteor rates are zero, so tests that measure lightning see no meteor damage.
     */
    private static final String QUIET = "minimumMeteorsPerSecond = 0\nmaximumMeteorsPerSecond = 0";

    /**
     * The boss starts on the ground at the origin and jumps straight into stage four, so the
     * ascent begins from ground level.
     */
    private static KolobokBossEntity stageFourBoss(ServerLevel level) {
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        boss.enterStage(KolobokStage.STAGE_FOUR);
        return boss;
    }

    /**
     * Zombies stand in a row along x at 10.5, 13.5, 16.5 and so on, three blocks apart. Each gets
     * 200 through f_22276_ and 200 current health, so several strikes never kill them.
     */
    private static List<Zombie> zombies(ServerLevel level, int count) {
        List<Zombie> zombies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Zombie zombie = Host.zombie(level, 10.5D + 3 * i, Y, 0.5D);
            zombie.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(200.0D);
            zombie.m_21153_(200.0F);
            zombies.add(zombie);
        }
        return zombies;
    }

    @Test
    void itRisesToItsAnchorThenStrikesEveryTargetInTheZoneWithStageFourLightning() {
        ServerLevel level = Host.world("[stageFour]", "ascentHeight = 12.0", "lightningIntervalTicks = 10", "lightningDamage = 7.0", QUIET);
        List<Zombie> zombies = zombies(level, 3);
        Zombie outside = Host.zombie(level, 0.5D, Y, 105.5D);
        KolobokBossEntity boss = stageFourBoss(level);
        // The anchor is read before any tick and equals ground plus the configured 12.
        assertEquals(Y + 12.0D, boss.getStageFourAnchor().f_82480_, 1.0E-6D);
        // Ticks until the ascent reports done, at most 60. The boss must then sit within 0.4 of
        // the anchor height.
        for (int tick = 0; tick < 60 && !boss.isStageFourTransitionComplete(); tick++) {
            level.tick();
        }
        assertTrue(boss.isStageFourTransitionComplete());
        assertEquals(Y + 12.0D, boss.m_20186_(), 0.4D);
        // Ten ticks match lightningIntervalTicks, so one sweep of 7 damage lands: 200 - 7 = 193 on
        // each zombie.
        Host.tick(level, 10);
        for (Zombie zombie : zombies) {
            assertEquals(193.0F, zombie.m_21223_());
            // The source's m_7639_ must be the boss, its m_7640_ a LightningBolt, and its type the
            // mod's STAGE_FOUR entry from the damage type registry.
            assertSame(boss, zombie.getLastDamageSource().m_7639_());
            assertTrue(zombie.getLastDamageSource().m_7640_() instanceof LightningBolt);
            assertSame(level.m_9598_().m_175515_(net.minecraft.core.registries.Registries.f_268580_).m_246971_(ModDamageTypes.STAGE_FOUR).value(),
                    zombie.getLastDamageSource().type());
        }
        // This zombie stands 105 blocks out along z, beyond the zone, and must keep its 20 health.
        assertEquals(20.0F, outside.m_21223_());
        assertEquals(3, boss.getLastStageFourLightningTargetCount());
    }

    @Test
    void lightningPastTheCapRotatesThroughTheRest() {
        // Five zombies, two strikes per sweep and five sweeps give ten strikes. They only spread
        // out as two per zombie if each sweep carries on past the targets struck before.
        ServerLevel level = Host.world("[stageFour]", "lightningIntervalTicks = 20", "lightningDamage = 1.0", "maximumLightningTargetsPerSweep = 2", QUIET);
        List<Zombie> zombies = zombies(level, 5);
        KolobokBossEntity boss = stageFourBoss(level);
        // The ascent is skipped and the cooldown set to 1, so the first sweep lands on the first
        // tick and the later ones 20 ticks apart.
        boss.setStageFourTransitionComplete(true);
        boss.setStageFourLightningCooldownTicks(1);
        Map<Zombie, Integer> strikes = new HashMap<>();
        for (int sweep = 0; sweep < 5; sweep++) {
            Host.tick(level, sweep == 0 ? 1 : 20);
            // Each strike does 1 damage, so the rounded health lost equals the strikes taken so
            // far.
            zombies.forEach(zombie -> strikes.put(zombie, Math.round(200.0F - zombie.m_21223_())));
            assertEquals(2, boss.getLastStageFourLightningTargetCount());
        }
        zombies.forEach(zombie -> assertEquals(2, strikes.get(zombie), "each of five struck twice in five sweeps of two"));
    }

    @Test
    void meteorsFallWithinTheBudgetAndCapAndSplashOnImpact() {
        ServerLevel level = Host.world("[stageFour]", "minimumMeteorsPerSecond = 3", "maximumMeteorsPerSecond = 3", "maximumActiveMeteors = 2",
                "zoneRadius = 16.0", "meteorSpawnHeight = 12.0", "lightningIntervalTicks = 200");
        KolobokBossEntity boss = stageFourBoss(level);
        boss.setStageFourTransitionComplete(true);
        // The schedule is reset after the ascent is skipped, so the per-second budget starts
        // counting from this tick.
        boss.resetStageFourMeteorSchedule();
        int most = 0;
        for (int tick = 0; tick < 200; tick++) {
            level.tick();
            // Counts meteors in a box far wider than the 16-block zone and keeps the largest count
            // seen on any tick.
            most = Math.max(most, level.m_6443_(KolobokMeteorEntity.class, new AABB(-100, -64, -100, 100, 320, 100), meteor -> true).size());
            // Tick 19 ends the first 20-tick second.
            if (tick == 19) {
                assertEquals(2, boss.getStageFourMeteorsSpawned(), "three budgeted, two allowed in flight");
            }
        }
        assertEquals(2, most);
        // 200 ticks are ten seconds, so at most 3 × 10 = 30 can be budgeted. More than 6 shows
        // that slots reopened during the run.
        assertTrue(boss.getStageFourMeteorsSpawned() > 6 && boss.getStageFourMeteorsSpawned() <= 30, "slots free up as meteors land");
    }

    @Test
    void aMeteorSplashesTargetsInItsRadiusThenVanishesAndNeverOutlivesItsLifetime() {
        ServerLevel level = Host.world("[stageFour]", "meteorDamage = 11.0", "meteorSplashRadius = 4.0", "meteorLifetimeTicks = 30");
        // The boss hangs 40 blocks above the ground, far from the meteor's impact point at ground
        // level.
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y + 40, 0.5D);
        boss.m_21557_(true);
        // The zombie at x 2.5 is 2 blocks from the impact column, inside the 4-block splash. The
        // one at x 8.5 is 8 blocks off, outside it.
        Zombie hit = Host.zombie(level, 2.5D, Y, 0.5D);
        Zombie spared = Host.zombie(level, 8.5D, Y, 0.5D);
        KolobokMeteorEntity meteor = meteor(level, boss, 0.5D, Y + 6, 0.5D);
        for (int tick = 0; tick < 30 && !meteor.m_213877_(); tick++) {
            level.tick();
        }
        assertTrue(meteor.m_213877_());
        // 20 - 11 = 9.
        assertEquals(9.0F, hit.m_21223_());
        assertEquals("kolobok_boss.stage_four", hit.getLastDamageSource().type().msgId());
        assertTrue(hit.m_20184_().f_82479_ > 0.2D, "pushed away from the impact");
        assertEquals(20.0F, spared.m_21223_());

        // Falling 0.7 per tick, this meteor drops about 21 blocks in 30 ticks and cannot reach the
        // ground from 200 up. Only the 30-tick lifetime removes it: still present after 29 ticks,
        // gone after the 30th.
        KolobokMeteorEntity lost = meteor(level, boss, 0.5D, Y + 200, 0.5D);
        Host.tick(level, 29);
        assertTrue(!lost.m_213877_());
        Host.tick(level, 1);
        assertTrue(lost.m_213877_());
    }

    /**
     * Creates a meteor with the boss passed to m_5602_, places it at the given point with a
     * velocity of 0.7 per tick straight down, then adds it to the level.
     */
    private static KolobokMeteorEntity meteor(ServerLevel level, KolobokBossEntity owner, double x, double y, double z) {
        KolobokMeteorEntity meteor = ModEntities.KOLOBOK_METEOR.get().m_20615_(level);
        assertNotNull(meteor);
        meteor.m_5602_(owner);
        meteor.m_7678_(x, y, z, 0.0F, 0.0F);
        meteor.m_20256_(new Vec3(0.0D, -0.7D, 0.0D));
        level.m_7967_(meteor);
        return meteor;
    }
}
