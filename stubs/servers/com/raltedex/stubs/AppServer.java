// Stand-in for the shop's app server (mapi/index.php) used by tests; not the real service.
package com.raltedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer {
    private static final String[] SPEC = {"partner", "seller", "out_trade_no", "subject", "body", "total_fee", "notify_url"};
    private static final String[] LAUNCH = {"merchantName", "merchantId", "merchantOrderId", "merchantOrderTime",
            "merchantOrderAmt", "merchantOrderDesc", "transTimeout", "backEndUrl", "sign", "merchantPublicCert"};
    private static HttpServer server;
    private static JSONObject data;

    // Binds once per JVM; every call reloads the data so each test starts fresh.
    public static synchronized void start() {
        try {
            // All users and orders live in this in-memory JSON, reloaded from the file by every
            // start(), so registrations, bindings and payments are gone after the next start; a
            // real shop server keeps them.
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/app_server.json")), StandardCharsets.UTF_8));
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
                server.createContext("/mapi/index.php", AppServer::serve);
                server.createContext("/alipay_notify.php", AppServer::alipayNotify);
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        byte[] out;
        try {
            out = reply(new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(ex, "application/json", out);
    }

    // the payment service's notice (out_trade_no, trade_status): a finished trade marks its order paid
    private static synchronized void alipayNotify(HttpExchange ex) throws IOException {
        String answer = "fail";
        try {
            String no = null, status = null;
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (kv[0].equals("out_trade_no")) no = value;
                if (kv[0].equals("trade_status")) status = value;
            }
            JSONObject o = order(no);
            if (o != null && ("TRADE_FINISHED".equals(status) || "TRADE_SUCCESS".equals(status))) {
                o.put("pay_status", 1);
                answer = "success";
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(ex, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject user(String key, String value) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString(key).equals(value)) return users.getJSONObject(i);
        return null;
    }

    private static synchronized JSONObject reply(JSONObject q) throws Exception {
        JSONObject r = new JSONObject();
        JSONObject u = user("email", q.optString("email"));
        boolean ok = u != null && u.getString("pwd").equals(q.optString("pwd"));
        switch (q.optString("act")) {
            case "login":
                return ok ? account(r.put("return", 1), u) : r.put("return", 0).put("info", "邮箱或密码错误");
            case "pay_order":
                if (!ok) return r.put("user_login_status", 0);
                JSONObject o = data.getJSONObject("orders").optJSONObject(q.optString("order_id"));
                if (o == null || o.getInt("uid") != u.getInt("uid")) return r.put("return", 0).put("info", "订单不存在");
                return pay(o);
            case "check_order_status":
                o = order(q.optString("out_trade_no"));
                return r.put("info", o == null ? "订单不存在" : "订单" + o.getString("order_sn") + (o.getInt("pay_status") == 1 ? "已支付" : "未支付"));
            case "synclogin":
                u = user("sina_id", q.optString("sina_id"));
                if (u != null) return u.getInt("enabled") == 1 ? account(r.put("resulttype", 1), u) : r.put("resulttype", 0);
                return r.put("resulttype", -1).put("login_type", q.optString("login_type")).put("sina_id", q.optString("sina_id"))
                        .put("sina_access_token", q.optString("access_token"))
                        .put("user_name", new JSONObject(q.optString("user_info", "{}")).optString("screen_name"));
            case "syncbind":
                if (!ok) return r.put("return", 0).put("info", "邮箱或密码错误");
                u.put("sina_id", q.optString("sina_id"));
                return r.put("return", 1).put("info", "已绑定" + u.getString("email"));
            case "register":
                if (user("email", q.optString("email")) != null) return r.put("return", 0).put("info", "邮箱已被注册");
                JSONArray users = data.getJSONArray("users");
                u = new JSONObject().put("uid", users.length() + 1).put("email", q.optString("email")).put("pwd", q.optString("user_pwd"))
                        .put("user_name", q.optString("user_name")).put("sina_id", q.optString("sina_id")).put("enabled", 1);
                users.put(u);
                return account(r.put("return", 1), u);
        }
        return r.put("return", 0).put("info", "unknown act");
    }

    private static JSONObject order(String outTradeNo) throws Exception {
        JSONObject orders = data.getJSONObject("orders");
        for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
            JSONObject o = orders.getJSONObject(it.next());
            if (o.getString("out_trade_no").equals(outTradeNo)) return o;
        }
        return null;
    }

    private static JSONObject account(JSONObject r, JSONObject u) throws Exception {
        return r.put("uid", u.getInt("uid")).put("email", u.getString("email")).put("user_pwd", u.getString("pwd"));
    }

    private static JSONObject pay(JSONObject o) throws Exception {
        int paid = o.getInt("pay_status");
        String code = o.getString("pay_code");
        JSONObject r = new JSONObject().put("pay_status", paid).put("show_pay_btn", 1 - paid).put("pay_code", code)
                .put("pay_money_format", o.getString("money")).put("order_sn", o.getString("order_sn"))
                .put("pay_info", "<p><b>" + o.getString("subject") + "</b></p><p>" + (paid == 1 ? "订单已支付" : "应付 " + o.getString("money")) + "</p>");
        if (code.equals("Malipay")) {
            JSONObject m = new JSONObject(data.getJSONObject("alipay").toString()).put("out_trade_no", o.getString("out_trade_no"))
                    .put("subject", o.getString("subject")).put("body", o.getString("subject")).put("total_fee", o.getDouble("fee"));
            StringBuilder s = new StringBuilder();
            for (String k : SPEC) s.append(s.length() > 0 ? "&" : "").append(k).append("=\"").append(m.get(k)).append('"');
            r.put("malipay", m.put("order_spec", s.toString()));
        } else if (code.equals("Mchinapay")) {
            JSONObject f = new JSONObject(data.getJSONObject("upomp").toString()).put("merchantOrderId", o.getString("out_trade_no"))
                    .put("merchantOrderTime", o.getString("time")).put("merchantOrderAmt", Math.round(o.getDouble("fee") * 100))
                    .put("merchantOrderDesc", o.getString("subject"));
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\">");
            for (String k : LAUNCH) x.append('<').append(k).append('>').append(f.get(k)).append("</").append(k).append('>');
            r.put("ylpay", new JSONObject().put("lanchPayxml", x.append("</upomp>").toString()));
        } else if (code.equals("Wtenpay")) {
            r.put("wtenpay", new JSONObject().put("out_trade_no", o.getString("out_trade_no")));
        }
        return r;
    }
}
