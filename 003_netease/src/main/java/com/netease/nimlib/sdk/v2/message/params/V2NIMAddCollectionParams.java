/*
 * Holds the immutable inputs for adding a collection entry: an int type and a data string fixed at
 * creation, plus an optional server extension and unique id. Callers create it only through the
 * nested builder. The builder takes the two required values up front and the optional ones through
 * chained setters, and build copies all four into a new instance.
 */
package com.netease.nimlib.sdk.v2.message.params;

public class V2NIMAddCollectionParams {

    private final int collectionType;

    private final String collectionData;

    private final String serverExtension;

    private final String uniqueId;

    /**
     * This private no-arg form sets type 0 and an empty data string, with both optional fields
     * null; nothing outside the class can call it.
     */
    private V2NIMAddCollectionParams() {
        this(0, "", null, null);
    }

    /**
     * Private, so instances come only from the builder's build; every field is final, so values
     * never change after construction.
     */
    private V2NIMAddCollectionParams(int collectionType, String collectionData, String serverExtension, String uniqueId) {
        this.collectionType = collectionType;
        this.collectionData = collectionData;
        this.serverExtension = serverExtension;
        this.uniqueId = uniqueId;
    }

    /**
     * @return 收藏类型
     */
    public int getCollectionType() {
        return collectionType;
    }

    /**
     * @return 收藏数据
     */
    public String getCollectionData() {
        return collectionData;
    }

    /**
     * @return 收藏扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String toString() {
        return "V2NIMAddCollectionParams{" +
                "collectionType=" + collectionType +
                ", collectionData='" + collectionData + '\'' +
                ", serverExtension='" + serverExtension + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }

    public static final class V2NIMAddCollectionParamsBuilder {
        private final int collectionType;

        private final String collectionData;

        private String serverExtension;

        private String uniqueId;

        /**
         * The two required values are final and set here, so a builder cannot exist without them;
         * the static builder method is the public way to get one.
         */
        private V2NIMAddCollectionParamsBuilder(int collectionType, String collectionData) {
            this.collectionType = collectionType;
            this.collectionData = collectionData;
        }

        public static V2NIMAddCollectionParamsBuilder builder(int collectionType, String collectionData) {
            return new V2NIMAddCollectionParamsBuilder(collectionType, collectionData);
        }

        /**
         * Returns the same builder so calls can chain; calling it again overwrites the earlier
         * value.
         */
        public V2NIMAddCollectionParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        public V2NIMAddCollectionParamsBuilder withUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        /**
         * Each call makes a fresh instance from the current builder state, so one builder can
         * produce several objects; optional fields never set stay null.
         */
        public V2NIMAddCollectionParams build() {
            return new V2NIMAddCollectionParams(collectionType, collectionData, serverExtension, uniqueId);
        }
    }
}
