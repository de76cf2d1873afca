/*
 * Price response for private photos: a list of named integer prices, a currency name and one text
 * field, all with getters only. PriceData is a static nested class, so entries are built without
 * an enclosing response.
 */
package com.albedor.messagecenter.bean;

import com.albenix.usermanager.model.BaseRespBean;

import java.io.Serializable;
import java.util.List;

public class PrivatePhotoPriceData extends BaseRespBean implements Serializable {
    private List<PriceData> price_lists;
    private String gold_name;
    private String text_a;
    public String getGold_name() {
        return gold_name;
    }

    public List<PriceData> getPrice_lists() {
        return price_lists;
    }

    public String getText_a() {
        return text_a;
    }

    public static class PriceData implements Serializable{
        private int price;
        private String name;

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }
    }
}
