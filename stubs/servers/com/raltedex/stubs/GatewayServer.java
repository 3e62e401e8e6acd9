// Stand-in for the card-payment gateway used by tests; not the real service.
package com.raltedex.stubs;

import cn.com.lordavo.plugin.unionpay.crypto.HexCodec;
import cn.com.lordavo.plugin.unionpay.crypto.Md5Util;
import cn.com.lordavo.plugin.unionpay.crypto.TripleDes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Base64;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;

public class GatewayServer {
    // Private exponent of the key whose public half is in src/main/assets/upomp.properties.
    private static final String D = "6d2f900a4f3e8dd4760baf24ed4ea1cb0d0f885252438ec21844968d654479ed01147d141bc6854df5e056121dc23c13f1a102b1aa36909f73d3d702ccd4023804daf979d4ba4f8b3adf64af5eaa3fd91a4f286a653e29033e76f2f7cf375faca9af9c7cc4f40b5616375275e486d58e490d220642e2a530fa5f71b6767f6909";
    private static final String CARDS = "<cardList>"
            + "<card><bindId>b1</bindId><pan>6222020200112233456</pan><mobileNumber>13812345678</mobileNumber></card>"
            + "<card><bindId>b2</bindId><pan>6228480402564890018</pan><mobileNumber>13998765432</mobileNumber></card>"
            + "</cardList>";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mMwSDgARwzEcQAZUhUBRb1pFQAAAABJRU5ErkJggg==");
    private static final Properties CFG = new Properties();
    private static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();
    private static HttpServer server;
    private static volatile boolean paid;
    private static volatile boolean down;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try (FileInputStream in = new FileInputStream("src/main/assets/upomp.properties")) {
            CFG.load(in);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18081), 0);
            server.createContext("/qzjy/GateWay/deal.action", GatewayServer::deal);
            // Every request gets this same fixed image, and no code typed from it is ever checked;
            // the gateway issues and verifies a fresh one.
            server.createContext("/qzjy/GateWay/code.png", x -> send(x, PNG));
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Only a test's own call makes a pay submit succeed. */
    public static void setPaid(boolean p) {
        paid = p;
    }

    /** Only a test's own call makes it answer as a down gateway behind a web server: a plain error page. */
    public static void setDown(boolean d) {
        down = d;
    }

    private static void deal(HttpExchange x) throws java.io.IOException {
        if (down) {
            send(x, "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String out;
        try {
            out = answer(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    x.getRequestHeaders().getFirst("sessionId"));
        } catch (Exception e) {
            out = error("9001", "bad packet");
        }
        send(x, out.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, byte[] b) throws java.io.IOException {
        x.sendResponseHeaders(200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private static String error(String code, String desc) {
        return "0|" + code + "|" + HexCodec.encodeHex(desc.getBytes(StandardCharsets.UTF_8));
    }

    // Packet: hex(random) | RSA(3DES key) hex | 3DES(text) hex | MD5(text + KEY)
    private static String answer(String packet, String sid) throws Exception {
        String[] p = packet.split("\\|");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(
                new BigInteger(CFG.getProperty("modulus"), 16), new BigInteger(D, 16))));
        byte[] kt = rsa.doFinal(HexCodec.decodeHex(p[1]));
        String req = TripleDes.decrypt(kt, p[2]);
        if (!Md5Util.md5Hex(req + CFG.getProperty("key")).equals(p[3])) {
            return error("9001", "bad mac");
        }
        Matcher m = Pattern.compile("application=\"(\\w+)\\.Req\"").matcher(req);
        m.find();
        String app = m.group(1), code = "0000", desc = "ok", body = "";
        if (app.equals("Init")) {
            String id = UUID.randomUUID().toString();
            SESSIONS.add(id);
            body = "<sessionId>" + id + "</sessionId><isPayValiteCodeShow>1</isPayValiteCodeShow>";
        } else if (sid == null || !SESSIONS.contains(sid)) {
            return error("3022", "session timeout");
        } else if (app.equals("CardList")) {
            body = CARDS;
        } else if (app.equals("ImageCode")) {
            body = "<imageUrl>/qzjy/GateWay/code.png</imageUrl>";
        } else if (app.equals("OrderInfo")) {
            // the order's fields as the merchant sent them
            body = req.substring(req.indexOf('>', req.indexOf("<upomp")) + 1, req.lastIndexOf("</upomp>"));
        } else if (app.equals("PaySubmit") && !paid) {
            code = "6001";
            desc = "not paid";
        }
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"" + app + ".Rsp\"><respCode>"
                + code + "</respCode><respDesc>" + desc + "</respDesc>" + body + "</upomp>";
        return "1|" + TripleDes.encrypt(kt, reply) + "|" + Md5Util.md5Hex(reply);
    }
}
