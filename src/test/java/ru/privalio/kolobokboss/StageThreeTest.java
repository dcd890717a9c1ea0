/*
 * Tests stage three's flight and its charged laser. stageThreeBoss enters stage two and then stage
 * three, then clears the attack state and laser cooldown so a charge can begin at once. Most tests
 * set the transition blast damage to 0, so the sturdy target's 1000 health changes only from laser
 * hits. The aim tests compare the boss's aim direction with unit vectors built from an eye point
 * 1.82 above its feet.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.registry.ModSounds;

class StageThreeTest {
    private static final double Y = Host.GROUND;

    private static KolobokBossEntity stageThreeBoss(ServerLevel level) {
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        // Stage two is entered first, following the order that damage drives.
        boss.enterStage(KolobokStage.STAGE_TWO);
        boss.enterStage(KolobokStage.STAGE_THREE);
        boss.setAttackState(AttackState.IDLE, 0);
        boss.setLaserCooldownTicks(0);
        return boss;
    }

    @Test
    void itFliesAboveItsTargetAndItsLaserHitsForDamageTimesMultiplier() {
        // With blast damage 0 the player stays at 1000 until the laser hits for 20 × 2 = 40,
        // leaving 960.
        ServerLevel level = Host.world("[stageThreeTransition]", "damage = 0.0", "[stageThreeLaser]", "damage = 20.0", "damageMultiplier = 2.0");
        ServerPlayer player = Host.sturdy(level, "Steve", 40.5D, 0.5D);
        KolobokBossEntity boss = stageThreeBoss(level);
        for (int tick = 0; tick < 200 && player.m_21223_() == 1000.0F; tick++) {
            level.tick();
        }
        assertEquals(960.0F, player.m_21223_());
        Host.tick(level, 100);
        // After 100 more ticks the boss must hover 7 to 19 blocks above the player and 6 to 17.5
        // blocks away horizontally.
        double height = boss.m_20186_() - player.m_20186_();
        double distance = Math.hypot(boss.m_20185_() - player.m_20185_(), boss.m_20189_() - player.m_20189_());
        assertTrue(height >= 7.0D && height <= 19.0D, "height above target " + height);
        assertTrue(distance >= 6.0D && distance <= 17.5D, "distance to target " + distance);
        assertTrue(level.sounds.stream().anyMatch(sound -> sound.sound() == ModSounds.WING_FLAP.get()));
        assertTrue(level.sounds.stream().anyMatch(sound -> sound.sound() == ModSounds.LASER_CHARGE.get()));
    }

    @Test
    void theChargeTurnsAtMostItsRateAndLeadsAMovingTarget() {
        ServerLevel level = Host.world("[stageThreeLaser]", "turnDegreesPerTick = 5.0", "turnMultiplier = 1.0", "targetLeadTicks = 10.0",
                "leadMultiplier = 1.0", "maximumLeadDistance = 32.0",
                "[stageThreeTransition]", "damage = 0.0");
        ServerPlayer player = Host.sturdy(level, "Steve", 0.5D, 20.5D);
        KolobokBossEntity boss = stageThreeBoss(level);
        // The player moves 0.5 per tick along x. With a 10-tick lead, the expected aim point is 5
        // blocks ahead of the centre of the player's box.
        player.m_20334_(0.5D, 0.0D, 0.0D);
        assertTrue(boss.beginStageThreeLaserCharge(player));
        Vec3 eye = new Vec3(boss.m_20185_(), boss.m_20186_() + 1.82D, boss.m_20189_());
        Vec3 led = player.m_20191_().m_82399_().m_82520_(5.0D, 0.0D, 0.0D).m_82546_(eye).m_82541_();
        assertEquals(1.0D, boss.getStageThreeLaserAimDirection().m_82526_(led), 1.0E-6D, "aimed 10 ticks ahead");

        // The player is moved from (0.5, 20.5) to (20.5, 0.5), which needs a turn far wider than 5
        // degrees, so one charge tick must turn by exactly the cap.
        player.m_6027_(20.5D, Y, 0.5D);
        Vec3 before = boss.getStageThreeLaserAimDirection();
        boss.tickStageThreeLaserCharge(player);
        // The turned angle is the acos of the dot product of two unit vectors. min(1, …) keeps a
        // rounding error just above 1 from making acos return NaN.
        double turned = Math.toDegrees(Math.acos(Math.min(1.0D, before.m_82526_(boss.getStageThreeLaserAimDirection()))));
        assertEquals(5.0D, turned, 1.0E-3D);
    }

    @Test
    void aDodgedShotMissesButStillCoolsDown() {
        // With finalAimCorrection at 0, moving the player 10 blocks sideways after the charge
        // begins is expected to make the shot miss.
        ServerLevel level = Host.world("[stageThreeLaser]", "finalAimCorrection = 0.0", "cooldownTicks = 60", "attackSpeedMultiplier = 1.0",
                "[stageThreeTransition]", "damage = 0.0");
        ServerPlayer player = Host.sturdy(level, "Steve", 0.5D, 20.5D);
        KolobokBossEntity boss = stageThreeBoss(level);
        assertTrue(boss.beginStageThreeLaserCharge(player));
        player.m_6027_(30.5D, Y, 20.5D);
        // A miss returns false and deals no damage, yet the 60-tick cooldown is still set and the
        // fire state and sound still happen.
        assertEquals(false, boss.fireStageThreeLaser());
        assertEquals(1000.0F, player.m_21223_());
        assertEquals(60, boss.getLaserCooldownTicks());
        assertEquals(AttackState.STAGE_THREE_LASER_FIRE, boss.getAttackState());
        assertTrue(level.sounds.stream().anyMatch(sound -> sound.sound() == ModSounds.LASER_FIRE.get()));
    }

    @Test
    void aDragonIsHitThroughItsHead() {
        ServerLevel level = Host.world("[stageThreeLaser]", "damage = 10.0", "damageMultiplier = 1.0");
        EnderDragon dragon = EntityType.ENDER_DRAGON.m_20615_(level);
        dragon.m_6027_(0.5D, Y + 2, 30.5D);
        level.m_7967_(dragon);
        KolobokBossEntity boss = stageThreeBoss(level);
        assertTrue(boss.beginStageThreeLaserCharge(dragon));
        Vec3 eye = new Vec3(boss.m_20185_(), boss.m_20186_() + 1.82D, boss.m_20189_());
        // The aim must point exactly at the centre of the box of f_31080_, not at the dragon's own
        // box.
        Vec3 toHead = dragon.f_31080_.m_20191_().m_82399_().m_82546_(eye).m_82541_();
        assertEquals(1.0D, boss.getStageThreeLaserAimDirection().m_82526_(toHead), 1.0E-6D);
        assertTrue(boss.fireStageThreeLaser());
        // 10 damage at multiplier 1 takes the dragon to 190.
        assertEquals(190.0F, dragon.m_21223_());
    }
}
