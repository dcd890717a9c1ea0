// Stand-in for Minecraft's RandomSource. Seeds follow creation order, so a run repeats itself.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private static long nextSeed = 20_230_612L;

    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /**
     * Minecraft's create() draws a fresh unique seed each time instead of counting up.
     */
    public static synchronized RandomSource create() {
        return new RandomSource(nextSeed++);
    }

    public boolean m_188499_() {
        return random.nextBoolean();
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }
}
