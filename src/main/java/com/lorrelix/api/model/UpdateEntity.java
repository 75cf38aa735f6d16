/*
 * A read-only holder nested three deep: the newest version is at getData().getVer_info(). With
 * only getters and no setters, the private fields are either set by reflection-based mapping or
 * keep their defaults.
 */
package com.lorrelix.api.model;

/** The update server's answer: the newest version's code, change log and download address. */
public class UpdateEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VerInfoBean ver_info;

        public VerInfoBean getVer_info() {
            return ver_info;
        }

        public static class VerInfoBean {
            private int new_vercode;
            private String change_log;
            private String down_url;

            /**
             * 0 when never set, since int fields default to zero.
             */
            public int getNew_vercode() {
                return new_vercode;
            }

            public String getChange_log() {
                return change_log;
            }

            public String getDown_url() {
                return down_url;
            }
        }
    }
}
