/*
 * One shared instance. init calls StorageUtils.getDictDir and discards the directory it returns,
 * storing nothing in the manager.
 */
package com.lantarex.ime.exotic.dict;

import android.content.Context;

import com.lorrelix.util.StorageUtils;

/** The downloaded dictionaries: their folder is made ready at start. */
public class DictManager {

    private static final DictManager INSTANCE = new DictManager();

    public static DictManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        StorageUtils.getDictDir(context);
    }
}
