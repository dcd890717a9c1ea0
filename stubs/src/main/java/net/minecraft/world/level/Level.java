// Stand-in for Minecraft's Level: a flat world (bedrock at the bottom, stone up to a ground
// height, air above, plus blocks set one by one) with its entities and the sounds played in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Every level spans y -64 to 319 over an endless flat world, while Minecraft takes the height from
 * the dimension and generates and stores real chunks.
 */
public abstract class Level {
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    public final boolean f_46443_;
    public final List<PlayedSound> sounds = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources(RegistryAccess.BUILTIN);
    private final int groundY;
    private final Map<Long, byte[]> changedChunks = new HashMap<>();

    public record PlayedSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** groundY is the lowest air layer: stone fills the layers below it. */
    protected Level(boolean clientSide, int groundY) {
        this.f_46443_ = clientSide;
        this.groundY = groundY;
    }

    public RegistryAccess m_9598_() {
        return RegistryAccess.BUILTIN;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public int m_141937_() {
        return MIN_Y;
    }

    public int m_151558_() {
        return MIN_Y + HEIGHT;
    }

    private BlockState flat(int y) {
        return (y == MIN_Y ? Blocks.f_50752_ : y < groundY ? Blocks.STONE : Blocks.f_50016_).m_49966_();
    }

    private static long chunkKey(int x, int z) {
        return ((long) (x >> 4) << 32) ^ ((z >> 4) & 0xFFFFFFFFL);
    }

    private static int index(int x, int y, int z) {
        return ((y - MIN_Y) * 16 + (z & 15)) * 16 + (x & 15);
    }

    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < MIN_Y || y >= MIN_Y + HEIGHT) {
            return Blocks.f_50016_.m_49966_();
        }
        byte[] chunk = changedChunks.get(chunkKey(pos.m_123341_(), pos.m_123343_()));
        return chunk == null ? flat(y) : Blocks.byId(chunk[index(pos.m_123341_(), y, pos.m_123343_())]).m_49966_();
    }

    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).getFluidState();
    }

    /**
     * The flags are ignored, so no neighbour updates, lighting or block entities follow, unlike
     * Minecraft.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        int y = pos.m_123342_();
        if (y < MIN_Y || y >= MIN_Y + HEIGHT || m_8055_(pos) == state) {
            return false;
        }
        byte[] chunk = changedChunks.computeIfAbsent(chunkKey(pos.m_123341_(), pos.m_123343_()), key -> {
            byte[] blocks = new byte[16 * 16 * HEIGHT];
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = Blocks.idOf(flat(i / 256 + MIN_Y).getBlock());
            }
            return blocks;
        });
        chunk[index(pos.m_123341_(), y, pos.m_123343_())] = Blocks.idOf(state.getBlock());
        return true;
    }

    /** Sets the block with no update flags. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /**
     * Always true here; Minecraft's is false for positions in chunks that are not loaded.
     */
    public boolean m_46805_(BlockPos pos) {
        return true;
    }

    /**
     * Returns a new chunk that holds only its position on each call, while Minecraft's returns the
     * loaded chunk with its blocks.
     */
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return new LevelChunk(new ChunkPos(chunkX, chunkZ));
    }

    /** The first y above the highest non-air block of the column. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every non-air block counts, water included.
        if (!changedChunks.containsKey(chunkKey(x, z))) {
            return groundY;
        }
        for (int y = MIN_Y + HEIGHT - 1; y >= MIN_Y; y--) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public List<VoxelShape> m_186434_(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = Mth.m_14107_(box.f_82288_); x < Mth.m_14165_(box.f_82291_); x++) {
            for (int y = Mth.m_14107_(box.f_82289_); y < Mth.m_14165_(box.f_82292_); y++) {
                for (int z = Mth.m_14107_(box.f_82290_); z < Mth.m_14165_(box.f_82293_); z++) {
                    VoxelShape shape = m_8055_(pos.m_122178_(x, y, z)).m_60812_(this, pos);
                    if (!shape.m_83281_() && shape.bounds().m_82381_(box)) {
                        shapes.add(shape);
                    }
                }
            }
        }
        return shapes;
    }

    /**
     * Looks at blocks only; Minecraft's also checks entity collisions and the world border.
     */
    public boolean m_45756_(Entity entity, AABB box) {
        return m_186434_(entity, box).isEmpty();
    }

    /** Walks the blocks along the ray and returns the first solid cube it enters. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        int[] cell = {Mth.m_14107_(start[0]), Mth.m_14107_(start[1]), Mth.m_14107_(start[2])};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] each = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            step[axis] = (int) Math.signum(delta[axis]);
            each[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0D / delta[axis]);
            next[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY
                    : ((step[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis]) * each[axis]);
        }
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            VoxelShape shape = m_8055_(pos).m_60812_(this, pos);
            if (!shape.m_83281_()) {
                if (shape.bounds().m_82390_(from)) {
                    return new BlockHitResult(from, pos);
                }
                var hit = shape.bounds().m_82371_(from, to);
                if (hit.isPresent()) {
                    return new BlockHitResult(hit.get(), pos);
                }
            }
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[axis] > 1.0D) {
                return new BlockHitResult(to, null);
            }
            cell[axis] += step[axis];
            next[axis] += each[axis];
        }
    }

    /** A block-breaking explosion turns every non-bedrock block within its power in blocks into air. */
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // BLOCK, MOB and TNT act alike here, no entity is hurt and fire is ignored; Minecraft's
        // explosions cast rays against blast resistance, drop items and damage entities.
        if (interaction != ExplosionInteraction.NONE) {
            int reach = Mth.m_14165_(radius);
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dy = -reach; dy <= reach; dy++) {
                    for (int dz = -reach; dz <= reach; dz++) {
                        BlockPos pos = BlockPos.m_274561_(x + dx, y + dy, z + dz);
                        Vec3 center = Vec3.m_82539_(pos).m_82520_(0.0D, 0.5D, 0.0D);
                        if (center.m_82557_(new Vec3(x, y, z)) <= radius * radius && !m_8055_(pos).m_60713_(Blocks.f_50752_)) {
                            setBlock(pos, Blocks.f_50016_.m_49966_());
                        }
                    }
                }
            }
        }
        return new Explosion(x, y, z, radius);
    }

    /**
     * Only recorded in the sounds list, while Minecraft's sends the sound to nearby players other
     * than the excepted one.
     */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, pos, sound, source, volume, pitch));
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Adds the entity; each player sees it, and a player added sees every entity. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_9236_() != this || entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        entity.onAddedToWorld();
        // Each player is paired however far away it is, while Minecraft starts tracking only
        // within view range.
        pairWithPlayers(entity, true);
        return true;
    }

    /** Called as an entity is removed: players stop seeing it, and a removed player stops seeing everything. */
    public void onEntityRemoved(Entity entity) {
        pairWithPlayers(entity, false);
    }

    /** A player starts or stops seeing each other entity; another entity, each player. */
    private void pairWithPlayers(Entity entity, boolean seen) {
        for (Entity other : List.copyOf(entities)) {
            if (other == entity || other.m_213877_()) {
                continue;
            }
            Entity watched = entity instanceof ServerPlayer ? other : entity;
            if ((entity instanceof ServerPlayer ? entity : other) instanceof ServerPlayer player) {
                if (seen) {
                    watched.m_6457_(player);
                } else {
                    watched.m_6452_(player);
                }
            }
        }
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    /** Ticks every entity once, then drops the removed ones. */
    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) {
                entity.f_19797_++;
                entity.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }
}
