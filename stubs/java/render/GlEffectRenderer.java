package render;

import android.content.Context;

/** Stand-in for the GL key-effect renderer (a renderer is not rebuilt here): it draws nothing. */
public class GlEffectRenderer implements EffectRenderer {

    public GlEffectRenderer(Context context) {
    }

    public static void init(Context context) {
    }
}
