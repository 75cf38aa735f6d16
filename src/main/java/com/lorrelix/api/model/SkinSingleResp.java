/*
 * result starts at -1, so an answer without it is not success. total lets a pager stop: with
 * page_size 20 and total 45 there are three pages, and the last holds 5 skins.
 */
package com.lorrelix.api.model;

import com.lorrelix.softkeyboard.skin.Skin;

import java.util.List;

/** One page of skins (a category's or a search's): result 0 with data on success. */
public class SkinSingleResp {

    private int result = -1;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<Skin> skins;
        /** How many skins there are in all pages. */
        private int total;

        public List<Skin> getSkins() {
            return skins;
        }

        public int getTotal() {
            return total;
        }
    }
}
