// Stand-in for Minecraft's LookControl: turns the head toward a point, a limited step per tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;
    private float yMaxRot;
    private float xMaxRot;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24950_(double x, double y, double z, float yMaxRot, float xMaxRot) {
        this.wanted = new Vec3(x, y, z);
        this.yMaxRot = yMaxRot;
        this.xMaxRot = xMaxRot;
    }

    public void m_24960_(Entity entity, float yMaxRot, float xMaxRot) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRot, xMaxRot);
    }

    public void tick() {
        if (wanted == null) {
            return;
        }
        Vec3 offset = wanted.m_82546_(mob.getEyePosition());
        double horizontal = offset.horizontalDistance();
        float yaw = (float) Math.toDegrees(Math.atan2(offset.f_82481_, offset.f_82479_)) - 90.0F;
        float pitch = (float) -Math.toDegrees(Math.atan2(offset.f_82480_, horizontal));
        mob.yHeadRot += Mth.m_14036_(Mth.wrapDegrees(yaw - mob.yHeadRot), -yMaxRot, yMaxRot);
        mob.setXRot(mob.m_146909_() + Mth.m_14036_(Mth.wrapDegrees(pitch - mob.m_146909_()), -xMaxRot, xMaxRot));
        // The point is kept for one tick only, whereas Minecraft keeps it for two and then turns
        // the head back toward the body.
        wanted = null;
    }
}
