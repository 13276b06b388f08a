/*
 * Domain and state of the stand-in shop server ({@link ShopServer}): the classes of the data file
 * (data.json, read with Gson), the state the server keeps in memory (users, addresses, orders,
 * credit journal, invitations, login codes) and the computations shared by the handlers (prices,
 * discount codes, zones and distances, delivery slots, Jalali dates, Google polylines).
 */
package shopserver;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Shop {
    // ---- the data file
    static final class Data {
        Auth Auth; Map<String, String> Settings, Android, Texts; List<Map<String, String>> Banners; List<Promo> Promotions;
        List<Store> Stores; List<Cat> Categories; List<Brand> Brands; List<Attr> Attributes; List<Prod> Products;
        List<Code> DiscountCodes; List<User> Users; Invite Invitation; List<Place> Places;
    }
    static final class Auth { String TokenSecret; long AccessTokenSeconds, RefreshTokenSeconds, LoginCodeSeconds; }
    static final class Store {
        long Id; String Name, Address; double Lat, Lng, Radius, Discount, DeliveryFee, AvgDeliveryMinutes, AvgRatingCustomer, AvgRatingAdmin;
        boolean Cash, Online, Credit, Asap; int NumCustomerRatings, NumAdminRatings, SlotCapacity, LeadMinutes;
    }
    static final class Cat { int Id, Parent, Sort; String Name, Icon; }
    static final class Brand { long Id; String Name; }
    static final class Attr { long Id; String Name; List<Val> Values; }
    static final class Val { long Id; String Value; }
    static final class Prod {
        long Id, Price, Sales; String Name, Sub, Added; int Cat, Disc; Long Brand; Integer Avail;
        List<Long> Attrs = new ArrayList<>(); Map<String, Over> Stores = new LinkedHashMap<>();
    }
    static final class Over { Long Price; Integer Disc, Avail; }
    static final class Code { String Code, Kind, From, To; long Value, Max, Min; int Total, PerUser; boolean FirstOrder; List<Long> Stores; }
    static final class Promo { long PromotionId; String Title, Description, ImageUrl, ThumbImageUrl; }
    static final class Place { String Id, Name, Address; double Lat, Lng; }
    static final class Invite {
        String LinkBase, GiftEnabled, InviteeGiftAmountText, InviteeFirstOrderGiftAmountText;
        long GiftAmount, InviteeFirstOrderGiftAmount; boolean InviteeFirstOrderGiftEnabled;
    }

    // ---- state (seed users come from the data file)
    static final class User {
        long Id, Credit; String Phone, FullName, Email, DeviceId, InvitedBy;
        List<Addr> Addresses = new ArrayList<>(); Set<Long> Favorites = new LinkedHashSet<>();
    }
    static final class Addr { long Id, LastUsed; String Address, Desc, Apt, Floor, Door; double Lat, Lng; boolean Active = true; }
    static final class Line { long productId, unitPrice, nominal; int qty; String name, sub; }
    static final class Order {
        long id, storeId, addressId, created, statusSince, orderAmount, productDiscount, storeDiscount, codeDiscount, payable;
        String phone, code, deliveryCode, discountCode, note, receiver, feedback, deliveryDate;
        int status, payType, deliveryType, slot, rating; double lat, lng;
        boolean registered, paid, requireCardReader, acceptSimilar, auto = true, reported;
        Boolean inviteeFirst; List<Line> lines = new ArrayList<>(); List<Integer> reasons = new ArrayList<>();
    }
    static final class Journal { long id, amount, created; String phone, description, orderCode; int type, state; } // state 0 pending, 1 ok, 2 failed
    static final class Sent { String inviter, target; long at; }
    static final class Priced { Prod p; long unit, fin; int pct; boolean fromStore, avail; }
    static final class Pricing { long orderAmount, productDiscount, storeDiscount, codeDiscount, payable; String codeMessage; }

    final Data d;
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Journal> journal = new ArrayList<>();
    final List<Sent> invitations = new ArrayList<>();
    final Random random = new Random();
    Clock clock = Clock.systemUTC();
    ZoneId zone = ZoneId.of(System.getProperty("shopserver.zone", "Asia/Tehran"));
    long orderStepSeconds = Long.getLong("shopserver.orderStepSeconds", 0L);
    long nextId = 5000;

    Shop(Data d) {
        this.d = d;
        for (User u : d.Users) users.put(u.Phone, u);
    }

    long id() { return ++nextId; }
    long now() { return clock.millis(); }
    ZonedDateTime local() { return ZonedDateTime.now(clock.withZone(zone)); }
    String text(String key, Object... args) {
        String t = d.Texts.get(key);
        return t == null ? key : args.length == 0 ? t : String.format(t, args);
    }

    // ---- users
    User user(String phone) {
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.Id = id(); u.Phone = phone;
            for (Sent s : invitations) if (phone.equals(s.target) && u.InvitedBy == null) u.InvitedBy = s.inviter;
            users.put(phone, u);
        }
        return u;
    }
    Addr address(long id) {
        for (User u : users.values()) for (Addr a : u.Addresses) if (a.Id == id && a.Active) return a;
        return null;
    }

    // ---- stores and geography
    Store store(long id) {
        for (Store s : d.Stores) if (s.Id == id) return s;
        return null;
    }
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
    /** Stores whose zone holds the point, nearest first. */
    List<Store> serving(double lat, double lng) {
        List<Store> out = new ArrayList<>();
        for (Store s : d.Stores) if (distance(lat, lng, s.Lat, s.Lng) <= s.Radius) out.add(s);
        out.sort((a, b) -> Double.compare(distance(lat, lng, a.Lat, a.Lng), distance(lat, lng, b.Lat, b.Lng)));
        return out;
    }
    /** Customer rating of a store: the data file's figures plus the ratings given to its orders here. */
    double[] rating(Store s) {
        double sum = s.AvgRatingCustomer * s.NumCustomerRatings; int n = s.NumCustomerRatings;
        for (Order o : orders) if (o.storeId == s.Id && o.rating > 0) { sum += o.rating; n++; }
        return new double[]{n == 0 ? 0 : Math.round(sum / n * 10) / 10.0, n};
    }

    // ---- catalogue
    Cat cat(int id) {
        for (Cat c : d.Categories) if (c.Id == id) return c;
        return null;
    }
    boolean inSubtree(int catId, int rootId) {
        for (Cat c = cat(catId); c != null; c = cat(c.Parent)) if (c.Id == rootId) return true;
        return false;
    }
    List<Cat> children(int parent) {
        List<Cat> out = new ArrayList<>();
        for (Cat c : d.Categories) if (c.Parent == parent) out.add(c);
        out.sort((a, b) -> Integer.compare(a.Sort, b.Sort));
        return out;
    }
    Prod prod(long id) {
        for (Prod p : d.Products) if (p.Id == id) return p;
        return null;
    }
    Brand brand(Long id) {
        if (id != null) for (Brand b : d.Brands) if (b.Id == id) return b;
        return null;
    }
    /** A product's price and availability in a store (or in the catalogue when the store is null). */
    Priced price(Prod p, Store s) {
        Priced x = new Priced();
        Over o = s == null ? null : p.Stores.get(String.valueOf(s.Id));
        x.p = p;
        x.unit = o != null && o.Price != null ? o.Price : p.Price;
        x.pct = o != null && o.Disc != null ? o.Disc : p.Disc;
        if (x.pct == 0 && s != null && s.Discount > 0) { x.pct = (int) s.Discount; x.fromStore = true; }
        x.fin = Math.round(x.unit * (100 - x.pct) / 100.0);
        Integer avail = o != null && o.Avail != null ? o.Avail : p.Avail;
        x.avail = avail == null || avail == 1;
        return x;
    }
    List<Priced> catalogue(Store s) {
        List<Priced> out = new ArrayList<>();
        for (Prod p : d.Products) out.add(price(p, s));
        return out;
    }
    static String normalize(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder();
        for (char c : s.toLowerCase().toCharArray()) {
            if (c == '\u064A' || c == '\u0649') c = '\u06CC';
            else if (c == '\u0643') c = '\u06A9';
            else if (c >= '\u06F0' && c <= '\u06F9') c = (char) ('0' + c - '\u06F0');
            else if (c >= '\u0660' && c <= '\u0669') c = (char) ('0' + c - '\u0660');
            else if (c == '\u200C' || c == '\u200F' || c == '-' || c == '_') c = ' ';
            b.append(c);
        }
        return b.toString().replaceAll("\\s+", " ").trim();
    }
    /** Number of the term's words found in the product's text, or -1 when a word is missing. */
    int match(Prod p, String term) {
        String hay = normalize(p.Name + " " + p.Sub + " " + (brand(p.Brand) == null ? "" : brand(p.Brand).Name));
        for (Cat c = cat(p.Cat); c != null; c = cat(c.Parent)) hay += " " + normalize(c.Name);
        String name = normalize(p.Name); int score = 0;
        for (String w : normalize(term).split(" ")) {
            if (w.isEmpty()) continue;
            if (!hay.contains(w) && !hay.replace(" ", "").contains(w)) return -1;
            score += name.contains(w) ? 2 : 1;
        }
        return score;
    }

    // ---- pricing and discount codes
    Code code(String c) {
        if (c != null) for (Code x : d.DiscountCodes) if (x.Code.equalsIgnoreCase(c.trim())) return x;
        return null;
    }
    /** Live orders: registered and, when paid online, paid. */
    boolean live(Order o) { return o.registered && (o.payType != 1 || o.paid); }
    Pricing pricing(Store s, List<long[]> lines, String discountCode, User u) {
        Pricing r = new Pricing();
        for (long[] l : lines) {
            Prod p = prod(l[0]);
            if (p == null) continue;
            Priced x = price(p, s);
            r.orderAmount += x.unit * l[1];
            if (x.fromStore) r.storeDiscount += (x.unit - x.fin) * l[1]; else r.productDiscount += (x.unit - x.fin) * l[1];
        }
        long base = r.orderAmount - r.productDiscount - r.storeDiscount;
        if (discountCode != null && !discountCode.trim().isEmpty()) {
            Code c = code(discountCode);
            String today = local().toLocalDate().toString();
            int all = 0, mine = 0, userOrders = 0;
            for (Order o : orders) if (live(o)) {
                if (u != null && o.phone.equals(u.Phone)) userOrders++;
                if (c != null && c.Code.equalsIgnoreCase(o.discountCode)) { all++; if (u != null && o.phone.equals(u.Phone)) mine++; }
            }
            if (c == null) r.codeMessage = text("code_invalid");
            else if ((c.From != null && today.compareTo(c.From) < 0) || (c.To != null && today.compareTo(c.To) > 0)) r.codeMessage = text("code_expired");
            else if (c.Stores != null && (s == null || !c.Stores.contains(s.Id))) r.codeMessage = text("code_store");
            else if (base < c.Min) r.codeMessage = text("code_min", c.Min);
            else if (c.Total > 0 && all >= c.Total) r.codeMessage = text("code_full");
            else if (c.PerUser > 0 && mine >= c.PerUser) r.codeMessage = text("code_used");
            else if (c.FirstOrder && userOrders > 0) r.codeMessage = text("code_first");
            else {
                r.codeDiscount = "percent".equals(c.Kind) ? base * c.Value / 100 : Math.min(c.Value, base);
                if (c.Max > 0) r.codeDiscount = Math.min(r.codeDiscount, c.Max);
                r.codeMessage = r.codeDiscount > 0 ? text("code_ok") : text("code_invalid");
            }
        }
        r.payable = r.orderAmount - r.productDiscount - r.storeDiscount - r.codeDiscount;
        return r;
    }

    // ---- delivery
    static final int[] SLOTS = {9, 11, 13, 15, 17, 19};
    boolean asap(Store s) {
        String min = d.Settings.get("Db.OrderMinTime"), max = d.Settings.get("Db.OrderMaxTime");
        LocalTime t = local().toLocalTime();
        return "true".equalsIgnoreCase(d.Settings.get("Db.OrderPermitted")) && s.Asap
                && t.isAfter(LocalTime.parse(min.substring(0, 8))) && t.isBefore(LocalTime.parse(max.substring(0, 8)));
    }
    boolean slotEnabled(Store s, LocalDate date, int slot, long exceptOrder) {
        ZonedDateTime start = date.atTime(slot, 0).atZone(zone), now = local();
        boolean known = false;
        for (int c : SLOTS) known |= c == slot;
        if (!known || !start.isAfter(now.plusMinutes(s.LeadMinutes)) || date.isAfter(now.toLocalDate().plusDays(2))) return false;
        int taken = 0;
        for (Order o : orders)
            if (live(o) && o.id != exceptOrder && o.storeId == s.Id && o.deliveryType == 1 && o.slot == slot && date.toString().equals(o.deliveryDate)) taken++;
        return taken < s.SlotCapacity;
    }

    // ---- orders
    int status(Order o) {
        if (o.auto && orderStepSeconds > 0 && live(o) && (o.status == 1 || o.status == 3 || o.status == 5)) {
            int[] chain = {1, 3, 5, 6};
            long steps = (now() - o.statusSince) / 1000 / orderStepSeconds;
            o.status = chain[(int) Math.min(3, steps)];
        }
        return o.status;
    }
    Order order(long id) {
        for (Order o : orders) if (o.id == id) return o;
        return null;
    }
    Order order(String code) {
        for (Order o : orders) if (code != null && code.equals(o.code)) return o;
        return null;
    }
    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
        return b.toString();
    }
    String newOrderCode() {
        String c;
        do c = digits(6); while (order(c) != null);
        return c;
    }
    Journal entry(String phone, long amount, int type, int state, String description) {
        Journal j = new Journal();
        j.id = id(); j.phone = phone; j.amount = amount; j.type = type; j.state = state; j.description = description; j.created = now();
        journal.add(j);
        return j;
    }
    /** An order goes live: sales counts grow and an invitee's first order rewards both sides. */
    void settle(Order o) {
        o.status = 1; o.statusSince = now();
        for (Line l : o.lines) { Prod p = prod(l.productId); if (p != null) p.Sales += l.qty; }
        User u = users.get(o.phone);
        if (Boolean.TRUE.equals(o.inviteeFirst) && u != null) {
            if (d.Invitation.InviteeFirstOrderGiftEnabled) {
                u.Credit += d.Invitation.InviteeFirstOrderGiftAmount;
                entry(u.Phone, d.Invitation.InviteeFirstOrderGiftAmount, 4, 1, text("tx_invitee"));
            }
            User inviter = users.get(u.InvitedBy);
            if (inviter != null && "true".equalsIgnoreCase(d.Invitation.GiftEnabled)) {
                inviter.Credit += d.Invitation.GiftAmount;
                entry(inviter.Phone, d.Invitation.GiftAmount, 4, 1, text("tx_gift"));
            }
        }
    }

    // ---- formats
    String jalali(long millis, boolean withTime) {
        ZonedDateTime t = java.time.Instant.ofEpochMilli(millis).atZone(zone);
        int gy = t.getYear(), gm = t.getMonthValue(), gd = t.getDayOfMonth();
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) { jy += (days - 1) / 365; days = (days - 1) % 365; }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30, jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        String date = String.format("%d/%02d/%02d", jy, jm, jd);
        return withTime ? date + String.format(" %02d:%02d", t.getHour(), t.getMinute()) : date;
    }
    static String persianDigits(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + c - '0') : c);
        return b.toString();
    }
    /** Google's encoded polyline of the given points ({lat, lng} pairs). */
    static String polyline(List<double[]> points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) { b.append((char) ((0x20 | (v & 0x1f)) + 63)); v >>= 5; }
                b.append((char) (v + 63));
            }
            lastLat = lat; lastLng = lng;
        }
        return b.toString();
    }
}
