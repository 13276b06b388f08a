package com.briririx.customer.model.legacy;

/**
 * Plain int codes rather than an enum. Callers compare the raw values 0–4.
 */
public class PaymentType {
    public static final int NOT_ONLINE = 0;  //پرداخت تو دریافت
    public static final int ONLINE = 1; //پرداخت اینترنتی
    public static final int PASARGAD = 2; //پاسارگاد
    public static final int JIRING = 3; //جیرینگ
    public static final int CREDIT = 4; //کیف پول
}
