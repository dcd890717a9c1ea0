// Stand-in for Minecraft's LevelChunk.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public record LevelChunk(ChunkPos pos) {
}
