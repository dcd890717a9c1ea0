// Stand-in for the renderer's PoseStack: a plain value here.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
