/*
 * Runs plugin initialization off the caller's thread and reports the result to an InitInterface
 * callback. PluginInitializer.initialize returns a status string: "0000" leads to Success, the
 * three network sentinels lead to their own failures, and anything else leads to code "9002 ".
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.util.Log;

/**
 * 初始化异步执行类
 */
final class InitTask implements Runnable {
    final OpenUPOMP upomp;
    private final String serialNo;
    private final OpenUPOMPInterface.InitInterface callback;

    InitTask(OpenUPOMP openUPOMP, String serialNo, OpenUPOMPInterface.InitInterface initInterface) {
        this.upomp = openUPOMP;
        this.serialNo = serialNo;
        this.callback = initInterface;
    }

    @Override
    public final void run() {
        try {
            // The context stored in the OpenUPOMP instance is passed to the initializer together
            // with the serial number.
            String res = PluginInitializer.initialize(upomp.cxt,
                    serialNo);

            if ("0000".equals(res)) {
                callback.Success();
            } else if ("http_resp_error".equals(res)) {
                callback.Failed("http_resp_error", "网络错误!");
            } else if ("http_resp_timeout".equals(res)) {
                callback.Failed("http_resp_timeout", "连接超时!");
            } else if ("http_resp_nonet".equals(res)) {
                callback.Failed("http_resp_nonet", "没有网络!");
            } else {
                // The code has a trailing space and the description a leading one, so callers
                // comparing against "9002" exactly will not match; exceptions below report the
                // same pair.
                callback.Failed("9002 ", " 插件初始化失败");
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
            callback.Failed("9002 ", " 插件初始化失败");
        }
    }
}
