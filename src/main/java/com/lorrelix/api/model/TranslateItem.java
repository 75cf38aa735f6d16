/*
 * A plain holder of public string fields with no logic; every field stays null until it is set.
 */
package com.lorrelix.api.model;

/** One translation made on the keyboard, kept to be reported: languages, result and texts. */
public class TranslateItem {

    public String source;
    public String target;
    public String result;
    public String original;
    public String translated;
    public String version;
    public String device;
}
