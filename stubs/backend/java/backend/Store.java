// Stand-in for the app's backend, which can't be had: the in-memory data (loaded from seed.json)
// and every operation the app sends, each answered in the reply shape the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    static final LocalTime OPEN = LocalTime.of(8, 0), CLOSE = LocalTime.of(21, 0);
    static final String HIDDEN_PASSWORD = "**********";
    static final List<String> USER_KEYS = Arrays.asList("Nid", "title", "First Name", "Last Name", "Password", "Profile Image",
            "Email Address", "Address", "Phone_Field1", "Phone_Feild2", "Phone_Feild3", "city_id", "City", "state_id", "State",
            "Zip_Code", "FB user name", "Temporary Address", "Temporary_City_id", "Temporary_City", "Temporary_State_id",
            "Temporary_State", "Temporary_Zip_Code", "User Type", "Status_flag", "Post_date", "smsVerification");
    static final List<String> CARD_KEYS = Arrays.asList("Nid", "title", "User", "Card_Number", "Card_Name", "CVC", "Expiration_Month",
            "Expiration_Year", "Billing_Address", "Billing_city_id", "Billing_city", "Billing_state_id", "Billing_state",
            "Billing_Zip_Code", "Status_flag", "cc_profileID", "cc_paymentID", "cc_firstName", "cc_lastName");
    static final List<String> TABLES = Arrays.asList("splash", "category", "subcategory", "services", "country", "state", "city", "help",
            "termsandconditions", "privacy", "fixpoints", "stylists", "worksamples", "users", "favourites", "orders",
            "notifications", "holds", "tips", "cards");

    /** A refused request; its text goes back as the reply's message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) { super(message); }
    }

    final Map<String, List<JsonObject>> t = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 1;
    volatile String lastSms = "";

    Store(String seedText, String base) {
        JsonObject seed = JsonParser.parseString(seedText.replace("@BASE@", base)).getAsJsonObject();
        for (String name : TABLES) {
            List<JsonObject> rows = new ArrayList<>();
            if (seed.has(name)) for (JsonElement e : seed.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
            t.put(name, rows);
            for (JsonObject r : rows) if (s(r, "Nid").matches("\\d+")) nextId = Math.max(nextId, Long.parseLong(s(r, "Nid")) + 1);
        }
        nextId = Math.max(nextId, 5000);
        for (JsonObject r : rows("subcategory")) r.addProperty("Category", title("category", s(r, "category_id")));
        for (JsonObject r : rows("services")) {
            JsonObject sub = find("subcategory", "Nid", s(r, "sub_category_id"));
            set(r, "City", title("city", s(r, "city_id")), "Sub_Category", s(sub, "title"),
                    "category_id", s(sub, "category_id"), "Category", s(sub, "Category"));
        }
        for (JsonObject r : rows("state")) r.addProperty("Country", title("country", s(r, "country_id")));
        for (JsonObject r : rows("city")) r.addProperty("State", title("state", s(r, "state_id")));
        for (JsonObject u : rows("users")) {
            for (String k : USER_KEYS) if (!u.has(k)) u.addProperty(k, "");
            set(u, "City", title("city", s(u, "city_id")), "State", title("state", s(u, "state_id")),
                    "Temporary_City", title("city", s(u, "Temporary_City_id")), "Temporary_State", title("state", s(u, "Temporary_State_id")));
        }
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject seedOrder : rows("orders")) {
            JsonObject order = buildOrder(seedOrder, s(seedOrder, "Nid"));
            if (seedOrder.has("set")) overlay(order, seedOrder.getAsJsonObject("set"));
            orders.add(order);
        }
        t.put("orders", orders);
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject n : rows("notifications")) {
            JsonObject note = note(find("orders", "order_id", s(n, "Order_Nid")), s(n, "Nid"), "", "", "");
            note.addProperty("Updated_date", s(n, "Post_date"));
            overlay(note, n);
            notes.add(note);
        }
        t.put("notifications", notes);
    }

    // ------------------------------------------------------------------ small helpers

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static JsonObject o(String... kv) {
        return set(new JsonObject(), kv);
    }

    static JsonObject set(JsonObject r, String... kv) {
        for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return r;
    }

    static void overlay(JsonObject r, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) if (e.getValue().isJsonPrimitive()) r.add(e.getKey(), e.getValue());
    }

    static JsonObject ok(String... kv) {
        return set(o("status", "success"), kv);
    }

    /** The row without its internal "_" fields. */
    static JsonObject pub(JsonObject r) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    /** {"nodes":[{"node":row},...]} */
    static JsonObject nodes(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject n = new JsonObject();
            n.add("node", pub(r));
            a.add(n);
        }
        JsonObject res = new JsonObject();
        res.add("nodes", a);
        return res;
    }

    /** {"nodes":[{"node":[row,...]}]}, or {"nodes":[]} when empty and not keepEmpty. */
    static JsonObject nodeList(List<JsonObject> rows, boolean keepEmpty) {
        JsonArray list = new JsonArray(), outer = new JsonArray();
        for (JsonObject r : rows) list.add(pub(r));
        if (!rows.isEmpty() || keepEmpty) {
            JsonObject n = new JsonObject();
            n.add("node", list);
            outer.add(n);
        }
        JsonObject res = new JsonObject();
        res.add("nodes", outer);
        return res;
    }

    /** The sync form: {"nodes":{"0":{"node":row},...}} */
    static JsonObject keyed(List<JsonObject> rows) {
        JsonObject nodes = new JsonObject();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject n = new JsonObject();
            n.add("node", pub(rows.get(i)));
            nodes.add(String.valueOf(i), n);
        }
        JsonObject res = new JsonObject();
        res.add("nodes", nodes);
        return res;
    }

    static List<String> csv(String v) {
        List<String> l = new ArrayList<>();
        for (String p : v.replaceAll("[\\[\\]\"]", "").split(",")) if (!p.trim().isEmpty() && !p.trim().equals("null")) l.add(p.trim());
        return l;
    }

    List<JsonObject> rows(String table) {
        return t.get(table);
    }

    JsonObject find(String table, String key, String value) {
        if (value.isEmpty()) return null;
        for (JsonObject r : rows(table)) if (s(r, key).equals(value)) return r;
        return null;
    }

    String title(String table, String nid) {
        return s(find(table, "Nid", nid), "title");
    }

    String id() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return LocalDateTime.now().format(DT);
    }

    /** Lenient date-time: "2024-3-5", "2024-3-5 10:00 AM", "2024-03-05 14:03:11"; a month above 12 rolls over. */
    static LocalDateTime parseTime(String v) {
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T]+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?\\s*([AaPp][Mm])?)?").matcher(v.trim());
        if (!m.lookingAt()) return null;
        LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), 1, 1)
                .plusMonths(Integer.parseInt(m.group(2)) - 1).plusDays(Integer.parseInt(m.group(3)) - 1);
        if (m.group(4) == null) return d.atStartOfDay();
        int h = Integer.parseInt(m.group(4)) % (m.group(7) == null ? 24 : 12);
        if (m.group(7) != null && m.group(7).equalsIgnoreCase("pm")) h += 12;
        return d.atTime(h, Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
    }

    static int minutes(String v) {
        Matcher m = Pattern.compile("\\d+").matcher(v);
        return m.find() && Integer.parseInt(m.group()) > 0 ? Integer.parseInt(m.group()) : 60;
    }

    // ------------------------------------------------------------------ users, stylists, orders

    JsonObject user(String nid) {
        return find("users", "Nid", nid);
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : rows("users")) if (!email.isEmpty() && s(u, "Email Address").equalsIgnoreCase(email)) return u;
        return null;
    }

    static String name(JsonObject u) {
        String n = (s(u, "First Name") + " " + s(u, "Last Name")).trim();
        return n.isEmpty() ? s(u, "Email Address") : n;
    }

    static String phone(JsonObject u) {
        return s(u, "Phone_Field1") + s(u, "Phone_Feild2") + s(u, "Phone_Feild3");
    }

    /** "Sends" a fresh 4-digit code, never the one pending: prints it and keeps it on the user under key. */
    void sms(JsonObject u, String key, String phone) {
        String code;
        do code = String.format("%04d", random.nextInt(10000)); while (code.equals(s(u, key)));
        u.addProperty(key, code);
        lastSms = code;
        System.out.println("SMS to " + (phone.isEmpty() ? phone(u) : phone) + ": " + code);
    }

    JsonObject stylist(String nid) {
        return find("stylists", "Nid", nid);
    }

    static String stylistName(JsonObject st) {
        return (s(st, "First Name") + " " + s(st, "Last Name")).trim();
    }

    /** The stylist's service offers as the app reads them, plus the internal "_cat" (category Nid). */
    List<JsonObject> offers(JsonObject st) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray("offers")) {
            JsonObject of = e.getAsJsonObject(), svc = find("services", "Nid", s(of, "ServiceNid"));
            if (svc == null || !s(svc, "Status_flag").equals("Active")) continue;
            l.add(o("Service", s(svc, "title"), "ServiceNid", s(svc, "Nid"), "Subcategory", s(svc, "Sub_Category"),
                    "SubCategoryNid", s(svc, "sub_category_id"),
                    "ServiceTime", s(of, "ServiceTime").isEmpty() ? s(svc, "Service_Time") : s(of, "ServiceTime"),
                    "Price", s(of, "Price").isEmpty() ? s(svc, "Price") : s(of, "Price"), "_cat", s(svc, "category_id")));
        }
        return l;
    }

    static List<JsonObject> filterOffers(List<JsonObject> offers, List<String> cat, List<String> sub, List<String> svc) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject of : offers)
            if ((cat.isEmpty() || cat.contains(s(of, "_cat"))) && (sub.isEmpty() || sub.contains(s(of, "SubCategoryNid")))
                    && (svc.isEmpty() || svc.contains(s(of, "ServiceNid")))) l.add(of);
        return l;
    }

    Set<String> favouriteStylists(String userId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject f : rows("favourites")) if (s(f, "User_id").equals(userId)) ids.add(s(f, "Stylist_id"));
        return ids;
    }

    /** An order row (the history reply's keys) from AddOrder's fields. */
    JsonObject buildOrder(JsonObject q, String nid) {
        JsonObject u = user(s(q, "user_id")), st = stylist(s(q, "stylist"));
        if (u == null) throw new Fail("Unknown user");
        if (st == null) throw new Fail("Unknown stylist");
        List<String> services = csv(s(q, "service")), names = new ArrayList<>(), subs = new ArrayList<>();
        if (services.isEmpty()) throw new Fail("Choose at least one service");
        BigDecimal price = BigDecimal.ZERO;
        for (String sid : services) {
            List<JsonObject> of = filterOffers(offers(st), Arrays.asList(), Arrays.asList(), Arrays.asList(sid));
            if (of.isEmpty()) throw new Fail(stylistName(st) + " does not offer service " + sid);
            names.add(s(of.get(0), "Service"));
            subs.add(s(of.get(0), "Subcategory"));
            try { price = price.add(new BigDecimal(s(of.get(0), "Price"))); } catch (NumberFormatException ignored) { }
        }
        LocalDateTime start = parseTime(s(q, "start_date_time")), end = parseTime(s(q, "end_date_time"));
        if (start == null) throw new Fail("Invalid start time: " + s(q, "start_date_time"));
        if (end == null || end.isBefore(start)) end = start;
        JsonObject fp = find("fixpoints", "Nid", s(q, "fix_point_id"));
        if (fp == null) fp = find("fixpoints", "Nid", s(st, "Fix_Point_id"));
        return o("order_id", nid, "title", "Order " + nid, "Order No", nid, "User Order", String.join(", ", names),
                "Cancellation", "No", "Cancelled By", "", "Cancelled Date", "", "Start Date Time", start.format(DT),
                "Service Start Date Time", start.format(DT), "Order Status", "Pending", "user_id", s(u, "Nid"), "User", name(u),
                "User_Profile_Image", s(u, "Profile Image"), "stylist_id", s(st, "Nid"), "Stylist", stylistName(st),
                "Stylist_Profile_Image", s(st, "Profile_Image"), "Date", start.toLocalDate().toString(), "End Date Time", end.format(DT),
                "Sub Category", String.join(", ", subs), "Type", "2".equals(s(q, "type")) ? "Schedule" : "Instant",
                "Service", String.join(", ", names), "Service_Price", price.stripTrailingZeros().toPlainString(),
                "Temporary Address", s(q, "temp_address"), "Temporary_City", title("city", s(q, "temp_city")),
                "Temporary_State", title("state", s(q, "temp_state")), "Temporary_Zip_Code", s(q, "temp_zip_code"),
                "Phone", phone(u), "Status_flag", "Active", "Post_date", now(), "Fix_Point_id", s(fp, "Nid"),
                "Fix_Point", s(fp, "title"), "Stylist_Latitude", s(fp, "latitude"), "Stylist_Longitude", s(fp, "longitude"),
                "Drive_Time", s(st, "Drive_Time"), "_payment_mode", s(q, "payment_mode"), "_message", s(q, "message"),
                "_services", String.join(",", services), "_sub_category", s(q, "sub_category"));
    }

    JsonObject note(JsonObject order, String nid, String status, String icon, String message) {
        if (order == null) throw new Fail("Unknown order");
        String n = now();
        return o("Nid", nid, "title", "Order " + s(order, "order_id"), "OrderStatus", status, "Order_Nid", s(order, "order_id"),
                "user_id", s(order, "user_id"), "User", s(order, "User"), "stylist_id", s(order, "stylist_id"),
                "Stylist", s(order, "Stylist"), "Message", message, "Notification Type", "order", "Notification Status", "unread",
                "Notification_Icon", icon, "Post_date", n, "Updated_date", n, "Status_flag", "Active",
                "OrderType", s(order, "Type"), "App_User_Type", "1");
    }

    /** Busy intervals of a stylist: orders not cancelled, and holds not yet expired. */
    List<LocalDateTime[]> busy(String stylistId) {
        List<LocalDateTime[]> l = new ArrayList<>();
        for (JsonObject r : rows("orders"))
            if (s(r, "stylist_id").equals(stylistId) && s(r, "Cancellation").equals("No"))
                l.add(new LocalDateTime[]{parseTime(s(r, "Start Date Time")), parseTime(s(r, "End Date Time"))});
        rows("holds").removeIf(h -> Long.parseLong(s(h, "_expires")) < System.currentTimeMillis());
        for (JsonObject h : rows("holds"))
            if (s(h, "stylist_id").equals(stylistId)) l.add(new LocalDateTime[]{parseTime(s(h, "start")), parseTime(s(h, "end"))});
        return l;
    }

    static boolean overlaps(LocalDateTime s, LocalDateTime e, List<LocalDateTime[]> busy) {
        for (LocalDateTime[] b : busy) if (s.isBefore(b[1]) && b[0].isBefore(e) || s.equals(b[0])) return true;
        return false;
    }

    // ------------------------------------------------------------------ dispatch

    synchronized JsonObject handle(JsonObject q) {
        String op = s(q, "operation");
        if (op.isEmpty()) op = q.has("sms_code") && q.has("user") ? "VerifyCode" : q.has("email") && q.has("device_type") ? "SignIn"
                : q.has("user") ? "GetNotifications" : q.has("phone") && q.has("user_id") ? "ResendCode" : "";
        try {
            switch (op) {
                case "GetAllSyncData": return sync(q);
                case "GetSplash": return splash(q);
                case "Register": return register(q);
                case "VerifyCode": return verifyCode(q);
                case "ResendCode": return resendCode(q);
                case "SignIn": return signIn(q);
                case "GetAllUser": return getUser(q);
                case "EditAccountSettings": return editAccount(q, false);
                case "AddNewUser": return editAccount(q, true);
                case "UserForgotPwdSMS": return forgotPassword(q);
                case "UpdateUserForgotPwd": return resetPassword(q);
                case "LogOut": return logOut(q);
                case "AddTempAddress": return tempAddress(q);
                case "GetSearchStylistWithFav": return search(q);
                case "GetStylistByID": return stylistById(q);
                case "GetStylistWorkSample": return workSamples(q);
                case "CheckUserCreditCarddetails": return find("cards", "_user_id", s(q, "user_id")) != null
                        ? ok("result", "Card on file") : o("status", "failed", "result", "No card on file");
                case "AddFavouriteStylist": return addFavourite(q);
                case "GetFavouriteStylist": return favourites(q);
                case "RemoveFavouriteStylist": return removeFavourite(q);
                case "ReserveTimeslotByStylist": return reserve(q);
                case "GetAvailableTimeslots_singleDay": return timeslots(q);
                case "CancelReservedTimeslot": return cancelReserved(q);
                case "AddOrder": return addOrder(q);
                case "GetStylistScheduleddetails": return scheduled(q);
                case "GetNotifications": return notifications(q);
                case "CheckOutOnMap": return checkOutOnMap(q);
                case "AddTip": return addTip(q);
                case "GetHelp": return texts("help", s(q, "usertype"));
                case "GetTermsandConditions": return texts("termsandconditions", "");
                case "GetPrivacyPolicy": return texts("privacy", "");
                case "GetCancelAndRequestHistory": return history(q);
                case "GetCreditCarddecrypt": return card(q);
                case "GetAllCCStates": return idTitles(rows("state"), "");
                case "GetCCCityByState": return idTitles(rows("city"), s(q, "state_id"));
                case "TestApi_AddCreditCard": return addCard(q);
                default: throw new Fail("Unknown operation: " + op);
            }
        } catch (Fail f) {
            return o("status", "failed", "message", f.getMessage());
        }
    }

    // ------------------------------------------------------------------ catalogue

    JsonObject sync(JsonObject q) {
        JsonObject res = new JsonObject();
        for (String table : Arrays.asList("category", "subcategory", "services", "country", "state", "city", "help", "termsandconditions"))
            res.add(table, keyed(rows(table)));
        String userId = "";
        if (q.has("node") && q.get("node").isJsonArray())
            for (JsonElement e : q.getAsJsonArray("node")) if (userId.isEmpty()) userId = s(e.getAsJsonObject(), "user_id");
        JsonObject card = find("cards", "_user_id", userId);
        res.add("consumerTokens", keyed(Arrays.asList(o("CC Profile ID", s(card, "cc_profileID"), "CC Payment Profile ID", s(card, "cc_paymentID")))));
        res.addProperty("smsVerification", s(user(userId), "smsVerification"));
        return res;
    }

    JsonObject splash(JsonObject q) {
        JsonObject row = find("splash", "App_User_Type", s(q, "app_user_type"));
        if (row == null && !rows("splash").isEmpty()) row = rows("splash").get(0);
        return nodes(row == null ? Arrays.asList() : Arrays.asList(o("Splash Video", s(row, "Splash Video"))));
    }

    JsonObject texts(String table, String userType) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows(table))
            if (s(r, "Status_flag").equals("Active") && (userType.isEmpty() || s(r, "App_User_Type").equals(userType)))
                l.add(o("Nid", s(r, "Nid"), "title", s(r, "title"), "Answer", s(r, "Answer"), "App_User_Type", s(r, "App_User_Type")));
        return nodes(l);
    }

    JsonObject idTitles(List<JsonObject> rows, String stateId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows)
            if (s(r, "Status_flag").equals("Active") && (stateId.isEmpty() || s(r, "state_id").equals(stateId)))
                l.add(o("Nid", s(r, "Nid"), "title", s(r, "title")));
        return nodes(l);
    }

    // ------------------------------------------------------------------ accounts

    JsonObject register(JsonObject q) {
        String email = s(q, "email_address");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Enter a valid email address");
        if (s(q, "password").isEmpty()) throw new Fail("Enter a password");
        if (userByEmail(email) != null) throw new Fail("This email is already registered");
        JsonObject u = newUser(email, "1");
        set(u, "Password", s(q, "password"), "Phone_Field1", s(q, "phone_field1"), "Phone_Feild2", s(q, "phone_field2"),
                "Phone_Feild3", s(q, "phone_field3"));
        addDevice(u, s(q, "device_id"), "android");
        sms(u, "_sms_code", phone(u));
        return ok("message", "Registered. A verification code was sent to " + phone(u), "user_id", s(u, "Nid"));
    }

    JsonObject newUser(String email, String type) {
        JsonObject u = new JsonObject();
        for (String k : USER_KEYS) u.addProperty(k, "");
        set(u, "Nid", id(), "title", email, "Email Address", email, "User Type", type, "Status_flag", "Active",
                "Post_date", now(), "smsVerification", "Sent");
        rows("users").add(u);
        return u;
    }

    static void addDevice(JsonObject u, String deviceId, String type) {
        if (deviceId.isEmpty() || deviceId.equals("null")) return;
        if (!u.has("_devices")) u.add("_devices", new JsonObject());
        u.getAsJsonObject("_devices").addProperty(deviceId, type.isEmpty() ? "android" : type);
    }

    JsonObject verifyCode(JsonObject q) {
        JsonObject u = user(s(q, "user"));
        if (u == null) throw new Fail("Unknown user");
        if (s(q, "sms_code").isEmpty() || !s(q, "sms_code").equals(s(u, "_sms_code"))) throw new Fail("Wrong verification code");
        u.remove("_sms_code");
        u.addProperty("smsVerification", "Verified");
        return ok("message", "Verified");
    }

    JsonObject resendCode(JsonObject q) {
        JsonObject u = user(s(q, "user_id"));
        if (u == null) throw new Fail("Unknown user");
        sms(u, "_sms_code", s(q, "phone"));
        return ok("message", "A new verification code was sent");
    }

    JsonObject signIn(JsonObject q) {
        JsonObject u = userByEmail(s(q, "email"));
        boolean facebook = "2".equals(s(q, "app_user_type"));
        if (u == null) return o("status", "failed", "message", "No account for this email", "user_exists", "0");
        if (!facebook && (s(q, "password").isEmpty() || !s(q, "password").equals(s(u, "Password"))))
            return o("status", "failed", "message", "Invalid email or password", "user_exists", "1");
        addDevice(u, s(q, "device_id"), s(q, "device_type"));
        return ok("message", "Signed in", "user_id", s(u, "Nid"), "phone_field1", s(u, "Phone_Field1"),
                "phone_field2", s(u, "Phone_Feild2"), "phone_field3", s(u, "Phone_Feild3"));
    }

    JsonObject getUser(JsonObject q) {
        JsonObject u = user(s(q, "user_id"));
        if (u == null) return nodes(Arrays.asList());
        JsonObject r = pub(u);
        if (s(r, "Temporary_City_id").isEmpty())   // no temporary address yet: the permanent one stands in
            set(r, "Temporary Address", s(u, "Address"), "Temporary_City_id", s(u, "city_id"), "Temporary_City", s(u, "City"),
                    "Temporary_State_id", s(u, "state_id"), "Temporary_State", s(u, "State"), "Temporary_Zip_Code", s(u, "Zip_Code"));
        return nodes(Arrays.asList(r));
    }

    /** EditAccountSettings (the user must exist) and AddNewUser (creates or updates by user_id, then email). */
    JsonObject editAccount(JsonObject q, boolean upsert) {
        JsonObject u = user(s(q, "user_id"));
        String email = s(q, "email_address");
        if (u == null && upsert) u = userByEmail(email);
        boolean created = false;
        if (u == null && upsert) {
            if (email.isEmpty()) throw new Fail("Email address is required");
            u = newUser(email, s(q, "user_type").isEmpty() ? "2" : s(q, "user_type"));
            created = true;
        }
        if (u == null) return o("status", "failed", "result", "Unknown user", "message", "Unknown user");
        JsonObject other = userByEmail(email);
        if (other != null && other != u) return o("status", "failed", "result", "Email already in use", "message", "Email already in use");
        String[][] fields = {{"first_name", "First Name"}, {"last_name", "Last Name"}, {"address", "Address"},
                {"phone_field1", "Phone_Field1"}, {"phone_field2", "Phone_Feild2"}, {"phone_field3", "Phone_Feild3"},
                {"zip_code", "Zip_Code"}, {"user_type", "User Type"}, {"email_address", "Email Address"},
                {"email_address", "title"}, {"upload_picture", "Profile Image"}, {"fb_user_name", "FB user name"}, {"fb_id", "_fb_id"}};
        for (String[] f : fields) if (!s(q, f[0]).isEmpty()) u.addProperty(f[1], s(q, f[0]));
        String pw = s(q, "password");
        if (!pw.isEmpty() && !pw.equals(HIDDEN_PASSWORD)) u.addProperty("Password", pw);
        if (!s(q, "state").isEmpty()) set(u, "state_id", s(q, "state"), "State", title("state", s(q, "state")));
        if (!s(q, "city").isEmpty()) set(u, "city_id", s(q, "city"), "City", title("city", s(q, "city")));
        if (upsert && s(u, "FB user name").isEmpty() && "2".equals(s(u, "User Type"))) u.addProperty("FB user name", name(u));
        addDevice(u, s(q, "device_id"), "android");
        if (upsert && !s(q, "phone_field3").isEmpty() && s(u, "smsVerification").equals("Sent")) sms(u, "_sms_code", phone(u));
        return ok("result", created ? "Created" : "Updated", "message", created ? "Account created" : "Account updated", "user_id", s(u, "Nid"));
    }

    JsonObject forgotPassword(JsonObject q) {
        JsonObject u = userByEmail(s(q, "email_address"));
        if (u == null) throw new Fail("No account for this email");
        sms(u, "_reset_code", phone(u));
        return ok("message", "A reset code was sent to your phone");
    }

    JsonObject resetPassword(JsonObject q) {
        String code = s(q, "sms_code");
        if (s(q, "password").isEmpty()) throw new Fail("Enter a new password");
        for (JsonObject u : rows("users"))
            if (!code.isEmpty() && code.equals(s(u, "_reset_code"))) {
                u.addProperty("Password", s(q, "password"));
                u.remove("_reset_code");
                return ok("message", "Password updated");
            }
        throw new Fail("Wrong SMS Code");
    }

    JsonObject logOut(JsonObject q) {
        JsonObject u = user(s(q, "user_id"));
        if (u == null) throw new Fail("Unknown user");
        if (u.has("_devices")) u.getAsJsonObject("_devices").remove(s(q, "device_id"));
        return ok("message", "Logged out");
    }

    JsonObject tempAddress(JsonObject q) {
        JsonObject u = user(s(q, "user_id")), city = find("city", "Nid", s(q, "temporary_city"));
        if (u == null) return o("status", "failed", "result", "Unknown user", "cat_id", "");
        if (city == null) return o("status", "failed", "result", "Unknown city", "cat_id", "");
        String stateId = s(q, "temporary_state").isEmpty() ? s(city, "state_id") : s(q, "temporary_state");
        set(u, "Temporary Address", s(q, "temporary_address"), "Temporary_City_id", s(city, "Nid"), "Temporary_City", s(city, "title"),
                "Temporary_State_id", stateId, "Temporary_State", title("state", stateId), "Temporary_Zip_Code", s(q, "temporary_zip_code"));
        return ok("result", "Temporary address saved", "cat_id", "");
    }

    // ------------------------------------------------------------------ stylists and favourites

    JsonObject search(JsonObject q) {
        Set<String> favs = favouriteStylists(s(q, "user_id"));
        List<String> cities = csv(s(q, "field_cities")), cat = csv(s(q, "category")), sub = csv(s(q, "field_sub_category")),
                svc = csv(s(q, "field_services"));
        String name = s(q, "stylist_name").toLowerCase(Locale.ROOT), only = s(q, "stylist_id");
        boolean instant = "1".equals(s(q, "instant"));
        List<JsonObject> plain = new ArrayList<>(), fav = new ArrayList<>();
        for (JsonObject st : rows("stylists")) {
            List<String> served = csv(s(st, "cities"));
            served.retainAll(cities.isEmpty() ? served : cities);
            List<JsonObject> offers = offers(st), match = filterOffers(offers, cat, sub, svc);
            if (!s(st, "Status_flag").equals("Active") || served.isEmpty() || match.isEmpty()
                    || (instant && !s(st, "instant").equals("1")) || (!only.isEmpty() && !only.equals(s(st, "Nid")))
                    || !stylistName(st).toLowerCase(Locale.ROOT).contains(name)) continue;
            JsonObject first = match.get(0), fp = find("fixpoints", "Nid", s(st, "Fix_Point_id"));
            boolean isFav = favs.contains(s(st, "Nid"));
            JsonObject row = o("Stylist_id", s(st, "Nid"), "Stylist", stylistName(st), "About_Stylist", s(st, "About Stylist"),
                    "Profile_Image", s(st, "Profile_Image"), "Service_id", s(first, "ServiceNid"), "Service", s(first, "Service"),
                    "Fix_Point_id", s(fp, "Nid"), "Fix_Point", s(fp, "title"), "City_id", served.get(0),
                    "City", title("city", served.get(0)), "Drive_Time", s(st, "Drive_Time"), "Miles", s(st, "Miles"),
                    "Instant_Services", s(st, "instant"), "category_id", s(first, "_cat"), "Category", title("category", s(first, "_cat")),
                    "Status_flag", "Active", "fav", isFav ? "yes" : "no", "instant", s(st, "instant"), "type", s(st, "type"));
            row.add("Stylist_Services_Details", nodes(filterOffers(offers, cat, Arrays.asList(), Arrays.asList())));
            (isFav ? fav : plain).add(row);
        }
        plain.addAll(fav);   // favourites last: the app pairs service lists with rows by position
        return nodeList(page(plain, q), false);
    }

    static List<JsonObject> page(List<JsonObject> rows, JsonObject q) {
        int offset = Math.min(rows.size(), Math.max(0, intOr(s(q, "offset"), 0)));
        int size = intOr(s(q, "items_per_page"), 0);
        return rows.subList(offset, size > 0 ? Math.min(rows.size(), offset + size) : rows.size());
    }

    static int intOr(String v, int dflt) {
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { return dflt; }
    }

    JsonObject stylistById(JsonObject q) {
        JsonObject st = stylist(s(q, "nid"));
        if (st == null) return set(nodes(Arrays.asList()), "status", "failed", "message", "Unknown stylist");
        List<String> samples = new ArrayList<>();
        for (JsonObject w : rows("worksamples")) if (s(w, "stylist_id").equals(s(st, "Nid"))) samples.add(s(w, "Work_Sample"));
        JsonObject entry = new JsonObject();
        entry.add("node", o("Nid", s(st, "Nid"), "First Name", s(st, "First Name"), "Last Name", s(st, "Last Name"),
                "About Stylist", s(st, "About Stylist"), "Status_flag", s(st, "Status_flag"), "Work Samples", String.join(",", samples),
                "Profile_Image", s(st, "Profile_Image")));
        entry.add("Stylist_Services_Details", nodes(offers(st)));
        JsonArray a = new JsonArray();
        a.add(entry);
        JsonObject res = new JsonObject();
        res.add("nodes", a);
        return res;
    }

    JsonObject workSamples(JsonObject q) {
        JsonObject st = stylist(s(q, "stylist"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : rows("worksamples"))
            if (st != null && s(w, "stylist_id").equals(s(st, "Nid")) && s(w, "Status_flag").equals("Active"))
                l.add(set(pub(w), "Stylist", stylistName(st)));
        return nodes(l);
    }

    JsonObject addFavourite(JsonObject q) {
        JsonObject u = user(s(q, "user_id")), st = stylist(s(q, "stylist_id"));
        if (u == null) throw new Fail("Unknown user");
        if (st == null) throw new Fail("Unknown stylist");
        for (JsonObject f : rows("favourites"))
            if (s(f, "User_id").equals(s(u, "Nid")) && s(f, "Stylist_id").equals(s(st, "Nid")))
                return ok("message", stylistName(st) + " is already a favourite", "nid", s(f, "Nid"));
        JsonObject f = o("Nid", id(), "User_id", s(u, "Nid"), "Stylist_id", s(st, "Nid"), "Post_date", now());
        rows("favourites").add(f);
        return ok("message", stylistName(st) + " added to favourites", "nid", s(f, "Nid"));
    }

    JsonObject favourites(JsonObject q) {
        JsonObject u = user(s(q, "field_card_owner_target_id"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : rows("favourites")) {
            JsonObject st = stylist(s(f, "Stylist_id"));
            if (u == null || st == null || !s(f, "User_id").equals(s(u, "Nid"))) continue;
            List<JsonObject> match = filterOffers(offers(st), csv(s(q, "field_category_id")), csv(s(q, "sub_category_id")), csv(s(q, "service_id")));
            if (match.isEmpty()) continue;
            JsonObject first = match.get(0);
            l.add(o("Nid", s(f, "Nid"), "title", stylistName(st), "User_id", s(u, "Nid"), "User", name(u), "Stylist_id", s(st, "Nid"),
                    "Stylist", stylistName(st), "Stylist_Category", s(first, "_cat"), "Profile_Image", s(st, "Profile_Image"),
                    "Service_id", s(first, "ServiceNid"), "Service", s(first, "Service"), "Sub_Category", s(first, "Subcategory"),
                    "Status_flag", "Active", "About_Stylist", s(st, "About Stylist"), "Fix_Point_id", s(st, "Fix_Point_id"),
                    "Drive_Time", s(st, "Drive_Time"), "instant", s(q, "instant")));
        }
        return nodeList(l, false);
    }

    JsonObject removeFavourite(JsonObject q) {
        if (!rows("favourites").removeIf(f -> s(f, "Nid").equals(s(q, "nid")))) throw new Fail("Favourite not found");
        return ok("message", "Removed from favourites");
    }

    // ------------------------------------------------------------------ time slots and orders

    JsonObject timeslots(JsonObject q) {
        JsonObject st = stylist(s(q, "field_stylist_target_id"));
        LocalDateTime day = parseTime(s(q, "field_start_date_time_value"));
        JsonArray times = new JsonArray();
        if (st != null && day != null) {
            int len = minutes(s(q, "service_time"));
            LocalDateTime now = parseTime(s(q, "current_time"));
            if (now == null) now = LocalDateTime.now();
            List<LocalDateTime[]> busy = busy(s(st, "Nid"));
            for (LocalDateTime a = day.toLocalDate().atTime(OPEN); !a.plusMinutes(len).isAfter(day.toLocalDate().atTime(CLOSE)); a = a.plusMinutes(len)) {
                LocalDateTime b = a.plusMinutes(len);
                if (a.isBefore(now) || overlaps(a, b, busy)) continue;
                JsonObject slot = o("start", a.format(SLOT), "end", b.format(SLOT));
                times.add(slot);
            }
        }
        JsonObject node = new JsonObject(), res = new JsonObject();
        node.add("time", times);
        res.add("node", node);
        return res;
    }

    JsonObject reserve(JsonObject q) {
        JsonObject st = stylist(s(q, "stylist_id"));
        LocalDateTime a = parseTime(s(q, "start_time")), b = parseTime(s(q, "end_time"));
        if (st == null) throw new Fail("Unknown stylist");
        if (a == null || b == null || !b.isAfter(a)) throw new Fail("Invalid time slot");
        if (overlaps(a, b, busy(s(st, "Nid")))) throw new Fail("This time slot is no longer available");
        String token = s(q, "time_token").isEmpty() ? String.valueOf(System.currentTimeMillis()) : s(q, "time_token");
        long expires = System.currentTimeMillis() + 60_000L * intOr(s(q, "reserveTime"), 5);
        JsonObject h = o("Nid", id(), "stylist_id", s(st, "Nid"), "start", a.format(DT), "end", b.format(DT),
                "time_token", token, "_expires", String.valueOf(expires));
        rows("holds").add(h);
        return ok("reserved_timeslot_nid", s(h, "Nid"), "time_token", token);
    }

    JsonObject cancelReserved(JsonObject q) {
        List<String> ids = csv(s(q, "reserved_timeslot_nid"));
        int before = rows("holds").size();
        rows("holds").removeIf(h -> ids.contains(s(h, "Nid")));
        int n = before - rows("holds").size();
        return ok("message", n == 1 ? "Reservation cancelled" : n + " reservations cancelled");
    }

    JsonObject addOrder(JsonObject q) {
        if ("2".equals(s(q, "payment_mode")) && find("cards", "_user_id", s(q, "user_id")) == null)
            throw new Fail("Add a credit card before paying by card");
        JsonObject order = buildOrder(q, id());
        LocalDateTime a = parseTime(s(order, "Start Date Time")), b = parseTime(s(order, "End Date Time"));
        LocalDateTime e = b.isAfter(a) ? b : a.plusMinutes(1);   // the booking takes over its own holds
        rows("holds").removeIf(h -> s(h, "stylist_id").equals(s(order, "stylist_id"))
                && overlaps(a, e, Collections.<LocalDateTime[]>singletonList(new LocalDateTime[]{parseTime(s(h, "start")), parseTime(s(h, "end"))})));
        if (b.isAfter(a) && overlaps(a, b, busy(s(order, "stylist_id")))) throw new Fail("The stylist is already booked at that time");
        rows("orders").add(order);
        rows("notifications").add(note(order, id(), "Pending", "0",
                "Your request " + s(order, "order_id") + " was sent to " + s(order, "Stylist") + "."));
        return ok("message", "Your request was sent to " + s(order, "Stylist"), "order_id", s(order, "order_id"));
    }

    JsonObject scheduled(JsonObject q) {
        LocalDateTime from = parseTime(s(q, "field_start_date_time_value")), to = parseTime(s(q, "field_end_date_time_value"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows("orders")) {
            LocalDateTime a = parseTime(s(r, "Start Date Time"));
            if (!s(r, "stylist_id").equals(s(q, "field_stylist_target_id")) || !s(r, "Cancellation").equals("No")
                    || (from != null && a.toLocalDate().isBefore(from.toLocalDate())) || (to != null && a.toLocalDate().isAfter(to.toLocalDate())))
                continue;
            l.add(o("Start_Date_Time", s(r, "Start Date Time"), "End_Date_Time", s(r, "End Date Time")));
        }
        return nodeList(l, false);
    }

    JsonObject notifications(JsonObject q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : rows("notifications")) if (s(n, "user_id").equals(s(q, "user"))) l.add(n);
        l.sort((x, y) -> s(y, "Post_date").equals(s(x, "Post_date"))
                ? Long.compare(Long.parseLong(s(y, "Nid")), Long.parseLong(s(x, "Nid"))) : s(y, "Post_date").compareTo(s(x, "Post_date")));
        return nodeList(l, true);
    }

    JsonObject checkOutOnMap(JsonObject q) {
        JsonObject order = find("orders", "order_id", s(q, "order_nid"));
        if (order == null) return set(nodeList(Arrays.asList(), false), "status", "failed", "message", "Unknown order");
        JsonObject st = stylist(s(order, "stylist_id"));
        String lat = s(order, "Stylist_Latitude"), lng = s(order, "Stylist_Longitude");
        if (lat.isEmpty()) { lat = s(st, "latitude"); lng = s(st, "longitude"); }
        return nodeList(Arrays.asList(o("Stylist_Latitude", lat, "Stylist_Longitude", lng)), false);
    }

    JsonObject addTip(JsonObject q) {
        JsonObject order = find("orders", "order_id", s(q, "order_id"));
        if (order == null) throw new Fail("Unknown order");
        BigDecimal tip;
        try { tip = new BigDecimal(s(q, "tip").replace("$", "").trim()); } catch (NumberFormatException e) { throw new Fail("Enter a tip amount"); }
        if (tip.signum() <= 0) throw new Fail("Enter a tip amount");
        JsonObject r = o("Nid", id(), "order_id", s(order, "order_id"), "notification_id", s(q, "notification_id"),
                "tip", tip.toPlainString(), "Post_date", now());
        rows("tips").add(r);
        JsonObject note = find("notifications", "Nid", s(q, "notification_id"));
        if (note != null) set(note, "Notification Status", "read", "Updated_date", now());
        return ok("message", "Thank you for the tip", "tip_id", s(r, "Nid"));
    }

    JsonObject history(JsonObject q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows("orders")) if (s(r, "user_id").equals(s(q, "user_id"))) l.add(r);
        l.sort((x, y) -> Long.compare(Long.parseLong(s(y, "order_id")), Long.parseLong(s(x, "order_id"))));
        return nodes(page(l, q));
    }

    // ------------------------------------------------------------------ credit cards

    JsonObject card(JsonObject q) {
        JsonObject c = find("cards", "_user_id", s(q, "user_id"));
        if (c == null) {   // the app needs one node even without a card
            c = new JsonObject();
            for (String k : CARD_KEYS) c.addProperty(k, "");
        }
        return nodes(Arrays.asList(c));
    }

    JsonObject addCard(JsonObject q) {
        JsonObject u = user(s(q, "user_id"));
        String number = s(q, "card_number").replaceAll("[\\s-]", "");
        String error = u == null ? "Unknown user" : !number.matches("\\d{13,19}") ? "Invalid card number"
                : s(q, "card_name").isEmpty() ? "Choose the card type" : "";
        if (!error.isEmpty()) return o("status", "failed", "error", error, "message", error);
        JsonObject c = find("cards", "_user_id", s(u, "Nid"));
        if (c == null) {
            c = o("Nid", id(), "_user_id", s(u, "Nid"));
            rows("cards").add(c);
        }
        String profile = s(q, "profileID").isEmpty() ? s(c, "cc_profileID") : s(q, "profileID");
        String payment = s(q, "paymentID").isEmpty() ? s(c, "cc_paymentID") : s(q, "paymentID");
        if (profile.isEmpty()) profile = "CP" + id();
        if (payment.isEmpty()) payment = "PP" + id();
        String first = s(q, "set_setFirstName").isEmpty() ? s(u, "First Name") : s(q, "set_setFirstName");
        String last = s(q, "set_setLastName").isEmpty() ? s(u, "Last Name") : s(q, "set_setLastName");
        set(c, "title", "Card of " + name(u), "User", (first + " " + last).trim(), "Card_Number", number, "Card_Name", s(q, "card_name"),
                "CVC", s(q, "cvc"), "Expiration_Month", month(s(q, "expiration_month")), "Expiration_Year", s(q, "expiration_year"),
                "Billing_Address", s(q, "billing_address"), "Billing_city_id", s(q, "billing_city"),
                "Billing_city", title("city", s(q, "billing_city")), "Billing_state_id", s(q, "billing_state"),
                "Billing_state", title("state", s(q, "billing_state")), "Billing_Zip_Code", s(q, "billing_zip_code"),
                "Status_flag", "Active", "cc_profileID", profile, "cc_paymentID", payment, "cc_firstName", first, "cc_lastName", last,
                "_email", s(q, "customer_profile_email"), "_phone", s(q, "set_setPhoneNumber"), "_country", s(q, "set_setCountry"));
        return ok("result", "Card saved", "message", "Card saved", "profile_id", profile, "payment_id", payment, "error", "");
    }

    /** The month as a number ("04" or "April" gives "4"), which the app uses as its spinner index. */
    static String month(String v) {
        if (v.matches("\\d{1,2}")) return String.valueOf(Integer.parseInt(v));
        List<String> names = Arrays.asList("jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec");
        int i = v.length() >= 3 ? names.indexOf(v.substring(0, 3).toLowerCase(Locale.ROOT)) : -1;
        return i >= 0 ? String.valueOf(i + 1) : v;
    }

    // ------------------------------------------------------------------ Google web API stand-ins

    JsonObject geocode(String address) {
        // In this stub each comma-separated part is matched only against seeded city titles
        // (ignoring case) or zip codes, and the reply holds at most one result, the first match,
        // always marked APPROXIMATE; Google's Geocoding API resolves free-form addresses, can
        // return several results, and gives each one address_components, place_id and types, which
        // this reply leaves out.
        JsonObject res = new JsonObject();
        JsonArray results = new JsonArray();
        for (String part : address.split(","))
            for (JsonObject c : rows("city"))
                if (results.size() == 0 && !part.trim().isEmpty() && (part.trim().equalsIgnoreCase(s(c, "title")) || part.trim().equals(s(c, "Zip_Code")))) {
                    JsonObject geometry = new JsonObject(), r = new JsonObject();
                    geometry.add("location", latLng(Double.parseDouble(s(c, "latitude")), Double.parseDouble(s(c, "longitude"))));
                    geometry.addProperty("location_type", "APPROXIMATE");
                    r.addProperty("formatted_address", s(c, "title") + ", " + s(c, "State") + " " + s(c, "Zip_Code") + ", USA");
                    r.add("geometry", geometry);
                    results.add(r);
                }
        res.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        res.add("results", results);
        return res;
    }

    /** The straight line between two "lat,lng" points, at 40 km/h. */
    static JsonObject directions(String origin, String destination) {
        // Distance here is the great-circle line on a 6,371 km sphere and the time assumes a fixed
        // 40 km/h, in one route with one leg and one DRIVING step; Google's Directions API follows
        // the road network, usually returns many steps, and adds polylines, bounds and start and
        // end addresses, none of which appear here.
        JsonObject res = new JsonObject();
        JsonArray routes = new JsonArray();
        double[] a = point(origin), b = point(destination);
        if (a != null && b != null) {
            double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
            long meters = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))), seconds = Math.round(meters / (40000 / 3600.0));
            long mins = Math.max(1, Math.round(seconds / 60.0));
            JsonObject leg = new JsonObject(), step = new JsonObject(), route = new JsonObject();
            for (JsonObject x : Arrays.asList(leg, step)) {
                JsonObject distance = new JsonObject(), duration = new JsonObject();
                // This text is always metric, whereas Google picks metric or imperial units from
                // the origin's country unless the request sets units.
                distance.addProperty("text", meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0));
                distance.addProperty("value", meters);
                duration.addProperty("text", mins + (mins == 1 ? " min" : " mins"));
                duration.addProperty("value", seconds);
                x.add("distance", distance);
                x.add("duration", duration);
                x.add("start_location", latLng(a[0], a[1]));
                x.add("end_location", latLng(b[0], b[1]));
            }
            step.addProperty("travel_mode", "DRIVING");
            JsonArray steps = new JsonArray(), legs = new JsonArray();
            steps.add(step);
            leg.add("steps", steps);
            legs.add(leg);
            route.add("legs", legs);
            route.addProperty("summary", "Straight line");
            routes.add(route);
        }
        // When an endpoint cannot be parsed, this stub answers INVALID_REQUEST with no routes;
        // Google would geocode a text endpoint and answer NOT_FOUND only if it could not place it.
        res.addProperty("status", routes.size() > 0 ? "OK" : "INVALID_REQUEST");
        res.add("routes", routes);
        return res;
    }

    static double[] point(String v) {
        // Only exactly two comma-separated numbers are accepted, and anything else gives null;
        // Google also accepts addresses and place IDs as endpoints.
        String[] p = v.split(",");
        try { return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null; }
        catch (NumberFormatException e) { return null; }
    }

    static JsonObject latLng(double lat, double lng) {
        JsonObject l = new JsonObject();
        l.addProperty("lat", lat);
        l.addProperty("lng", lng);
        return l;
    }
}
