/*
 * Holds a user's pay-screen data: identity, rice level with its end-time text, VIP level, a
 * default pay type, and a list of pay channels, each with its own list of Payment packages. Gson
 * fills it from JSON, and @SerializedName maps recharge_id to rice_id. Parcelable lets all three
 * classes be passed between Android components. In each class, writeToParcel writes fields in a
 * fixed order and the Parcel constructor reads them back in that same order, so the two must be
 * changed together.
 */
package com.brasatro.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RiceInfoBean implements Parcelable {
    /**
     * 唯一标识
     */
    private String user_id;
    /**
     * 头像
     */
    private String avatar;
    private int default_pay_type;
    /**
     * 米粒类型
     */
    private int rice_level;
    private String rice_end_time_text;
    /**
     * 用户vip等级
     */
    private int level;
    private String nickname;

    /**
     * payList
     */
    private List<PayList> pay_list;


    public int getLevel() {
        return level;
    }

    /**
     * setLevel is the only setter on the outer class, so level is the only top-level field that
     * code can change after parsing.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRice_level() {
        return rice_level;
    }

    public String getRice_end_time_text() {
        return rice_end_time_text;
    }

    public int getDefault_pay_type() {
        return default_pay_type;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns null if the JSON had no pay_list key. It is also null for any instance rebuilt from
     * a Parcel, because writeToParcel does not write this list.
     */
    public List<PayList> getPay_list() {
        return pay_list;
    }

    /**
     * One pay channel. Its parcel layout is three ints, then six strings, then the typed Payment
     * list, then the final int pay_type.
     */
    public static class PayList implements Parcelable {

        private int type;
        private int payment_id;
        private int payment_type;
        private String ident;
        private String icon;
        private String name;
        private String h5_url;
        private String icon_gray;
        private String pay_url;
        /**
         * The annotation names the same key as the field. Renaming this Java field keeps the JSON
         * mapping, whereas renaming any unannotated field changes the key Gson looks for.
         */
        @SerializedName("payment_list")
        private List<Payment> payment_list;
        private int pay_type;

        /**
         * Reads values in exactly the order writeToParcel writes them. Swapping the first two
         * readInt calls, for example, would silently swap the values of type and payment_id,
         * because a Parcel stores no field names.
         */
        protected PayList(Parcel in) {
            type = in.readInt();
            payment_id = in.readInt();
            payment_type = in.readInt();
            ident = in.readString();
            icon = in.readString();
            name = in.readString();
            h5_url = in.readString();
            icon_gray = in.readString();
            pay_url = in.readString();
            // Pairs with writeTypedList and rebuilds each element through Payment.CREATOR. A null
            // list is written as length -1 and comes back as null, not as an empty list.
            payment_list = in.createTypedArrayList(Payment.CREATOR);
            pay_type = in.readInt();
        }

        public int getType() {
            return type;
        }

        public int getPayment_id() {
            return payment_id;
        }

        public int getPayment_type() {
            return payment_type;
        }

        public String getIdent() {
            return ident;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getH5_url() {
            return h5_url;
        }

        public String getIcon_gray() {
            return icon_gray;
        }

        public String getPay_url() {
            return pay_url;
        }

        public List<Payment> getPayment_list() {
            return payment_list;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setIcon_gray(String icon_gray) {
            this.icon_gray = icon_gray;
        }

        /**
         * Android finds this public static field by the name CREATOR to rebuild instances, so the
         * name must not change. newArray returns an array of the given size filled with nulls.
         */
        public static final Creator<PayList> CREATOR = new Creator<PayList>() {
            @Override
            public PayList createFromParcel(Parcel in) {
                return new PayList(in);
            }

            @Override
            public PayList[] newArray(int size) {
                return new PayList[size];
            }
        };

        public void setPayment_list(List<Payment> payment_list) {
            this.payment_list = payment_list;
        }

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(payment_id);
            dest.writeInt(payment_type);
            dest.writeString(ident);
            dest.writeString(icon);
            dest.writeString(name);
            dest.writeString(h5_url);
            dest.writeString(icon_gray);
            dest.writeString(pay_url);
            dest.writeTypedList(payment_list);
            dest.writeInt(pay_type);
        }
    }

    /**
     * One purchasable package within a channel. Prices and most labels are kept as Strings, so no
     * number parsing happens in this class.
     */
    public static class Payment implements Parcelable {
        /**
         * The JSON key recharge_id is stored in rice_id and returned by getRice_id. A JSON key
         * named rice_id would not be read into this field.
         */
        @SerializedName("recharge_id")
        private int rice_id;
        private String name;
        private String price;
        private String day_price;
        private int level;
        private String level_text;
        private String original_price;
        private int day_gift;
        private String call_discount;
        private String recharge_gift;
        private String day_gift_text;
        private String call_discount_text;
        private String recharge_gift_text;
        private String day_price_text;
        private int is_recommend;
        private int online_notice;
        private int gift_notice;
        private int recharge_notice;
        private int hide_notice;
        private int fid_open;

        /**
         * Reads 20 values in writeToParcel's order, with ints and strings interleaved. A new field
         * needs its read and its write inserted at the same position in both methods.
         */
        protected Payment(Parcel in) {
            rice_id = in.readInt();
            name = in.readString();
            price = in.readString();
            day_price = in.readString();
            level = in.readInt();
            level_text = in.readString();
            original_price = in.readString();
            day_gift = in.readInt();
            call_discount = in.readString();
            recharge_gift = in.readString();
            day_gift_text = in.readString();
            call_discount_text = in.readString();
            recharge_gift_text = in.readString();
            day_price_text = in.readString();
            is_recommend = in.readInt();
            online_notice = in.readInt();
            gift_notice = in.readInt();
            recharge_notice = in.readInt();
            hide_notice = in.readInt();
            fid_open = in.readInt();
        }

        public String getCall_discount() {
            return call_discount;
        }

        public String getCall_discount_text() {
            return call_discount_text;
        }

        public int getDay_gift() {
            return day_gift;
        }

        public String getDay_gift_text() {
            return day_gift_text;
        }

        public String getDay_price() {
            return day_price;
        }

        public String getDay_price_text() {
            return day_price_text;
        }

        public int getFid_open() {
            return fid_open;
        }

        public int getGift_notice() {
            return gift_notice;
        }

        public int getHide_notice() {
            return hide_notice;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public int getLevel() {
            return level;
        }

        public String getLevel_text() {
            return level_text;
        }

        public String getName() {
            return name;
        }

        public int getOnline_notice() {
            return online_notice;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getPrice() {
            return price;
        }

        public String getRecharge_gift() {
            return recharge_gift;
        }

        public String getRecharge_gift_text() {
            return recharge_gift_text;
        }

        public int getRecharge_notice() {
            return recharge_notice;
        }

        public int getRice_id() {
            return rice_id;
        }

        /**
         * Also used by PayList's createTypedArrayList to rebuild each element of payment_list.
         */
        public static final Creator<Payment> CREATOR = new Creator<Payment>() {
            @Override
            public Payment createFromParcel(Parcel in) {
                return new Payment(in);
            }

            @Override
            public Payment[] newArray(int size) {
                return new Payment[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rice_id);
            dest.writeString(name);
            dest.writeString(price);
            dest.writeString(day_price);
            dest.writeInt(level);
            dest.writeString(level_text);
            dest.writeString(original_price);
            dest.writeInt(day_gift);
            dest.writeString(call_discount);
            dest.writeString(recharge_gift);
            dest.writeString(day_gift_text);
            dest.writeString(call_discount_text);
            dest.writeString(recharge_gift_text);
            dest.writeString(day_price_text);
            dest.writeInt(is_recommend);
            dest.writeInt(online_notice);
            dest.writeInt(gift_notice);
            dest.writeInt(recharge_notice);
            dest.writeInt(hide_notice);
            dest.writeInt(fid_open);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven values: four strings, then three ints. nickname goes second, unlike its place
     * among the field declarations. pay_list is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(rice_end_time_text);
        dest.writeInt(rice_level);
        dest.writeInt(default_pay_type);
        dest.writeInt(level);
    }

    /**
     * Follows the write order, not the declaration order. Because this is the only constructor and
     * it takes a Parcel, Gson cannot call a no-arg constructor; it creates instances without
     * running one and sets fields directly. pay_list stays null on this path.
     */
    protected RiceInfoBean(Parcel in) {
        user_id = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        rice_end_time_text = in.readString();
        rice_level = in.readInt();
        default_pay_type = in.readInt();
        level = in.readInt();
    }

    /**
     * Required by Android to rebuild RiceInfoBean from a Parcel; the field must keep the name
     * CREATOR.
     */
    public static final Creator<RiceInfoBean> CREATOR = new Creator<RiceInfoBean>() {
        @Override
        public RiceInfoBean createFromParcel(Parcel in) {
            return new RiceInfoBean(in);
        }

        @Override
        public RiceInfoBean[] newArray(int size) {
            return new RiceInfoBean[size];
        }
    };
}
