// Stand-in for Minecraft's AttributeSupplier: the attributes an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    public Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
        values.forEach((attribute, value) -> instances.put(attribute, new AttributeInstance(attribute, value)));
        return instances;
    }

    public double getBaseValue(Attribute attribute) {
        // Asking for an attribute that was never added makes the null unbox and throw
        // NullPointerException here, where Minecraft throws IllegalArgumentException.
        return values.get(attribute);
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public Builder add(Attribute attribute) {
            return m_22268_(attribute, attribute.defaultValue());
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
