/*
 * Amphibious navigation for the boss, with m_7008_(true) and m_26529_(2.0F) set on creation. Where
 * the fluid state at a position fails m_76178_, the position check answers with m_83281_ on the
 * block's m_60812_ shape; elsewhere it uses the inherited check.
 */
package ru.privalio.kolobokboss.entity.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.level.Level;

public final class KolobokAmphibiousNavigation extends AmphibiousPathNavigation {

    public KolobokAmphibiousNavigation(Mob mob, Level level) {
        super(mob, level);
        this.m_7008_(true);
        this.m_26529_(2.0F);
    }

    @Override
    public boolean m_6342_(BlockPos position) {
        if (!this.f_26495_.m_6425_(position).m_76178_()) {
            return this.f_26495_.m_8055_(position).m_60812_(this.f_26495_, position).m_83281_();
        }
        return super.m_6342_(position);
    }
}
