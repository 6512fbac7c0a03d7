/*
 * Stand-in for the wenking black-URL service that antiphish.impl.WenkingClient talks to, written
 * from that client: a small HTTP server. GET .../sync?appname=..&appkey=.. answers the hosts of
 * the black-host file, one a line (403 without app name or key); POST .../report with the form
 * fields appname, appkey, attachment and url (repeated) records and prints each reported URL with
 * its attachment. Start: java -cp stubs.jar com.alibaba.fasttext.stubs.WenkingServer PORT FILE
 */
package com.alibaba.fasttext.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WenkingServer {

    private final HttpServer server;

    private final File blackHostFile;

    private final List<String[]> reports = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Binds 127.0.0.1 at port (0 takes a free one).
     */
    public WenkingServer(int port, File blackHostFile) throws IOException {
        this.blackHostFile = blackHostFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        WenkingServer server = new WenkingServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("wenking stand-in at http://127.0.0.1:" + server.getPort() + "/blackurl/sync and /url/report");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Each reported URL with its attachment, in the order received.
     */
    public List<String[]> getReports() {
        synchronized (reports) {
            return new ArrayList<String[]>(reports);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String query = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, List<String>> form = parse(query);
        String body;
        int status = 200;
        if (!form.containsKey("appname") || !form.containsKey("appkey")) {
            status = 403;
            body = "app name and key are required";
        } else if (exchange.getRequestURI().getPath().endsWith("/sync")) {
            StringBuilder hosts = new StringBuilder();
            for (String line : Files.readAllLines(blackHostFile.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
                    hosts.append(line.trim()).append('\n');
                }
            }
            body = hosts.toString();
        } else if (exchange.getRequestURI().getPath().endsWith("/report")) {
            String attachment = form.containsKey("attachment") ? form.get("attachment").get(0) : null;
            List<String> urls = form.containsKey("url") ? form.get("url") : Collections.<String>emptyList();
            for (String url : urls) {
                reports.add(new String[] {url, attachment});
                System.out.println("reported: " + url + " attachment: " + attachment);
            }
            body = "ok";
        } else {
            status = 404;
            body = "no such service";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, List<String>> parse(String query) throws IOException {
        Map<String, List<String>> form = new HashMap<String, List<String>>();
        if (query == null) {
            return form;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            if (!form.containsKey(name)) {
                form.put(name, new ArrayList<String>());
            }
            form.get(name).add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
