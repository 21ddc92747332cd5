package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The brand list reply (catList.html): brands under datas.brand.
 */
public class CategoryMenuData {
    private Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public static class Datas {
        private List<Brand> brand;

        public List<Brand> getBrand() {
            return brand;
        }

        /**
         * One brand: its id, name and logo path under the shop's host.
         */
        public static class Brand {
            private String id;
            private String name;
            private String image;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
