/*
 * Gson fills the private fields and the getters only read them. result starts at -1, so an answer
 * without it is not success, and data or categories may be null when absent.
 */
package com.lorrelix.api.model;

import java.util.List;

/** The skin categories: result 0 with data.categories on success. */
public class SkinCategoryResp {

    private int result = -1;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<Detail> categories;

        public List<Detail> getCategories() {
            return categories;
        }

        /** One category: its id, name, icon address and the remark its statistics go under. */
        public static class Detail {

            /**
             * Stays 0 when the key is absent.
             */
            private int id;
            private String name;
            private String remark;
            private String icon;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getRemark() {
                // SkinHomeStats.reportCategory takes such a string and sends it under the category
                // key.
                return remark;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
