package render;

/** Stand-in for the GL key-effect renderer's type (a renderer is not rebuilt here). */
public interface EffectRenderer {
}
