// Stand-in for Minecraft's ServerBossEvent: the players who see the bar (each player keeps the bars it
// sees) and whether it shows.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        players.add(player);
        player.bossBars.add(this);
    }

    public void m_6539_(ServerPlayer player) {
        players.remove(player);
        player.bossBars.remove(this);
    }

    public Set<ServerPlayer> getPlayers() {
        return Set.copyOf(players);
    }

    public boolean isVisible() {
        return visible;
    }

    public void m_8321_(boolean visible) {
        this.visible = visible;
    }
}
