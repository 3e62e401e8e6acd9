package com.raltedex.activity;

// One order (extra "id"); the first commit gives no more of it than that it opens.
public class MyOrderDetailActivity extends BaseActivity {
}
