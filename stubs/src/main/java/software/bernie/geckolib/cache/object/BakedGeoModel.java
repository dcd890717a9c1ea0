// Stand-in for GeckoLib's BakedGeoModel: a geometry file read from the class path.
package software.bernie.geckolib.cache.object;

import net.minecraft.resources.ResourceLocation;

public record BakedGeoModel(ResourceLocation resource, String identifier) {
}
