package cn.com.lordavo.plugin.unionpay.entity;

/** A logged-in plugin user; Configure only holds a slot for it. */
public class LoginUserEntity {
}
