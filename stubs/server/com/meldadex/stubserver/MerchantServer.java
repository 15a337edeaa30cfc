// Stand-in for the merchant back end (.../merchant/api/*.php), which can't be had here: a small
// working replacement on the JDK's HTTP server. It keeps its state in memory, answers each
// endpoint the app calls from what earlier requests stored, and reads its plans, coupons and tax
// from seed.json beside it. GET fields come in the query, POST fields as a form; every answer is a
// JSON object. A wrong API key or password, an unknown id or a missing field gets status false.
// It is compiled with the tests, never with the app; main() runs it on its own.
package com.meldadex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantServer {
    /** Hours from an app's order to its going live; its build steps are spread evenly over them. */
    static final int GO_LIVE_HOURS = 72;
    static final String[] BUILD_STEPS = {"Request Received", "Verified/Approved", "Building App", "APK Mailed",
            "App live in playstore"};
    static final int STORIES_PER_PAGE = 10;

    /** One ordered app: its AppDetail keys, and what the back end keeps beside them. */
    static class App {
        JSONObject detail = new JSONObject();
        String email;
        String merchantName;
        String password;
        long orderedAt;
        byte[] icon;
    }

    private final HttpServer server;
    private final JSONObject seed;
    private final Map<String, App> apps = new LinkedHashMap<>();                // by packageName
    private final Map<String, JSONObject> users = new HashMap<>();              // by email|packageName
    private final Map<String, JSONArray> categories = new HashMap<>();          // trees by APIKey
    private final Map<String, JSONArray> stories = new HashMap<>();             // by categoryId
    private final Map<String, List<byte[]>> storyImages = new HashMap<>();      // by story id
    private final Map<String, JSONArray> addresses = new HashMap<>();           // by userEmail|packageName
    private final Map<String, JSONObject> wallets = new LinkedHashMap<>();      // by walletId
    private final List<JSONObject> subscriptions = new ArrayList<>();
    private int lastId;
    private long clockOffset;

    public MerchantServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/merchant/api/", this::handle);
        try (InputStream in = MerchantServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("seed.json: " + e.getMessage(), e);
        }
    }

    /** Starts serving and returns the address to point meldadex.server at. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MerchantServer merchantServer = new MerchantServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("merchant back end at " + merchantServer.start());
    }

    /** Moves this server's clock on, as if the hours had passed. */
    public synchronized void advanceHours(int hours) {
        clockOffset += hours * 3600_000L;
    }

    /** The subscriptions taken so far, each with the fields it was sent with. */
    public synchronized List<JSONObject> subscriptions() {
        return new ArrayList<>(subscriptions);
    }

    /** The icon last uploaded for that app, or null. */
    public synchronized byte[] appIcon(String packageName) {
        App app = apps.get(packageName);
        return app == null ? null : app.icon;
    }

    /** Answers an endpoint as a request would, e.g. call("getWallet", "userEmail", e, ...). */
    public synchronized JSONObject call(String endpoint, String... fields) throws JSONException {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            p.put(fields[i], fields[i + 1]);
        }
        return answer(endpoint, p);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int code = 200;
        byte[] body;
        try {
            JSONObject answer;
            synchronized (this) {
                answer = answer(endpoint, p);
            }
            if (answer == null) {
                code = 404;
                answer = new JSONObject().put("status", false).put("message", "no such endpoint: " + endpoint);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            code = 500;
            body = ("{\"status\":false,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private JSONObject answer(String endpoint, Map<String, String> p) throws JSONException {
        switch (endpoint) {
            case "submitUserTable": return submitUserTable(p);
            case "getUserByEmail": return getUserByEmail(p);
            case "createApp": return createApp(p);
            case "showApp": return showApp(p);
            case "loginWithAPI": return loginWithAPI(p);
            case "getHoursLeftForApplication": return hoursLeft(p);
            case "getAppStatusFromConfigByPackage": return appStatus(p);
            case "appIcon": return appIcon(p);
            case "changeToolbarColor": return changeApp(p, "toolbarColor", "toolbarColor");
            case "changeAdStatus": return changeApp(p, "status", "isAdEnable");
            case "appActivateDeactivate": return appActivateDeactivate(p);
            case "getCategoriesByApiKey": return getCategories(p);
            case "addCategory": return addCategory(p, false);
            case "addSubCategory": return addCategory(p, true);
            case "updateCategory": return updateCategory(p);
            case "deleteSubCategory": return deleteCategory(p);
            case "addStory": return addStory(p);
            case "getStoriesByCategory": return getStories(p);
            case "getUserAddress": return getUserAddress(p);
            case "addAddress": return addAddress(p);
            case "updateAddress": return updateAddress(p, false);
            case "deleteAddress": return updateAddress(p, true);
            case "getWallet": return getWallet(p, false);
            case "addWallet": return getWallet(p, true);
            case "walletTransaction": return walletTransaction(p);
            case "getAllPlanByPackage": return plans(p);
            case "tax": return new JSONObject().put("tax", new JSONArray().put(new JSONObject().put("taxPercentage", seed.getDouble("tax"))));
            case "verifyCoupan": return verifyCoupan(p);
            case "subscription": return subscription(p);
            default: return null;
        }
    }

    // ---- rules shared by the endpoints

    private static boolean has(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.get(name) == null || p.get(name).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static String field(Map<String, String> p, String name) {
        return p.containsKey(name) ? p.get(name) : "";
    }

    private static JSONObject status(boolean status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private String newId() {
        return String.valueOf(++lastId);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** The app that packageName names, when APIKey is its key; else null. */
    private App app(Map<String, String> p) throws JSONException {
        App app = apps.get(field(p, "packageName"));
        return app != null && has(p, "APIKey") && app.detail.getString("APIKey").equals(p.get("APIKey")) ? app : null;
    }

    private boolean keyExists(String apiKey) throws JSONException {
        for (App app : apps.values()) {
            if (app.detail.getString("APIKey").equals(apiKey)) {
                return true;
            }
        }
        return false;
    }

    private double hoursSinceOrder(App app) {
        return (now() - app.orderedAt) / 3600_000.0;
    }

    // ---- users

    private JSONObject submitUserTable(Map<String, String> p) throws JSONException {
        if (!has(p, "email", "packageName")) {
            return status(false, "email and packageName are needed");
        }
        JSONObject user = new JSONObject().put("name", field(p, "name")).put("address", field(p, "address"))
                .put("phoneNumber", field(p, "phoneNumber")).put("photoLink", field(p, "photoLink"));
        users.put(p.get("email") + "|" + p.get("packageName"), user);
        return status(true, "User saved");
    }

    private JSONObject getUserByEmail(Map<String, String> p) throws JSONException {
        JSONArray info = new JSONArray();
        JSONObject user = users.get(field(p, "email") + "|" + field(p, "packageName"));
        if (user != null) {
            info.put(user);
        }
        return new JSONObject().put("UserInfo", info);
    }

    // ---- apps

    private JSONObject createApp(Map<String, String> p) throws JSONException {
        if (!has(p, "email", "name", "iconTheme", "toolbarColor")) {
            return status(false, "email, name, iconTheme and toolbarColor are needed");
        }
        App app = new App();
        String id = newId();
        app.email = p.get("email");
        app.merchantName = p.get("name");
        app.password = UUID.randomUUID().toString().substring(0, 8);
        app.orderedAt = now();
        String slug = app.merchantName.toLowerCase().replaceAll("[^a-z0-9]", "");
        String packageName = "com.meldadex." + (slug.isEmpty() ? "app" : slug) + "_" + id;
        JSONObject d = app.detail;
        d.put("packageName", packageName).put("APIKey", UUID.randomUUID().toString().replace("-", ""))
                .put("appName", app.merchantName).put("category", "").put("isPaid", "0").put("isAppEnable", "1")
                .put("currencySymbols", "Rs").put("currencyName", "INR").put("facebookKey", "").put("parseAPIKey", "")
                .put("parseClientKey", "").put("contactLine2", "").put("contactLine3", "").put("contactLine4", "");
        for (String key : new String[]{"iconTheme", "toolbarColor", "isShareEnable", "isEnquiryEnable", "isBookingEnable",
                "isCartEnable", "isImageEnableInGeneralEnquiry", "isAdEnable", "isPaymentGetWayEnable", "isCustomeHomeEnable",
                "isCoupanEnable", "appDescription", "contactLine1", "adMoveId", "analyticsId", "payuMerchantKey",
                "payuSaltKey", "phone", "razorPayAPIKey"}) {
            d.put(key, field(p, key));
        }
        apps.put(packageName, app);
        return new JSONObject().put("status", true).put("appDetail", new JSONArray().put(d)).put("password", app.password);
    }

    private JSONObject showApp(Map<String, String> p) throws JSONException {
        if (!has(p, "email")) {
            return status(false, "email is needed");
        }
        JSONArray list = new JSONArray();
        for (App app : apps.values()) {
            if (app.email.equals(p.get("email"))) {
                list.put(app.detail);
            }
        }
        return new JSONObject().put("appDetail", list);
    }

    private JSONObject loginWithAPI(Map<String, String> p) throws JSONException {
        for (App app : apps.values()) {
            if (app.email.equals(field(p, "email")) && app.password.equals(field(p, "password"))) {
                return new JSONObject().put("status", true).put("name", app.merchantName).put("phone", app.detail.getString("phone"));
            }
        }
        return status(false, "Wrong email or password");
    }

    private JSONObject hoursLeft(Map<String, String> p) throws JSONException {
        App app = app(p);
        if (app == null) {
            return status(false, "Invalid API key");
        }
        int hours = (int) Math.max(0, Math.ceil(GO_LIVE_HOURS - hoursSinceOrder(app)));
        return new JSONObject().put("status", true).put("hoursLeft", hours);
    }

    private JSONObject appStatus(Map<String, String> p) throws JSONException {
        App app = app(p);
        if (app == null) {
            return status(false, "Invalid API key");
        }
        int step = (int) Math.min(BUILD_STEPS.length - 1, hoursSinceOrder(app) * (BUILD_STEPS.length - 1) / GO_LIVE_HOURS);
        return new JSONObject().put("appStatus", new JSONArray().put(new JSONObject().put("appStatus", BUILD_STEPS[step])));
    }

    private JSONObject appIcon(Map<String, String> p) throws JSONException {
        App app = app(p);
        if (app == null || !has(p, "image")) {
            return status(false, app == null ? "Invalid API key" : "image is needed");
        }
        try {
            app.icon = Base64.getMimeDecoder().decode(p.get("image"));
        } catch (IllegalArgumentException e) {
            return status(false, "image is not Base64");
        }
        return status(true, "Icon changed");
    }

    private JSONObject changeApp(Map<String, String> p, String field, String key) throws JSONException {
        App app = app(p);
        if (app == null || !has(p, field)) {
            return status(false, app == null ? "Invalid API key" : field + " is needed");
        }
        app.detail.put(key, p.get(field));
        return status(true, key + " changed");
    }

    /** An empty status turns the app off when it is on and on when it is off. */
    private JSONObject appActivateDeactivate(Map<String, String> p) throws JSONException {
        App app = app(p);
        if (app == null) {
            return status(false, "Invalid API key");
        }
        String enable = has(p, "status") ? p.get("status") : "1".equals(app.detail.getString("isAppEnable")) ? "0" : "1";
        app.detail.put("isAppEnable", enable);
        return status(true, "1".equals(enable) ? "App activated" : "App deactivated");
    }

    // ---- categories and stories

    private JSONObject getCategories(Map<String, String> p) throws JSONException {
        if (!keyExists(field(p, "APIKey"))) {
            return status(false, "Invalid API key");
        }
        JSONArray tree = categories.get(p.get("APIKey"));
        return new JSONObject().put("categories", tree == null ? new JSONArray() : tree);
    }

    /** The category with that id in the tree, with the list that holds it; null when none. */
    private static Object[] find(JSONArray list, String id) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject category = list.getJSONObject(i);
            if (category.getString("id").equals(id)) {
                return new Object[]{list, i, category};
            }
            Object[] found = find(category.getJSONArray("subCategories"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private JSONObject addCategory(Map<String, String> p, boolean sub) throws JSONException {
        if (!keyExists(field(p, "APIKey")) || !has(p, "categoryName", "type")) {
            return status(false, "APIKey, categoryName and type are needed");
        }
        JSONArray tree = categories.get(p.get("APIKey"));
        if (tree == null) {
            categories.put(p.get("APIKey"), tree = new JSONArray());
        }
        JSONArray into = tree;
        if (sub) {
            Object[] parent = find(tree, field(p, "categoryId"));
            if (parent == null) {
                return status(false, "Unknown category");
            }
            into = ((JSONObject) parent[2]).getJSONArray("subCategories");
        }
        into.put(new JSONObject().put("id", newId()).put("name", p.get("categoryName")).put("type", p.get("type"))
                .put("link", field(p, "link")).put("subCategories", new JSONArray()));
        return status(true, sub ? "Subcategory added" : "Category added");
    }

    private JSONObject updateCategory(Map<String, String> p) throws JSONException {
        Object[] found = has(p, "categoryName", "type") ? find(categories.get(field(p, "APIKey")), field(p, "categoryId")) : null;
        if (found == null) {
            return status(false, "Unknown category or missing field");
        }
        ((JSONObject) found[2]).put("name", p.get("categoryName")).put("type", p.get("type")).put("link", field(p, "link"));
        return status(true, "Category updated");
    }

    private JSONObject deleteCategory(Map<String, String> p) throws JSONException {
        Object[] found = find(categories.get(field(p, "APIKey")), field(p, "categoryId"));
        if (found == null) {
            return status(false, "Unknown category");
        }
        ((JSONArray) found[0]).remove((Integer) found[1]);
        return status(true, "Category deleted");
    }

    private JSONObject addStory(Map<String, String> p) throws JSONException {
        if (find(categories.get(field(p, "APIKey")), field(p, "categoryId")) == null || !has(p, "title")) {
            return status(false, "Unknown category or missing title");
        }
        String id = newId();
        List<byte[]> images = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            if (has(p, "image" + i)) {
                images.add(Base64.getMimeDecoder().decode(p.get("image" + i)));
            }
        }
        storyImages.put(id, images);
        JSONObject story = new JSONObject().put("id", id).put("images", images.size());
        for (String key : new String[]{"categoryId", "title", "description", "body", "price", "videoLink", "contact"}) {
            story.put(key, field(p, key));
        }
        JSONArray list = stories.get(p.get("categoryId"));
        if (list == null) {
            stories.put(p.get("categoryId"), list = new JSONArray());
        }
        list.put(story);
        return status(true, "Content added");
    }

    private JSONObject getStories(Map<String, String> p) throws JSONException {
        if (find(categories.get(field(p, "APIKey")), field(p, "categoryId")) == null) {
            return status(false, "Unknown category");
        }
        JSONArray all = stories.get(p.get("categoryId"));
        JSONArray page = new JSONArray();
        int first = (Math.max(1, Integer.parseInt(has(p, "page") ? p.get("page") : "1")) - 1) * STORIES_PER_PAGE;
        for (int i = first; all != null && i < all.length() && i < first + STORIES_PER_PAGE; i++) {
            page.put(all.getJSONObject(i));
        }
        return new JSONObject().put("stories", page);
    }

    // ---- addresses

    private JSONObject getUserAddress(Map<String, String> p) throws JSONException {
        JSONArray list = addresses.get(field(p, "userEmail") + "|" + field(p, "packageName"));
        return new JSONObject().put("userAddress", list == null ? new JSONArray() : list);
    }

    private static JSONObject addressStatus(boolean ok, String id) throws JSONException {
        return new JSONObject().put("status", ok ? "true" : "false").put("id", id);
    }

    private JSONObject addAddress(Map<String, String> p) throws JSONException {
        if (!has(p, "packageName", "userEmail", "address")) {
            return addressStatus(false, "");
        }
        String key = p.get("userEmail") + "|" + p.get("packageName");
        if (!addresses.containsKey(key)) {
            addresses.put(key, new JSONArray());
        }
        String id = newId();
        addresses.get(key).put(new JSONObject().put("id", id).put("address", p.get("address"))
                .put("phone", field(p, "phone")).put("pinCode", field(p, "pinCode")));
        return addressStatus(true, id);
    }

    private JSONObject updateAddress(Map<String, String> p, boolean delete) throws JSONException {
        JSONArray list = addresses.get(field(p, "userEmail") + "|" + field(p, "packageName"));
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject address = list.getJSONObject(i);
            if (address.getString("id").equals(field(p, "id"))) {
                if (delete) {
                    list.remove(i);
                } else if (has(p, "address")) {
                    address.put("address", p.get("address")).put("phone", field(p, "phone")).put("pinCode", field(p, "pinCode"));
                } else {
                    break;
                }
                return addressStatus(true, address.getString("id"));
            }
        }
        return addressStatus(false, field(p, "id"));
    }

    // ---- wallets, plans and subscriptions

    private JSONObject getWallet(Map<String, String> p, boolean create) throws JSONException {
        if (app(p) == null || !has(p, "userEmail")) {
            return status(false, "Invalid API key or missing userEmail");
        }
        for (JSONObject wallet : wallets.values()) {
            if (wallet.getString("userEmail").equals(p.get("userEmail")) && wallet.getString("packageName").equals(p.get("packageName"))) {
                return new JSONObject().put("status", true).put("wallet", publicWallet(wallet));
            }
        }
        if (!create) {
            return new JSONObject().put("status", true).put("wallet", new JSONObject());
        }
        JSONObject wallet = new JSONObject().put("walletId", newId()).put("balance", 0.0).put("userEmail", p.get("userEmail"))
                .put("userPhone", field(p, "userPhone")).put("packageName", p.get("packageName")).put("transactions", new JSONArray());
        wallets.put(wallet.getString("walletId"), wallet);
        return new JSONObject().put("status", true).put("wallet", publicWallet(wallet));
    }

    private static JSONObject publicWallet(JSONObject wallet) throws JSONException {
        return new JSONObject().put("walletId", wallet.getString("walletId")).put("balance", String.valueOf(wallet.getDouble("balance")));
    }

    private JSONObject walletTransaction(Map<String, String> p) throws JSONException {
        JSONObject wallet = wallets.get(field(p, "walletId"));
        if (app(p) == null || wallet == null || !wallet.getString("packageName").equals(p.get("packageName")) || !has(p, "amount", "isDebit")) {
            return status(false, "Invalid API key, unknown wallet or missing field");
        }
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (NumberFormatException e) {
            return status(false, "amount is not a number");
        }
        boolean debit = "1".equals(p.get("isDebit"));
        double balance = wallet.getDouble("balance") + (debit ? -amount : amount);
        if (amount <= 0 || balance < 0) {
            return status(false, "Amount not possible");
        }
        wallet.put("balance", balance);
        wallet.getJSONArray("transactions").put(new JSONObject().put("amount", amount).put("isDebit", debit).put("reason", field(p, "reason")));
        return new JSONObject().put("status", true).put("balance", String.valueOf(balance));
    }

    private JSONObject plans(Map<String, String> p) throws JSONException {
        JSONObject byPackage = seed.getJSONObject("plans");
        return new JSONObject().put("plan", byPackage.has(field(p, "packageName")) ? byPackage.getJSONArray(p.get("packageName")) : new JSONArray());
    }

    private JSONObject verifyCoupan(Map<String, String> p) throws JSONException {
        JSONArray coupons = seed.getJSONObject("coupons").optJSONArray(field(p, "packageName"));
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            if (coupon.getString("coupanCode").equalsIgnoreCase(field(p, "coupanCode"))) {
                return new JSONObject().put("status", true).put("coupanId", coupon.getString("coupanId")).put("discount", coupon.getDouble("discount"));
            }
        }
        return status(false, "Invalid coupon");
    }

    private JSONObject subscription(Map<String, String> p) throws JSONException {
        App app = apps.get(field(p, "packageName"));
        if (app == null || !has(p, "transactionId", "planId", "subscriberEmail", "NoOfDays")) {
            return status(false, "Unknown app or missing field");
        }
        String planId = p.get("planId");
        boolean known = planId.equals("demo") || planId.equals("lifeTime");
        JSONArray plans = seed.getJSONObject("plans").getJSONArray("com.meldadex");
        for (int i = 0; i < plans.length(); i++) {
            known |= plans.getJSONObject(i).getString("planId").equals(planId);
        }
        if (!known) {
            return status(false, "Unknown plan");
        }
        subscriptions.add(new JSONObject(p));
        if (!planId.equals("demo")) {
            app.detail.put("isPaid", "1");
        }
        return status(true, "Subscribed");
    }
}
