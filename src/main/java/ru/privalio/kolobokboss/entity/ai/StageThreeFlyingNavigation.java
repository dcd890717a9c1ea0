/*
 * Flying navigation for the stage-three boss, configured in its constructor with several flags and
 * a value of 3.5. It accepts a target block only when the shape check passes for both that block
 * and the neighbour given by m_7494_, so the boss is sent only to spaces two blocks high.
 */
package ru.privalio.kolobokboss.entity.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.level.Level;

public final class StageThreeFlyingNavigation extends FlyingPathNavigation {
    public StageThreeFlyingNavigation(final Mob mob, final Level level) {
        super(mob, level);
        this.m_26440_(false);
        this.m_26443_(false);
        this.m_7008_(true);
        this.m_26529_(3.5F);
    }

    @Override
    public boolean m_6342_(final BlockPos position) {
        return this.f_26495_.m_8055_(position).m_60812_(this.f_26495_, position).m_83281_()
                && this.f_26495_.m_8055_(position.m_7494_())
                .m_60812_(this.f_26495_, position.m_7494_()).m_83281_();
    }
}
