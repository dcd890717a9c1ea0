// Stand-in for GeckoLib's AnimatableInstanceCache: one manager per id, made on first use.
package software.bernie.geckolib.core.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

/**
 * A manager per id; GeckoLib's singleton cache uses one for all.
 */
public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager> managers = new HashMap<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    public synchronized AnimatableManager getManagerForId(long id) {
        return managers.computeIfAbsent(id, key -> new AnimatableManager(animatable));
    }
}
