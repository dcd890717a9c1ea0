/*
 * Checks how the server config file is made and read. A world started without the file must write
 * one holding every section at its default. A hand-written file with wrong types, out-of-range
 * numbers and a malformed list entry must read back as corrected values, and those values then
 * steer the boss's health, targeting and debug messages.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;

class ConfigTest {
    @Test
    void aMissingFileIsWrittenWithEveryKeyAtItsDefault() throws Exception {
        // Touching LOADER runs Host's static setup, which loads the mod before the level below
        // reads its config.
        Host.LOADER.dist();
        Path folder = Files.createTempDirectory("world");
        new ServerLevel(folder, Host.GROUND);
        CommentedConfig written;
        // This is the same path Host.world writes to, so it reads back exactly the file the level
        // created.
        try (Reader reader = Files.newBufferedReader(folder.resolve("serverconfig/kolobok_boss-server.toml"))) {
            written = new TomlParser().parse(reader);
        }
        // The file's top level must hold exactly these nine sections, with nothing extra.
        assertEquals(Set.of("general", "stageOne", "stageTwo", "stageThreeTransition", "stageThreeLaser", "stageThreeFlight", "stageFour",
                "finalDeath", "effects"), written.valueMap().keySet());
        assertEquals(900.0D, (Double) written.get("general.maximumHealth"));
        assertEquals(150, (Integer) written.get("stageFour.healthThreshold"));
        assertEquals(List.of(), written.get("general.ignoredEntityTypes"));
        assertEquals(10, ((CommentedConfig) written.get("general")).size());
    }

    @Test
    void valuesAreCorrectedAsForgeDoes() {
        // Each bad line is wrong on purpose: values of the wrong type, a radius and a tick count
        // the spec rejects, and a list with one entry that is no resource id. contactDamage = 3 is
        // an integer that must still read as the double 3.0.
        ServerLevel level = Host.world("[general]", "maximumHealth = 50.0", "playerPriorityRadius = 500", "targetRescanTicks = 1",
                "debugMessages = \"yes\"", "ignoredEntityTypes = [\"minecraft:zombie\", \"Not An Id!\"]", "[stageOne]", "contactDamage = 3",
                "contactCooldownTicks = 2.5", "movementSpeed = \"fast\"");
        assertEquals(128.0D, KolobokBossConfig.PLAYER_PRIORITY_RADIUS.get());
        assertEquals(2, KolobokBossConfig.TARGET_RESCAN_TICKS.get());
        assertEquals(false, KolobokBossConfig.DEBUG_MESSAGES.get());
        assertEquals(3.0D, KolobokBossConfig.STAGE_ONE_DAMAGE.get());
        assertEquals(2, KolobokBossConfig.STAGE_ONE_HIT_COOLDOWN_TICKS.get());
        assertEquals(0.42D, KolobokBossConfig.STAGE_ONE_MOVEMENT_SPEED.get());
        // The zombie stands six blocks from the boss and shows that the ignored list still holds
        // minecraft:zombie after the bad entry.
        Host.zombie(level, 6.5D, Host.GROUND, 0.5D);
        KolobokBossEntity boss = Host.boss(level, 0.5D, Host.GROUND, 0.5D);
        assertEquals(601.0F, boss.m_21223_());
        Host.tick(level, 1);
        assertNull(boss.m_5448_(), "the list keeps minecraft:zombie, so zombies are no targets");
        // debugMessages = "yes" is not a boolean and reads as false, so a player placed next to
        // the boss receives no debug text.
        ServerPlayer player = Host.player(level, "Steve", 3.5D, Host.GROUND, 3.5D);
        assertEquals(List.of(), player.messages);
    }
}
