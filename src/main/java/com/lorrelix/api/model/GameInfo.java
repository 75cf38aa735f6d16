/*
 * Gson fills pkg from each item in getGameList's data.items.
 */
package com.lorrelix.api.model;

/** A game in the common list: its package name. */
public class GameInfo {

    public String pkg;
}
