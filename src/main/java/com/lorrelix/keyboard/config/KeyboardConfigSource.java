/*
 * Takes its own copy of the config list at construction; getConfigs then hands out that copy
 * itself rather than a fresh one.
 */
package com.lorrelix.keyboard.config;

import java.util.ArrayList;
import java.util.List;

/** The keyboard configs the app built, in order. */
public class KeyboardConfigSource {

    private final List<KeyboardConfig> configs;

    public KeyboardConfigSource(List<KeyboardConfig> configs) {
        this.configs = new ArrayList<>(configs);
    }

    public List<KeyboardConfig> getConfigs() {
        return configs;
    }
}
