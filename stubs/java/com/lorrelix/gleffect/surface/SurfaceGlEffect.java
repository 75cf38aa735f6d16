package com.lorrelix.gleffect.surface;

import com.lorrelix.gleffect.GlEffect;

/** Stand-in for the surface-drawn GL key effect (a renderer is not rebuilt here). */
public class SurfaceGlEffect extends GlEffect {
}
