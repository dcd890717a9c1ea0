// Stand-in for Minecraft's Fluid: no fluid, or water.
package net.minecraft.world.level.material;

public final class Fluid {
    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid WATER = new Fluid("water");

    private final String name;

    private Fluid(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
