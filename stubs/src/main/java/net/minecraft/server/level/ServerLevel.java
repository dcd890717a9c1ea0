// Stand-in for Minecraft's ServerLevel: a world started from a folder, whose server configs it reads
// (or writes with the defaults) from (folder)/serverconfig. Particles sent are kept in a list.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public class ServerLevel extends Level {
    public final List<SentParticles> particles = new ArrayList<>();

    public record SentParticles(ServerPlayer player, ParticleOptions options, double x, double y, double z, int count) {
    }

    public ServerLevel(Path folder, int groundY) {
        super(false, groundY);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, folder.resolve("serverconfig"));
    }

    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(entity -> entity instanceof ServerPlayer && !entity.m_213877_()).map(ServerPlayer.class::cast).toList();
    }

    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Minecraft counts only the players in range who got the particles; this stub records one
        // entry, returns every live player and ignores spread and speed.
        particles.add(new SentParticles(null, options, x, y, z, count));
        return m_6907_().size();
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T options, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Minecraft returns false when the player is out of range; this stub always records and
        // returns true.
        particles.add(new SentParticles(player, options, x, y, z, count));
        return true;
    }
}
