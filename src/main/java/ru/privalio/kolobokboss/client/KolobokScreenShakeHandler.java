/*
 * Adds a client-side camera shake while a nearby boss is in one of four timed phases: the
 * stage-two slam impact, the stage-three transformation, the final-death countdown, and the
 * detonation after it. On each camera-angle event it keeps the bosses that isInShakeWindow accepts
 * and takes the nearest one. It then picks a range, a time factor and a base intensity for that
 * boss's phase. These are scaled by distance and the config multiplier, and the result is added as
 * sine and cosine offsets to yaw, pitch and roll.
 */
package ru.privalio.kolobokboss.client;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.privalio.kolobokboss.KolobokBossMod;
import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.combat.FinalDeathTuning;
import ru.privalio.kolobokboss.entity.combat.StageThreeCombatTuning;
import ru.privalio.kolobokboss.entity.combat.StageTwoCombatTuning;

@Mod.EventBusSubscriber(modid = KolobokBossMod.MOD_ID, value = Dist.CLIENT)
public final class KolobokScreenShakeHandler {

    private KolobokScreenShakeHandler() {
    }

    @SubscribeEvent
    public static void shakeCamera(ViewportEvent.ComputeCameraAngles event) {
        Minecraft client = Minecraft.m_91087_();
        LocalPlayer player = client.f_91074_;
        // Nothing is done when no player or level is present, when m_91104_ returns true, or when
        // camera shake is switched off in the config.
        if (player == null || client.f_91073_ == null || client.m_91104_() || !KolobokBossConfig.CAMERA_SHAKE_ENABLED.get()) {
            return;
        }

        // One query has to find bosses for every phase, so the search radius is the largest of the
        // configured ranges and the detonation range.
        double range = Math.max(
                Math.max(KolobokBossConfig.STAGE_TWO_SHAKE_RANGE.get(), KolobokBossConfig.TRANSITION_SHAKE_RANGE.get()),
                FinalDeathTuning.blastRadius() + 64.0D
        );
        // A single query has to reach bosses in every phase, so the box is sized by the largest
        // range. The box is axis-aligned, so distanceFactor applies the real per-phase cut-off
        // later.
        AABB area = player.m_20191_().m_82400_(range);
        List<KolobokBossEntity> bosses = client.f_91073_.m_6443_(KolobokBossEntity.class, area, KolobokScreenShakeHandler::isInShakeWindow);
        // When several bosses are inside their windows, only the one with the smallest m_20280_
        // value to the player drives the shake.
        KolobokBossEntity boss = bosses.stream().min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
        if (boss == null) {
            return;
        }

        double maxRange;
        double timeFactor;
        double intensity;
        if (boss.getAttackState() == AttackState.FINAL_DEATH_COUNTDOWN) {
            maxRange = FinalDeathTuning.blastRadius() + 32.0D;
            // progress is 0 when attack ticks equal the countdown length and 1 when they reach
            // zero. Because it is squared, the shake builds late: halfway through, intensity is
            // 0.6 + 8 × 0.25 = 2.6, and at the end it is 8.6. Math.max keeps a zero countdown
            // length from dividing by zero.
            double progress = 1.0D - (double) boss.getAttackTicks() / Math.max(1, FinalDeathTuning.countdownTicks());
            timeFactor = 1.0D;
            intensity = 0.6D + 8.0D * progress * progress;
        } else if (boss.getAttackState() == AttackState.FINAL_DEATH_DETONATED) {
            maxRange = FinalDeathTuning.blastRadius() + 64.0D;
            // Here the shake grows with attack ticks and reaches full strength at 60; at 30 ticks
            // it is at half strength.
            timeFactor = Math.min(1.0D, boss.getAttackTicks() / 60.0D);
            intensity = 14.0D;
        } else if (boss.getAttackState() == AttackState.STAGE_THREE_TRANSFORMING) {
            maxRange = KolobokBossConfig.TRANSITION_SHAKE_RANGE.get();
            // Attack ticks count down from TRANSFORMATION_TICKS, so progress is the number of
            // ticks elapsed. timeFactor falls linearly from 1 to 0 over TRANSITION_SHAKE_TICKS,
            // which matches the window isInShakeWindow allows.
            double progress = StageThreeCombatTuning.TRANSFORMATION_TICKS - boss.getAttackTicks();
            timeFactor = 1.0D - progress / StageThreeCombatTuning.TRANSITION_SHAKE_TICKS;
            intensity = 7.0D;
        } else {
            maxRange = KolobokBossConfig.STAGE_TWO_SHAKE_RANGE.get();
            // Only STAGE_TWO_SLAM bosses reach this branch. The shake is strongest when attack
            // ticks equal SLAM_IMPACT_REMAINING_TICKS and fades to zero over
            // SLAM_SCREEN_SHAKE_TICKS.
            double progress = StageTwoCombatTuning.SLAM_IMPACT_REMAINING_TICKS - boss.getAttackTicks();
            timeFactor = 1.0D - progress / StageTwoCombatTuning.SLAM_SCREEN_SHAKE_TICKS;
            intensity = 2.4D;
        }
        double distance = player.m_20270_(boss);
        // Linear fall-off with distance: at half of maxRange the shake is halved, and at or beyond
        // maxRange it is zero.
        double distanceFactor = 1.0D - Math.min(1.0D, distance / maxRange);
        float shakeStrength = (float) (intensity * KolobokBossConfig.CAMERA_SHAKE_MULTIPLIER.get() * distanceFactor * Math.max(0.0D, timeFactor));
        // Adding the partial tick to f_19797_ keeps the wave moving smoothly between ticks. The
        // three axes use frequencies of 1, 1.37 and 0.73 times the wave so they drift out of step,
        // and pitch and roll are damped to 0.8 and 0.55 of the yaw amplitude.
        double wave = (boss.f_19797_ + event.getPartialTick()) * 2.35D;
        event.setYaw(event.getYaw() + (float) Math.sin(wave) * shakeStrength);
        event.setPitch(event.getPitch() + (float) Math.cos(wave * 1.37D) * shakeStrength * 0.8F);
        event.setRoll(event.getRoll() + (float) Math.sin(wave * 0.73D) * shakeStrength * 0.55F);
    }

    /**
     * Both final-death states shake while attack ticks are positive. The transformation shakes
     * only during its first TRANSITION_SHAKE_TICKS. The slam shakes only for ticks in the range
     * (IMPACT − SHAKE_TICKS, IMPACT]. Every other state returns false.
     */
    private static boolean isInShakeWindow(KolobokBossEntity boss) {
        int ticks = boss.getAttackTicks();
        if (boss.getAttackState() == AttackState.FINAL_DEATH_COUNTDOWN) {
            return ticks > 0;
        }
        if (boss.getAttackState() == AttackState.FINAL_DEATH_DETONATED) {
            return ticks > 0;
        }
        if (boss.getAttackState() == AttackState.STAGE_THREE_TRANSFORMING) {
            return ticks > StageThreeCombatTuning.TRANSFORMATION_TICKS - StageThreeCombatTuning.TRANSITION_SHAKE_TICKS;
        }
        return boss.getAttackState() == AttackState.STAGE_TWO_SLAM && ticks <= StageTwoCombatTuning.SLAM_IMPACT_REMAINING_TICKS
                && ticks > StageTwoCombatTuning.SLAM_IMPACT_REMAINING_TICKS - StageTwoCombatTuning.SLAM_SCREEN_SHAKE_TICKS;
    }
}
