// Stand-in for GeckoLib's AnimatableManager: the controllers, registered once through registerControllers.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(this));
    }

    public Map<String, AnimationController<?>> getAnimationControllers() {
        return controllers;
    }

    public static final class ControllerRegistrar {
        private final AnimatableManager manager;

        private ControllerRegistrar(AnimatableManager manager) {
            this.manager = manager;
        }

        /**
         * Writes straight into the manager's map, so a kept registrar can still add controllers
         * later, unlike GeckoLib's.
         */
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> controller : controllers) {
                manager.controllers.put(controller.getName(), controller);
            }
            return this;
        }
    }
}
