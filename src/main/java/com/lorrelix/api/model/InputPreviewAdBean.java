/*
 * Gson fills each private field from the JSON key of the same name, which is why the getters keep
 * the underscores, and missing lists come back null. A missing open_type reads 0, which matches
 * none of the three tap kinds.
 */
package com.lorrelix.api.model;

import java.util.List;

/**
 * The preview ad list of the try-the-keyboard screen: each item has its image, the app it
 * advertises and how a tap opens it (open_type 1 the app, 2 its market page, 3 open_url).
 */
public class InputPreviewAdBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One ad, whose values are read-only through the getters.
         */
        public static class ItemsBean {
            private String ad_id;
            private String image_url;
            private String package_name;
            /**
             * Stays false when the key is absent.
             */
            private boolean installAction;
            private int open_type;
            private String open_url;

            public String getAd_id() {
                return ad_id;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getPackage_name() {
                return package_name;
            }

            public boolean getInstallAction() {
                return installAction;
            }

            public int getOpen_type() {
                return open_type;
            }

            public String getOpen_url() {
                return open_url;
            }
        }
    }
}
