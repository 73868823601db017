/*
 * Stand-in for the app's two outside services: the config service
 * (https://conf.config-service.example/api/v2/configurations, asked by refreshBaseConfig and the
 * A/B data fetch) and the feedback service
 * (https://fb.feedback-service.example/userfeedback/interface/clientfeedback.jsp, sent to by
 * sendFeedback). One local HTTPS server answers both: configurations come from the data file
 * stubs/configurations.json, for the product and the names asked; each feedback form is recorded
 * (kept in memory and appended as one JSON line to target/stub-feedback.log).
 * The run points both host names at this machine with stubs/hosts (jdk.net.hosts.file) and trusts
 * the server's self-signed certificate, target/stub-server.jks (made by build/android-res.sh).
 */
package stubs.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    public static final String CONFIG_PATH = "/api/v2/configurations";
    public static final String FEEDBACK_PATH = "/userfeedback/interface/clientfeedback.jsp";

    private final HttpsServer server;
    private final String feedbackLog;
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StubServer(HttpsServer server, String feedbackLog) {
        this.server = server;
        this.feedbackLog = feedbackLog;
    }

    /**
     * Starts the server on this machine's loopback address, port 443 (or -Dstub.port). Paths are
     * relative to the project's root unless given as -Dstub.keystore, -Dstub.configurations (read
     * on each request) and -Dstub.feedbackLog.
     */
    public static StubServer start() throws Exception {
        String keystore = System.getProperty("stub.keystore", "target/stub-server.jks");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        int port = Integer.parseInt(System.getProperty("stub.port", "443"));
        HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        final StubServer stub = new StubServer(httpsServer, System.getProperty("stub.feedbackLog", "target/stub-feedback.log"));
        httpsServer.createContext(CONFIG_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.answerConfigurations(exchange);
            }
        });
        httpsServer.createContext(FEEDBACK_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.recordFeedback(exchange);
            }
        });
        httpsServer.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The feedback forms received so far, each with its query and form fields.
     */
    public List<Map<String, String>> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /**
     * Answers the configurations of product_id named in config_names (comma separated), as the
     * data file holds them: a product whose configurations sit under a wrapper key keeps it.
     */
    private void answerConfigurations(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String names = query.get("config_names");
        Set<String> asked = new HashSet<>(Arrays.asList((names == null ? "" : names).split(",")));
        JsonObject products;
        String configFile = System.getProperty("stub.configurations", "stubs/configurations.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(configFile), StandardCharsets.UTF_8)) {
            products = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonElement product = products.get(String.valueOf(query.get("product_id")));
        JsonObject answer = product != null && product.isJsonObject() ? select(product.getAsJsonObject(), asked) : new JsonObject();
        reply(exchange, 200, answer.toString());
    }

    private static JsonObject select(JsonObject configurations, Set<String> asked) {
        JsonObject selected = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : configurations.entrySet()) {
            if (asked.contains(entry.getKey())) {
                selected.add(entry.getKey(), entry.getValue());
            } else if (entry.getValue().isJsonObject()) {
                JsonObject inner = select(entry.getValue().getAsJsonObject(), asked);
                if (inner.size() > 0) {
                    selected.add(entry.getKey(), inner);
                }
            }
        }
        return selected;
    }

    private void recordFeedback(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        feedbacks.add(form);
        try (Writer writer = new FileWriter(feedbackLog, true)) {
            writer.write(new GsonBuilder().disableHtmlEscaping().create().toJson(form) + "\n");
        }
        reply(exchange, 200, "{\"success\":true}");
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the server on its own until the process ends.
     */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on 443");
    }
}
