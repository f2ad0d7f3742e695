// Stand-in for the Instagram API server, which can't be had here: a small working server on the
// JDK's HttpServer. Its accounts and follow graph come from a JSON data file (data.json beside this
// file); it answers log-in, follower and following pages and follow, unfollow and remove-follower
// from that state, and changes it.
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

public class ApiServer implements HttpHandler {

    /** An account of the data file; password is set only on those that can log in. */
    static class Account {
        long pk;
        String username;
        String full_name;
        boolean is_private;
        String profile_pic_url;
        String password;
    }

    /** The data file: the accounts, and for each pk the pks it follows. */
    static class Data {
        List<Account> accounts;
        Map<Long, List<Long>> follows;
    }

    private final Gson gson = new Gson();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> following = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final int pageSize;
    private final HttpServer server;

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public ApiServer(String dataFile, int port, int pageSize) throws IOException {
        this.pageSize = pageSize;
        Data data;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
            data = gson.fromJson(reader, Data.class);
        }
        for (Account account : data.accounts) {
            accounts.put(account.pk, account);
            following.put(account.pk, new LinkedHashSet<Long>());
        }
        for (Map.Entry<Long, List<Long>> entry : data.follows.entrySet()) {
            following.get(entry.getKey()).addAll(entry.getValue());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** What the app's "api.base.url" setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        boolean post = "POST".equals(exchange.getRequestMethod());
        Long me = sessions.get(cookie(exchange));
        if (post && path.length == 2 && "accounts".equals(path[0]) && "login".equals(path[1])) {
            login(exchange);
        } else if (!"friendships".equals(path[0]) || path.length != 3) {
            reply(exchange, 404, fail("not found"));
        } else if (me == null) {
            reply(exchange, 403, fail("login_required"));
        } else if (!post && ("followers".equals(path[2]) || "following".equals(path[2]))) {
            Long pk = pk(path[1]);
            if (pk == null) {
                reply(exchange, 404, fail("user not found"));
                return;
            }
            List<Long> users = "followers".equals(path[2]) ? followers(pk) : new ArrayList<>(following.get(pk));
            page(exchange, users);
        } else if (post && pk(path[2]) != null && !me.equals(pk(path[2]))) {
            Long pk = pk(path[2]);
            if ("create".equals(path[1])) {
                following.get(me).add(pk);
            } else if ("destroy".equals(path[1])) {
                following.get(me).remove(pk);
            } else if ("remove_follower".equals(path[1])) {
                following.get(pk).remove(me);
            } else {
                reply(exchange, 404, fail("not found"));
                return;
            }
            reply(exchange, 200, ok());
        } else {
            reply(exchange, 404, fail("user not found"));
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        for (Account account : accounts.values()) {
            if (account.username.equals(form.get("username")) && account.password != null
                    && account.password.equals(form.get("password"))) {
                String session = "sessionid=" + UUID.randomUUID();
                sessions.put(session, account.pk);
                exchange.getResponseHeaders().add("Set-Cookie", session + "; Path=/");
                Map<String, Object> answer = ok();
                answer.put("logged_in_user", user(account));
                reply(exchange, 200, answer);
                return;
            }
        }
        reply(exchange, 400, fail("The username or password you entered is incorrect."));
    }

    /** A page of pageSize users from offset max_id; next_max_id only when more follow. */
    private void page(HttpExchange exchange, List<Long> pks) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        int from = query != null && query.startsWith("max_id=") ? Integer.parseInt(query.substring(7)) : 0;
        int to = Math.min(from + pageSize, pks.size());
        List<Map<String, Object>> users = new ArrayList<>();
        for (Long pk : pks.subList(Math.min(from, to), to)) {
            users.add(user(accounts.get(pk)));
        }
        Map<String, Object> answer = ok();
        answer.put("users", users);
        if (to < pks.size()) {
            answer.put("next_max_id", String.valueOf(to));
        }
        reply(exchange, 200, answer);
    }

    private List<Long> followers(long pk) {
        List<Long> followers = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> entry : following.entrySet()) {
            if (entry.getValue().contains(pk)) {
                followers.add(entry.getKey());
            }
        }
        followers.sort(null);
        return followers;
    }

    private Map<String, Object> user(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("pk", account.pk);
        user.put("username", account.username);
        user.put("full_name", account.full_name);
        user.put("is_private", account.is_private);
        user.put("profile_pic_url", account.profile_pic_url);
        user.put("follower_count", followers(account.pk).size());
        user.put("following_count", following.get(account.pk).size());
        return user;
    }

    /** The pk of a known account, else null. */
    private Long pk(String text) {
        try {
            Long pk = Long.valueOf(text);
            return accounts.containsKey(pk) ? pk : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith("sessionid=")) {
                    return part.trim();
                }
            }
        }
        return null;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ok");
        return answer;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "fail");
        answer.put("message", message);
        return answer;
    }

    private void reply(HttpExchange exchange, int code, Map<String, Object> answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
