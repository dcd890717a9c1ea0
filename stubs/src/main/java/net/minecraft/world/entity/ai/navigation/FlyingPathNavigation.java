// Stand-in for Minecraft's FlyingPathNavigation: moves in 3D.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /**
     * Door flags are ignored here, whereas Minecraft passes them to its node evaluator.
     */
    public void m_26440_(boolean canOpenDoors) {
    }

    public void m_26443_(boolean canPassDoors) {
    }

    /** Any point without a block in it. */
    @Override
    public boolean m_6342_(BlockPos pos) {
        return f_26495_.m_8055_(pos).m_60812_(f_26495_, pos).m_83281_();
    }

    @Override
    protected boolean reached(Vec3 point) {
        return mob.m_20182_().m_82557_(point) < Math.max(0.25D, mob.m_20205_() * mob.m_20205_() / 4.0D);
    }
}
