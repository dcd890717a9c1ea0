/*
 * Checks stage one's contact attack. The boss reaches a player 12 blocks away, hits for the
 * configured damage with knockback and one hit sound, and does not hit again until its cooldown
 * has passed. ticksUntilHurt advances the level until the player's health changes and returns a
 * running tick count held in the static elapsed field.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.registry.ModSounds;

class StageOneTest {
    @Test
    void contactHitsForContactDamageThenWaitsOutItsCooldown() {
        ServerLevel level = Host.world("[stageOne]", "contactDamage = 7.0", "contactCooldownTicks = 60");
        ServerPlayer player = Host.player(level, "Steve", 0.5D, Host.GROUND, 0.5D);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Host.GROUND, 12.5D);
        int firstHit = ticksUntilHurt(level, player, 200);
        // 20 - 7 = 13.
        assertEquals(13.0F, player.m_21223_());
        assertEquals(AttackState.MELEE, boss.getAttackState());
        assertEquals(1, level.sounds.stream().filter(sound -> sound.sound() == ModSounds.STAGE_ONE_HIT.get()).count());
        // away is the horizontal unit vector from the boss to the player. The knockback must
        // exceed 0.3 along it and 0.2 upward.
        Vec3 away = player.m_20182_().m_82546_(boss.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        assertTrue(player.m_20184_().m_82526_(away) > 0.3D && player.m_20184_().f_82480_ > 0.2D, "pushed away from the boss and up");

        int secondHit = ticksUntilHurt(level, player, 300);
        // elapsed keeps counting across both calls, so the difference between the two results is
        // the number of ticks between the hits.
        assertTrue(secondHit - firstHit >= 60, "the next contact waits for the cooldown");
        // 13 - 7 = 6.
        assertEquals(6.0F, player.m_21223_());
    }

    /**
     * Static and never reset, so values carry over between calls and between tests in the same
     * run. Only the difference of two results is asserted.
     */
    private static int elapsed;

    private static int ticksUntilHurt(ServerLevel level, ServerPlayer player, int limit) {
        float health = player.m_21223_();
        for (int i = 0; i < limit && player.m_21223_() == health; i++) {
            level.tick();
            elapsed++;
        }
        return elapsed;
    }
}
