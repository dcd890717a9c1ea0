// Stand-in for Minecraft's ParticleTypes: the particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * These are not registered anywhere here, unlike Minecraft's, which register under their
     * names.
     */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("flame");
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("soul_fire_flame");
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("flash");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("lava");
    public static final SimpleParticleType f_123778_ = new SimpleParticleType("campfire_signal_smoke");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("block");
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("cloud");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod");
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType f_235902_ = new SimpleParticleType("sonic_boom");

    private ParticleTypes() {
    }
}
