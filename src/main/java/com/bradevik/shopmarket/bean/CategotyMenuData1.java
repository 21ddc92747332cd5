/*
 * Holds the category tree two levels deep: top categories carry only a name, and each one lists
 * sub-categories. Each sub-category has a catid, a name and a picture path.
 */
package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The category reply (catListNew.html): the top categories, each with its sub-categories.
 */
public class CategotyMenuData1 {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<CategoryBean> category;

        public List<CategoryBean> getCategory() {
            return category;
        }

        /**
         * A top category has no id of its own. Only its sub-categories carry a catid.
         */
        public static class CategoryBean {
            private String catname;
            /**
             * The sub-categories keep the order of the reply.
             */
            private List<SonBean> son;

            public String getCatname() {
                return catname;
            }

            public List<SonBean> getSon() {
                return son;
            }

            /**
             * A sub-category: its id, name and picture path under the shop's host.
             */
            public static class SonBean {
                private String catid;
                private String catname;
                private String image;

                public String getCatid() {
                    return catid;
                }

                public String getCatname() {
                    return catname;
                }

                public String getImage() {
                    return image;
                }
            }
        }
    }
}
