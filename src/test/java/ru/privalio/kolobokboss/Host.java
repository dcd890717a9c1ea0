/*
 * Gives the tests one shared mod load and factories for worlds and entities. Each world gets its
 * own temporary folder, whose config file is written before the level starts. Each entity is
 * created in that level, placed, and then added.
 */
package ru.privalio.kolobokboss;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.registry.ModEntities;

/** Does the host's part for the tests: the mod loaded once, worlds started from folders with a config. */
public final class Host {
    public static final int GROUND = 64;
    /**
     * The field is static, so the mod loads once, when Host is first touched. Tests call
     * LOADER.dist() only to trigger that before anything reads registries or config.
     */
    public static final ModLoader LOADER = ModLoader.load(Dist.CLIENT);

    private Host() {
    }

    /** A flat world whose config file holds these TOML lines (none: the file is written with defaults). */
    public static ServerLevel world(String... toml) {
        try {
            Path folder = Files.createTempDirectory("world");
            // With no lines, no file is written, which leaves the level to create it with
            // defaults, as ConfigTest checks.
            if (toml.length > 0) {
                Files.createDirectories(folder.resolve("serverconfig"));
                // Lines are joined with newlines and end with one, so TOML text, section headers
                // included, can be passed line by line.
                Files.writeString(folder.resolve("serverconfig/kolobok_boss-server.toml"), String.join("\n", toml) + "\n");
            }
            // The file must exist before the level is constructed, because construction is where a
            // missing file gets written with defaults.
            return new ServerLevel(folder, GROUND);
        } catch (IOException e) {
            // Checked IO failures become unchecked, so tests can call world without throws
            // clauses.
            throw new UncheckedIOException(e);
        }
    }

    public static KolobokBossEntity boss(ServerLevel level, double x, double y, double z) {
        KolobokBossEntity boss = ModEntities.KOLOBOK.get().m_20615_(level);
        boss.m_6027_(x, y, z);
        level.m_7967_(boss);
        return boss;
    }

    public static ServerPlayer player(ServerLevel level, String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level, name);
        player.m_6027_(x, y, z);
        level.m_7967_(player);
        return player;
    }

    /** A player on the ground with 1000 health, enough to outlast the boss's blows. */
    public static ServerPlayer sturdy(ServerLevel level, String name, double x, double z) {
        ServerPlayer player = player(level, name, x, GROUND, z);
        player.m_21051_(Attributes.f_22276_).m_22100_(1000.0D);
        player.m_21153_(1000.0F);
        return player;
    }

    public static Zombie zombie(ServerLevel level, double x, double y, double z) {
        Zombie zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.m_6027_(x, y, z);
        level.m_7967_(zombie);
        return zombie;
    }

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }
}
