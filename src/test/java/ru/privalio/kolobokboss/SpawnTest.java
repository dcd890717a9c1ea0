/*
 * Spawns the boss from its spawn egg in a configured world and checks the new entity, its boss bar
 * and its spawn sound. It then follows the bar's viewer set as a second player joins and as
 * players and the boss are removed. The level's entity list, its sound log and each player's
 * bossBars collection are the state the assertions read.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.registry.ModItems;
import ru.privalio.kolobokboss.registry.ModSounds;

class SpawnTest {
    @Test
    void eggPutsAConfiguredBossWithItsBarAndOneSpawnSound() {
        ServerLevel level = Host.world("[general]", "maximumHealth = 1200.0");
        ServerPlayer steve = Host.player(level, "Steve", 0.5D, Host.GROUND, 0.5D);
        assertTrue(((ForgeSpawnEggItem) ModItems.KOLOBOK_SPAWN_EGG.get()).useOn(level, new BlockPos(20, Host.GROUND - 1, 20), Direction.UP));
        // Index 1 is taken because Steve was added to the level before the egg was used.
        KolobokBossEntity boss = (KolobokBossEntity) level.getEntities().get(1);
        // The egg is used on the top face of block (20, GROUND - 1, 20), so the boss stands
        // centred on the block above, at 20.5, GROUND, 20.5.
        assertEquals(new Vec3(20.5D, Host.GROUND, 20.5D), boss.m_20182_());
        assertEquals(1200.0F, boss.m_21223_());

        ServerBossEvent bar = steve.bossBars.iterator().next();
        assertEquals("Kolobok - Stage One", bar.getName().getString());
        assertEquals(BossEvent.BossBarColor.YELLOW, bar.getColor());
        // Forty ticks pass before counting, so a repeated spawn sound in that window would show up
        // as a count above one.
        Host.tick(level, 40);
        assertEquals(1, level.sounds.stream().filter(sound -> sound.sound() == ModSounds.BOSS_SPAWN.get()).count());

        // Alex stands 40 blocks off on both x and z, about 56.6 horizontally, and is still
        // expected among the bar's players.
        ServerPlayer alex = Host.player(level, "Alex", 40.5D, Host.GROUND, 40.5D);
        assertEquals(Set.of(steve, alex), bar.getPlayers());
        alex.m_146870_();
        assertEquals(Set.of(steve), bar.getPlayers());
        boss.m_146870_();
        assertEquals(Set.of(), bar.getPlayers());
    }
}
