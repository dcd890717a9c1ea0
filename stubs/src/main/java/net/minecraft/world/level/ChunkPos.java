// Stand-in for Minecraft's ChunkPos.
package net.minecraft.world.level;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public int m_45604_() {
        return f_45578_ << 4;
    }

    public int m_45605_() {
        return f_45579_ << 4;
    }

    /**
     * Adds 8, where Minecraft's middle block adds 7.
     */
    public int m_151390_() {
        return (f_45578_ << 4) + 8;
    }

    public int m_151393_() {
        return (f_45579_ << 4) + 8;
    }
}
