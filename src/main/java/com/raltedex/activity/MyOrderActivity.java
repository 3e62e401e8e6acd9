package com.raltedex.activity;

// The user's order list; the first commit gives no more of it than that it opens.
public class MyOrderActivity extends BaseActivity {
}
