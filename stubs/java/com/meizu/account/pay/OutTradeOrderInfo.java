// Stand-in for the platform pay service's order (com.meizu.account.pay.OutTradeOrderInfo).
package com.meizu.account.pay;

public class OutTradeOrderInfo {
    private String notifyUrl;
    private String outTrade;
    private String partner;
    private String sign;
    private String signType;
    private String subject;
    private String totalFee;
    private String payAccounts;

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public OutTradeOrderInfo setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public String getOutTrade() {
        return outTrade;
    }

    public OutTradeOrderInfo setOutTrade(String outTrade) {
        this.outTrade = outTrade;
        return this;
    }

    public String getPartner() {
        return partner;
    }

    public OutTradeOrderInfo setPartner(String partner) {
        this.partner = partner;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public OutTradeOrderInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getSignType() {
        return signType;
    }

    public OutTradeOrderInfo setSignType(String signType) {
        this.signType = signType;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public OutTradeOrderInfo setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public OutTradeOrderInfo setTotalFee(String totalFee) {
        this.totalFee = totalFee;
        return this;
    }

    public String getPayAccounts() {
        return payAccounts;
    }

    public OutTradeOrderInfo setPayAccounts(String payAccounts) {
        this.payAccounts = payAccounts;
        return this;
    }
}
