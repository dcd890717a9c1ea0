// Stand-in for Minecraft's LivingEntity: attributes, health and damage, death, knockback and travel.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float yHeadRot;
    protected float xxa;
    protected float yya;
    protected float zza;
    private final Map<Attribute, AttributeInstance> attributes;
    private float health;
    private float absorption;
    private boolean dead;
    private int deathTime;
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.f_22276_).add(Attributes.f_22278_)
                .add(Attributes.f_22279_).add(Attributes.f_22284_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_21223_() <= 0.0F) {
            if (++deathTime >= 20) {
                m_146870_();
            }
            return;
        }
        aiStep();
    }

    /** Moves by the inputs; mobs run their AI first. */
    protected void aiStep() {
        m_7023_(new Vec3(xxa, yya, zza));
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.descriptionId());
        }
        return instance.m_22115_();
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_21153_(float health) {
        this.health = Mth.m_14036_(health, 0.0F, m_21233_());
    }

    public float m_6103_() {
        return absorption;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public boolean m_6040_() {
        return false;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    @Override
    protected float viewYRot() {
        return yHeadRot;
    }

    /**
     * Refused when invulnerable to the source, dead, or still invulnerable from the last hit;
     * otherwise absorption is used first, then health, and at 0 health die is called.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Minecraft still applies the part of a hit above the last one during the cooldown and
        // reduces damage by armour and effects; this stub refuses the whole hit and takes the full
        // amount.
        if (m_6673_(source) || m_9236_().f_46443_ || health <= 0.0F || f_19802_ > 10) {
            return false;
        }
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        lastDamageSource = source;
        f_19802_ = 20;
        m_21153_(health - (amount - absorbed));
        if (health <= 0.0F) {
            m_6667_(source);
        }
        return true;
    }

    public void m_6667_(DamageSource source) {
        // Only marks death here; Minecraft's die also drops loot, awards the killer and broadcasts
        // the death.
        if (!m_213877_() && !dead) {
            dead = true;
            lastDamageSource = source;
        }
    }

    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0D) {
            return;
        }
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0D - push.f_82479_, m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0D - push.f_82481_);
    }

    public boolean m_142582_(Entity other) {
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        return from.m_82554_(to) <= 128.0D
                && m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    public boolean m_7327_(Entity target) {
        return false;
    }

    public void m_7910_(float speed) {
        // Minecraft's LivingEntity stores this as the speed that scales input in travel; this stub
        // writes it into the forward input.
        zza = speed;
    }

    /**
     * Adds the inputs in the facing direction, moves with collision, then keeps 0.91 of the
     * horizontal and 0.98 of the vertical speed and falls by 0.08 (in water 0.8 and 0.02). On land
     * inputs are scaled by the share that drag takes, so a steady input settles at that many blocks
     * per tick; in water they are scaled by 0.02.
     */
    public void m_7023_(Vec3 input) {
        boolean water = m_20069_();
        double drag = water ? 0.8D : 0.91D;
        double verticalDrag = water ? 0.8D : 0.98D;
        double gravity = m_20068_() ? 0.0D : water ? 0.02D : 0.08D;
        double yaw = Math.toRadians(m_146908_());
        // Minecraft scales land input by the movement speed attribute and the block's
        // slipperiness; this stub uses neither.
        double forward = input.f_82481_ * (water ? 0.02D : 1.0D - drag);
        double strafe = input.f_82479_ * (water ? 0.02D : 1.0D - drag);
        m_20256_(m_20184_().m_82520_(strafe * Math.cos(yaw) - forward * Math.sin(yaw), input.f_82480_ * (water ? 0.02D : 1.0D - verticalDrag),
                forward * Math.cos(yaw) + strafe * Math.sin(yaw)));
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_ * drag, motion.f_82480_ * verticalDrag - gravity, motion.f_82481_ * drag);
    }

    @Override
    protected void saveBase(CompoundTag tag) {
        // Minecraft saves attributes as one Attributes list; this stub stores one number per
        // attribute under its own key.
        attributes.forEach((attribute, instance) -> tag.m_128347_("Attribute." + attribute.descriptionId(), instance.m_22115_()));
        tag.m_128347_("Health", health);
    }

    @Override
    protected void loadBase(CompoundTag tag) {
        attributes.forEach((attribute, instance) -> {
            if (tag.m_128441_("Attribute." + attribute.descriptionId())) {
                instance.m_22100_(tag.m_128459_("Attribute." + attribute.descriptionId()));
            }
        });
        m_21153_((float) tag.m_128459_("Health"));
    }
}
