package com.zenrotor.huounion.sdk.pay;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.pay.Order: the game's order (the H5 page sends
 * these keys in pay's params).
 */
public class Order {
    String cp_order_id;
    /** 元 */
    double product_price;
    int product_cnt;
    String product_id;
    String product_name;
    /** 透传参数 */
    String ext;
    String callback_url;
    String sign;

    public String getCpOrderId() {
        return cp_order_id;
    }

    public int getProductCnt() {
        return product_cnt;
    }

    public String getProductId() {
        return product_id;
    }

    public String getProductName() {
        return product_name;
    }
}
