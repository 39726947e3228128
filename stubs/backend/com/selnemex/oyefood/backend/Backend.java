/*
 * Stand-in for the app's backend server and the other web services it calls (route distance, public IP,
 * CCAvenue RSA key and payment page, images), for tests and local runs. A plain socket server: the app sends
 * raw JSON and other characters in its URLs that com.sun.net.httpserver refuses.
 */
package com.selnemex.oyefood.backend;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class Backend {

    // The running server is kept JVM-wide, as Robolectric may load this class once per sandbox.
    private static final String KEY = "oyefood.backend";
    private static final Pattern ESC = Pattern.compile("(%[0-9A-Fa-f]{2})+");

    private static ServerSocket socket;
    private static Api api;
    private static KeyPair rsa;
    private static ExecutorService pool;
    private static final Map<String, Map<String, String>> payments = new HashMap<>();
    private static boolean ccavenuePays;
    private static int paymentSeq;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
        System.out.println("Backend stand-in on http://127.0.0.1:" + socket.getLocalPort());
        Thread.currentThread().join();
    }

    public static synchronized void start(int port) {
        if (System.getProperties().get(KEY) != null) return;
        try {
            socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            api = new Api(port);
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        System.getProperties().put(KEY, (Function<String[], Object>) Backend::hook);
    }

    public static void stop() {
        call("stop");
    }

    /** The last OTP the server made for this mobile number. */
    public static String lastOtp(String mobile) {
        return (String) call("otp", mobile);
    }

    /** Makes every issued token stale, so the next call answers 501 until the app logs in again. */
    public static void expireTokens() {
        call("expire");
    }

    /** A table of the store as JSON text, e.g. "orders", "addresses", "users", "vacations". */
    public static String table(String name) {
        return (String) call("table", name);
    }

    /** Makes the CCAvenue stand-in answer paid (tests only); it answers unpaid otherwise. */
    public static void ccavenuePays(boolean paid) {
        call("ccavenue", String.valueOf(paid));
    }

    /** Changes a server setting (e.g. "min_version", "force_close_code") and returns its old value. */
    public static String config(String key, String value) {
        return (String) call("config", key, value);
    }

    @SuppressWarnings("unchecked")
    private static Object call(String... args) {
        Function<String[], Object> f = (Function<String[], Object>) System.getProperties().get(KEY);
        return f == null ? null : f.apply(args);
    }

    private static Object hook(String[] a) {
        if (a[0].equals("stop")) {
            try {
                socket.close();
                pool.shutdown();
                pool.awaitTermination(5, TimeUnit.SECONDS);
            } catch (IOException | InterruptedException ignored) {
                // stopping anyway
            }
            System.getProperties().remove(KEY);
            return null;
        }
        synchronized (api) {
            if (a[0].equals("expire")) api.tokens.clear();
            if (a[0].equals("ccavenue")) ccavenuePays = Boolean.parseBoolean(a[1]);
            if (a[0].equals("config")) {
                String old = api.db.getAsJsonObject("config").get(a[1]).getAsString();
                api.db.getAsJsonObject("config").addProperty(a[1], a[2]);
                return old;
            }
            return a[0].equals("otp") ? api.otps.get(a[1]) : a[0].equals("table") ? String.valueOf(api.db.get(a[1])) : null;
        }
    }

    private static void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String line = line(in);
            int len = 0;
            // Only a Content-Length header sizes the body, so a chunked request body is not read
            // here, unlike a full HTTP server.
            for (String h; !(h = line(in)).isEmpty(); )
                if (h.toLowerCase(Locale.ROOT).startsWith("content-length:")) len = Integer.parseInt(h.substring(15).trim());
            byte[] body = new byte[len];
            new DataInputStream(in).readFully(body);
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> p = params(q < 0 ? "" : target.substring(q + 1));
            String type = "application/json; charset=utf-8", status = "200 OK";
            byte[] out;
            // Paytm's page posts the transaction's result to the merchant's callback URL
            if (path.equals("/paytm/verifyChecksum")) p = params("paytm_result&" + new String(body, StandardCharsets.UTF_8));
            if (path.equals("/api") || path.startsWith("/paytm/")) {
                synchronized (api) {
                    out = api.handle(p, body).toString().getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                out = png(path);
            } else if (path.equals("/maps/api/directions/json")) {
                out = directions(p.get("origin"), p.get("destination"));
            } else if (path.equals("/ip")) {
                type = "text/plain";
                out = (c.getInetAddress().getHostAddress() + "\n").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/ccavenue/getRSAKey")) {
                p.putAll(params(new String(body, StandardCharsets.UTF_8)));
                type = "text/plain";
                out = (p.get("access_code") == null || p.get("order_id") == null ? "ERROR: access_code and order_id required"
                        : Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/transaction/initTrans") || path.equals("/cca/ccavResponseHandler1.php")) {
                type = "text/html; charset=utf-8";
                synchronized (api) {
                    Map<String, String> f = params(new String(body, StandardCharsets.UTF_8));
                    String page = path.startsWith("/cca/") ? ccavResult(f) : ccavPage(f);
                    out = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/page/") || path.equals("/terms-and-conditions/")) {
                type = "text/html; charset=utf-8";
                out = Api.s(api.db.getAsJsonObject("pages"), path.replaceAll("/page/|/", "")).getBytes(StandardCharsets.UTF_8);
                if (out.length == 0) status = "404 Not Found";
            } else {
                status = "404 Not Found";
                out = "{}".getBytes(StandardCharsets.UTF_8);
            }
            OutputStream o = c.getOutputStream();
            o.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            o.write(out);
            o.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The action comes as "action=<name>" or a bare "<name>" first; values are decoded once. */
    static Map<String, String> params(String query) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String kv : query.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            if (e < 0 && p.isEmpty()) p.put("action", kv);
            else if (e < 0) p.put(kv, "");
            else p.put(kv.substring(0, e), dec(kv.substring(e + 1)));
        }
        return p;
    }

    /**
     * Only runs of %XX are decoded, each run as UTF-8, and a '+' stays a plus where standard form
     * decoding turns it into a space.
     */
    static String dec(String s) {
        Matcher m = ESC.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String g = m.group();
            byte[] b = new byte[g.length() / 3];
            for (int j = 0; j < b.length; j++) b[j] = (byte) Integer.parseInt(g.substring(3 * j + 1, 3 * j + 3), 16);
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(b, StandardCharsets.UTF_8)));
        }
        return m.appendTail(sb).toString();
    }

    /** CCAvenue's payment page: enc_val opens with the served key; its buttons post to the merchant's result page. */
    private static String ccavPage(Map<String, String> f) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            byte[] plain = c.doFinal(Base64.getDecoder().decode(f.get("enc_val")));
            f.putAll(params(new String(plain, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "<p>Invalid request</p>";
        }
        String id = String.valueOf(++paymentSeq);
        payments.put(id, f);
        return "<p>Order " + f.get("order_id") + ": " + f.get("currency") + " " + f.get("amount") + "</p>"
                + form(f.get("redirect_url"), id, "", "Make Payment")
                + form(f.get("cancel_url"), id, "cancel", "Cancel");
    }

    private static String form(String action, String id, String field, String label) {
        return "<form method=\"post\" action=\"" + action + "\">"
                + "<input type=\"hidden\" name=\"encResp\" value=\"" + id + "\">"
                + (field.isEmpty() ? "" : "<input type=\"hidden\" name=\"" + field + "\" value=\"1\">")
                + "<input type=\"submit\" value=\"" + label + "\"></form>";
    }

    /** The merchant's result page, once per payment: a paid one books the order (param5: user/pay/daily/address). */
    private static String ccavResult(Map<String, String> f) {
        Map<String, String> t = payments.remove(String.valueOf(f.get("encResp")));
        if (t == null) return "<p>Invalid response</p>";
        String status = f.containsKey("cancel") ? "Aborted" : ccavenuePays ? "Success" : "Failure";
        if (status.equals("Success")) {
            String[] u = t.get("merchant_param5").split("/");
            String id = t.get("order_id").substring(0, t.get("order_id").lastIndexOf('/'));
            String[] o = {id, "0", "0", t.get("merchant_param3"), t.get("merchant_param4"), u[0], u[1], u[2], u[3],
                    t.get("merchant_param1"), t.get("merchant_param2"), ""};
            if (!Api.s(api.paid(o, "3"), "code").equals("200")) status = "Failure";
        }
        return "<p>Order status: " + status + "</p>";
    }

    /** A solid square in a colour taken from the image name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, path.hashCode() & 0x7f7f7f | 0x808080);
        img.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    /** Great-circle distance between the two points, in the shape of a directions answer. */
    private static byte[] directions(String from, String to) {
        // Only routes[0].legs[0].distance is filled, and any missing or malformed point gives
        // NOT_FOUND; the Directions API also returns duration, steps and addresses, and answers a
        // missing parameter with INVALID_REQUEST.
        String json = "{\"routes\":[],\"status\":\"NOT_FOUND\"}";
        try {
            String[] a = from.split(","), b = to.split(",");
            double la1 = Math.toRadians(Double.parseDouble(a[0])), la2 = Math.toRadians(Double.parseDouble(b[0]));
            double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(b[1]) - Double.parseDouble(a[1]));
            double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
            long m = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
            String text = m < 1000 ? m + " m" : String.format(Locale.US, "%.1f km", m / 1000.0);
            json = "{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"" + text + "\",\"value\":" + m + "}}]}],\"status\":\"OK\"}";
        } catch (RuntimeException ignored) {
            // a missing or malformed point gives no route
        }
        return json.getBytes(StandardCharsets.UTF_8);
    }
}
