package com.alipay.android.app;

interface IAlixPay {
    String Pay(String info);
}
