// Stand-in for Minecraft's EnderDragon: a hovering mob whose head part sits 6.5 blocks ahead of it.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob {
    public final EnderDragonPart f_31080_;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.f_31080_ = new EnderDragonPart(this, 1.0F, 1.0F);
        m_20242_(true);
        setPos(m_20185_(), m_20186_(), m_20189_());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 200.0D);
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        if (f_31080_ != null) {
            double yaw = Math.toRadians(m_146908_());
            f_31080_.setPos(x - Math.sin(yaw) * 6.5D, y + 3.0D, z + Math.cos(yaw) * 6.5D);
        }
    }

    /** Damage through the head counts in full, through other parts a quarter plus one. */
    public boolean m_31120_(EnderDragonPart part, DamageSource source, float amount) {
        return super.m_6469_(source, part == f_31080_ ? amount : amount / 4.0F + Math.min(amount, 1.0F));
    }
}
