/*
 * Stand-in for the shop's backend (the app's Urls.api) and for the Google web services the app
 * calls (geocode, place autocomplete, place details, directions, static map), for running and
 * testing the app here without the real services. It serves the app's calls on one loopback port
 * and computes its answers from stubs/shopserver/data.json (stores, zones, categories, products,
 * settings, banners, promotions, discount codes, places) and the state it keeps in memory (users,
 * addresses, favourites, orders, credit, invitations). Login codes are only written to this
 * server's log, where an SMS would carry them. The bank gateway page answers "unpaid" unless a
 * test calls setGatewayPaid(true).
 *
 * Alone: java -cp <classes>:<gson jar> shopserver.ShopServer [port]  (default 8090; the data file is
 * -Dshopserver.data=<path>, else stubs/shopserver/data.json, else data.json beside this class).
 * In a test: ShopServer s = ShopServer.start(0); s.baseUrl(); ... s.stop().
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import shopserver.Shop.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShopServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int PAGE = 20;
    /** Calls that need a bearer token (paths lower-cased, versions folded to "v"). */
    static final String SECURED = "(address|order)/.*|user/v/(?!getlogincode|getapplicationsettings|getcloseststorebylocation).*|product/v/.*favorite.*";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Shop shop;
    private final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, expiry millis, wrong tries}
    private final Map<String, String> lastCodes = new HashMap<>();
    private boolean gatewayPaid, down;
    private int tokenGeneration;

    /** An error answer: HTTP status, ResultCode and the Message the app toasts (OAuth form on v1/token). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code; final String oauth;
        Fail(int status, int code, String message, String oauth) { super(message); this.status = status; this.code = code; this.oauth = oauth; }
    }

    static final class Out {
        final int status; final String type; final byte[] body; String location;
        Out(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** A request's parameters, from the query and a form or JSON body; keys are case-insensitive. */
    static final class Req {
        final Map<String, List<String>> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final String host, auth;
        Req(HttpExchange ex) throws IOException {
            host = ex.getRequestHeaders().getFirst("Host");
            auth = ex.getRequestHeaders().getFirst("Authorization");
            form(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(b)) > 0; ) buf.write(b, 0, n);
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json") || body.startsWith("{")) {
                if (!body.isEmpty()) flatten("", new JsonParser().parse(body));
            } else form(body);
        }
        void put(String k, String v) { p.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }
        void form(String s) throws UnsupportedEncodingException {
            if (s != null) for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty()) put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        void flatten(String key, JsonElement e) {
            if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) flatten(key.isEmpty() ? x.getKey() : key + "." + x.getKey(), x.getValue());
            else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                JsonElement x = e.getAsJsonArray().get(i);
                if (x.isJsonPrimitive()) { put(key + "[]", x.getAsString()); put(key, x.getAsString()); } else flatten(key + "[" + i + "]", x);
            } else if (!e.isJsonNull()) put(key, e.getAsString());
        }
        String s(String k) { List<String> v = p.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        boolean has(String k) { String v = s(k); return v != null && !v.trim().isEmpty(); }
        long l(String k, long def) {
            try { return has(k) ? (long) Double.parseDouble(s(k).trim()) : def; } catch (NumberFormatException e) { return def; }
        }
        Double d(String k) {
            try { return has(k) ? Double.valueOf(s(k).trim()) : null; } catch (NumberFormatException e) { return null; }
        }
        boolean b(String k) { return "true".equalsIgnoreCase(s(k)); }
        Set<Long> ids(String k) {
            Set<Long> out = new LinkedHashSet<>();
            for (String x : p.containsKey(k + "[]") ? p.get(k + "[]") : p.getOrDefault(k, Collections.<String>emptyList()))
                for (String y : x.split(",")) try { out.add(Long.valueOf(y.trim())); } catch (NumberFormatException ignored) { }
            return out;
        }
    }

    private ShopServer(int port, Shop shop) throws IOException {
        this.shop = shop;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shopserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- for tests
    /** Starts a server on the loopback interface (port 0 = any free port) with the data file. */
    public static ShopServer start(int port) {
        try { return new ShopServer(port, new Shop(load())); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    public String baseUrl() { return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port(); }
    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    /** The last login code made for the phone (what the log line and an SMS carry), or null. */
    public synchronized String lastLoginCode(String phone) { return lastCodes.get(phone); }
    /** Whether the bank gateway page answers paid (default false). */
    public synchronized void setGatewayPaid(boolean paid) { gatewayPaid = paid; }
    public synchronized void setAndroidVersion(int latest, int forced) {
        shop.d.Android.put("AndroidVersion", String.valueOf(latest));
        shop.d.Android.put("AndroidForceUpdateVersion", String.valueOf(forced));
    }
    /** Moves an order on, as its store would: 3 confirmed, 4 rejected, 5 shipped, 6 delivered, 7 canceled. */
    public synchronized void setOrderStatus(String orderCode, int status) {
        Order o = shop.order(orderCode);
        if (o == null) throw new IllegalArgumentException("no order " + orderCode);
        o.status = status; o.auto = false; o.statusSince = shop.now();
    }
    /** Makes every access token issued so far answer 403 / ResultCode -7 (refresh tokens stay valid). */
    public synchronized void revokeAccessTokens() { tokenGeneration++; }
    /** The user's credit in Toman (0 for an unknown phone). */
    public synchronized long credit(String phone) { User u = shop.users.get(phone); return u == null ? 0 : u.Credit; }
    /** Whether the shop's API answers every call with 503, as while it is down (default false). */
    public synchronized void setDown(boolean isDown) { down = isDown; }
    /** The push device id the user's app last sent (SetCustomerDeviceId), or null. */
    public synchronized String deviceId(String phone) { User u = shop.users.get(phone); return u == null ? null : u.DeviceId; }

    public static void main(String[] args) {
        System.out.println("[shopserver] listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).baseUrl());
    }

    static Shop.Data load() throws IOException {
        File f = new File(System.getProperty("shopserver.data", "stubs/shopserver/data.json"));
        InputStream in = f.isFile() ? new FileInputStream(f) : ShopServer.class.getResourceAsStream("data.json");
        if (in == null) throw new FileNotFoundException(f.getPath() + " (nor data.json on the class path)");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return GSON.fromJson(r, Shop.Data.class); }
    }

    // ---- transport
    private void handle(HttpExchange ex) throws IOException {
        Out out;
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase(Locale.ROOT);
        try {
            Req r = new Req(ex);
            if (path.startsWith("maps/api/")) out = google(r, path.substring(9));
            else if (path.startsWith("media/")) out = image(path.hashCode(), 120, 120);
            else synchronized (this) { out = down ? json(503, env(5003, null, t("error"))) : path.startsWith("gateway/") ? gateway(r) : api(r, path.replaceAll("(^|/)v\\d+/", "$1v/")); }
        } catch (Fail f) {
            out = json(f.status, f.oauth != null ? m("error", f.oauth, "error_description", f.getMessage()) : env(f.code, null, f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            out = json(500, env(5000, null, t("error")));
        }
        if (Boolean.getBoolean("shopserver.verbose")) System.out.println("[shopserver] " + ex.getRequestMethod() + " /" + path + " -> " + out.status);
        if (out.location != null) ex.getResponseHeaders().set("Location", out.location);
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out.body); }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
    static Map<String, Object> env(int code, Object data, String message) { return m("ResultCode", code, "Data", data, "Message", message, "Lang", "fa"); }
    static Out json(int status, Object o) { return new Out(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8)); }
    static Out ok(Object data) { return ok(0, data, null); }
    static Out ok(int code, Object data, String message) { return json(200, env(code, data, message)); }
    private String t(String key, Object... args) { return shop.text(key, args); }
    private Out done() { return ok(0, null, t("done")); }
    private Fail bad(String key, Object... args) { return new Fail(400, 4000, t(key, args), null); }
    private Fail missing() { return new Fail(404, 4004, t("not_found"), null); }
    private String base(Req r) { return r.host != null ? "http://" + r.host : baseUrl(); }
    private Store store(Req r) { return shop.store(r.l("StoreId", 0)); }

    // ---- the shop's API
    private Out api(Req r, String path) {
        User u = path.matches(SECURED) ? authorize(r) : null;
        switch (path) {
            // user and session
            case "v/token": return token(r);
            case "user/v/getlogincode": case "user/v/getlogincodebyphone": return loginCode(r, path.endsWith("byphone"));
            case "user/v/getuserinfo":
                return ok(m("Id", u.Id, "FullName", u.FullName, "Email", u.Email, "PhoneNumber", u.Phone, "EmailConfirmed", u.Email != null,
                        "PhoneNumberConfirmed", true, "Credit", u.Credit, "Addresses", addresses(u)));
            case "user/v/changefullname":
                if (!r.has("FullName")) throw bad("bad_name");
                u.FullName = r.s("FullName").trim();
                return done();
            case "user/v/setcustomerdeviceid": u.DeviceId = r.s("CustomerDeviceId"); return done();
            case "user/v/getinvitationdata": {
                Invite i = shop.d.Invitation;
                return ok(m("InvitationLink", i.LinkBase + Long.toString(u.Id, 36).toUpperCase(Locale.ROOT), "InvitationGiftEnabled", i.GiftEnabled,
                        "GiftAmount", i.GiftAmount, "InviteeGiftAmountText", i.InviteeGiftAmountText, "InviteeFirstOrderGiftEnabled", i.InviteeFirstOrderGiftEnabled,
                        "InviteeFirstOrderGiftAmount", i.InviteeFirstOrderGiftAmount, "InviteeFirstOrderGiftAmountText", i.InviteeFirstOrderGiftAmountText));
            }
            case "user/v/sendinvitationbysms": case "user/v/sendinvitation": return invite(r, u, path.endsWith("sms"));
            case "user/v/increasecredit": {
                long amount = r.l("Credit", 0);
                if (amount < 1 || amount > 9999999) throw bad("bad_credit");
                Journal j = shop.entry(u.Phone, amount, 1, 0, t("tx_charge"));
                return ok(m("JournalId", j.id, "IncreaseCreditUrl", base(r) + "/gateway/pay?journal=" + j.id));
            }
            case "user/v/getusertransactions": return transactions(r, u);
            case "user/v/getapplicationsettings": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> e : shop.d.Settings.entrySet()) list.add(m("Key", e.getKey(), "Value", e.getValue()));
                return ok(list);
            }
            case "user/v/getcloseststorebylocation": return nearestStores(r);
            // main
            case "main/v/getandroidinfo": return ok(new LinkedHashMap<>(shop.d.Android));
            case "main/v/getbanner": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> b : shop.d.Banners) list.add(m("ImagePath", b.get("ImagePath").replace("{base}", base(r)), "ImageUrl", b.get("ImageUrl")));
                return ok(list);
            }
            case "main/v/getpromotionslist": {
                List<Promo> all = new ArrayList<>(shop.d.Promotions);
                long id = r.l("PromotionId", 0), index = Math.max(0, r.l("PageIndex", 0)), size = Math.max(1, r.l("PageSize", 30));
                all.sort((a, b) -> Boolean.compare(b.PromotionId == id, a.PromotionId == id));
                List<Object> list = new ArrayList<>();
                for (long i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
                    Promo p = all.get((int) i);
                    list.add(m("PromotionId", p.PromotionId, "Title", p.Title, "Description", p.Description.replace("{base}", base(r)),
                            "ImageUrl", p.ImageUrl.replace("{base}", base(r)), "ThumbImageUrl", p.ThumbImageUrl.replace("{base}", base(r))));
                }
                return ok(m("Promotions", list));
            }
            // addresses
            case "address/v/addnewaddress": {
                Addr a = new Addr();
                a.Id = shop.id();
                editAddress(r, a, "Address");
                u.Addresses.add(a);
                return ok(m("Addresses", addresses(u), "AddressId", a.Id));
            }
            case "address/v/editaddress": editAddress(r, ownAddress(u, r.l("AddressId", 0)), "StreetAddress"); return done();
            case "address/v/deleteaddress": ownAddress(u, r.l("AddressId", 0)).Active = false; return done();
            case "address/v/getlastaddress": { Addr a = lastAddress(u); return ok(a == null ? null : address(u, a)); }
            // catalogue
            case "category/v/getmaincategories": {
                List<Object> list = new ArrayList<>();
                Store s = store(r);
                for (Cat c : shop.children(0)) {
                    boolean any = false;
                    for (Priced x : shop.catalogue(s)) any |= (x.avail || s == null) && shop.inSubtree(x.p.Cat, c.Id);
                    if (any) list.add(m("CategoryId", c.Id, "CategoryName", c.Name, "ParentId", c.Parent, "CategoryIconUrl", c.Icon));
                }
                return ok(m("Categories", list));
            }
            case "category/v/getcategoriesbyid": return ok(m("Categories", tree((int) r.l("CategoryId", 0))));
            case "category/v/getbreadcrumbcategories": {
                List<Object> list = new ArrayList<>();
                Cat c = shop.cat((int) r.l("CategoryId", 0));
                for (Cat p = c == null ? null : shop.cat(c.Parent); p != null; p = shop.cat(p.Parent)) {
                    int level = 0;
                    for (Cat q = p; q != null; q = shop.cat(q.Parent)) level++;
                    list.add(m("CategoryId", p.Id, "CategoryName", p.Name, "Level", level));
                }
                return ok(list);
            }
            case "product/v/filter": return hits(r, r.s("SearchTerm"), false);
            case "product/v/searchproduct": return hits(r, r.s("Term"), true);
            case "product/v/getpopularproduct": {
                List<Priced> list = new ArrayList<>();
                for (Priced x : shop.catalogue(store(r))) if (x.avail || !r.b("AvailableOnly")) list.add(x);
                list.sort((a, b) -> Long.compare(b.p.Sales, a.p.Sales));
                return ok(m("Products", products(page(list, r.l("PageNumber", 1)))));
            }
            case "product/v/getsimilarproducts": return similar(r);
            case "product/v/getproductsavailability": {
                List<Priced> list = new ArrayList<>();
                for (long id : r.ids("ProductIds")) { Prod p = shop.prod(id); if (p != null && shop.price(p, store(r)).avail) list.add(shop.price(p, store(r))); }
                return ok(m("Products", products(list)));
            }
            case "product/v/getproductdetail": {
                Prod p = shop.prod(r.l("ProductId", 0));
                if (p == null) throw missing();
                return ok(product(shop.price(p, store(r))));
            }
            case "product/v/productisinfavorite": return ok(m("ItsFavorite", u.Favorites.contains(r.l("ProductId", 0))));
            case "product/v/getallfavoriteproducts": {
                List<Priced> list = new ArrayList<>();
                for (long id : u.Favorites) if (shop.prod(id) != null) list.add(shop.price(shop.prod(id), store(r)));
                return ok(m("Favorites", products(list)));
            }
            case "product/v/changefavoritestatus": {
                long id = r.l("ProductId", 0);
                if (shop.prod(id) == null) throw missing();
                if (r.b("IsInFavorite")) u.Favorites.add(id); else u.Favorites.remove(id);
                return ok(2007, null, t("fav_changed"));
            }
            // orders
            case "order/v/getfactoramount": {
                List<long[]> lines = new ArrayList<>();
                for (int i = 0; r.has("ProductsDic[" + i + "].Key"); i++) lines.add(new long[]{r.l("ProductsDic[" + i + "].Key", 0), r.l("ProductsDic[" + i + "].Value", 0)});
                Pricing pr = shop.pricing(store(r), lines, r.s("DiscountCode"), u);
                return ok(0, m("OrderAmount", pr.orderAmount, "DiscountAmount", pr.productDiscount + pr.storeDiscount + pr.codeDiscount, "PayableAmount", pr.payable,
                        "DiscountCodeAmount", pr.codeDiscount, "StoreDiscount", pr.storeDiscount, "ProductDiscount", pr.productDiscount), pr.codeMessage);
            }
            case "order/v/verifyorder": {
                Order o = shop.order(r.l("OrderId", 0));
                if (o == null || o.registered || !o.phone.equals(u.Phone)) { o = new Order(); o.id = shop.id(); o.phone = u.Phone; }
                validate(r, u, o);
                if (!shop.orders.contains(o)) shop.orders.add(o);
                return ok(0, m("OrderId", o.id, "VerifyOrderIsOk", true, "OrderWarning", null), t("verify_ok"));
            }
            case "order/v/registerorder": return register(r, u);
            case "order/v/getdeliverytimeslots": return slots(r, u);
            case "order/v/getpendingorder":
                for (Order o : newest(u)) { int st = shop.status(o); if (st == 1 || st == 3 || st == 5 || st == 6 || st == 14) return ok(o.code); }
                return ok(null);
            case "order/v/getorderdetails": {
                Order o = shop.order(r.s("OrderCode"));
                if (o == null || !o.phone.equals(u.Phone) || !o.registered) throw missing();
                return ok(m("OrderDetails", details(o, u)));
            }
            case "order/v/deliverandrateorder": return rate(r, u);
            case "order/v/getorderarchive": {
                List<Object> list = new ArrayList<>();
                for (Order o : newest(u)) list.add(archived(o));
                return ok(m("OrderArchives", list));
            }
            case "order/v/getlastunratedorder":
                for (Order o : newest(u)) {
                    int st = shop.status(o);
                    if (st == 6 || (st == 13 && o.rating == 0))
                        return ok(5021, m("OrderId", o.id, "TotalPrice", o.payable, "Date", shop.jalali(o.created, false), "Status", t("status_" + st),
                                "StatusCode", st, "OrderCode", o.code, "StoreName", shop.store(o.storeId).Name), null);
                }
                return ok(0, null, t("no_unrated"));
        }
        throw missing();
    }

    // ---- authentication: HMAC-signed tokens, so they outlive a restart of this server
    private Out loginCode(Req r, boolean call) {
        String phone = String.valueOf(r.s("PhoneNumber")).trim();
        if (!phone.matches("09\\d{9}")) throw bad("bad_phone");
        String code = String.format("%04d", shop.random.nextInt(10000));
        codes.put(phone, new String[]{code, String.valueOf(shop.now() + shop.d.Auth.LoginCodeSeconds * 1000), "0"});
        lastCodes.put(phone, code);
        System.out.println("[shopserver] login code for " + phone + ": " + code + (call ? " (voice call)" : " (SMS)"));
        return ok(0, null, t("code_sent"));
    }
    private Out token(Req r) {
        String grant = String.valueOf(r.s("grant_type"));
        if (grant.equals("password")) {
            String phone = String.valueOf(r.s("username")).trim(), code = r.s("code");
            String[] pending = codes.get(phone);
            if (pending == null || Long.parseLong(pending[1]) < shop.now() || code == null || !pending[0].equals(code.trim())) {
                if (pending != null && Integer.parseInt(pending[2]) >= 4) codes.remove(phone);
                else if (pending != null) pending[2] = String.valueOf(Integer.parseInt(pending[2]) + 1);
                throw new Fail(400, 4000, t("bad_code"), "invalid_grant");
            }
            codes.remove(phone);
            return tokens(shop.user(phone), null);
        }
        if (grant.equals("refresh_token")) {
            String phone = check(r.s("refresh_token"), "r");
            if (phone == null) throw new Fail(400, 4000, t("bad_token"), "invalid_grant");
            return tokens(shop.user(phone), r.s("refresh_token"));
        }
        throw new Fail(400, 4000, t("bad_grant"), "unsupported_grant_type");
    }
    private Out tokens(User u, String refresh) {
        long life = shop.d.Auth.AccessTokenSeconds;
        return json(200, m("access_token", sign("a", u.Phone, life), "token_type", "bearer", "expires_in", String.valueOf(life - 1),
                "refresh_token", refresh != null ? refresh : sign("r", u.Phone, shop.d.Auth.RefreshTokenSeconds),
                "userInfo", GSON.toJson(m("Id", u.Id, "FullName", u.FullName, "PhoneNumber", u.Phone))));
    }
    private String sign(String kind, String phone, long seconds) {
        String payload = kind + "|" + phone + "|" + tokenGeneration + "|" + (shop.now() + seconds * 1000) + "|" + shop.random.nextInt(1000000);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "." + b64.encodeToString(hmac(payload));
    }
    private byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("shopserver.secret", shop.d.Auth.TokenSecret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    /** The phone a valid, unexpired token of the kind was issued to, or null. */
    private String check(String token, String kind) {
        try {
            String[] t = token.trim().split("\\.");
            String payload = new String(Base64.getUrlDecoder().decode(t[0]), StandardCharsets.UTF_8);
            String[] f = payload.split("\\|");
            boolean valid = MessageDigest.isEqual(hmac(payload), Base64.getUrlDecoder().decode(t[1])) && f[0].equals(kind)
                    && Long.parseLong(f[3]) >= shop.now() && (kind.equals("r") || Integer.parseInt(f[2]) >= tokenGeneration);
            return valid ? f[1] : null;
        } catch (RuntimeException e) { return null; }
    }
    private User authorize(Req r) {
        String phone = r.auth != null && r.auth.regionMatches(true, 0, "bearer ", 0, 7) ? check(r.auth.substring(7), "a") : null;
        // 403, not 401: the JDK's HttpURLConnection (this host's, under Fuel, which streams every POST
        // body) drops the body of a 401, so ResultCode -7 would never reach the app; Android's keeps it.
        if (phone == null) throw new Fail(403, -7, t("unauthorized"), null);
        return shop.user(phone);
    }

    // ---- users, addresses, credit, invitations, stores
    private List<Object> addresses(User u) {
        List<Object> list = new ArrayList<>();
        for (Addr a : u.Addresses) if (a.Active) list.add(address(u, a));
        return list;
    }
    private Map<String, Object> address(User u, Addr a) {
        return m("AddressId", a.Id, "Address", a.Address, "Latitude", a.Lat, "Longitude", a.Lng, "PhoneNumber", u.Phone, "CityId", 1,
                "CityName", t("city"), "AptNumber", a.Apt, "Floor", a.Floor, "DoorNumber", a.Door, "Description", a.Desc, "FullAddress", null);
    }
    private Addr ownAddress(User u, long id) {
        for (Addr a : u.Addresses) if (a.Id == id && a.Active) return a;
        throw bad("bad_address");
    }
    private Addr lastAddress(User u) {
        Addr last = null;
        for (Addr a : u.Addresses) if (a.Active && (last == null || a.LastUsed >= last.LastUsed)) last = a;
        return last;
    }
    private void editAddress(Req r, Addr a, String lineKey) {
        Double lat = r.d("Latitude"), lng = r.d("Longitude");
        if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) throw bad("bad_location");
        a.Lat = lat; a.Lng = lng; a.Address = String.valueOf(r.has(lineKey) ? r.s(lineKey) : "");
        a.Desc = r.s("Description"); a.Apt = r.s("AptNumber"); a.Floor = r.s("Floor"); a.Door = r.s("DoorNumber");
        a.Active = r.l("Status", 1) == 1;
        a.LastUsed = shop.now();
    }
    private Out transactions(Req r, User u) {
        long index = Math.max(0, r.l("PageIndex", 0)), size = Math.max(1, r.l("PageSize", 24));
        List<Journal> mine = new ArrayList<>();
        for (Journal j : shop.journal) if (j.phone.equals(u.Phone) && j.state == 1) mine.add(0, j);
        List<Object> list = new ArrayList<>();
        for (Journal j : mine.subList((int) Math.min(mine.size(), index * size), (int) Math.min(mine.size(), (index + 1) * size)))
            list.add(m("TransactionId", j.id, "Amount", j.amount, "Date", shop.jalali(j.created, true), "Description", j.description, "Type", j.type));
        return index > 0 && list.isEmpty() ? ok(null) : ok(m("UserBalance", u.Credit, "UserTransactions", list));
    }
    private Out invite(Req r, User u, boolean sms) {
        String target = String.valueOf(r.s(sms ? "PhoneNumber" : "EmailAddress")).trim();
        if (!target.matches(sms ? "09\\d{9}" : "[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad(sms ? "bad_phone" : "bad_email");
        if (shop.users.containsKey(target) || target.equalsIgnoreCase(u.Email)) return ok(1038, null, t("invite_member"));
        for (Sent s : shop.invitations) if (s.inviter.equals(u.Phone) && s.target.equalsIgnoreCase(target)) return ok(1039, null, t("invite_dup"));
        Sent s = new Sent();
        s.inviter = u.Phone; s.target = target; s.at = shop.now();
        shop.invitations.add(s);
        System.out.println("[shopserver] invitation " + (sms ? "SMS" : "e-mail") + " to " + target + " from " + u.Phone);
        return ok(1037, null, t("invite_sent"));
    }
    private Out nearestStores(Req r) {
        Double lat = r.d("Latitude"), lng = r.d("Longitude");
        if (r.has("AddressId")) { Addr a = shop.address(r.l("AddressId", 0)); lat = a == null ? null : a.Lat; lng = a == null ? null : a.Lng; }
        List<Object> list = new ArrayList<>();
        if (lat != null && lng != null) for (Store s : shop.serving(lat, lng)) {
            double dist = Math.round(Shop.distance(lat, lng, s.Lat, s.Lng) * 10) / 10.0, rating[] = shop.rating(s);
            int count = 0;
            for (Priced x : shop.catalogue(s)) if (x.avail) count++;
            list.add(m("StoreId", s.Id, "Name", s.Name, "Address", s.Address, "Distance", dist, "OnlinePaymentEnabled", s.Online,
                    "CashPaymentEnabled", s.Cash, "CreditPaymentEnabled", s.Credit, "StoreDiscount", s.Discount, "GoogleBased", false,
                    "Latitude", s.Lat, "Longitude", s.Lng, "InferredDistance", Math.round(dist * 1.3), "AvgRatingCustomer", rating[0],
                    "AvgRatingAdmin", s.AvgRatingAdmin, "NumCustomerRatings", (int) rating[1], "NumAdminRatings", s.NumAdminRatings,
                    "NumProducts", count, "DiscountPercentage", null, "DeliveryFee", s.DeliveryFee, "AvgDeliveryMinutes", s.AvgDeliveryMinutes));
            if (r.b("SingleStore")) break;
        }
        return list.isEmpty() ? ok(5047, m("ClosestStoreDistances", list), t("no_store_here")) : ok(m("ClosestStoreDistances", list));
    }

    // ---- catalogue
    private List<Object> tree(int parent) {
        List<Object> list = new ArrayList<>();
        for (Cat c : shop.children(parent)) list.add(m("CategoryId", c.Id, "CategoryName", c.Name, "ParentId", c.Parent, "Children", tree(c.Id)));
        return list;
    }
    private Map<String, Object> product(Priced x) {
        return m("ProductId", x.p.Id, "Name", x.p.Name, "Subtitle", x.p.Sub, "UnitPrice", x.unit, "ProductAvailability", x.avail ? 1 : 0,
                "ProductAvailabilityText", t(x.avail ? "avail" : "unavail"), "FinalUnitPrice", x.fin, "StoreDiscount", x.pct,
                "LargeImageUrl", "/media/p/" + x.p.Id + "-l.jpg", "ThumbImageUrl", "/media/p/" + x.p.Id + "-t.jpg", "CategoryId", x.p.Cat);
    }
    private List<Object> products(List<Priced> list) {
        List<Object> out = new ArrayList<>();
        for (Priced x : list) out.add(product(x));
        return out;
    }
    static <T> List<T> page(List<T> list, long pageNumber) {
        int from = (int) Math.min(list.size(), (Math.max(pageNumber, 1) - 1) * PAGE);
        return list.subList(from, Math.min(list.size(), from + PAGE));
    }
    /** Filter and search: the store's products narrowed by the request, with brand and attribute counts. */
    private Out hits(Req r, String term, boolean search) {
        int catId = (int) r.l("CategoryId", 0);
        String catQuery = r.has("CategoryQueryString") ? Shop.normalize(r.s("CategoryQueryString")) : null;
        boolean byTerm = term != null && !term.trim().isEmpty();
        Set<Long> brands = r.ids("AppliedBrandIds"), values = r.ids("AppliedAttributeValueIds");
        Map<Long, Integer> score = new HashMap<>();
        List<Priced> base = new ArrayList<>(), result = new ArrayList<>();
        for (Priced x : shop.catalogue(store(r))) {
            if ((r.b("AvailableOnly") && !x.avail) || (r.b("DiscountOnly") && x.fin >= x.unit) || (catId > 0 && !shop.inSubtree(x.p.Cat, catId))) continue;
            boolean found = catQuery == null;
            for (Cat c = shop.cat(x.p.Cat); c != null && !found; c = shop.cat(c.Parent)) found = Shop.normalize(c.Name).contains(catQuery);
            int sc = byTerm ? shop.match(x.p, term) : 0;
            if (found && sc >= 0 && (byTerm || !search)) { score.put(x.p.Id, sc); base.add(x); }
        }
        Map<Long, Long> brandCount = new LinkedHashMap<>();
        for (Priced x : base) if (attrsOk(x, values)) {
            if (x.p.Brand != null) brandCount.merge(x.p.Brand, 1L, Long::sum);
            if (brands.isEmpty() || brands.contains(x.p.Brand)) result.add(x);
        }
        List<Object> groups = new ArrayList<>(), applied = new ArrayList<>(), brandList = new ArrayList<>();
        for (Attr a : shop.d.Attributes) {
            List<Object> vals = new ArrayList<>();
            for (Val v : a.Values) {
                long n = result.stream().filter(x -> x.p.Attrs.contains(v.Id)).count();
                if (values.contains(v.Id)) applied.add(m("AttributeGroup", a.Name, "AttributeGroupId", a.Id, "AttributeGroupValue", v.Value, "AttributeGroupValueId", v.Id));
                if (n > 0) vals.add(m("AttributeGroupValue", v.Value, "AttributeGroupValueId", v.Id, "ValueCount", n));
            }
            if (!vals.isEmpty()) groups.add(m("AttributeGroupId", a.Id, "AttributeGroup", a.Name, "AttributeGroupValues", vals));
        }
        for (Map.Entry<Long, Long> e : brandCount.entrySet()) brandList.add(m("BrandName", shop.brand(e.getKey()).Name, "BrandId", e.getKey(), "ProductCount", e.getValue()));
        long sort = r.l("SortType", 0);
        Comparator<Priced> popular = (a, b) -> Long.compare(b.p.Sales, a.p.Sales);
        Comparator<Priced> order = sort == 1 ? Comparator.comparingLong(a -> a.fin) : sort == 2 ? (a, b) -> Long.compare(b.fin, a.fin)
                : sort == 3 ? (a, b) -> b.p.Added.compareTo(a.p.Added) : search ? (a, b) -> Integer.compare(score.get(b.p.Id), score.get(a.p.Id)) : popular;
        result.sort(order.thenComparing(popular).thenComparingLong(a -> a.p.Id));
        return ok(m("ShowFilters", !groups.isEmpty(), "ShowBrands", !brandList.isEmpty(), "Products", products(page(result, r.l("PageNumber", 1))),
                "AppliedAttributes", applied, "AttributeGroups", groups, "Brands", brandList));
    }
    /** Attribute values: OR within an attribute, AND across attributes. */
    private boolean attrsOk(Priced x, Set<Long> values) {
        for (Attr a : shop.d.Attributes) {
            boolean asked = false, has = false;
            for (Val v : a.Values) if (values.contains(v.Id)) { asked = true; has |= x.p.Attrs.contains(v.Id); }
            if (asked && !has) return false;
        }
        return true;
    }
    /** Same leaf category, widened to its parent when that gives fewer than 4; available ones first. */
    private Out similar(Req r) {
        Prod p = shop.prod(r.l("ProductId", 0));
        List<Priced> list = new ArrayList<>();
        for (int pass = 0; p != null && pass < 2 && list.size() < 4; pass++) {
            Cat c = shop.cat(p.Cat);
            int root = pass == 0 || c == null || c.Parent == 0 ? p.Cat : c.Parent;
            list.clear();
            for (Priced x : shop.catalogue(store(r))) if (x.p.Id != p.Id && shop.inSubtree(x.p.Cat, root) && (x.avail || !r.b("AvailableOnly"))) list.add(x);
        }
        list.sort((a, b) -> a.avail != b.avail ? (a.avail ? -1 : 1) : Long.compare(b.p.Sales, a.p.Sales));
        return ok(m("Products", products(list.subList(0, Math.min(10, list.size())))));
    }

    // ---- orders
    /** Every check of VerifyOrder and RegisterOrder; fills the order when they all pass. */
    private void validate(Req r, User u, Order o) {
        Addr a = ownAddress(u, r.l("AddressId", -1));
        Store s = store(r);
        if (s == null) throw bad("bad_store");
        if (Shop.distance(a.Lat, a.Lng, s.Lat, s.Lng) > s.Radius) throw bad("out_of_zone");
        List<long[]> lines = new ArrayList<>();
        List<Line> ls = new ArrayList<>();
        long finalSum = 0;
        for (int i = 0; r.has("Products[" + i + "].ProductId"); i++) {
            String k = "Products[" + i + "].";
            Prod p = shop.prod(r.l(k + "ProductId", 0));
            if (p == null) throw bad("unavailable", r.s(k + "ProductId"));
            Priced x = shop.price(p, s);
            int qty = (int) r.l(k + "Quantity", 0);
            if (!x.avail) throw bad("unavailable", p.Name);
            if (qty < 1) throw bad("bad_quantity", p.Name);
            if (r.has(k + "UnitPrice") && r.l(k + "UnitPrice", 0) != x.fin) throw bad("price_changed", p.Name);
            Line l = new Line();
            l.productId = p.Id; l.qty = qty; l.unitPrice = x.fin; l.nominal = x.unit; l.name = p.Name; l.sub = p.Sub;
            ls.add(l);
            lines.add(new long[]{p.Id, qty});
            finalSum += x.fin * qty;
        }
        if (ls.isEmpty()) throw bad("empty_basket");
        int pay = (int) r.l("PaymentType", 0), type = (int) r.l("DeliveryType", 0), slot = (int) r.l("DeliveryTimeSlot", 0);
        if (!(pay == 0 ? s.Cash : pay == 1 ? s.Online : pay == 4 && s.Credit)) throw bad("bad_payment");
        String code = r.has("DiscountCode") ? r.s("DiscountCode").trim() : null;
        Pricing pr = shop.pricing(s, lines, code, u);
        if (code != null && pr.codeDiscount == 0) throw new Fail(400, 4000, pr.codeMessage, null);
        long min = Long.parseLong(shop.d.Settings.get("Db.MinOrderAmount").trim());
        if (finalSum < min) throw bad("min_order", min);
        LocalDate date = null;
        if (type == 0 && !shop.asap(s)) throw bad("no_asap");
        if (type != 0) {
            try { date = LocalDate.parse(String.valueOf(r.s("DeliveryDate")).substring(0, 10)); } catch (RuntimeException e) { throw bad("bad_slot"); }
            if (!shop.slotEnabled(s, date, slot, o.id)) throw bad("bad_slot");
        }
        if (pay == 4 && u.Credit < pr.payable) throw bad("low_credit");
        o.storeId = s.Id; o.addressId = a.Id; o.lat = a.Lat; o.lng = a.Lng; o.lines = ls; o.payType = pay; o.deliveryType = type;
        o.deliveryDate = date == null ? null : date.toString(); o.slot = type == 0 ? 0 : slot; o.note = r.s("OrderNote"); o.discountCode = code;
        o.requireCardReader = r.b("RequireCardReader"); o.acceptSimilar = r.b("AcceptSimilarProducts");
        o.orderAmount = pr.orderAmount; o.productDiscount = pr.productDiscount; o.storeDiscount = pr.storeDiscount; o.codeDiscount = pr.codeDiscount; o.payable = pr.payable;
    }
    private Out register(Req r, User u) {
        Order o = shop.order(r.l("OrderId", 0));
        if (o == null || !o.phone.equals(u.Phone)) throw bad("bad_order");
        // An online order not paid yet may be registered again, the new request replacing it.
        if (shop.live(o)) throw bad("already_registered");
        validate(r, u, o);
        boolean first = newest(u).isEmpty();
        if (r.has("FullName") && (u.FullName == null || u.FullName.trim().isEmpty())) u.FullName = r.s("FullName").trim();
        o.receiver = r.has("FullName") ? r.s("FullName").trim() : u.FullName;
        if (o.code == null) o.code = shop.newOrderCode(); o.registered = true; o.created = shop.now();
        o.inviteeFirst = u.InvitedBy != null && first ? Boolean.TRUE : null;
        ownAddress(u, o.addressId).LastUsed = shop.now();
        String url = null;
        if (o.payType == 1) { o.status = 0; url = base(r) + "/gateway/pay?order=" + o.id; }
        else {
            if (o.payType == 4) {
                u.Credit -= o.payable;
                shop.entry(u.Phone, -o.payable, 2, 1, t("tx_order", o.code));
                o.deliveryCode = shop.digits(4);
                o.paid = true;
            }
            shop.settle(o);
        }
        return ok(0, m("OrderId", o.id, "OrderCode", o.code, "IsInviteeFirstOrder", o.inviteeFirst,
                "InviteeFirstOrderText", o.inviteeFirst != null ? t("invitee_text") : null, "OnlinePaymentUrl", url, "DeliveryCode", o.deliveryCode), t("order_ok"));
    }
    private Out slots(Req r, User u) {
        Store s = store(r);
        Addr last = lastAddress(u);
        List<Store> near = last == null ? Collections.<Store>emptyList() : shop.serving(last.Lat, last.Lng);
        if (s == null) s = near.isEmpty() ? shop.d.Stores.get(0) : near.get(0);
        List<Object> days = new ArrayList<>();
        LocalDate today = shop.local().toLocalDate();
        // A day is listed only while one of its slots is open.
        for (int i = 0; i < 3; i++) {
            List<Object> list = new ArrayList<>();
            boolean open = false;
            for (int c : Shop.SLOTS) {
                boolean enabled = shop.slotEnabled(s, today.plusDays(i), c, 0);
                open |= enabled;
                list.add(m("DeliveryTimeSlot", c, "DeliveryTimeText", t("slot", Shop.persianDigits("" + c), Shop.persianDigits("" + (c + 2))), "Enable", enabled));
            }
            if (open) days.add(m("DeliveryDate", today.plusDays(i) + "T00:00:00", "DeliveryTimeSlots", list));
        }
        return ok(m("ASAPEnabled", shop.asap(s), "DeliveryDates", days));
    }
    /** The user's live orders, newest first. */
    private List<Order> newest(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : shop.orders) if (o.phone.equals(u.Phone) && shop.live(o)) list.add(0, o);
        return list;
    }
    private boolean canRate(Order o) { int st = shop.status(o); return (st == 5 || st == 6) && !o.reported; }
    private Map<String, Object> details(Order o, User u) {
        int st = shop.status(o);
        Store s = shop.store(o.storeId);
        List<Object> lines = new ArrayList<>();
        for (Line l : o.lines) lines.add(m("OrderId", o.id, "ProductId", l.productId, "ProductName", l.name, "ProductSlug", null, "ProductSubTitle", l.sub,
                "ProductImageId", null, "ProductImageFormat", null, "UnitPrice", l.unitPrice, "Subtitle", l.sub, "Quantity", l.qty));
        boolean accepted = st == 3 || st == 5 || st == 6 || st == 13 || st == 14;
        return m("OrderId", o.id, "UserId", u.Id, "OrderCode", o.code, "OrderTime", shop.jalali(o.created, true), "CurrentStatus", st,
                "CurrentStatusText", t("status_" + st), "CanRate", canRate(o), "Details", lines, "TotalPrice", o.payable, "PaymentType", o.payType,
                "PaymentTypeText", t("pay_" + o.payType), "DeliveryAddressId", o.addressId, "DeliveryLongitude", o.lng, "DeliveryLatitude", o.lat,
                "AcceptedStoreOrderInfo", accepted ? m("StoreId", s.Id, "StoreName", s.Name, "StoreLongitude", s.Lng, "StoreLatitude", s.Lat) : null);
    }
    private Map<String, Object> archived(Order o) {
        int st = shop.status(o);
        List<Object> lines = new ArrayList<>();
        for (Line l : o.lines) lines.add(m("ProductId", l.productId, "Quantity", l.qty, "TotalPrice", l.unitPrice * l.qty, "Name", l.name, "Subtitle", l.sub,
                "UnitPrice", l.unitPrice, "ThumbImageUrl", "/media/p/" + l.productId + "-t.jpg", "LargeImageUrl", "/media/p/" + l.productId + "-l.jpg"));
        return m("OrderId", o.id, "TotalPrice", o.payable, "Date", shop.jalali(o.created, false), "Status", t("status_" + st), "StatusCode", st,
                "OrderCode", o.code, "StoreName", shop.store(o.storeId).Name, "CanRating", canRate(o), "Products", lines);
    }
    private Out rate(Req r, User u) {
        Order o = shop.order(r.l("OrderId", 0));
        if (o == null || !o.phone.equals(u.Phone) || !shop.live(o)) throw missing();
        int st = shop.status(o);
        if (st != 5 && st != 6 && st != 14) throw bad("bad_order");
        o.auto = false; o.reported = true; o.statusSince = shop.now();
        if (!r.b("DeliveryConfirmed")) { o.status = 14; return ok(0, null, t("not_received")); }
        o.status = 13;
        o.rating = (int) Math.max(1, Math.min(5, r.l("Rating", 5)));
        o.feedback = r.s("Feedback");
        for (int i = 0; r.has("RatingReasons[" + i + "]"); i++) o.reasons.add((int) r.l("RatingReasons[" + i + "]", 0));
        for (long x : r.ids("RatingReasons")) o.reasons.add((int) x);
        return ok(0, null, t("thanks"));
    }

    // ---- the bank gateway page: paid only when a test has called setGatewayPaid(true)
    private Out gateway(Req r) {
        String link = System.getProperty("shopserver.scheme", "briririx") + "://onlinepayment?success=";
        boolean success;
        if (r.has("journal")) {
            Journal j = null;
            for (Journal x : shop.journal) if (x.id == r.l("journal", 0) && x.type == 1) j = x;
            if (j == null) throw missing();
            if (j.state != 1 && gatewayPaid) { shop.users.get(j.phone).Credit += j.amount; j.created = shop.now(); }
            if (j.state != 1) j.state = gatewayPaid ? 1 : 2;
            success = j.state == 1;
            link += success + "&journalId=" + j.id;
        } else {
            Order o = shop.order(r.l("order", 0));
            if (o == null || !o.registered || o.payType != 1) throw missing();
            if (!o.paid && gatewayPaid) { o.paid = true; o.deliveryCode = shop.digits(4); shop.settle(o); }
            success = o.paid;
            link += success + "&orderid=" + o.id + "&deliverycode=" + (success ? o.deliveryCode : "");
        }
        String page = "<html><body><p>" + t(success ? "pay_page_ok" : "pay_page_fail") + "</p><a href=\"" + link + "\">" + link + "</a></body></html>";
        Out out = new Out(302, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        out.location = link;
        return out;
    }

    // ---- Google web services, answered from the named places of the data file
    private Out google(Req r, String path) throws IOException {
        List<Object> list = new ArrayList<>();
        // The key parameter is never read, so calls with no key or a wrong one still succeed here,
        // whereas Google's web services answer REQUEST_DENIED for them; every answer below comes
        // from the named places of the data file, not from map data.
        switch (path) {
            case "geocode/json": {
                double[] at = latLng(r.s("latlng"));
                if (at == null) return json(400, m("status", "INVALID_REQUEST", "results", list));
                // Reverse geocoding gives a single result: the named place nearest the latlng by
                // Shop.distance, with its geometry replaced by the queried point and marked
                // APPROXIMATE, where Google returns a list of results of several kinds for the
                // spot.
                Place best = null;
                for (Place p : shop.d.Places) if (best == null || Shop.distance(at[0], at[1], p.Lat, p.Lng) < Shop.distance(at[0], at[1], best.Lat, best.Lng)) best = p;
                Map<String, Object> res = place(best);
                res.put("geometry", m("location", m("lat", at[0], "lng", at[1]), "location_type", "APPROXIMATE"));
                list.add(res);
                return json(200, m("status", "OK", "results", list));
            }
            case "place/autocomplete/json": {
                String input = Shop.normalize(r.s("input"));
                double[] near = latLng(r.s("location"));
                List<Place> found = new ArrayList<>();
                // Predictions come from a plain substring test of the normalized input against
                // place names, so an empty input gives ZERO_RESULTS; the location only reorders
                // the matches by distance, and radius, components and session token are not read,
                // unlike Google's own ranking.
                for (Place p : shop.d.Places) if (!input.isEmpty() && Shop.normalize(p.Name).contains(input)) found.add(p);
                if (near != null) found.sort(Comparator.comparingDouble(p -> Shop.distance(near[0], near[1], p.Lat, p.Lng)));
                for (Place p : found.subList(0, Math.min(5, found.size())))
                    list.add(m("description", p.Name + "\u060C " + p.Address, "place_id", p.Id, "types", Arrays.asList("geocode"),
                            "structured_formatting", m("main_text", p.Name, "secondary_text", p.Address)));
                return json(200, m("status", list.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", list));
            }
            case "place/details/json":
                // Either placeid or place_id selects the place, and the fields parameter is not
                // read, so the result has the same keys whatever fields are asked for, while
                // Google limits its result to the requested fields.
                for (Place p : shop.d.Places) if (p.Id.equals(r.has("placeid") ? r.s("placeid") : r.s("place_id"))) {
                    Map<String, Object> res = place(p);
                    res.put("name", p.Name);
                    return json(200, m("status", "OK", "result", res));
                }
                return json(404, m("status", "NOT_FOUND"));
            case "directions/json": {
                double[] a = latLng(r.s("origin")), b = latLng(r.s("destination"));
                if (a == null || b == null) return json(400, m("status", "INVALID_REQUEST", "routes", list));
                List<double[]> points = new ArrayList<>();
                // The route does not follow roads: the polyline is the straight segment from
                // origin to destination cut into ten equal steps (eleven points), mode, waypoints
                // and alternatives are not read, and the answer always holds one route with one
                // leg.
                for (int i = 0; i <= 10; i++) points.add(new double[]{a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10});
                // Distance is the straight-line figure from Shop.distance stretched by 1.3, and
                // duration assumes 25 per hour in thousands of those units: a straight line of
                // 10000 gives 13000, shown as "13.0 km", and 13000 * 3600 / 25000 = 1872 s, shown
                // as "31 mins".
                long meters = Math.round(Shop.distance(a[0], a[1], b[0], b[1]) * 1.3), seconds = meters * 3600 / 25000;
                list.add(m("summary", "", "overview_polyline", m("points", Shop.polyline(points)), "legs", Arrays.asList(m(
                        "distance", m("text", meters / 100 / 10.0 + " km", "value", meters), "duration", m("text", seconds / 60 + " mins", "value", seconds),
                        "start_location", m("lat", a[0], "lng", a[1]), "end_location", m("lat", b[0], "lng", b[1])))));
                return json(200, m("status", "OK", "routes", list));
            }
            case "staticmap": {
                String[] size = String.valueOf(r.s("size")).split("x");
                int w = 320, h = 160;
                // Google requires the size parameter; here a missing or unreadable size falls back
                // to 320x160, and each side is clamped to 1..640 before the image is drawn.
                try { w = Integer.parseInt(size[0]); h = Integer.parseInt(size[1]); } catch (RuntimeException ignored) { }
                // No map is drawn: the picture is a light grey field tinted by the hash of the
                // markers text, with a red dot of radius under six pixels in the centre, so
                // center, zoom and maptype change nothing and only a different markers string
                // changes the colour.
                return image(String.valueOf(r.s("markers")).hashCode(), Math.max(1, Math.min(w, 640)), Math.max(1, Math.min(h, 640)));
            }
        }
        return json(404, m("status", "NOT_FOUND"));
    }
    /** A place as Google shows it: address components from the most to the least specific. */
    private Map<String, Object> place(Place p) {
        List<Object> parts = new ArrayList<>();
        List<String> names = new ArrayList<>(Arrays.asList(p.Address.split("\u060C")));
        names.add(0, p.Name);
        Collections.reverse(names.subList(1, names.size()));
        // Every address part from the data file is typed "route", and city, province and country
        // are the shop's fixed texts typed "political", whereas Google gives each component its
        // own type such as locality or administrative area; the list runs from the place name
        // through the address parts in reverse order.
        for (String n : names) parts.add(m("long_name", n.trim(), "short_name", n.trim(), "types", Arrays.asList("route")));
        for (String k : new String[]{"city", "province", "country"}) parts.add(m("long_name", t(k), "short_name", t(k), "types", Arrays.asList("political")));
        return m("place_id", p.Id, "formatted_address", p.Address + "\u060C " + t("city") + "\u060C " + t("country"), "address_components", parts,
                "geometry", m("location", m("lat", p.Lat, "lng", p.Lng), "location_type", "GEOMETRIC_CENTER"), "types", Arrays.asList("point_of_interest"));
    }
    private static double[] latLng(String s) {
        try { String[] t = s.split(","); return new double[]{Double.parseDouble(t[0].trim()), Double.parseDouble(t[1].trim())}; } catch (RuntimeException e) { return null; }
    }
    /** A plain PNG (a coloured field with a dot in the middle), for the static map and the media paths. */
    private static Out image(int seed, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++)
            img.setRGB(x, y, (x - w / 2) * (x - w / 2) + (y - h / 2) * (y - h / 2) < 36 ? 0xD03030 : 0xC0C0C0 | (seed & 0x3F3F3F));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Out(200, "image/png", out.toByteArray());
    }
}
