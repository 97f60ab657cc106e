package com.zenrotor.huounion.sdk.pay;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.pay.PayInfoWrapper: the game's order (payInfo)
 * and the union order made from it (orderInfo), whose ext is the JSON the channel reads as its PreOrder.
 */
public class PayInfoWrapper {
    public OrderInfo orderInfo;
    public Order payInfo;

    public PayInfoWrapper(String orderId, Order order) {
        payInfo = order;
        Map<String, String> preOrder = new HashMap<>();
        preOrder.put("cpOrderId", order.cp_order_id);
        // 渠道金额以分计
        preOrder.put("amount", String.valueOf(Math.round(order.product_price * 100)));
        preOrder.put("ext", order.ext);
        preOrder.put("callback_url", order.callback_url);
        preOrder.put("sign", order.sign);
        orderInfo = new OrderInfo(orderId, new Gson().toJson(preOrder));
    }

    public static class OrderInfo {
        private final String orderId;
        private final String ext;

        OrderInfo(String orderId, String ext) {
            this.orderId = orderId;
            this.ext = ext;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getExt() {
            return ext;
        }
    }
}
