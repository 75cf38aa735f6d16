/*
 * init loads the keyword table once, and searches are then served while the engine is open. input
 * stores the word and its neighbours, search fills the result list, and getResult and
 * getResultCount read it. release closes the engine and clears the word and results, so search
 * returns nothing until open is called again. All callers share the state of the single instance.
 */
package com.lantarex.ime;

import com.lorrelix.baseapp.BaseApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds emojis for a typed word. Its table is the asset emoji_keywords.txt: one line per word,
 * the word, a tab, then its emojis separated by spaces. A word finds the emojis of every table
 * word it begins, and of the words that begin with one of its neighbour keys in its place.
 */
public class EmojiSearchEngine {

    private static EmojiSearchEngine instance;
    private Map<String, String[]> table;
    private boolean open;
    private String key;
    private String[] neighbors;
    private final List<String> results = new ArrayList<>();

    public static synchronized EmojiSearchEngine getInstance() {
        if (instance == null) {
            instance = new EmojiSearchEngine();
        }
        return instance;
    }

    /** Loads the table once. */
    public synchronized void init() {
        // A table left by an earlier call stops a reload, even one cut short by a read failure.
        if (table != null) {
            return;
        }
        table = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BaseApp.instance.getAssets().open("emoji_keywords.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                // Lines without a tab, or starting with one, are skipped. A repeated word keeps
                // its first place in the table but takes the later line's emojis.
                if (tab > 0) {
                    table.put(line.substring(0, tab), line.substring(tab + 1).trim().split(" +"));
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void open() {
        open = true;
    }

    public void release() {
        open = false;
        reset();
    }

    public void reset() {
        key = null;
        neighbors = null;
        results.clear();
    }

    /** Sets the word to search and its first key's neighbours (the weights are not used here). */
    public void input(String key, String[] neighbors, int[] weights) {
        this.key = key;
        this.neighbors = neighbors;
    }

    public void search() {
        results.clear();
        if (!open || table == null || key == null || key.isEmpty()) {
            return;
        }
        List<String> prefixes = new ArrayList<>();
        prefixes.add(key.toLowerCase());
        if (neighbors != null) {
            for (String n : neighbors) {
                // The neighbour replaces only the first letter: key "ca" with neighbours "x" and
                // "v" searches "ca", "xa" and "va". A one-letter key searches the neighbours
                // alone.
                prefixes.add((n + key.substring(1)).toLowerCase());
            }
        }
        for (Map.Entry<String, String[]> entry : table.entrySet()) {
            for (String prefix : prefixes) {
                // Prefixes are lowercased, but table words are compared exactly as written in the
                // asset.
                if (entry.getKey().startsWith(prefix)) {
                    for (String emoji : entry.getValue()) {
                        if (!results.contains(emoji)) {
                            results.add(emoji);
                        }
                    }
                    // One matching prefix is enough for a word. Results keep table order, then
                    // line order, and each emoji appears only once.
                    break;
                }
            }
        }
    }

    public String getResult(int index) {
        return index >= 0 && index < results.size() ? results.get(index) : "";
    }

    public int getResultCount() {
        return results.size();
    }
}
