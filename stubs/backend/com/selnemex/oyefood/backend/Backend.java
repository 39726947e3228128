/*
 * Stand-in for the app's backend server and the other web services it calls (route distance, public IP, chat
 * users, CCAvenue RSA key, images), for tests and local runs. A plain socket server: the app sends raw JSON and
 * other characters in its URLs that com.sun.net.httpserver refuses.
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
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class Backend {

    // The running server is kept JVM-wide, as Robolectric may load this class once per sandbox.
    private static final String KEY = "oyefood.backend";
    private static final Pattern ESC = Pattern.compile("(%[0-9A-Fa-f]{2})+");

    private static ServerSocket socket;
    private static Api api;
    private static KeyPair rsa;
    private static ExecutorService pool;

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
            return a[0].equals("otp") ? api.otps.get(a[1]) : a[0].equals("table") ? String.valueOf(api.db.get(a[1])) : null;
        }
    }

    private static void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String line = line(in);
            int len = 0;
            for (String h; !(h = line(in)).isEmpty(); )
                if (h.toLowerCase(Locale.ROOT).startsWith("content-length:")) len = Integer.parseInt(h.substring(15).trim());
            byte[] body = new byte[len];
            new DataInputStream(in).readFully(body);
            String method = line.substring(0, line.indexOf(' '));
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> p = params(q < 0 ? "" : target.substring(q + 1));
            String type = "application/json; charset=utf-8", status = "200 OK";
            byte[] out;
            if (path.equals("/api")) {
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
            } else if (path.endsWith(".json")) {
                synchronized (api) {
                    out = api.chat(method, path.substring(1, path.length() - 5), new String(body, StandardCharsets.UTF_8));
                }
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

    /** The action comes as "action=<name>" or a bare "<name>" first; values are decoded once, twice if still escaped. */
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

    static String dec(String s) {
        for (int i = 0; i < 2 && ESC.matcher(s).find(); i++) {
            Matcher m = ESC.matcher(s);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String g = m.group();
                byte[] b = new byte[g.length() / 3];
                for (int j = 0; j < b.length; j++) b[j] = (byte) Integer.parseInt(g.substring(3 * j + 1, 3 * j + 3), 16);
                m.appendReplacement(sb, Matcher.quoteReplacement(new String(b, StandardCharsets.UTF_8)));
            }
            s = m.appendTail(sb).toString();
        }
        return s;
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
