package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the crash-log collector of com.zentero.framework (Config.errorLogUrl): it takes
 * the signed multipart upload and keeps the logs when the signature is right. The same host
 * echoes what a request sent, for the framework's generic http client.
 */
public class CrashUpload {
    /** The secret that the collector shares with the SDK */
    public static final String SECRET = "standin-crash-secret";
    /** The logs that were uploaded with a right signature */
    public static final List<String> logs = new CopyOnWriteArrayList<String>();

    static void register() {
        // answers "succ" when sign = md5(sorted "k=v&..." of the other fields + secret + bytes of the files)
        StandInServer.route("crash.sdk.example/crash/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> files = new HashMap<String, String>();
                Map<String, String> fields = fields(exchange, files);
                String sign = fields.remove("sign");
                List<String> keys = new ArrayList<String>(fields.keySet());
                Collections.sort(keys);
                StringBuilder signed = new StringBuilder();
                for (String key : keys) {
                    signed.append(signed.length() > 0 ? "&" : "").append(key).append('=').append(fields.get(key));
                }
                long size = 0;
                for (String file : files.values()) {
                    size += file.length();
                }
                if (!md5(signed.append(SECRET).append(size).toString()).equals(sign)) {
                    StandInServer.reply(exchange, 200, "fail: wrong sign");
                    return;
                }
                for (String file : files.values()) {
                    logs.add(new String(file.getBytes("ISO-8859-1"), "UTF-8"));
                }
                StandInServer.reply(exchange, 200, "succ");
            }
        });
        // a JSON object of what was sent (query, form and multipart fields, method, content type, cookie),
        // after waiting the milliseconds in "wait"
        StandInServer.route("crash.sdk.example/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> files = new HashMap<String, String>();
                Map<String, String> fields = fields(exchange, files);
                if (fields.containsKey("wait")) {
                    try {
                        Thread.sleep(Long.parseLong(fields.get("wait")));
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                for (Map.Entry<String, String> file : files.entrySet()) {
                    fields.put(file.getKey(), new String(file.getValue().getBytes("ISO-8859-1"), "UTF-8"));
                }
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                fields.put("type", type == null ? "" : type.replaceFirst(";.*", ""));
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                if (cookie != null) {
                    fields.put("cookie", cookie);
                }
                StringBuilder json = new StringBuilder("{\"method\":\"" + exchange.getRequestMethod() + "\"");
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    json.append(",\"").append(field.getKey()).append("\":\"")
                            .append(field.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
                StandInServer.reply(exchange, 200, json.append('}').toString());
            }
        });
    }

    /**
     * The query's, form's and multipart's fields; the multipart's files go into files (bytes as ISO-8859-1)
     */
    private static Map<String, String> fields(HttpExchange exchange, Map<String, String> files) throws IOException {
        Map<String, String> fields = StandInServer.params(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(StandInServer.body(exchange), "ISO-8859-1").split(Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
                if (end > 0 && name.find()) {
                    String value = part.substring(end + 4, part.length() - 2);
                    if (part.substring(0, end).contains("filename=")) {
                        files.put(name.group(1), value);
                    } else {
                        fields.put(name.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
                    }
                }
            }
        }
        return fields;
    }

    private static String md5(String text) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
