/*
 * Checks how the boss picks a target. Survival or adventure players inside playerPriorityRadius
 * come first. With no player, the strongest mob wins, then the nearer, then the lower id. Ignored
 * types and other bosses are skipped, a lock and a distance margin hold a mob target, and stage
 * four holds none. Some tests call KolobokTargetGoal's m_8037_ directly to control exactly how
 * many scans run.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.ai.KolobokTargetGoal;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;

class TargetingTest {
    private static final double Y = Host.GROUND;

    @Test
    void nearestSurvivalOrAdventurePlayerInTheRadiusWins() {
        ServerLevel level = Host.world("[general]", "playerPriorityRadius = 30.0");
        // The zombie and the creative and spectator players all stand nearer than the adventurer,
        // yet none may be chosen. Outside is 28.5 blocks off, inside the 30 radius but farther
        // than the adventurer's 9.
        Host.zombie(level, 2.5D, Y, 0.5D);
        Host.player(level, "Creative", 3.5D, Y, 0.5D).setGameMode(GameType.CREATIVE);
        Host.player(level, "Spectator", 4.5D, Y, 0.5D).setGameMode(GameType.SPECTATOR);
        ServerPlayer adventurer = Host.player(level, "Adventurer", 9.5D, Y, 0.5D);
        adventurer.setGameMode(GameType.ADVENTURE);
        Host.player(level, "Survivor", 12.5D, Y, 0.5D);
        Host.player(level, "Outside", 0.5D, Y, 29.0D);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        Host.tick(level, 1);
        assertSame(adventurer, boss.m_5448_());
    }

    @Test
    void withoutPlayersTheStrongestMobWinsThenTheNearerThenTheLowerId() {
        ServerLevel level = Host.world();
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        boss.m_21557_(true);
        Zombie near = Host.zombie(level, 6.5D, Y, 0.5D);
        Zombie first = Host.zombie(level, 0.5D, Y, 10.5D);
        Zombie second = Host.zombie(level, 0.5D, Y, -9.5D);
        // The dragon is the farthest, about 31.6 blocks off, yet is expected to win first.
        EnderDragon dragon = EntityType.ENDER_DRAGON.m_20615_(level);
        dragon.m_6027_(30.5D, Y + 10, 0.5D);
        level.m_7967_(dragon);
        assertSame(dragon, choose(boss));
        dragon.m_146870_();
        assertSame(near, choose(boss));
        near.m_146870_();
        // first and second are both 10 blocks away, so the lower id decides, and first was spawned
        // earlier.
        assertSame(first, choose(boss));
        // first's f_22276_ attribute drops to 10, so second now outranks it.
        first.m_21051_(Attributes.f_22276_).m_22100_(10.0D);
        assertSame(second, choose(boss));
    }

    private static Object choose(KolobokBossEntity boss) {
        // The target is cleared before a single direct scan, so each choice starts fresh.
        boss.m_6710_(null);
        new KolobokTargetGoal(boss).m_8037_();
        return boss.m_5448_();
    }

    @Test
    void ignoredTypesAndOtherBossesAreNeverTargets() {
        ServerLevel level = Host.world("[general]", "ignoredEntityTypes = [\"minecraft:zombie\"]");
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        // With zombie ignored, neither this second boss, the zombie nor the husk may be chosen.
        Host.boss(level, 8.5D, Y, 0.5D).m_21557_(true);
        Host.zombie(level, 4.5D, Y, 0.5D);
        Zombie husk = EntityType.HUSK.m_20615_(level);
        husk.m_6027_(0.5D, Y, 6.5D);
        level.m_7967_(husk);
        Host.tick(level, 1);
        assertNull(boss.m_5448_());
    }

    @Test
    void lockAndHysteresisHoldAMobTargetButAPlayerTakesOverAtOnce() {
        // A rescan every 2 calls, a 6-call lock, and a challenger must be more than 2 blocks
        // nearer to replace a held mob.
        ServerLevel level = Host.world("[general]", "targetRescanTicks = 2", "targetLockTicks = 6", "targetDistanceHysteresis = 2.0");
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        KolobokTargetGoal goal = new KolobokTargetGoal(boss);
        Zombie held = Host.zombie(level, 10.5D, Y, 0.5D);
        goal.m_8037_();
        assertSame(held, boss.m_5448_());
        // closer is 4 blocks away against held's 10. The first 4 calls stay inside the lock, and
        // the next 4 pass it.
        Zombie closer = Host.zombie(level, 0.5D, Y, 4.5D);
        run(goal, 4);
        assertSame(held, boss.m_5448_(), "the lock holds");
        run(goal, 4);
        assertSame(closer, boss.m_5448_(), "after the lock the much nearer mob wins");
        // slightlyCloser at 2.5 is only 1.5 nearer than closer at 4, so closer stays. Moved to
        // 1.5, it is 2.5 nearer and takes over.
        Zombie slightlyCloser = Host.zombie(level, -2.0D, Y, 0.5D);
        run(goal, 10);
        assertSame(closer, boss.m_5448_(), "within the hysteresis the target stays");
        slightlyCloser.m_6027_(-1.0D, Y, 0.5D);
        run(goal, 10);
        assertSame(slightlyCloser, boss.m_5448_());
        // This player, about 21 blocks away, must take over within two calls even though a lock
        // was just set.
        ServerPlayer player = Host.player(level, "Steve", 0.5D, Y, -20.5D);
        run(goal, 2);
        assertSame(player, boss.m_5448_(), "a player interrupts the fresh lock");
        // A zombie 1 block away still cannot displace the player.
        Host.zombie(level, 0.5D, Y, 1.5D);
        run(goal, 10);
        assertSame(player, boss.m_5448_(), "no mob replaces a player");
    }

    /**
     * Calls m_8037_ the given number of times without ticking the level.
     */
    private static void run(KolobokTargetGoal goal, int ticks) {
        for (int i = 0; i < ticks; i++) {
            goal.m_8037_();
        }
    }

    @Test
    void stageFourHoldsNoTarget() {
        // A target is acquired in stage one, then stage four begins and one scan must leave the
        // boss with no target.
        ServerLevel level = Host.world();
        KolobokBossEntity boss = Host.boss(level, 0.5D, Y, 0.5D);
        Host.player(level, "Steve", 5.5D, Y, 0.5D);
        Host.tick(level, 1);
        boss.enterStage(KolobokStage.STAGE_FOUR);
        new KolobokTargetGoal(boss).m_8037_();
        assertNull(boss.m_5448_());
    }
}
