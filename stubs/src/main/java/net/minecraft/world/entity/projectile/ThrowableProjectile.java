// Stand-in for Minecraft's ThrowableProjectile: each tick it moves by its velocity, calling onHit
// with the first block or living entity (not its owner) met on the way, then slows and falls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected float m_7139_() {
        return 0.03F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = hit.m_82450_();
        double nearest = Double.MAX_VALUE;
        // Only living entities other than the owner are candidates here, and the owner is never
        // hit; Minecraft's projectiles also hit other pickable entities, and can hit their owner
        // once clear of it.
        for (LivingEntity entity : m_9236_().m_6443_(LivingEntity.class, m_20191_().expandTowards(motion).m_82400_(1.0D),
                entity -> entity != m_19749_() && entity.m_6084_() && !entity.m_5833_())) {
            var point = entity.m_20191_().m_82400_(0.3D).m_82371_(from, end);
            if (point.isPresent() && point.get().m_82557_(from) < nearest) {
                nearest = point.get().m_82557_(from);
                hit = new EntityHitResult(entity, point.get());
            }
        }
        if (hit.m_6662_() != HitResult.Type.MISS) {
            m_6532_(hit);
        }
        setPos(to.f_82479_, to.f_82480_, to.f_82481_);
        double drag = m_20069_() ? 0.8D : 0.99D;
        m_20334_(motion.f_82479_ * drag, motion.f_82480_ * drag - m_7139_(), motion.f_82481_ * drag);
    }
}
