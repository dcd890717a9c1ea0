/*
 * Strips every block except air and bedrock from a sphere around an epicentre, spread across
 * server ticks so that no single tick does unbounded work. begin fixes the sphere and builds a
 * list of chunks sorted by distance. tick then resumes a (chunkIndex, blockIndex) cursor through
 * that list until the list is used up. The cursor and the sphere parameters are written to and
 * read from a CompoundTag, so the work can continue after a reload. The remaining getters report
 * progress and per-tick timing statistics.
 */
package ru.privalio.kolobokboss.entity.combat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Removes non-air, non-bedrock blocks within the sphere around an epicentre in bounded, resumable batches. */
public final class NuclearTerrainDestroyer {
    private static final int UPDATE_FLAGS = 50;

    /**
     * active means work remains; complete is set once the cursor has passed the last chunk. tick
     * does nothing unless active is true and complete is false.
     */
    private boolean active;
    private boolean complete;
    private Vec3 center = Vec3.f_82478_;
    private double radius;
    private int minimumY;
    private int maximumY;
    /**
     * chunkIndex selects the chunk in orderedChunks. blockIndex numbers the positions inside that
     * chunk column by column, with verticalSpan positions per column.
     */
    private int chunkIndex;
    private int blockIndex;
    private long removedBlocks;
    private long processedTicks;
    private int lastTickChecks;
    private int maximumObservedTickChecks;
    private long totalBatchNanos;
    private long maximumBatchNanos;
    private List<ChunkPos> orderedChunks = List.of();

    /**
     * Resets all progress and statistics, then computes the vertical bounds of the sphere, clamped
     * to the level's limits, before building the chunk order.
     */
    public void begin(ServerLevel level, Vec3 epicentre) {
        active = true;
        complete = false;
        center = epicentre;
        radius = FinalDeathTuning.destructionRadius();
        // minimumY and maximumY are the inclusive vertical scan range shared by every column. For
        // example, a centre y of 64 and a radius of 10 give 54 to 74 when the level allows it.
        minimumY = Math.max(level.m_141937_(), Mth.m_14107_(center.f_82480_ - radius));
        maximumY = Math.min(level.m_151558_() - 1, Mth.m_14165_(center.f_82480_ + radius));
        chunkIndex = 0;
        blockIndex = 0;
        removedBlocks = 0L;
        processedTicks = 0L;
        lastTickChecks = 0;
        maximumObservedTickChecks = 0;
        totalBatchNanos = 0L;
        maximumBatchNanos = 0L;
        rebuildChunkOrder();
    }

    /**
     * Processes at most blockChecksPerTick in-sphere positions per call and also stops once the
     * nanosecond budget is spent, saving the cursor so the next call continues where this one left
     * off.
     */
    public void tick(ServerLevel level) {
        if (!active || complete) {
            return;
        }
        // An empty list is rebuilt here. If it stays empty because the radius is not positive, the
        // loop is skipped and the end check marks the work complete on this same call.
        if (orderedChunks.isEmpty()) {
            rebuildChunkOrder();
        }

        int hardLimit = FinalDeathTuning.blockChecksPerTick();
        long started = System.nanoTime();
        long deadline = started + FinalDeathTuning.destructionTimeBudgetNanos();
        int checked = 0;
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        int verticalSpan = maximumY - minimumY + 1;
        // Every chunk has 256 columns of verticalSpan positions each. With minimumY 54 and
        // maximumY 74, verticalSpan is 21 and positionsPerChunk is 5376.
        int positionsPerChunk = 16 * 16 * verticalSpan;
        double radiusSqr = radius * radius;

        while (checked < hardLimit && chunkIndex < orderedChunks.size()) {
            ChunkPos chunk = orderedChunks.get(chunkIndex);
            // Loads the chunk so its blocks can be read and removed.
            level.m_6325_(chunk.f_45578_, chunk.f_45579_);
            while (checked < hardLimit && blockIndex < positionsPerChunk) {
                // The index is decoded column first. With verticalSpan 21, blockIndex 47 gives
                // column 2 and yOffset 5, which is localX 2, localZ 0 and y = minimumY + 5.
                // Columns advance along x first, then along z.
                int column = blockIndex / verticalSpan;
                int yOffset = blockIndex % verticalSpan;
                int localX = column & 15;
                int localZ = (column >> 4) & 15;
                int x = chunk.m_45604_() + localX;
                int z = chunk.m_45605_() + localZ;
                double dx = x + 0.5D - center.f_82479_;
                double dz = z + 0.5D - center.f_82481_;
                double horizontalDistanceSqr = dx * dx + dz * dz;
                // A column whose centre lies outside the horizontal radius is skipped whole by
                // jumping blockIndex to the start of the next column. Skipped positions do not
                // count against the limit.
                if (horizontalDistanceSqr > radiusSqr) {
                    blockIndex = (column + 1) * verticalSpan;
                    continue;
                }
                // This is the half-height of the sphere at this column's horizontal distance,
                // found with Pythagoras, so the columns get shorter toward the rim.
                double verticalRadius = Math.sqrt(radiusSqr - horizontalDistanceSqr);
                // Block centers define the column bounds, so a boundary block at cy -/+ r
                // is included instead of leaving every one of those top/bottom surface cells intact.
                int validMinimumY = Math.max(minimumY, Mth.m_14165_(center.f_82480_ - verticalRadius - 0.5D));
                // The bounds keep a block whose centre y + 0.5 lies within the column. For
                // example, a centre y of 64 with verticalRadius 3 gives validMinimumY = ceil(60.5)
                // = 61 and validMaximumY = floor(66.5) = 66.
                int validMaximumY = Math.min(maximumY, Mth.m_14107_(center.f_82480_ + verticalRadius - 0.5D));
                int y = minimumY + yOffset;
                if (y < validMinimumY) {
                    // This jumps to the first valid y in this same column, or to the next column
                    // when none is valid. blockIndex strictly grows on every branch, so the inner
                    // loop always ends.
                    blockIndex = column * verticalSpan + (Math.min(validMinimumY, maximumY + 1) - minimumY);
                    continue;
                }
                if (y > validMaximumY) {
                    blockIndex = (column + 1) * verticalSpan;
                    continue;
                }
                // Only positions inside the sphere reach this point and count toward the hard
                // limit.
                blockIndex++;
                checked++;
                position.m_122178_(x, y, z);
                BlockState state = level.m_8055_(position);
                // Bedrock is preserved; every other non-air block is replaced with air.
                if (!state.m_60795_() && !state.m_60713_(Blocks.f_50752_) && level.m_7731_(position, Blocks.f_50016_.m_49966_(), UPDATE_FLAGS)) {
                    removedBlocks++;
                }
                // The time budget is only checked every 64 blocks.
                if ((checked & 63) == 0 && System.nanoTime() >= deadline) {
                    break;
                }
            }
            // The chunk is finished only when its whole index range has been consumed. A break
            // caused by the limit or the deadline leaves blockIndex mid-chunk for the next tick.
            if (blockIndex >= positionsPerChunk) {
                blockIndex = 0;
                chunkIndex++;
            }
            // The outer loop uses the same every-64-checks time test, so the deadline can also end
            // the tick between chunks.
            if ((checked & 63) == 0 && System.nanoTime() >= deadline) {
                break;
            }
        }

        processedTicks++;
        lastTickChecks = checked;
        maximumObservedTickChecks = Math.max(maximumObservedTickChecks, checked);
        long elapsedNanos = System.nanoTime() - started;
        totalBatchNanos += elapsedNanos;
        maximumBatchNanos = Math.max(maximumBatchNanos, elapsedNanos);
        // Completion is decided only by the chunk cursor reaching the end of the list, never by
        // the count of removed blocks.
        if (chunkIndex >= orderedChunks.size()) {
            active = false;
            complete = true;
        }
    }

    /**
     * Saves the sphere and the cursor rather than the chunk list. readSaveData rebuilds the list
     * from the saved centre and radius. lastTickChecks is not saved.
     */
    public void writeSaveData(CompoundTag tag) {
        tag.m_128379_("FinalTerrainActive", active);
        tag.m_128379_("FinalTerrainComplete", complete);
        tag.m_128347_("FinalTerrainCenterX", center.f_82479_);
        tag.m_128347_("FinalTerrainCenterY", center.f_82480_);
        tag.m_128347_("FinalTerrainCenterZ", center.f_82481_);
        tag.m_128347_("FinalTerrainRadius", radius);
        tag.m_128405_("FinalTerrainMinimumY", minimumY);
        tag.m_128405_("FinalTerrainMaximumY", maximumY);
        tag.m_128405_("FinalTerrainChunkIndex", chunkIndex);
        tag.m_128405_("FinalTerrainBlockIndex", blockIndex);
        tag.m_128356_("FinalTerrainRemovedBlocks", removedBlocks);
        tag.m_128356_("FinalTerrainProcessedTicks", processedTicks);
        tag.m_128405_("FinalTerrainMaximumTickChecks", maximumObservedTickChecks);
        tag.m_128356_("FinalTerrainTotalBatchNanos", totalBatchNanos);
        tag.m_128356_("FinalTerrainMaximumBatchNanos", maximumBatchNanos);
    }

    public void readSaveData(CompoundTag tag) {
        active = tag.m_128471_("FinalTerrainActive");
        complete = tag.m_128471_("FinalTerrainComplete");
        // When the saved state is neither active nor complete, only the two flags are restored and
        // all other fields keep their current values.
        if (!active && !complete) {
            return;
        }
        center = new Vec3(tag.m_128459_("FinalTerrainCenterX"), tag.m_128459_("FinalTerrainCenterY"), tag.m_128459_("FinalTerrainCenterZ"));
        radius = tag.m_128459_("FinalTerrainRadius");
        minimumY = tag.m_128451_("FinalTerrainMinimumY");
        maximumY = tag.m_128451_("FinalTerrainMaximumY");
        chunkIndex = Math.max(0, tag.m_128451_("FinalTerrainChunkIndex"));
        blockIndex = Math.max(0, tag.m_128451_("FinalTerrainBlockIndex"));
        removedBlocks = Math.max(0L, tag.m_128454_("FinalTerrainRemovedBlocks"));
        processedTicks = Math.max(0L, tag.m_128454_("FinalTerrainProcessedTicks"));
        maximumObservedTickChecks = Math.max(0, tag.m_128451_("FinalTerrainMaximumTickChecks"));
        totalBatchNanos = Math.max(0L, tag.m_128454_("FinalTerrainTotalBatchNanos"));
        maximumBatchNanos = Math.max(0L, tag.m_128454_("FinalTerrainMaximumBatchNanos"));
        lastTickChecks = 0;
        // The chunk list is rebuilt from the restored centre and radius, so the saved chunkIndex
        // points into the same ordering. It is clamped so that an index past the end simply leads
        // to completion.
        rebuildChunkOrder();
        chunkIndex = Math.min(chunkIndex, orderedChunks.size());
    }

    public boolean isComplete() {
        return complete;
    }

    public long getRemovedBlocks() {
        return removedBlocks;
    }

    public long getProcessedTicks() {
        return processedTicks;
    }

    public int getLastTickChecks() {
        return lastTickChecks;
    }

    public int getMaximumObservedTickChecks() {
        return maximumObservedTickChecks;
    }

    /**
     * Zero ticks gives 0 instead of dividing by zero. For example, 30,000,000 ns over 10 ticks is
     * 3,000,000 ns per tick, or 3.0 ms.
     */
    public double getAverageBatchMillis() {
        return processedTicks == 0L ? 0.0D : (double) totalBatchNanos / processedTicks / 1_000_000.0D;
    }

    public double getMaximumBatchMillis() {
        return maximumBatchNanos / 1_000_000.0D;
    }

    /**
     * Takes every chunk in the square of chunk coordinates covering centre ± radius whose
     * footprint comes within the radius horizontally, then sorts them in ascending order of
     * chunkDistanceSqr.
     */
    private void rebuildChunkOrder() {
        if (radius <= 0.0D) {
            orderedChunks = List.of();
            return;
        }
        int minimumChunkX = Mth.m_14107_((center.f_82479_ - radius) / 16.0D);
        int maximumChunkX = Mth.m_14107_((center.f_82479_ + radius) / 16.0D);
        int minimumChunkZ = Mth.m_14107_((center.f_82481_ - radius) / 16.0D);
        int maximumChunkZ = Mth.m_14107_((center.f_82481_ + radius) / 16.0D);
        double radiusSqr = radius * radius;
        List<ChunkPos> chunks = new ArrayList<>();
        for (int chunkX = minimumChunkX; chunkX <= maximumChunkX; chunkX++) {
            for (int chunkZ = minimumChunkZ; chunkZ <= maximumChunkZ; chunkZ++) {
                // The point of the chunk's 16×16 footprint nearest the centre is found by clamping
                // the centre into that footprint. A chunk is kept when even part of it reaches
                // into the circle.
                double nearestX = Mth.m_14008_(center.f_82479_, chunkX * 16.0D, chunkX * 16.0D + 16.0D);
                double nearestZ = Mth.m_14008_(center.f_82481_, chunkZ * 16.0D, chunkZ * 16.0D + 16.0D);
                double dx = nearestX - center.f_82479_;
                double dz = nearestZ - center.f_82481_;
                if (dx * dx + dz * dz <= radiusSqr) {
                    chunks.add(new ChunkPos(chunkX, chunkZ));
                }
            }
        }
        chunks.sort(Comparator.comparingDouble(this::chunkDistanceSqr));
        orderedChunks = chunks;
    }

    private double chunkDistanceSqr(ChunkPos chunk) {
        double dx = chunk.m_151390_() + 0.5D - center.f_82479_;
        double dz = chunk.m_151393_() + 0.5D - center.f_82481_;
        return dx * dx + dz * dz;
    }
}
