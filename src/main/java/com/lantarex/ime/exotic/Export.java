/*
 * reload only clears the engine's static bpeLstmReady flag; it reads no model itself.
 */
package com.lantarex.ime.exotic;

import com.lantarex.ime.Engine;

/** The exported prediction models (model.zip): after an update the engine reads them anew. */
public class Export {

    public static void reload() {
        Engine.bpeLstmReady = false;
    }
}
