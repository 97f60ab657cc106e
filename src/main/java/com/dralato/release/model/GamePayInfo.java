/*
 * Payment request data from the game, handed unchanged through OrderGenerateService to the
 * platform's pay method together with a generated order id. The amount stays a String in fen, so 6
 * yuan is "600"; nothing here parses or checks it. Only money, productId and productName have
 * getters; the other fields show only through toString.
 */
package com.dralato.release.model;

/**
 * 支付信息
 */
public class GamePayInfo {
    private String money;//金额，单位为分
    private String cpOrderId;
    private String productId;
    private String productName;
    /**
     * The only numeric field; left unset it prints as 0.
     */
    private int productCount;
    private String extInfo;
    private String notifyUrl;
    private String sign;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Prints all eight fields; unset strings appear as null.
     */
    @Override
    public String toString() {
        return "GamePayInfo{" + "money=" + money + ", " +
                "cpOrderId=" + cpOrderId + ", " +
                "productId=" + productId + ", " +
                "productName=" + productName + ", " +
                "productCount=" + productCount + ", " +
                "extInfo=" + extInfo + ", " +
                "notifyUrl=" + notifyUrl + ", " +
                "sign=" + sign + "}";
    }
}
