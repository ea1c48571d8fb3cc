package com.meizu.cloud.app.request.model;

public class OrderResultModel {

    public static class HadPay {
    }

    public static class NoPay {
    }

    public static class Receipt {
    }
}
