/*
 * Stand-in for the lending API at https://api.lending.example/sx/app/id/..., which cannot be had
 * here. It takes the app's form-encoded POSTs and answers {"code":0,"msg":...,"data":...}, or a
 * non-zero code with a message. Users and SMS codes live in memory; the products come from
 * stubs/products.tsv, their logo and page addresses from their row number. The SMS gateway is
 * stood in for by printing each code.
 *
 * Run from the project folder: java stubs/LendingApi.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LendingApi {

    public static final String PATH = "/sx/app/id/";
    /** The SMS codes sent, by phone; a code is used up by the call that checks it. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final List<String[]> products = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        LendingApi api = new LendingApi(Integer.parseInt(args[0]));
        System.out.println("Lending API stand-in on http://127.0.0.1:" + api.port());
    }

    /** Serves on 127.0.0.1 at the given port, 0 for a free one. */
    public LendingApi(int port) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs", "products.tsv"), StandardCharsets.UTF_8);
        for (int id = 1; id < lines.size(); id++) {
            products.add((id + "\t" + lines.get(id)).split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String mobile = form.getOrDefault("mobile", "");
        String body;
        switch (exchange.getRequestURI().getPath().substring(PATH.length())) {
            case "register_sms":
                if (mobile.isEmpty()) {
                    body = fail(1001, "mobile is required");
                    break;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": code " + code);
                body = ok("null");
                break;
            case "register":
                if (!checkCode(mobile, form.get("code"))) {
                    body = fail(1002, "wrong code");
                } else if (passwords.putIfAbsent(mobile, form.getOrDefault("password", "")) != null) {
                    body = fail(1003, "phone already registered");
                } else {
                    body = ok(user(mobile));
                }
                break;
            case "login":
                if (!passwords.containsKey(mobile)) {
                    body = fail(1004, "phone not registered");
                } else if (!passwords.get(mobile).equals(form.get("password"))) {
                    body = fail(1005, "wrong password");
                } else {
                    body = ok(user(mobile));
                }
                break;
            case "findpwd":
                if (!passwords.containsKey(mobile)) {
                    body = fail(1004, "phone not registered");
                } else if (!checkCode(mobile, form.get("code"))) {
                    body = fail(1002, "wrong code");
                } else {
                    passwords.put(mobile, form.getOrDefault("password", ""));
                    body = ok("null");
                }
                break;
            case "nlist":
                body = ok(productList(form));
                break;
            default:
                body = fail(404, "no such call");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean checkCode(String mobile, String code) {
        return code != null && codes.remove(mobile, code);
    }

    /** One page of products, ordered by "sort": fast_sort quickest approval first, new_sort newest first. */
    private String productList(Map<String, String> form) {
        List<String[]> sorted = new ArrayList<>(products);
        String sort = form.getOrDefault("sort", "");
        if (sort.equals("fast_sort")) {
            sorted.sort(Comparator.comparingInt(p -> Integer.parseInt(p[2])));
        } else if (sort.equals("new_sort")) {
            sorted.sort(Comparator.comparing((String[] p) -> p[3]).reversed());
        }
        int start = Math.min(Integer.parseInt(form.getOrDefault("start", "0")), sorted.size());
        int end = Math.min(start + Integer.parseInt(form.getOrDefault("limit", "20")), sorted.size());
        StringBuilder json = new StringBuilder("[");
        for (String[] p : sorted.subList(start, end)) {
            json.append(json.length() > 1 ? "," : "").append("{\"name\":").append(quote(p[1]))
                    .append(",\"logo\":\"https://www.lending.example/logo/").append(p[0])
                    .append(".png\",\"url\":\"https://www.lending.example/product/").append(p[0]).append(".html\"}");
        }
        return json.append(']').toString();
    }

    private static String user(String mobile) {
        return "{\"mobile\":" + quote(mobile) + "}";
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":null}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
