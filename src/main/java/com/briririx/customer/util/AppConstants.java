/*
 * Defines fixed string constants in two nested holder classes: keys for order, payment, journal
 * and delivery values, and the store's contact links and support email.
 */
package com.briririx.customer.util;

public class AppConstants {

    /**
     * The nested classes hold only compile-time constants, so callers reach them through the class
     * path without creating any instance.
     */
    public static final class IntentArgKeys {
        public static final String ORDER_ID = "order_id";
        public static final String ORDER_CODE = "order_code";
        public static final String PAYMENT_RESULT = "payment_result";
        public static final String JOURNAL_ID = "journal_id";
        public static final String DELIVERY_CODE = "delivery_code";
    }


    public static final class ContactInformations {
        public static final String INSTAGRAM = "http://www.instagram.com/sample_store/";
        public static final String TELEGRAM = "https://t.me/sample_store";
        public static final String SUPPORT = "https://t.me/SampleStoreSupport";
        public static final String EMAIL = "support@store.example";
    }
}
