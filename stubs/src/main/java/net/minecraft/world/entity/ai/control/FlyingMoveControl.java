// Stand-in for Minecraft's FlyingMoveControl: also drives the vertical input, at the flying speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void m_8126_() {
        if (f_24981_ != Operation.MOVE_TO) {
            if (!hoversInPlace) {
                mob.m_20242_(false);
            }
            mob.setYya(0.0F);
            mob.setZza(0.0F);
            return;
        }
        f_24981_ = Operation.WAIT;
        mob.m_20242_(true);
        double dx = f_24975_ - mob.m_20185_();
        double dy = f_24976_ - mob.m_20186_();
        double dz = f_24977_ - mob.m_20189_();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7D) {
            mob.setYya(0.0F);
            mob.setZza(0.0F);
            return;
        }
        if (dx * dx + dz * dz > 1.0E-10D) {
            // Only yaw turns here, by at most 90 degrees, and maxTurn goes unused; Minecraft also
            // tilts the pitch by up to maxTurn degrees.
            turnToward(dx, dz, 90.0F);
        }
        float speed = (float) (f_24978_ * mob.m_21133_(mob.m_20096_() ? Attributes.f_22279_ : Attributes.f_22280_));
        mob.m_7910_(dx * dx + dz * dz > 1.0E-10D ? speed : 0.0F);
        mob.setYya(Math.abs(dy) > 1.0E-5D ? (dy > 0.0D ? speed : -speed) : 0.0F);
    }
}
