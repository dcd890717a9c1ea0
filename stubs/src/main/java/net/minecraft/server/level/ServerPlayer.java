// Stand-in for Minecraft's ServerPlayer: its connection keeps the packets sent to it, and it keeps the
// boss bars it sees.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }
}
