/*
 * Holds a result code, a message and one DataBean, all behind getters and setters. The DataBean
 * carries two integer discount values and a Bid string.
 */
package com.pelmetro.KFSCloud.entity;

public class AdDiscountEntity {

    private DataBean Data;
    private int Result;
    private String Message;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * Static nested, so a DataBean can exist without an AdDiscountEntity and be attached to one
     * through setData.
     */
    public static class DataBean {

        /**
         * LeijiDiscount and IsOcDisCount are ints. They hold whole numbers only and read as 0
         * until set.
         */
        private int LeijiDiscount;
        private int IsOcDisCount;
        private String Bid;

        public int getLeijiDiscount() {
            return LeijiDiscount;
        }

        public void setLeijiDiscount(int LeijiDiscount) {
            this.LeijiDiscount = LeijiDiscount;
        }

        public int getIsOcDisCount() {
            return IsOcDisCount;
        }

        public void setIsOcDisCount(int IsOcDisCount) {
            this.IsOcDisCount = IsOcDisCount;
        }

        public String getBid() {
            return Bid;
        }

        public void setBid(String Bid) {
            this.Bid = Bid;
        }
    }
}
