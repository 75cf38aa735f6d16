/*
 * uploadForbiddenWords sends a list of these as JSON objects with three fields.
 */
package com.lorrelix.api.model;

/** A word the user removed from the suggestions, kept to be uploaded. */
public class ForbiddenWord {

    public String word;
    public String language;
    public String type;
}
