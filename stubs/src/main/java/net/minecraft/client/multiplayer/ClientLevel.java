// Stand-in for the client's level: it sees the entities of the world it mirrors, as if synced.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final Level mirrored;

    public ClientLevel(Level mirrored) {
        super(true, 0);
        this.mirrored = mirrored;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return mirrored.m_6443_(type, box, filter);
    }
}
