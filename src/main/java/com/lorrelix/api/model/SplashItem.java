/*
 * Gson fills each private field from the JSON key of the same name, so isOpen and _ver are the
 * literal keys. The getter names follow those fields, hence isIsOpen and get_ver. Every value is
 * read-only, and a missing key leaves false, 0 or null.
 */
package com.lorrelix.api.model;

import java.util.List;

/** The splash list: each item says whether the splash shows, its image and version, and its links. */
public class SplashItem {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            /**
             * false when the key is missing, so such an item reads as not open.
             */
            private boolean isOpen;
            private int _ver;
            private String imgUrl;
            private String topApk;
            /**
             * Top and bottom each carry their own apk, url and P value, read through matching
             * getters.
             */
            private String bottomApk;
            private String topUrl;
            private String bottomUrl;
            private String topP;
            private String bottomP;

            public boolean isIsOpen() {
                return isOpen;
            }

            public int get_ver() {
                return _ver;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getTopApk() {
                return topApk;
            }

            public String getBottomApk() {
                return bottomApk;
            }

            public String getTopUrl() {
                return topUrl;
            }

            public String getBottomUrl() {
                return bottomUrl;
            }

            public String getTopP() {
                return topP;
            }

            public String getBottomP() {
                return bottomP;
            }
        }
    }
}
