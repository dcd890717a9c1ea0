/*
 * Posts a camera-angle event on the Forge bus, with a client level wrapped around a server level,
 * and reads the yaw, pitch and roll the mod adds. The nearest boss in a shake state shakes the
 * camera, with a strength that falls off with distance. No shake happens when paused, when
 * disabled or when out of range.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;

class ShakeTest {
    private static final double Y = Host.GROUND;

    /**
     * Fills the shared client's level and local player, then posts an event whose base yaw 10,
     * pitch 20 and roll 0 are subtracted back out, so the array holds only the added offsets.
     */
    private static float[] angles(ServerLevel level, double playerX) {
        Minecraft client = Minecraft.m_91087_();
        client.f_91073_ = new ClientLevel(level);
        client.f_91074_ = new LocalPlayer(client.f_91073_, "Me");
        client.f_91074_.m_6027_(playerX, Y, 0.5D);
        ViewportEvent.ComputeCameraAngles event = new ViewportEvent.ComputeCameraAngles(0.25D, 10.0F, 20.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(event);
        return new float[] {event.getYaw() - 10.0F, event.getPitch() - 20.0F, event.getRoll()};
    }

    private static KolobokBossEntity boss(ServerLevel level, double x, AttackState state, int ticks) {
        KolobokBossEntity boss = Host.boss(level, x, Y, 0.5D);
        boss.setAttackState(state, ticks);
        return boss;
    }

    @AfterEach
    void leaveTheClient() {
        Minecraft.m_91087_().f_91073_ = null;
        Minecraft.m_91087_().f_91074_ = null;
        Minecraft.m_91087_().pause = false;
    }

    @Test
    void theNearestBossInAShakeWindowShakesTheCameraByDistance() {
        ServerLevel level = Host.world("[effects]", "cameraShakeMultiplier = 2.0", "groundSlamShakeRange = 12.0");
        KolobokBossEntity slam = boss(level, 0.5D, AttackState.STAGE_TWO_SLAM, 12);
        boss(level, 16.5D, AttackState.STAGE_THREE_TRANSFORMING, 30);
        boss(level, -3.5D, AttackState.STAGE_TWO_SLAM, 5);
        float[] shake = angles(level, 6.5D);
        // The slam boss at 6 blocks is the nearest; the transforming boss is 16 blocks away and
        // the other slam boss 10. With multiplier 2 and range 12 the strength is 2.4 × 2 × 0.5 ×
        // 0.5 = 1.2, so yaw swings by up to 1.2, pitch by up to 0.96 and roll by up to 0.66.
        double strength = 2.4D * 2.0D * (1.0D - 6.0D / 12.0D) * (1.0D - 6.0D / 12.0D);
        double wave = (slam.f_19797_ + 0.25D) * 2.35D;
        assertEquals(Math.sin(wave) * strength, shake[0], 1.0E-4D);
        assertEquals(Math.cos(wave * 1.37D) * strength * 0.8D, shake[1], 1.0E-4D);
        assertEquals(Math.sin(wave * 0.73D) * strength * 0.55D, shake[2], 1.0E-4D);

        Minecraft.m_91087_().pause = true;
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(0.25D, 10.0F, 20.0F, 0.0F));
        ViewportEvent.ComputeCameraAngles paused = new ViewportEvent.ComputeCameraAngles(0.25D, 10.0F, 20.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(paused);
        // While paused, the posted event leaves the yaw at its base of 10.
        assertEquals(10.0F, paused.getYaw());
    }

    @Test
    void noShakeWhenDisabledOrOutOfRange() {
        ServerLevel disabled = Host.world("[effects]", "cameraShakeEnabled = false");
        boss(disabled, 0.5D, AttackState.STAGE_TWO_SLAM, 12);
        assertEquals(0.0F, angles(disabled, 3.5D)[0]);
        ServerLevel far = Host.world("[effects]", "groundSlamShakeRange = 12.0");
        boss(far, 0.5D, AttackState.STAGE_TWO_SLAM, 12);
        // 14 blocks is past the 12-block slam range, so no offset is added.
        assertEquals(0.0F, angles(far, 14.5D)[0]);
    }
}
