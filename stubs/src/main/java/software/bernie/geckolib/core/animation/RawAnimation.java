// Stand-in for GeckoLib's RawAnimation: named animation stages, looped or played once.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    /**
     * Holds a boolean loop flag, where GeckoLib's stage has a loop type and extra ticks.
     */
    public record Stage(String animationName, boolean loop) {
    }

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, true));
        return this;
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, false));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return List.copyOf(stages);
    }

    @Override
    public String toString() {
        return String.join(" then ", stages.stream().map(Stage::animationName).toList());
    }
}
