/*
 * Holds one banner record: image URL, name, type, sort and status values, creation and update
 * times kept as strings, and four nested references (Category, Product, Shop, Custom). The nested
 * classes are static, so each can be built and filled on its own and then attached with its
 * setter. Every method only stores or prints values. toString includes each nested object's own
 * toString and prints null for any reference that is not set.
 */
package com.ixdelin.mobile.module.product.models;

public class NewBanner {
    private String bannerImageUrl;
    private String bannerName;
    private int bannerTypes;
    private Category category;
    /**
     * createdAt and updatedAt are plain strings. Nothing here parses them or orders banners by
     * them.
     */
    private String createdAt;
    private Custom custom;
    private String objectId;
    private Product product;
    /**
     * sort and status are stored as given. This class neither sorts banners nor checks the range
     * of status.
     */
    private int sort;
    private int status;
    private String updatedAt;
    private Shop shop;

    /**
     * Carries a string id and two integers, flag and jump. This class only stores them and prints
     * them.
     */
    public static class Category {
        private int flag;
        private String id;
        private int jump;

        public int getFlag() {
            return flag;
        }

        public String getId() {
            return id;
        }

        public int getJump() {
            return jump;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setJump(int jump) {
            this.jump = jump;
        }

        @Override
        public String toString() {
            return "Category{" +
                    "flag=" + flag +
                    ", id='" + id + '\'' +
                    ", jump=" + jump +
                    '}';
        }
    }

    /**
     * Has the same id and flag pair as Category, without jump.
     */
    public static class Product {
        private int flag;
        private String id;

        public int getFlag() {
            return flag;
        }

        public String getId() {
            return id;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Product{" +
                    "flag=" + flag +
                    ", id='" + id + '\'' +
                    '}';
        }
    }

    /**
     * Holds only a string id.
     */
    public static class Shop {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Shop{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

    /**
     * Holds a single URL string. It is stored and printed without any check on its form.
     */
    public static class Custom {
        private String urlStr;

        public String getUrlStr() {
            return urlStr;
        }

        public void setUrlStr(String urlStr) {
            this.urlStr = urlStr;
        }

        @Override
        public String toString() {
            return "Custom{" +
                    "urlStr='" + urlStr + '\'' +
                    '}';
        }
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getBannerName() {
        return bannerName;
    }

    public int getBannerTypes() {
        return bannerTypes;
    }

    public Category getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Custom getCustom() {
        return custom;
    }

    public String getObjectId() {
        return objectId;
    }

    public Product getProduct() {
        return product;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setBannerTypes(int bannerTypes) {
        this.bannerTypes = bannerTypes;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    @Override
    public String toString() {
        // shop is wrapped in single quotes here, unlike the other nested objects, so a missing
        // shop prints as 'null'.
        return "NewBanner{" +
                "bannerImageUrl='" + bannerImageUrl + '\'' +
                ", bannerName='" + bannerName + '\'' +
                ", bannerTypes=" + bannerTypes +
                ", category=" + category +
                ", createdAt='" + createdAt + '\'' +
                ", custom=" + custom +
                ", objectId='" + objectId + '\'' +
                ", product=" + product +
                ", sort=" + sort +
                ", status=" + status +
                ", updatedAt='" + updatedAt + '\'' +
                ", shop='" + shop + '\'' +
                '}';
    }
}
