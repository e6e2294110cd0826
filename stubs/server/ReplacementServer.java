// Stand-in for the app's web server, its auction-market backend (subasta), Google's web services
// (directions, geocode, place autocomplete) and MoMo's payment page. State in memory, seeded from seed.json.
// Paths on http://127.0.0.1:PORT :
//  POST /webservice.php   app server; form or multipart fields, "type" picks the action; reply {Action, message, ...}.
//                         Every call may carry GeneralMemberId, GeneralUserType (Passenger|Driver), tSessionId.
//  /subasta/<method>      auction market; form, query or JSON body; reply {status "1"|"0", message, data}:
//    loginByPhone{mobile_no,name,country_code,image,device_token} getAllCategory getAllAuctions{user_pub_id[,cat_id]}
//    getAuction{pro_pub_id,user_pub_id} postAuction{user_pub_id,cat_id,title,description,start_price,endsInHours[,image]}
//    addBid{user_pub_id,pro_pub_id,price} addFavorite{user_pub_id,pro_pub_id} getMyAuctions{user_pub_id,kind=selling|bids|fav}
//    getNotification{user_pub_id}
//  GET /maps/api/directions/json, /maps/api/geocode/json, /maps/api/place/autocomplete/json  (Google's shapes)
//  POST /momo/pay         MoMo payment request (getInfoMomo's MOMO_WEB_SDK_DEV): recorded; unpaid unless approveMomo().
//  GET /nl/pay?ref=       card payment page from GetURLNL: recorded, unpaid.   GET /webimages/...: uploaded files.
//  GET /debug/pushes?id=  takes a member's queued push data maps (as takePushes(id)).
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

public class ReplacementServer {
    static final String FMT = "yyyy-MM-dd HH:mm:ss";
    final HttpServer http;
    JsonObject cfg, popup;
    JsonArray vehicleTypes, states, docTypes, cancelReasons, promoCodes, promotions, news, games, premium, notifications, categories, places;
    final Map<String, JsonObject> members = new LinkedHashMap<>(), requests = new LinkedHashMap<>(), offers = new LinkedHashMap<>(),
            bookings = new LinkedHashMap<>(), trips = new LinkedHashMap<>(), auctions = new LinkedHashMap<>(), items = new LinkedHashMap<>(),
            subUsers = new LinkedHashMap<>(), momo = new LinkedHashMap<>(), cardPays = new LinkedHashMap<>();
    final List<JsonObject> txns = new ArrayList<>(), subNotes = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    int seq = 1000, momoApprovals;
    String base;

    public static void main(String[] a) throws IOException {
        ReplacementServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, a.length > 1 ? a[1] : null);
        System.out.println("Replacement server: http://127.0.0.1:" + s.port() + "/webservice.php");
    }

    public static ReplacementServer start(int port) throws IOException { return start(port, null); }

    public static ReplacementServer start(int port, String seedFile) throws IOException {
        InputStream in = seedFile != null ? new FileInputStream(seedFile) : ReplacementServer.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream("stubs/server/seed.json");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return new ReplacementServer(port, JsonParser.parseReader(r).getAsJsonObject()); }
    }

    ReplacementServer(int port, JsonObject s) throws IOException {
        cfg = s.getAsJsonObject("config"); popup = s.getAsJsonObject("popup");
        vehicleTypes = s.getAsJsonArray("vehicleTypes"); states = s.getAsJsonArray("states"); docTypes = s.getAsJsonArray("docTypes");
        cancelReasons = s.getAsJsonArray("cancelReasons"); promoCodes = s.getAsJsonArray("promoCodes"); promotions = s.getAsJsonArray("promotions");
        news = s.getAsJsonArray("news"); games = s.getAsJsonArray("games"); premium = s.getAsJsonArray("premium");
        notifications = s.getAsJsonArray("notifications"); categories = s.getAsJsonArray("categories"); places = s.getAsJsonArray("places");
        for (JsonElement e : s.getAsJsonArray("members")) members.put(str(e, "iMemberId"), e.getAsJsonObject());
        for (JsonElement e : s.getAsJsonArray("subUsers")) subUsers.put(str(e, "user_pub_id"), e.getAsJsonObject());
        for (JsonElement e : s.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            it.addProperty("end_date", later(it.get("_endsInHours").getAsInt()));
            items.put(str(it, "pro_pub_id"), it);
        }
        for (JsonElement e : s.getAsJsonArray("auctions")) {
            JsonObject a = e.getAsJsonObject(), b = new JsonObject();
            a.addProperty("dateBooking_begin", later(a.get("_startsInHours").getAsInt()));
            a.addProperty("dateBooking_end", later(a.get("_biddingHours").getAsInt()));
            a.addProperty("iDriverId", "");
            a.addProperty("iCabBookingId", nid());
            for (String k : new String[]{"iUserId", "tSourceLatitude", "tSourceLongitude", "tDestLatitude", "tDestLongitude", "eType", "iDurationRent", "iAuctionId", "iCabBookingId"}) b.add(k, a.get(k));
            put(b, "tSourceAddress", str(a, "vSourceAddresss"), "tDestAddress", str(a, "tDestAddress"), "dBooking_date", str(a, "dateBooking_begin"),
                    "fFare", str(a, "pricePassenger"), "paymentType", str(a, "ePaymentType"), "eStatus", "Auction", "noteToDriver", "");
            bookings.put(str(b, "iCabBookingId"), b);
            auctions.put(str(a, "iAuctionId"), a);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        http.createContext("/", ex -> {
            try { handle(ex); } catch (Throwable t) { t.printStackTrace(); send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8)); }
        });
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }

    /** Returns and clears the push data maps queued for a member (each like FCM data: "message" = JSON text, or MsgType keys). */
    public synchronized List<Map<String, String>> takePushes(String memberId) {
        List<Map<String, String>> l = pushes.remove(memberId);
        return l == null ? new ArrayList<>() : l;
    }

    /** A test's own call: the next MoMo payment request is paid (gets a token that sendRequestToMomo settles). */
    public synchronized void approveMomo() { momoApprovals++; }

    // ---------------------------------------------------------------- HTTP
    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> upload = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) bo.write(buf, 0, n);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body = new String(bo.toByteArray(), StandardCharsets.UTF_8);
        if (ct.startsWith("multipart/")) multipart(bo.toByteArray(), ct, p, upload);
        else if (body.trim().startsWith("{")) for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
            p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        else form(body, p);
        Object out;
        synchronized (this) {
            base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.endsWith("/webservice.php")) out = app(p, upload);
            else if (path.startsWith("/subasta/")) out = subasta(path.substring(9), p);
            else if (path.startsWith("/maps/api/directions/")) out = directions(p);
            else if (path.startsWith("/maps/api/geocode/")) out = geocode(p);
            else if (path.startsWith("/maps/api/place/autocomplete/")) out = autocomplete(p);
            else if (path.equals("/momo/pay")) out = momoPay(p);
            else if (path.equals("/nl/pay")) {
                JsonObject c = cardPays.get(v(p, "ref"));
                out = c == null ? "Unknown payment" : "Payment " + v(p, "ref") + " of " + str(c, "fAmount") + ": unpaid";
            } else if (path.equals("/debug/pushes")) out = new Gson().toJsonTree(takePushes(v(p, "id")));
            else if (path.startsWith("/stream/")) { send(ex, 200, "audio/wav", tone(path.hashCode())); return; }
            else if (files.containsKey(path)) { send(ex, 200, "image/png", files.get(path)); return; }
            else { send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8)); return; }
        }
        send(ex, 200, out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    static byte[] tone(int seed) { // one second of an 8-bit mono 8 kHz tone, as a WAV stream
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int n = 8000, hz = 300 + Math.abs(seed % 500);
        DataOutputStream d = new DataOutputStream(b);
        try {
            d.writeBytes("RIFF"); d.writeInt(Integer.reverseBytes(36 + n)); d.writeBytes("WAVEfmt ");
            d.writeInt(Integer.reverseBytes(16)); d.writeShort(Short.reverseBytes((short) 1)); d.writeShort(Short.reverseBytes((short) 1));
            d.writeInt(Integer.reverseBytes(8000)); d.writeInt(Integer.reverseBytes(8000)); d.writeShort(Short.reverseBytes((short) 1));
            d.writeShort(Short.reverseBytes((short) 8)); d.writeBytes("data"); d.writeInt(Integer.reverseBytes(n));
            for (int i = 0; i < n; i++) d.write((int) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return b.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static void multipart(byte[] b, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(b, StandardCharsets.ISO_8859_1), bd = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : all.split(java.util.regex.Pattern.quote(bd))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            byte[] raw = data.getBytes(StandardCharsets.ISO_8859_1);
            if (file != null) { files.put("file", raw); p.put("_fileName", file); }
            else p.put(name, new String(raw, StandardCharsets.UTF_8));
        }
    }

    static String attr(String head, String a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- helpers
    static String v(Map<String, String> p, String k) { String s = p.get(k); return s == null ? "" : s.trim(); }
    static String str(JsonElement o, String k) {
        if (o == null || !o.isJsonObject()) return "";
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static double num(String s) { try { return Double.parseDouble(s.replace(",", "").trim()); } catch (Exception e) { return 0; } }
    static double num(JsonElement o, String k) { return num(str(o, k)); }
    static String money(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.2f", d); }
    static String now() { return new SimpleDateFormat(FMT).format(new Date()); }
    static String later(double hours) { return new SimpleDateFormat(FMT).format(new Date(System.currentTimeMillis() + (long) (hours * 3600000))); }
    static long time(String d) { try { return new SimpleDateFormat(FMT).parse(d).getTime(); } catch (Exception e) { return 0; } }
    String nid() { return String.valueOf(++seq); }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i]; Object x = kv[i + 1];
            if (x instanceof JsonElement) o.add(k, (JsonElement) x);
            else if (x instanceof Number) o.addProperty(k, (Number) x);
            else if (x instanceof Boolean) o.addProperty(k, (Boolean) x);
            else o.addProperty(k, x == null ? "" : String.valueOf(x));
        }
        return o;
    }
    static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }
    static JsonObject res(String action, Object msg) { return o("Action", action, "message", msg); }
    static JsonObject ok(Object msg) { return res("1", msg); }
    static JsonObject fail(Object msg) { return res("0", msg); }
    static JsonObject pub(JsonObject x) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : x.entrySet()) if (!e.getKey().startsWith("_")) r.add(e.getKey(), e.getValue());
        return r;
    }
    static JsonArray arr(JsonObject o, String k) { if (!o.has(k)) o.add(k, new JsonArray()); return o.getAsJsonArray(k); }
    static boolean has(JsonArray a, String s) { return a.contains(new JsonPrimitive(s)); }
    static JsonObject find(JsonArray a, String k, String val) {
        for (JsonElement e : a) if (str(e, k).equals(val)) return e.getAsJsonObject();
        return null;
    }
    static double km(double la1, double lo1, double la2, double lo2) {
        double r = Math.toRadians(la2 - la1), g = Math.toRadians(lo2 - lo1);
        double h = Math.pow(Math.sin(r / 2), 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(g / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
    static String phone(String s) { return s.replaceAll("\\D", "").replaceFirst("^0+", ""); }
    static String norm(String s) {
        return Normalizer.normalize(s.toLowerCase().replace('đ', 'd'), Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim();
    }
    double fareUnit() { return "VND".equals(str(cfg, "currency")) ? 1000 : 1; } // bid fares travel in thousands for VND

    void push(String to, JsonObject msg) { pushRaw(to, Collections.singletonMap("message", msg.toString())); }
    void pushRaw(String to, Map<String, String> data) { pushes.computeIfAbsent(to, x -> new ArrayList<>()).add(new HashMap<>(data)); }

    JsonObject member(Map<String, String> p, String... keys) {
        for (String key : keys) if (!v(p, key).isEmpty()) return members.get(v(p, key));
        return members.get(v(p, "GeneralMemberId"));
    }
    JsonObject byPhone(String ph) {
        String a = phone(ph); // matches with or without the country code
        for (JsonObject m : members.values()) { String b = phone(str(m, "vPhone")); if (a.length() > 5 && b.length() > 5 && (a.endsWith(b) || b.endsWith(a))) return m; }
        return null;
    }
    JsonObject newMember(String ph, String code) {
        String id = nid();
        JsonObject m = o("iMemberId", id, "vName", "", "vLastName", "", "vPhone", phone(ph), "vPhoneCode", code.isEmpty() ? "84" : code, "vEmail", "",
                "iFBId", "", "vImgName", "", "vImage", "", "tAddress", "", "vState", "", "vRefCode", "R" + id, "eStatus", "active",
                "ePhoneVerified", "Yes", "eEmailVerified", "No", "isDriver", "No", "vAvailability", "Not Available", "vLatitude", "", "vLongitude", "",
                "eAcceptTripPromotion", "no", "_wallet", 0, "_promoWallet", 0, "_ratingSum", 0, "_ratingCount", 0);
        members.put(id, m);
        return m;
    }
    void login(JsonObject m, Map<String, String> p) {
        m.addProperty("tSessionId", UUID.randomUUID().toString());
        if (!v(p, "vDeviceToken").isEmpty()) m.addProperty("vDeviceToken", v(p, "vDeviceToken"));
    }
    boolean sessionOut(JsonObject m, Map<String, String> p) {
        return m == null || (!v(p, "tSessionId").isEmpty() && !v(p, "tSessionId").equals(str(m, "tSessionId")));
    }
    String rating(JsonObject m) {
        double c = num(m, "_ratingCount");
        return c == 0 ? "0" : String.format(Locale.US, "%.1f", num(m, "_ratingSum") / c);
    }
    JsonObject vehicle(JsonObject m, String id) { return m == null ? null : find(arr(m, "_vehicles"), "iDriverVehicleId", id); }
    JsonObject activeVehicle(JsonObject m) { return vehicle(m, str(m, "_activeVehicle")); }
    JsonObject vtype(String id) { return find(vehicleTypes, "iVehicleTypeId", id); }
    String iconType(JsonObject veh) {
        return veh == null ? "" : str(vtype(str(veh, "vCarType").split(",")[0]), "eIconType");
    }
    static boolean serves(JsonObject veh, String type) { return veh != null && (type.isEmpty() || Arrays.asList(str(veh, "vCarType").split(",")).contains(type)); }
    String typeNames(JsonObject veh) {
        StringBuilder b = new StringBuilder();
        for (String t : str(veh, "vCarType").split(",")) if (vtype(t) != null) b.append(b.length() > 0 ? ", " : "").append(str(vtype(t), "vVehicleType"));
        return b.toString();
    }
    JsonObject activeTrip(String id, String role) {
        for (JsonObject t : trips.values())
            if (!str(t, "iActive").matches("Finished|Canceled") && ((!"Driver".equals(role) && str(t, "iUserId").equals(id)) || (!"Passenger".equals(role) && str(t, "iDriverId").equals(id))))
                return t;
        return null;
    }

    JsonObject profile(JsonObject m, String role) {
        JsonObject p = cfg.getAsJsonObject("profile").deepCopy();
        for (Map.Entry<String, JsonElement> e : pub(m).entrySet()) p.add(e.getKey(), e.getValue());
        String id = str(m, "iMemberId");
        double w = num(m, "_wallet"), pr = num(m, "_promoWallet");
        put(p, "iUserId", id, "iDriverId", id, "vLastN", str(m, "vLastName"), "vCode", str(m, "vPhoneCode"), "APP_TYPE", role,
                "user_available_main_wallet", money(w), "user_available_fPromotion_wallet", money(pr), "user_available_balance", money(w + pr),
                "vAvgRating", rating(m), "rate_count", money(num(m, "_ratingCount")));
        JsonObject veh = activeVehicle(m);
        put(p, "iDriverVehicleId", str(veh, "iDriverVehicleId"), "vLicencePlateNo", str(veh, "vLicencePlate"), "vMake", str(veh, "vMake"),
                "vModel", str(veh, "vModel"), "vType", typeNames(veh), "eIconType", iconType(veh), "carImage", str(veh, "carImage"),
                "iMakeId", str(veh, "iMakeId"), "iModelId", str(veh, "iModelId"), "iYear", str(veh, "iYear"), "vCarType", str(veh, "vCarType"),
                "vColour", str(veh, "vColour"), "eStatusVehicle", str(veh, "eStatus"));
        long exp = Math.max(time(str(m, "_premiumCar")), time(str(m, "_premiumBike")));
        long days = exp > System.currentTimeMillis() ? (exp - System.currentTimeMillis()) / 86400000L : -1;
        put(p, "dExpiredPremiumCar", str(m, "_premiumCar"), "dExpiredPremiumBike", str(m, "_premiumBike"), "DayRemainingPremium", String.valueOf(days),
                "ExpiredPremium", days < 0 ? "Yes" : "No");
        JsonObject t = activeTrip(id, role);
        put(p, "TripDetails", t == null ? new JsonObject() : tripData(t), "vTripStatus", t == null ? "NONE" : str(t, "iActive"),
                "CurrentRequests", new JsonArray(), "VehicleTypes", vehicleTypes);
        JsonArray st = new JsonArray();
        for (JsonElement e : states) st.add(o("iStateId", str(e, "iStateId"), "vState", str(e, "vState"), "vStateCode", str(e, "vStateCode")));
        p.add("StateList", st);
        return p;
    }
    String role(Map<String, String> p) { String r = v(p, "GeneralUserType"); return r.isEmpty() ? v(p, "UserType") : r; }
    JsonObject withWallet(JsonObject r, JsonObject m) {
        double w = num(m, "_wallet"), pr = num(m, "_promoWallet");
        return put(r, "user_available_main_wallet", money(w), "user_available_fPromotion_wallet", money(pr), "user_available_balance", money(w + pr));
    }
    JsonObject profileReply(String action, JsonObject m, Map<String, String> p) { return withWallet(res(action, profile(m, role(p))), m); }

    void move(JsonObject m, double amount, String what) {
        double w = num(m, "_wallet") + amount;
        m.addProperty("_wallet", w);
        txns.add(o("iMemberId", str(m, "iMemberId"), "eType", amount >= 0 ? "Credit" : "Debit", "fAmount", money(Math.abs(amount)),
                "tDescription", what, "dDate", now(), "fBalance", money(w)));
        double pr = num(m, "_promoWallet");
        push(str(m, "iMemberId"), o("Message", "ChangeMoney", "Content", what + ": " + money(amount), "WALLET_AMOUNT", money(w),
                "WALLET_AMOUNT_ALL", money(w + pr), "WALLET_AMOUNT_PROMO", money(pr), "WALLET_AMOUNT_DOUBLE", w));
    }

    JsonObject driverInfo(JsonObject d) {
        JsonObject veh = activeVehicle(d);
        return o("iDriverId", str(d, "iMemberId"), "vName", str(d, "vName"), "vLastName", str(d, "vLastName"), "vImgName", str(d, "vImage"),
                "vAvgRating", rating(d), "rate_count", money(num(d, "_ratingCount")), "vMake", str(veh, "vMake"), "vTitle", str(veh, "vModel"),
                "vLicencePlate", str(veh, "vLicencePlate"), "vPhone", str(d, "vPhone"));
    }
    JsonObject reqRow(JsonObject rq, JsonObject off) {
        JsonObject u = members.get(str(rq, "iUserId"));
        return o("iDriverRequestId", str(off, "iDriverRequestId"), "iUserId", str(rq, "iUserId"), "vName", str(u, "vName"), "vImgName", str(u, "vImgName"),
                "tSourceAddress", str(rq, "tSourceAddress"), "PickUpAddress", str(rq, "tSourceAddress"), "tDestinationAddress", str(rq, "tDestAddress"),
                "tSourceLatitude", str(rq, "tSourceLatitude"), "tSourceLongitude", str(rq, "tSourceLongitude"),
                "tDestinationLatitude", str(rq, "tDestLatitude"), "tDestinationLongitude", str(rq, "tDestLongitude"),
                "vAvgRating", rating(u), "rate_count", money(num(u, "_ratingCount")), "fFare", str(rq, "fFare"), "fFareDriver", str(off, "fFareDriver"),
                "vDistanceToPassenger", str(off, "vDistanceToPassenger"), "vDurationToPassenger", str(off, "vDurationToPassenger"),
                "eStatus", off == null ? "Pending" : str(off, "eStatus"), "vSymbol", str(cfg, "symbol"), "vCurrencyPassenger", str(cfg, "currency"),
                "eType", str(rq, "eType"), "iDurationRent", str(rq, "iDurationRent"), "tNoteDriver", str(rq, "noteToDriver"),
                // the same request under the names the request screen (CabRequestedActivity) reads
                "MsgCode", str(rq, "iRequestId"), "PassengerId", str(rq, "iUserId"), "PName", (str(u, "vName") + " " + str(u, "vLastName")).trim(), "PRating", rating(u), "PPhone", str(u, "vPhone"),
                "sourceLatitude", str(rq, "tSourceLatitude"), "sourceLongitude", str(rq, "tSourceLongitude"), "DestAddress", str(rq, "tDestAddress"),
                "PaymentMode", str(rq, "paymentType"), "REQUEST_TYPE", str(rq, "eType"), "SelectedTypeName", str(vtype(str(rq, "SelectedCarTypeID")), "vVehicleType"),
                "total_fare", fareUnit() == 1000 ? str(rq, "fFare") + "K" : str(cfg, "symbol") + str(rq, "fFare"), "distance", String.format(Locale.US, "%.1f", num(rq, "distance") > 0
                        ? num(rq, "distance") / 1000 : km(num(rq, "tSourceLatitude"), num(rq, "tSourceLongitude"), num(rq, "tDestLatitude"), num(rq, "tDestLongitude"))));
    }
    JsonObject pendingRequest(String userId) {
        for (JsonObject r : requests.values()) if (str(r, "iUserId").equals(userId) && str(r, "eStatus").equals("Pending")) return r;
        return null;
    }
    JsonObject offerOf(JsonObject rq, String driverId) {
        for (JsonObject f : offers.values()) if (str(f, "iRequestId").equals(str(rq, "iRequestId")) && str(f, "iDriverId").equals(driverId)) return f;
        return null;
    }
    boolean onlineFree(JsonObject d) {
        return "Yes".equals(str(d, "isDriver")) && "Available".equals(str(d, "vAvailability")) && activeTrip(str(d, "iMemberId"), "Driver") == null;
    }

    JsonObject newTrip(JsonObject src, JsonObject d, String fare) {
        String id = nid();
        JsonObject veh = activeVehicle(d), t = o("iTripId", id, "vRideNo", String.valueOf(100000 + Integer.parseInt(id)), "iUserId", str(src, "iUserId"),
                "iDriverId", str(d, "iMemberId"), "iActive", "Active", "fFare", fare, "vTripPaymentMode", str(src, "paymentType").isEmpty() ? "Cash" : str(src, "paymentType"),
                "eIconType", iconType(veh), "iDriverVehicleId", str(veh, "iDriverVehicleId"), "tTripRequestDate", now(),
                "iCabBookingId", str(src, "iCabBookingId"), "iAuctionId", str(src, "iAuctionId"));
        for (String key : new String[]{"tSourceLatitude", "tSourceLongitude", "tSourceAddress", "tDestLatitude", "tDestLongitude", "tDestAddress", "eType", "iDurationRent", "noteToDriver", "PromoCode"})
            t.addProperty(key, str(src, key));
        trips.put(id, t);
        return t;
    }
    JsonObject tripData(JsonObject t) {
        JsonObject u = members.get(str(t, "iUserId")), d = members.get(str(t, "iDriverId"));
        return o("iTripId", str(t, "iTripId"), "TripId", str(t, "iTripId"), "iActive", str(t, "iActive"), "sourceLatitude", str(t, "tSourceLatitude"),
                "sourceLongitude", str(t, "tSourceLongitude"), "SourceLocAddress", str(t, "tSourceAddress"), "PassengerId", str(t, "iUserId"),
                "PName", (str(u, "vName") + " " + str(u, "vLastName")).trim(), "PPicName", str(u, "vImgName"), "PFId", str(u, "iFBId"), "PRating", rating(u),
                "PPhone", str(u, "vPhone"), "PPhoneC", str(u, "vPhoneCode"), "PPetId", "", "DestLocLatitude", str(t, "tDestLatitude"),
                "DestLocLongitude", str(t, "tDestLongitude"), "DestLocAddress", str(t, "tDestAddress"), "REQUEST_TYPE", str(t, "eType"),
                "iDurationRent", str(t, "iDurationRent"), "tNoteDriver", str(t, "noteToDriver"), "fFare", str(t, "fFare"), "vRideNo", str(t, "vRideNo"),
                "vCurrencyPassenger", str(cfg, "currency"), "vSymbol", str(cfg, "symbol"), "vTripPaymentMode", str(t, "vTripPaymentMode"),
                "eIconType", str(t, "eIconType"), "DriverLatitude", str(d, "vLatitude"), "DriverLongitude", str(d, "vLongitude"), "iDriverId", str(t, "iDriverId"),
                "PAppVersion", "1", "eFareType", "Regular", "iCabBookingId", str(t, "iCabBookingId"));
    }
    JsonObject tripReply(JsonObject t) {
        JsonObject r = tripData(t);
        put(r, "Action", "1", "message", o("iTripId", str(t, "iTripId"), "PAppVersion", "1", "eFareType", "Regular", "REQUEST_TYPE", str(t, "eType"),
                "tEndLat", str(t, "tDestLatitude"), "tEndLong", str(t, "tDestLongitude"), "tDaddress", str(t, "tDestAddress")));
        return r;
    }
    JsonObject acceptRequest(JsonObject rq, JsonObject d, String fare) {
        rq.addProperty("eStatus", "Accepted");
        JsonObject t = newTrip(rq, d, fare);
        for (JsonElement x : arr(rq, "_drivers")) if (!x.getAsString().equals(str(d, "iMemberId"))) push(x.getAsString(), o("Message", "RequestCanceled", "iUserId", str(rq, "iUserId")));
        return t;
    }
    void accepted(JsonObject t) {
        push(str(t, "iUserId"), put(driverInfo(members.get(str(t, "iDriverId"))), "Message", "CabRequestAccepted", "fFareDriver", str(t, "fFare"), "iTripId", str(t, "iTripId"), "iCabBookingId", str(t, "iCabBookingId"),
                "eIconType", str(t, "eIconType"), "DriverLatitude", str(members.get(str(t, "iDriverId")), "vLatitude"),
                "DriverLongitude", str(members.get(str(t, "iDriverId")), "vLongitude"), "vRideNo", str(t, "vRideNo"), "vTripPaymentMode", str(t, "vTripPaymentMode"),
                "iDriverId", str(t, "iDriverId")));
    }
    JsonObject tripOf(Map<String, String> p) {
        JsonObject t = trips.get(v(p, "iTripId"));
        if (t == null) { JsonObject m = member(p, "iDriverId", "iMemberId"); t = m == null ? null : activeTrip(str(m, "iMemberId"), role(p)); }
        return t;
    }
    JsonObject tripStep(Map<String, String> p, String from, String to, String msg) {
        JsonObject t = tripOf(p);
        if (t == null || !str(t, "iActive").matches(from)) return fail("LBL_ERROR_TXT");
        t.addProperty("iActive", to);
        if (to.equals("On Going Trip")) t.addProperty("tStartDate", now());
        push(str(t, "iUserId"), o("Message", msg, "MsgType", msg, "iTripId", str(t, "iTripId"), "iDriverId", str(t, "iDriverId")));
        return tripReply(t);
    }
    JsonObject promo(String code) {
        for (JsonElement e : promoCodes) if (str(e, "vCode").equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }
    JsonObject endTrip(Map<String, String> p) {
        JsonObject t = tripOf(p);
        if (t == null || !str(t, "iActive").matches("Active|Arrived|On Going Trip")) return fail("LBL_ERROR_TXT");
        if (!v(p, "DestLatitude").isEmpty()) put(t, "tDestLatitude", v(p, "DestLatitude"), "tDestLongitude", v(p, "DestLongitude"), "tDestAddress", v(p, "DestAddress"));
        JsonObject u = members.get(str(t, "iUserId")), d = members.get(str(t, "iDriverId")), pc = promo(str(t, "PromoCode"));
        double fare = num(t, "fFare") * fareUnit(), disc = 0;
        if (pc != null) disc = Math.min(num(pc, "fMax"), "percentage".equals(str(pc, "eType")) ? fare * num(pc, "fDiscount") / 100 : num(pc, "fDiscount"));
        double pay = fare - disc, comm = Math.round(fare * num(cfg, "commissionPercent") / 100);
        if ("gopay".equals(str(t, "vTripPaymentMode")) && num(u, "_wallet") >= pay) {
            move(u, -pay, "Trip " + str(t, "vRideNo"));
            move(d, pay + disc - comm, "Trip " + str(t, "vRideNo"));
        } else {
            t.addProperty("vTripPaymentMode", "Cash");
            move(d, disc - comm, "Commission trip " + str(t, "vRideNo"));
        }
        put(t, "iActive", "Finished", "tEndDate", now(), "iFare", money(fare), "fDiscount", money(disc), "fCommision", money(comm), "fPayAmount", money(pay));
        if (auctions.containsKey(str(t, "iAuctionId"))) auctions.get(str(t, "iAuctionId")).addProperty("eStatus", "Completed");
        if (bookings.containsKey(str(t, "iCabBookingId"))) bookings.get(str(t, "iCabBookingId")).addProperty("eStatus", "Completed");
        push(str(t, "iUserId"), o("Message", "TripEnd", "MsgType", "TripEnd", "iTripId", str(t, "iTripId")));
        return withWallet(ok(put(tripData(t), "FareSubTotal", money(fare), "fDiscount", money(disc), "TotalFare", money(pay), "fCommision", money(comm))), d);
    }
    JsonObject tripRow(JsonObject t) {
        return put(tripData(t), "tStartDate", str(t, "tStartDate").isEmpty() ? str(t, "tTripRequestDate") : str(t, "tStartDate"), "tEndDate", str(t, "tEndDate"),
                "tSaddress", str(t, "tSourceAddress"), "tDaddress", str(t, "tDestAddress"), "iFare", str(t, "iFare"), "fDiscount", str(t, "fDiscount"),
                "fCommision", str(t, "fCommision"));
    }
    List<JsonObject> finished(String driverId, String prefix) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : trips.values()) if (str(t, "iDriverId").equals(driverId) && "Finished".equals(str(t, "iActive")) && str(t, "tEndDate").startsWith(prefix)) l.add(t);
        return l;
    }

    JsonObject bookingRow(JsonObject b) {
        JsonObject u = members.get(str(b, "iUserId"));
        return o("iCabBookingId", str(b, "iCabBookingId"), "iUserId", str(b, "iUserId"), "vName", str(u, "vName"), "vImgName", str(u, "vImgName"),
                "tDestAddress", str(b, "tDestAddress"), "vSourceAddresss", str(b, "tSourceAddress"), "vAvgRating", rating(u), "rate_count", money(num(u, "_ratingCount")),
                "fEstimateFare", str(b, "fFare"), "dBooking_date", str(b, "dBooking_date"), "vSourceLatitude", str(b, "tSourceLatitude"),
                "vSourceLongitude", str(b, "tSourceLongitude"), "vDestLatitude", str(b, "tDestLatitude"), "vDestLongitude", str(b, "tDestLongitude"),
                "vSymbol", str(cfg, "symbol"), "vCurrencyPassenger", str(cfg, "currency"), "eType", str(b, "eType"), "iDurationRent", str(b, "iDurationRent"),
                "eStatus", str(b, "eStatus"));
    }

    void closeAuctions() {
        for (JsonObject a : auctions.values()) {
            if (!str(a, "eStatus").matches("Pending|Wait") || time(str(a, "dateBooking_end")) > System.currentTimeMillis()) continue;
            JsonObject best = null;
            for (JsonElement b : arr(a, "_bids")) {
                JsonObject d = members.get(str(b, "iDriverId"));
                if (d != null && num(d, "_wallet") >= num(a, "priceAdmin") && (best == null || num(b, "fPrice") < num(best, "fPrice"))) best = b.getAsJsonObject();
            }
            if (best == null) a.addProperty("eStatus", "Failed");
            else assign(a, members.get(str(best, "iDriverId")), str(best, "fPrice"));
        }
    }
    void assign(JsonObject a, JsonObject d, String price) {
        put(a, "eStatus", "Assign", "iDriverId", str(d, "iMemberId"), "fPriceWin", price);
        put(bookings.get(str(a, "iCabBookingId")), "iDriverId", str(d, "iMemberId"), "fFare", price);
        move(d, -num(a, "priceAdmin"), "Auction " + str(a, "iAuctionId"));
    }
    JsonObject auctionRow(JsonObject a, String me) {
        JsonObject r = pub(a), mine = find(arr(a, "_bids"), "iDriverId", me);
        return put(r, "myBid", str(mine, "fPrice"), "iBidCount", arr(a, "_bids").size());
    }

    JsonArray likeList(String post, String id) {
        JsonObject x = find("news".equals(post) ? news : promotions, "news".equals(post) ? "iNewId" : "iPromotionId", id);
        return x == null ? null : arr(x, "_likes");
    }
    JsonArray feed(JsonArray src, JsonObject m, int from, int size) {
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(src.size(), from + size); i++) {
            JsonObject x = pub(src.get(i).getAsJsonObject());
            JsonArray likes = arr(src.get(i).getAsJsonObject(), "_likes");
            out.add(put(x, "iLikeCount", likes.size(), "isLike", m != null && has(likes, str(m, "iMemberId")) ? "1" : "0"));
        }
        return out;
    }
    JsonObject detail(JsonObject x, String img) {
        return x == null ? fail("LBL_ERROR_TXT") : ok(o("tContent", str(x, "tContent"), img, str(x, img), "vTitle", x.has("vTitle") ? str(x, "vTitle") : str(x, "tMessage"),
                "vButtonText", str(x, "vButtonText"), "eButtonAction", str(x, "eButtonAction"), "vPhoneCall", str(x, "vPhoneCall")));
    }
    JsonObject momoSettle(Map<String, String> p, JsonObject m) {
        JsonObject pay = momo.get(v(p, "tokendata"));
        m = m == null ? member(p, "iMemberId", "iUserId") : m;
        JsonObject r = o("message1", "MoMo: payment not received.");
        if (m != null && pay != null && !pay.has("used")) {
            pay.addProperty("used", str(m, "iMemberId"));
            move(m, num(pay, "amount"), "MoMo top-up");
            r.addProperty("message1", "MoMo: " + money(num(pay, "amount")) + " received.");
            if (!v(p, "iItemPremium").isEmpty()) r = buyPremium(m, v(p, "iItemPremium"));
        } else if (m != null) return put(fail(str(r, "message1")), "message1", str(r, "message1"));
        return m == null ? fail("SESSION_OUT") : withWallet(put(r, "Action", "1", "message", profile(m, role(p))), m);
    }
    JsonObject buyPremium(JsonObject m, String itemId) {
        JsonObject it = find(premium, "iItemPremiumId", itemId);
        if (it == null) return put(fail("Unknown package."), "message1", "Unknown package.");
        if (num(m, "_wallet") < num(it, "fFare")) return put(fail("Not enough balance."), "message1", "Not enough balance.");
        String key = "bike".equals(str(it, "eVehicleType")) ? "_premiumBike" : "_premiumCar";
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.max(System.currentTimeMillis(), time(str(m, key))));
        c.add("week".equals(str(it, "vUnit")) ? Calendar.WEEK_OF_YEAR : "month".equals(str(it, "vUnit")) ? Calendar.MONTH : Calendar.YEAR, (int) Math.max(1, num(it, "iUnit")));
        m.addProperty(key, new SimpleDateFormat(FMT).format(c.getTime()));
        move(m, -num(it, "fFare"), "Premium " + str(it, "vUnit"));
        return o("message1", "Premium until " + str(m, key) + ".");
    }

    // ---------------------------------------------------------------- app server
    JsonObject app(Map<String, String> p, Map<String, byte[]> upload) {
        String type = v(p, "type");
        JsonObject m;
        switch (type) {
            case "CheckPhoneNumber":
                m = byPhone(v(p, "vPhone"));
                if (m == null || "Deleted".equals(str(m, "eStatus"))) return fail("DO_REGISTER");
                login(m, p);
                return withWallet(ok(profile(m, "Passenger")), m);
            case "CheckPhoneNumberDriver": // no phone (a member signed in with Google): the calling member
                m = v(p, "vPhone").isEmpty() ? member(p) : byPhone(v(p, "vPhone"));
                if (m != null && "Deleted".equals(str(m, "eStatus"))) return fail("LBL_ACC_DELETE_TXT");
                if (m == null && v(p, "vPhone").isEmpty()) return fail("SESSION_OUT");
                if (m == null) m = newMember(v(p, "vPhone"), v(p, "PhoneCode"));
                login(m, p);
                return withWallet(res("Yes".equals(str(m, "isDriver")) ? "1" : "0", profile(m, "Driver")), m);
            case "LoginWithPhoneNumber": {
                m = byPhone(v(p, "vPhone"));
                boolean fresh = m == null;
                if (fresh && !v(p, "vInviteCode").isEmpty() && members.values().stream().noneMatch(r -> v(p, "vInviteCode").equalsIgnoreCase(str(r, "vRefCode"))))
                    return fail("LBL_INVITE_CODE_INVALID");
                if (fresh) m = newMember(v(p, "vPhone"), v(p, "PhoneCode"));
                for (String key : new String[]{"vName", "vLastName", "vEmail", "iFBId", "vCurrency", "vLang"}) if (!v(p, key).isEmpty()) m.addProperty(key, v(p, key));
                for (JsonObject r : members.values())
                    if (fresh && !v(p, "vInviteCode").isEmpty() && v(p, "vInviteCode").equalsIgnoreCase(str(r, "vRefCode"))) r.addProperty("_promoWallet", num(r, "_promoWallet") + num(cfg, "referralBonus"));
                login(m, p);
                return withWallet(ok(profile(m, "Passenger")), m);
            }
            case "LoginWithFB":
                m = null;
                for (JsonObject x : members.values())
                    if ((!v(p, "iFBId").isEmpty() && v(p, "iFBId").equals(str(x, "iFBId"))) || (!v(p, "vEmail").isEmpty() && v(p, "vEmail").equalsIgnoreCase(str(x, "vEmail")))) m = x;
                if (m == null) return fail("DO_REGISTER");
                login(m, p);
                return withWallet(ok(profile(m, role(p))), m);
            case "signup":
                for (JsonObject x : members.values()) if (!v(p, "vEmail").isEmpty() && v(p, "vEmail").equalsIgnoreCase(str(x, "vEmail"))) return fail("LBL_ERROR_TXT");
                m = newMember("", "");
                put(m, "vName", v(p, "vName"), "vLastName", v(p, "vLastName"), "vEmail", v(p, "vEmail"), "iFBId", v(p, "vFbId"), "ePhoneVerified", "No");
                login(m, p);
                return withWallet(ok(profile(m, role(p))), m);
            case "getDetail":
                m = member(p, "iMemberId", "iUserId", "iDriverId");
                if (sessionOut(m, p)) return fail("SESSION_OUT");
                return profileReply("1", m, p);
            case "updateDriverProfileDetail":
                m = member(p, "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                if (v(p, "vName").isEmpty()) return fail("LBL_FEILD_REQUIRD_ERROR_TXT");
                put(m, "vName", v(p, "vName"), "vEmail", v(p, "vEmail"), "vState", v(p, "StateCode"), "tAddress", v(p, "tAddress"), "isDriver", "Yes");
                return profileReply("1", m, p);
            case "updateUserProfileDetail":
                m = member(p, "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                if (v(p, "vName").isEmpty()) return fail("LBL_FEILD_REQUIRD_ERROR_TXT");
                put(m, "vName", v(p, "vName"), "vLastName", v(p, "vLastName"), "vEmail", v(p, "vEmail"));
                return profileReply("1", m, p);
            case "getUserVehicleDetails": {
                JsonObject st = find(states, "iStateId", v(p, "iStateId"));
                if (st == null) return fail("LBL_NO_LOCATION_FOUND_TXT");
                JsonArray years = new JsonArray(), vt = new JsonArray();
                for (int y = Calendar.getInstance().get(Calendar.YEAR); y > Calendar.getInstance().get(Calendar.YEAR) - 15; y--) years.add(String.valueOf(y));
                for (JsonElement e : vehicleTypes) vt.add(o("iVehicleTypeId", str(e, "iVehicleTypeId"), "vNameGet", str(e, "vNameGet"), "vDescription", str(e, "vDescription"), "vLogoBi", str(e, "vLogoBi")));
                return ok(o("year", years, "vehicletypelist", vt, "carlist", st.get("carlist")));
            }
            case "updateVehicle": {
                m = member(p, "iDriverId", "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                if (v(p, "iMakeId").isEmpty() || v(p, "iModelId").isEmpty() || v(p, "vLicencePlate").isEmpty()) return fail("LBL_FEILD_REQUIRD_ERROR_TXT");
                JsonObject veh = vehicle(m, v(p, "iDriverVehicleId"));
                if (veh == null) arr(m, "_vehicles").add(veh = o("iDriverVehicleId", nid(), "carImage", "", "eStatus", "Active"));
                String make = "", model = "";
                for (JsonElement st : states) for (JsonElement mk : st.getAsJsonObject().getAsJsonArray("carlist")) if (str(mk, "iMakeId").equals(v(p, "iMakeId"))) {
                    make = str(mk, "vMake");
                    JsonObject md = find(mk.getAsJsonObject().getAsJsonArray("vModellist"), "iModelId", v(p, "iModelId"));
                    if (md != null) model = str(md, "vTitle");
                }
                put(veh, "iMakeId", v(p, "iMakeId"), "iModelId", v(p, "iModelId"), "vMake", make, "vModel", model, "iYear", v(p, "iYear"),
                        "vLicencePlate", v(p, "vLicencePlate"), "vColour", v(p, "vColour"), "vCarType", v(p, "vCarType"));
                if (activeVehicle(m) == null) m.addProperty("_activeVehicle", str(veh, "iDriverVehicleId"));
                return put(profileReply("1", m, p), "iDriverVehicleId", str(veh, "iDriverVehicleId"));
            }
            case "displayDocList": {
                m = member(p, "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                String ut = v(p, "doc_usertype"), vid = "vehicle".equals(ut) ? v(p, "iDriverVehicleId") : "";
                JsonArray rows = new JsonArray();
                for (JsonElement dt : docTypes) if (str(dt, "doc_usertype").equals(ut)) {
                    JsonObject doc = find(arr(m, "_docs"), "key", ut + "_" + vid + "_" + str(dt, "doc_masterid"));
                    rows.add(o("doc_id", str(doc, "doc_id"), "doc_name", str(dt, "doc_name"), "masterid", str(dt, "doc_masterid"), "ex_date", str(doc, "ex_date"),
                            "ex_status", doc != null && !str(doc, "ex_date").isEmpty() && time(str(doc, "ex_date") + " 23:59:59") < System.currentTimeMillis() ? "Expired" : "",
                            "vimage", doc == null ? "" : base + str(doc, "path"), "doc_file", str(doc, "doc_file")));
                }
                return rows.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(rows);
            }
            case "uploadImage": {
                m = member(p, "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                byte[] f = upload.get("file");
                if (f == null || f.length == 0) return fail("LBL_WRONG_FILE_SELECTED_TXT");
                String fn = nid() + "_" + v(p, "_fileName").replaceAll("[^A-Za-z0-9._-]", ""), id = str(m, "iMemberId"), path;
                if (!v(p, "doc_masterid").isEmpty()) {
                    String ut = v(p, "doc_usertype").isEmpty() ? "driver" : v(p, "doc_usertype"), key = ut + "_" + ("vehicle".equals(ut) ? v(p, "iDriverVehicleId") : "") + "_" + v(p, "doc_masterid");
                    path = "/webimages/upload/documents/" + id + "/" + fn;
                    JsonObject doc = find(arr(m, "_docs"), "key", key);
                    if (doc == null) arr(m, "_docs").add(doc = o("key", key, "doc_id", nid()));
                    put(doc, "doc_file", fn, "path", path, "ex_date", v(p, "ex_date"));
                } else if ("1".equals(v(p, "carImage"))) {
                    JsonObject veh = vehicle(m, v(p, "iDriverVehicleId"));
                    if (veh == null) return fail("LBL_ERROR_TXT");
                    path = "/webimages/upload/Vehicle/" + str(veh, "iDriverVehicleId") + "/" + fn;
                    veh.addProperty("carImage", fn);
                } else if ("Driver".equals(role(p))) {
                    path = "/webimages/upload/Driver/" + id + "/" + fn;
                    m.addProperty("vImage", fn);
                } else {
                    path = "/webimages/upload/Passenger/" + id + "/" + fn;
                    m.addProperty("vImgName", fn);
                }
                files.put(path, f);
                return put(profileReply("1", m, p), "ImageName", fn, "ImageUrl", base + path);
            }
            case "CheckPromoCode": {
                m = member(p, "iUserId");
                JsonObject pc = promo(v(p, "PromoCode"));
                if (pc == null || m == null) return fail("LBL_PROMO_INVALIED");
                return has(arr(m, "_usedPromo"), str(pc, "vCode")) ? res("01", "LBL_PROMO_USED") : ok("LBL_PROMO_APPLIED");
            }
            case "estimateFareDi": {
                double dist = num(v(p, "distance")), sec = num(v(p, "time"));
                if (v(p, "distance").isEmpty()) {
                    dist = 1000 * km(num(v(p, "PickUpLatitude")), num(v(p, "PickUpLongitude")), num(v(p, "DestLatitude")), num(v(p, "DestLongitude")));
                    sec = dist / (num(cfg, "avgSpeedKmh") / 3.6);
                }
                JsonArray rows = new JsonArray();
                for (JsonElement e : vehicleTypes) {
                    double fare = Math.max(num(e, "fMinFare"), num(e, "fBaseFare") + num(e, "fPricePerKM") * dist / 1000 + num(e, "fPricePerMin") * sec / 60);
                    fare = Math.ceil(fare / 1000) * 1000;
                    String text = fareUnit() == 1000 ? money(fare / 1000) + "K" : str(cfg, "symbol") + money(fare), old = fareUnit() == 1000 ? money(fare * 1.2 / 1000) + "K" : money(fare * 1.2);
                    JsonObject r = o("iVehicleTypeId", str(e, "iVehicleTypeId"), "vCarType", str(e, "vVehicleType"), "total_fare_second", text, "isBaseFare", "No",
                            "requestNow", "1", "rideLate", "1", "distance", money(dist), "time", money(Math.round(sec)));
                    for (String sfx : new String[]{"", "_Cash", "_gopay", "_Card"})
                        put(r, "total_fare" + sfx, text, "total_fare_num" + sfx, money(fare), "total_fare_old" + sfx, old, "total_fare_old_num" + sfx, money(fare * 1.2));
                    rows.add(r);
                }
                return put(ok(rows), "ridelater", dist >= 2000 ? "1" : "0");
            }
            case "loadAvailableCab": {
                JsonArray rows = new JsonArray();
                double la = num(v(p, "PassengerLat")), lo = num(v(p, "PassengerLon"));
                for (JsonObject d : members.values()) {
                    JsonObject veh = activeVehicle(d);
                    if (!onlineFree(d) || veh == null || km(la, lo, num(d, "vLatitude"), num(d, "vLongitude")) > num(cfg, "requestRadiusKm")) continue;
                    if (!serves(veh, v(p, "iVehicleTypeId"))) continue;
                    rows.add(put(driverInfo(d), "driver_id", str(d, "iMemberId"), "vLatitude", str(d, "vLatitude"), "vLongitude", str(d, "vLongitude"),
                            "vCarType", str(veh, "vCarType"), "eIconType", iconType(veh)));
                }
                return put(rows.size() == 0 ? fail("NO_CARS") : ok(rows), "AvailableCabList", rows, "VehicleTypes", vehicleTypes);
            }
            case "sendRequestToDrivers": {
                m = member(p, "userId", "iUserId");
                if (sessionOut(m, p)) return fail("SESSION_OUT");
                if (num(v(p, "PickUpLatitude")) == 0) return fail("LBL_PICKUP_LOCATION_NOT_ALLOW");
                if (activeTrip(str(m, "iMemberId"), "Passenger") != null) return fail("LBL_ERROR_TXT");
                JsonObject old = pendingRequest(str(m, "iMemberId"));
                if (old != null) old.addProperty("eStatus", "Canceled");
                JsonObject pc = promo(v(p, "PromoCode"));
                if (pc != null) arr(m, "_usedPromo").add(str(pc, "vCode"));
                JsonObject rq = o("iRequestId", nid(), "iUserId", str(m, "iMemberId"), "tSourceAddress", v(p, "PickUpAddress"), "tSourceLatitude", v(p, "PickUpLatitude"),
                        "tSourceLongitude", v(p, "PickUpLongitude"), "tDestAddress", v(p, "DestAddress"), "tDestLatitude", v(p, "DestLatitude"), "tDestLongitude", v(p, "DestLongitude"),
                        "fFare", money(num(v(p, "total_fare_num").isEmpty() ? v(p, "total_fare") : v(p, "total_fare_num"))), "SelectedCarTypeID", v(p, "SelectedCarTypeID"),
                        "eType", v(p, "eType").isEmpty() ? "Ride" : v(p, "eType"), "iDurationRent", v(p, "iDurationRent"), "distance", v(p, "distance"), "duration", v(p, "duration"),
                        "paymentType", v(p, "paymentType"), "PromoCode", pc == null ? "" : str(pc, "vCode"), "noteToDriver", v(p, "noteToDriver"), "eStatus", "Pending", "dAdded", now());
                JsonArray sent = arr(rq, "_drivers");
                for (JsonObject d : members.values()) {
                    JsonObject veh = activeVehicle(d);
                    if (d == m || !onlineFree(d) || veh == null || km(num(rq, "tSourceLatitude"), num(rq, "tSourceLongitude"), num(d, "vLatitude"), num(d, "vLongitude")) > num(cfg, "requestRadiusKm"))
                        continue;
                    if (!serves(veh, v(p, "SelectedCarTypeID"))) continue;
                    sent.add(str(d, "iMemberId"));
                    push(str(d, "iMemberId"), put(reqRow(rq, null), "Message", "CabRequestedDi"));
                }
                requests.put(str(rq, "iRequestId"), rq);
                if (sent.size() == 0) { rq.addProperty("eStatus", "Canceled"); return fail("NO_CARS"); }
                return ok(o("iRequestId", str(rq, "iRequestId"), "iDriverCount", sent.size()));
            }
            case "getRequests": {
                m = member(p, "iMemberId", "iDriverId");
                if (m == null) return fail("SESSION_OUT");
                JsonArray rows = new JsonArray();
                for (JsonObject rq : requests.values())
                    if ("Pending".equals(str(rq, "eStatus")) && has(arr(rq, "_drivers"), str(m, "iMemberId"))) rows.add(reqRow(rq, offerOf(rq, str(m, "iMemberId"))));
                return put(rows.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(rows), "NextPage", "0");
            }
            case "updateRequest": {
                if (!v(p, "eStatus").isEmpty()) { // passenger: releases or agrees to an offer
                    JsonObject off = offers.get(v(p, "iDriverRequestId"));
                    if (off == null) return fail("LBL_ERROR_TXT");
                    off.addProperty("eStatus", v(p, "eStatus"));
                    if ("Agree".equalsIgnoreCase(v(p, "eStatus")))
                        push(str(off, "iDriverId"), o("Message", "PassengerAgreeRequest", "iDriverRequestId", str(off, "iDriverRequestId"), "fFareDriver", str(off, "fFareDriver"), "iUserId", str(off, "iUserId")));
                    else
                        push(str(off, "iDriverId"), o("Message", "PassengerChangeRequest", "iDriverRequestId", str(off, "iDriverRequestId"), "iUserId", str(off, "iUserId"), "eStatus", v(p, "eStatus")));
                    return ok("");
                }
                m = member(p, "iMemberId");
                JsonObject rq = pendingRequest(v(p, "iUserId"));
                if (m == null || rq == null || !has(arr(rq, "_drivers"), str(m, "iMemberId"))) return fail("LBL_ERROR_TXT");
                JsonObject off = offerOf(rq, str(m, "iMemberId"));
                if (off == null) offers.put(nid(), off = o("iDriverRequestId", String.valueOf(seq), "iRequestId", str(rq, "iRequestId"), "iDriverId", str(m, "iMemberId"),
                        "iUserId", str(rq, "iUserId"), "fFareDriver", "", "eStatus", "Pending"));
                put(off, "vDistanceToPassenger", v(p, "vDistanceToPassenger"), "vDurationToPassenger", v(p, "vDurationToPassenger"));
                return put(ok(""), "iDriverRequestId", str(off, "iDriverRequestId"));
            }
            case "changeRequestFare": {
                m = member(p, "iMemberId");
                JsonObject off = offers.get(v(p, "iDriverRequestId")), rq = off == null ? pendingRequest(v(p, "iUserId")) : requests.get(str(off, "iRequestId"));
                if (m == null || rq == null || !"Pending".equals(str(rq, "eStatus"))) return fail("LBL_ERROR_TXT");
                if (num(m, "_wallet") < num(cfg, "driverMinBalance")) return fail("LBL_LOW_BALANCE");
                if (off == null) off = offerOf(rq, str(m, "iMemberId"));
                if (off == null) offers.put(nid(), off = o("iDriverRequestId", String.valueOf(seq), "iRequestId", str(rq, "iRequestId"), "iDriverId", str(m, "iMemberId"), "iUserId", str(rq, "iUserId")));
                put(off, "fFareDriver", money(num(v(p, "fFare"))), "eStatus", "Pending");
                push(str(rq, "iUserId"), put(driverInfo(m), "Message", "DriverChangeRequest", "iDriverRequestId", str(off, "iDriverRequestId"), "fFareDriver", str(off, "fFareDriver"),
                        "vDistanceToPassenger", str(off, "vDistanceToPassenger"), "vDurationToPassenger", str(off, "vDurationToPassenger")));
                return put(ok("LBL_INFO_UPDATED_TXT"), "iDriverRequestId", str(off, "iDriverRequestId"));
            }
            case "RaiseFare": {
                JsonObject b = bookings.get(v(p, "iCabBookingId"));
                m = member(p, "iUserId", "iMemberId");
                JsonObject rq = b != null ? b : m == null ? null : pendingRequest(str(m, "iMemberId"));
                if (rq == null) return fail("LBL_ERROR_TXT");
                rq.addProperty("fFare", money(num(v(p, "newFare")) / fareUnit())); // whole currency, kept in the request's units
                Set<String> to = new LinkedHashSet<>();
                for (JsonElement x : arr(rq, "_drivers")) to.add(x.getAsString());
                for (JsonElement x : arr(rq, "_offers")) to.add(str(x, "iDriverId"));
                for (String d : to) push(d, o("Message", "PassengerRaiseFare", "newFare", str(rq, "fFare"), "iUserId", str(rq, "iUserId"), "iCabBookingId", v(p, "iCabBookingId")));
                return ok("");
            }
            case "cancelCabRequest": {
                m = member(p, "iUserId");
                if (m == null) return fail("SESSION_OUT");
                if (activeTrip(str(m, "iMemberId"), "Passenger") != null) return fail("DO_RESTART");
                JsonObject rq = pendingRequest(str(m, "iMemberId"));
                if (rq != null) {
                    rq.addProperty("eStatus", "Canceled");
                    for (JsonElement x : arr(rq, "_drivers")) push(x.getAsString(), o("Message", "RequestCanceled", "iUserId", str(m, "iMemberId")));
                }
                return ok("");
            }
            case "cancelRideLate": {
                JsonObject b = bookings.get(v(p, "iCabBookingId"));
                if (b == null || !str(b, "iUserId").equals(v(p, "iUserId"))) return fail("LBL_ERROR_TXT");
                if (!str(b, "eStatus").matches("Pending|Assign")) return fail("DO_RESTART");
                b.addProperty("eStatus", "Cancel");
                Set<String> to = new LinkedHashSet<>();
                for (JsonElement x : arr(b, "_offers")) to.add(str(x, "iDriverId"));
                if (!str(b, "iDriverId").isEmpty()) to.add(str(b, "iDriverId"));
                for (String d : to) push(d, o("Message", "RequestCanceled", "iUserId", str(b, "iUserId"), "iCabBookingId", str(b, "iCabBookingId")));
                return ok("");
            }
            case "ScheduleARide": {
                m = member(p, "iUserId");
                if (m == null) return fail("SESSION_OUT");
                if (num(v(p, "pickUpLatitude")) == 0) return res("pinsource", "");
                if (time(v(p, "scheduleDate")) < System.currentTimeMillis()) return fail("LBL_ERROR_TXT");
                JsonObject b = o("iCabBookingId", nid(), "iUserId", str(m, "iMemberId"), "tSourceAddress", v(p, "pickUpLocAdd"), "tSourceLatitude", v(p, "pickUpLatitude"),
                        "tSourceLongitude", v(p, "pickUpLongitude"), "tDestAddress", v(p, "destLocAdd"), "tDestLatitude", v(p, "destLatitude"), "tDestLongitude", v(p, "destLongitude"),
                        "dBooking_date", v(p, "scheduleDate"), "iVehicleTypeId", v(p, "iVehicleTypeId"), "fFare", money(num(v(p, "total_fare_num"))), "eType", v(p, "eType"),
                        "iDurationRent", v(p, "iDurationRent"), "noteToDriver", v(p, "noteToDriver"), "paymentType", "Cash", "eStatus", "Pending", "iDriverId", "");
                bookings.put(str(b, "iCabBookingId"), b);
                for (JsonObject d : members.values()) {
                    JsonObject veh = activeVehicle(d);
                    if (d != m && "Yes".equals(str(d, "isDriver")) && serves(veh, v(p, "iVehicleTypeId")))
                        push(str(d, "iMemberId"), put(bookingRow(b), "Message", "RideLateDi", "Content", "Ride later " + str(b, "dBooking_date") + ": " + str(b, "tSourceAddress")));
                }
                return put(ok(""), "cabInfo", bookingRow(b));
            }
            case "getRideLate": {
                m = member(p, "iMemberId");
                JsonArray rows = new JsonArray();
                for (JsonObject b : bookings.values())
                    if (m != null && "Pending".equals(str(b, "eStatus")) && !str(b, "iUserId").equals(str(m, "iMemberId")) && time(str(b, "dBooking_date")) > System.currentTimeMillis())
                        rows.add(bookingRow(b));
                return rows.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(rows);
            }
            case "addCard": { // keeps the card's last digits; the card page (GetURLNL) then takes payments
                m = member(p, "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                String no = v(p, "vCardNumber");
                m.addProperty("_cardNo", no.length() > 4 ? no.substring(no.length() - 4) : no);
                return profileReply("1", m, p);
            }
            case "getRadioStations":
            case "getTvChannels": { // streams served by this server (/stream/<name>)
                JsonArray rows = new JsonArray();
                for (JsonElement e : cfg.getAsJsonArray("getRadioStations".equals(v(p, "type")) ? "radio" : "tv"))
                    rows.add(o("vName", e.getAsString(), "vStreamUrl", base + "/stream/" + e.getAsString().replaceAll("\\W", "")));
                return ok(rows);
            }
            case "checkBookings": { // the passenger's own upcoming bookings, or (iDriverId) those assigned to the driver
                String who = v(p, "iDriverId").isEmpty() ? "iUserId" : "iDriverId";
                JsonArray rows = new JsonArray();
                for (JsonObject b : bookings.values())
                    if (str(b, who).equals(v(p, who)) && time(str(b, "dBooking_date")) > System.currentTimeMillis()) rows.add(bookingRow(b));
                return rows.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(rows);
            }
            case "sendVerificationCode": { // the code arrives as a push, as an SMS or e-mail would
                m = member(p, "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                if (!v(p, "REQ_TYPE").matches("DO_PHONE_VERIFY|DO_EMAIL_VERIFY")) return fail("LBL_ERROR_TXT");
                String code = String.valueOf(1000 + new Random().nextInt(9000));
                m.addProperty("_code" + v(p, "REQ_TYPE"), code);
                push(str(m, "iMemberId"), o("Message", "VerificationCode", "vCode", code));
                return ok("LBL_VERIFICATION_CODE_SENT_TXT");
            }
            case "checkVerificationCode":
                m = member(p, "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                if (v(p, "vVerificationCode").isEmpty() || !v(p, "vVerificationCode").equals(str(m, "_code" + v(p, "REQ_TYPE")))) return fail("LBL_VERIFICATION_CODE_INVALID");
                m.remove("_code" + v(p, "REQ_TYPE"));
                m.addProperty(v(p, "REQ_TYPE").equals("DO_EMAIL_VERIFY") ? "eEmailVerified" : "ePhoneVerified", "Yes");
                return profileReply("1", m, p);
            case "sendContactQuery":
                m = member(p, "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                if (v(p, "vSubject").isEmpty() || v(p, "tDescription").isEmpty()) return fail("LBL_FEILD_REQUIRD_ERROR_TXT");
                arr(m, "_queries").add(o("vSubject", v(p, "vSubject"), "tDescription", v(p, "tDescription"), "UserType", v(p, "UserType"), "dDate", now()));
                return ok("LBL_QUERY_SENT_TXT");
            case "loadEmergencyContacts":
                m = member(p, "iMemberId");
                return m == null || arr(m, "_emergency").size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(arr(m, "_emergency"));
            case "addEmergencyContacts":
                m = member(p, "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                if (v(p, "vName").isEmpty() || v(p, "vPhone").isEmpty()) return fail("LBL_FEILD_REQUIRD_ERROR_TXT");
                arr(m, "_emergency").add(o("vName", v(p, "vName"), "vPhone", v(p, "vPhone")));
                return ok("LBL_INFO_UPDATED_TXT");
            case "publishMsg": // a topic message: queued for the host to deliver to the topic's subscribers
                pushRaw("/topics/" + v(p, "topic"), Collections.singletonMap("message", v(p, "message")));
                return ok("");
            case "changeRideLateFare": {
                m = member(p, "iMemberId");
                JsonObject b = bookings.get(v(p, "iCabBookingId"));
                if (m == null || b == null || !"Pending".equals(str(b, "eStatus"))) return fail("LBL_ERROR_TXT");
                if (num(m, "_wallet") < num(cfg, "driverMinBalance")) return fail("LBL_LOW_BALANCE");
                JsonObject off = find(arr(b, "_offers"), "iDriverId", str(m, "iMemberId"));
                if (off == null) arr(b, "_offers").add(off = o("iDriverId", str(m, "iMemberId")));
                off.addProperty("fFareDriver", money(num(v(p, "fFare"))));
                push(str(b, "iUserId"), put(driverInfo(m), "Message", "DriverChangeRideLate", "iCabBookingId", str(b, "iCabBookingId"), "fFareDriver", str(off, "fFareDriver")));
                return ok("LBL_INFO_UPDATED_TXT");
            }
            case "updateRideLate": {
                JsonObject b = bookings.get(v(p, "iCabBookingId")), off = b == null ? null : find(arr(b, "_offers"), "iDriverId", v(p, "iDriverId"));
                if (b == null || off == null || !"Pending".equals(str(b, "eStatus"))) return fail("LBL_ERROR_TXT");
                if ("Agree".equalsIgnoreCase(v(p, "eStatus"))) {
                    put(b, "eStatus", "Assign", "iDriverId", v(p, "iDriverId"), "fFare", str(off, "fFareDriver"));
                    push(v(p, "iDriverId"), o("Message", "PassengerAgreeRideLate", "iCabBookingId", str(b, "iCabBookingId"), "iUserId", str(b, "iUserId")));
                } else {
                    arr(b, "_offers").remove(off);
                    push(v(p, "iDriverId"), o("Message", "PassengerChangeRideLate", "iCabBookingId", str(b, "iCabBookingId"), "iUserId", str(b, "iUserId")));
                }
                return ok("");
            }
            case "GenerateTripDiPassenger":
            case "GenerateTripDi": {
                JsonObject d = members.get(v(p, "DriverID")), off = offers.get(v(p, "iDriverRequestId"));
                JsonObject rq = off != null ? requests.get(str(off, "iRequestId")) : pendingRequest(v(p, "PassengerID"));
                if (off == null && rq != null) off = offerOf(rq, v(p, "DriverID"));
                if (d == null || rq == null || off == null || !"Pending".equals(str(rq, "eStatus")) || !str(rq, "iUserId").equals(v(p, "PassengerID")) || activeTrip(str(d, "iMemberId"), "Driver") != null)
                    return fail("LBL_ERROR_TXT");
                off.addProperty("eStatus", "Accepted");
                JsonObject t = acceptRequest(rq, d, str(off, "fFareDriver").isEmpty() ? str(rq, "fFare") : str(off, "fFareDriver"));
                if (type.equals("GenerateTripDiPassenger")) push(str(d, "iMemberId"), put(tripData(t), "Message", "PassengerStartTrip"));
                else accepted(t);
                return tripReply(t);
            }
            case "GenerateTrip": {
                JsonObject d = members.get(v(p, "DriverID")), b = bookings.get(v(p, "iCabBookingId")), t;
                if (d == null || activeTrip(str(d, "iMemberId"), "Driver") != null) return fail("LBL_ERROR_TXT");
                if (b != null) {
                    if (!"Assign".equals(str(b, "eStatus")) && !("Auction".equals(str(b, "eStatus")) && "Assign".equals(str(auctions.get(str(b, "iAuctionId")), "eStatus"))))
                        return fail("LBL_ERROR_TXT");
                    if (!v(p, "DriverID").equals(str(b, "iDriverId"))) return fail("LBL_ERROR_TXT");
                    b.addProperty("eStatus", "Started");
                    t = newTrip(b, d, str(b, "fFare"));
                } else {
                    JsonObject rq = pendingRequest(v(p, "PassengerID"));
                    if (rq == null || !has(arr(rq, "_drivers"), v(p, "DriverID"))) return fail("LBL_ERROR_TXT");
                    t = acceptRequest(rq, d, str(rq, "fFare"));
                }
                accepted(t);
                return tripReply(t);
            }
            case "DeclineTripRequest": {
                JsonObject rq = pendingRequest(v(p, "PassengerID"));
                if (rq != null) arr(rq, "_drivers").remove(new JsonPrimitive(v(p, "DriverID")));
                return ok("");
            }
            case "DriverArrived": return tripStep(p, "Active", "Arrived", "DriverArrived");
            case "StartTrip": return tripStep(p, "Active|Arrived", "On Going Trip", "TripStarted");
            case "ProcessEndTrip": return endTrip(p);
            case "cancelTrip": {
                JsonObject t = tripOf(p);
                if (t == null || !str(t, "iActive").matches("Active|Arrived|On Going Trip")) return fail("LBL_ERROR_TXT");
                boolean byDriver = "Driver".equals(role(p));
                put(t, "iActive", "Canceled", "tEndDate", now(), "vCancelReason", v(p, "Reason"), "vCancelComment", v(p, "Comment"), "eCancelledBy", byDriver ? "Driver" : "Passenger");
                if (bookings.containsKey(str(t, "iCabBookingId"))) bookings.get(str(t, "iCabBookingId")).addProperty("eStatus", "Cancel");
                if (byDriver) push(str(t, "iUserId"), o("Message", "TripCancelledByDriver", "iTripId", str(t, "iTripId"), "Reason", v(p, "Reason")));
                else push(str(t, "iDriverId"), o("Message", "TripCancelled", "iTripId", str(t, "iTripId"), "Reason", v(p, "Reason")));
                return ok("");
            }
            case "submitRating": {
                JsonObject t = trips.get(v(p, "iTripId"));
                m = member(p, "iMemberId");
                if (t == null || m == null || !"Finished".equals(str(t, "iActive"))) return fail("LBL_ERROR_TXT");
                boolean driver = str(t, "iDriverId").equals(str(m, "iMemberId")) && ("Driver".equals(role(p)) || !str(t, "iUserId").equals(str(m, "iMemberId")));
                String flag = driver ? "eDriverRated" : "ePassengerRated";
                double r = num(v(p, "rating"));
                if (t.has(flag) || r < 1 || r > 5) return fail("LBL_ERROR_TXT");
                JsonObject target = members.get(str(t, driver ? "iUserId" : "iDriverId"));
                put(target, "_ratingSum", num(target, "_ratingSum") + r, "_ratingCount", num(target, "_ratingCount") + 1);
                put(t, flag, v(p, "rating"), driver ? "tDriverFeedback" : "tPassengerFeedback", v(p, "tFeedback"));
                return ok("");
            }
            case "getListCancelReason": {
                JsonArray rows = new JsonArray();
                String r = role(p).isEmpty() ? "Passenger" : role(p);
                for (JsonElement e : cancelReasons) if (str(e, "eUserType").equals(r)) rows.add(o("vTitle", str(e, "vTitle")));
                return ok(rows);
            }
            case "updateDriverStatus": {
                m = member(p, "iDriverId");
                if (sessionOut(m, p)) return fail("SESSION_OUT");
                if (!"Yes".equals(str(m, "isDriver")) || "inactive".equalsIgnoreCase(str(m, "eStatus"))) return fail("LBL_ACCOUNT_VERIFY_ALERT_TXT");
                boolean on = "Available".equals(v(p, "Status"));
                if (on && "Yes".equals(str(cfg.getAsJsonObject("profile"), "MOBILE_VERIFICATION_ENABLE")) && !"Yes".equalsIgnoreCase(str(m, "ePhoneVerified"))) return fail("DO_PHONE_VERIFY");
                if (on && activeVehicle(m) == null) return fail("LBL_SELECT_CAR_TXT");
                put(m, "vAvailability", on ? "Available" : "Not Available", "eDisableRideLate", v(p, "isDisableRideLate"));
                if (!v(p, "latitude").isEmpty()) put(m, "vLatitude", v(p, "latitude"), "vLongitude", v(p, "longitude"));
                return ok(on ? "LBL_GO_ONLINE_TXT" : "LBL_GO_OFFLINE_TXT");
            }
            case "updateDriverLocations": {
                m = member(p, "iDriverId");
                if (m == null) return fail("SESSION_OUT");
                put(m, "vLatitude", v(p, "latitude"), "vLongitude", v(p, "longitude"));
                JsonObject t = activeTrip(str(m, "iMemberId"), "Driver");
                if (t != null) {
                    Map<String, String> d = new HashMap<>();
                    d.put("MsgType", "LocationUpdateOnTrip"); d.put("vLatitude", v(p, "latitude")); d.put("vLongitude", v(p, "longitude")); d.put("iDriverId", str(m, "iMemberId"));
                    pushRaw(str(t, "iUserId"), d);
                }
                return ok("");
            }
            case "loadPassengersLocation": {
                JsonArray rows = new JsonArray();
                double la = num(v(p, "Latitude")), lo = num(v(p, "Longitude")), rad = num(v(p, "Radius"));
                for (JsonObject rq : requests.values())
                    if ("Pending".equals(str(rq, "eStatus")) && km(la, lo, num(rq, "tSourceLatitude"), num(rq, "tSourceLongitude")) <= rad)
                        rows.add(o("Type", "Online", "Latitude", str(rq, "tSourceLatitude"), "Longitude", str(rq, "tSourceLongitude"), "iUserId", str(rq, "iUserId")));
                for (JsonObject t : trips.values())
                    if (km(la, lo, num(t, "tSourceLatitude"), num(t, "tSourceLongitude")) <= rad)
                        rows.add(o("Type", "History", "Latitude", str(t, "tSourceLatitude"), "Longitude", str(t, "tSourceLongitude"), "iTripId", str(t, "iTripId")));
                return ok(rows);
            }
            case "LoadAvailableCars": {
                m = member(p, "iDriverId");
                if (m == null) return fail("SESSION_OUT");
                JsonArray rows = new JsonArray();
                for (JsonElement e : arr(m, "_vehicles"))
                    rows.add(o("iDriverVehicleId", str(e, "iDriverVehicleId"), "vMake", str(e, "vMake"), "vTitle", str(e, "vModel"), "vLicencePlate", str(e, "vLicencePlate"),
                            "vCarType", str(e, "vCarType"), "carImage", str(e, "carImage"), "eStatus", str(e, "eStatus"), "vType", o("vTitle", typeNames(e.getAsJsonObject())),
                            "iMakeId", str(e, "iMakeId"), "iModelId", str(e, "iModelId"), "iYear", str(e, "iYear"), "vColour", str(e, "vColour")));
                return rows.size() == 0 ? fail("LBL_ADD_VEHICLES") : ok(rows);
            }
            case "SetDriverCarID": {
                m = member(p, "iDriverId");
                JsonObject veh = vehicle(m, v(p, "iDriverVehicleId"));
                if (veh == null) return fail("LBL_ERROR_TXT");
                m.addProperty("_activeVehicle", str(veh, "iDriverVehicleId"));
                return put(ok("LBL_INFO_UPDATED_TXT"), "eIconType", iconType(veh));
            }
            case "getYearTotalEarnings": {
                m = member(p, "iDriverId");
                if (m == null) return fail("SESSION_OUT");
                String year = v(p, "year").isEmpty() ? String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) : v(p, "year");
                double[] month = new double[12];
                double total = 0;
                List<JsonObject> l = finished(str(m, "iMemberId"), year);
                for (JsonObject t : l) {
                    double e = num(t, "iFare") - num(t, "fCommision");
                    month[Integer.parseInt(str(t, "tEndDate").substring(5, 7)) - 1] += e;
                    total += e;
                }
                JsonArray ym = new JsonArray();
                double max = 0;
                for (int i = 0; i < 12; i++) { ym.add(o("CurrentMonth", String.valueOf(i + 1), "TotalEarnings", month[i])); max = Math.max(max, month[i]); }
                TreeSet<String> ys = new TreeSet<>(Collections.singleton(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
                for (JsonObject t : finished(str(m, "iMemberId"), "")) ys.add(str(t, "tEndDate").substring(0, 4));
                JsonArray ya = new JsonArray();
                for (String y : ys) ya.add(y);
                return put(ok(""), "TripCount", String.valueOf(l.size()), "MaxEarning", money(max), "TotalEarning", money(total), "CurrentYear", year, "YearMonthArr", ym, "YearArr", ya);
            }
            case "getDriverRideHistory": {
                m = member(p, "iDriverId");
                if (m == null) return fail("SESSION_OUT");
                JsonArray rows = new JsonArray();
                double total = 0;
                for (JsonObject t : finished(str(m, "iMemberId"), v(p, "date").replace('/', '-'))) { rows.add(tripRow(t)); total += num(t, "iFare") - num(t, "fCommision"); }
                return put(rows.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(rows), "CurrencySymbol", str(cfg, "symbol"), "TripCount", String.valueOf(rows.size()), "TotalEarning", money(total));
            }
            case "getTripHistory": { // passenger or driver history, newest first
                m = member(p, "iMemberId");
                JsonArray rows = new JsonArray();
                for (JsonObject t : trips.values()) if (m != null && str(t, "Driver".equals(role(p)) ? "iDriverId" : "iUserId").equals(str(m, "iMemberId"))) rows.add(tripRow(t));
                JsonArray rev = new JsonArray();
                for (int i = rows.size() - 1; i >= 0; i--) rev.add(rows.get(i));
                return rev.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(rev);
            }
            case "UpdateAcceptTripPromotion":
                m = member(p, "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                m.addProperty("eAcceptTripPromotion", "yes");
                return profileReply("1", m, p);
            case "getInfoMomo": {
                JsonObject r = cfg.getAsJsonObject("momo").deepCopy();
                r.addProperty("MOMO_WEB_SDK_DEV", base + "/momo/pay");
                return r;
            }
            case "sendRequestToMomo":
            case "buyPremiumViaMoMo":
                return momoSettle(p, null);
            case "buyPremiumViaWallet":
                m = member(p, "iUserId", "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                JsonObject bought = buyPremium(m, v(p, "iItemPremium"));
                return bought.has("Action") ? bought : withWallet(put(bought, "Action", "1", "message", profile(m, role(p))), m);
            case "GetURLNL": {
                m = member(p, "iUserId", "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                if (str(m, "_cardNo").isEmpty()) return fail("LBL_NO_CARD_AVAIL_NOTE");
                String ref = nid();
                cardPays.put(ref, o("iMemberId", str(m, "iMemberId"), "fAmount", v(p, "fAmount"), "iItemPremium", v(p, "iItemPremium"), "paid", false));
                return put(ok(""), "url", base + "/nl/pay?ref=" + ref);
            }
            case "getInfoTransferMoney":
                m = member(p, "iDriverId", "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                return m.has("_transfer") ? ok(m.get("_transfer")) : ok(o("vMomoPhone", str(m, "vPhone"), "vBankName", "", "vBankAccountHolderName", "",
                        "vAccountNumber", "", "vBankLocation", "", "typeTransferMoney", "momo"));
            case "UpdateInfoTransferMoney": {
                m = member(p, "iDriverId", "iMemberId");
                if (m == null) return fail("SESSION_OUT");
                boolean bank = "bank".equals(v(p, "typeTransferMoney"));
                if (bank ? v(p, "vBankName").isEmpty() || v(p, "vAccountNumber").isEmpty() : v(p, "vMomoPhone").isEmpty()) return fail("LBL_FEILD_REQUIRD_ERROR_TXT");
                JsonObject tr = new JsonObject();
                for (String key : new String[]{"vMomoPhone", "vBankName", "vBankAccountHolderName", "vAccountNumber", "vBankLocation"}) tr.addProperty(key, v(p, key));
                tr.addProperty("typeTransferMoney", bank ? "bank" : "momo");
                m.add("_transfer", tr);
                return ok("LBL_INFO_UPDATED_TXT");
            }
            case "getTransactionHistory": {
                m = member(p, "iMemberId");
                JsonArray rows = new JsonArray();
                for (JsonObject t : txns) if (m != null && str(t, "iMemberId").equals(str(m, "iMemberId"))) rows.add(t);
                return rows.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : put(ok(rows), "NextPage", "0");
            }
            case "getPremium": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : premium)
                    if (v(p, "eVehicleType").isEmpty() || str(e, "eVehicleType").equals(v(p, "eVehicleType")))
                        rows.add(put(e.getAsJsonObject().deepCopy(), "vSymbol", str(cfg, "symbol"), "vCurrencyDriver", str(cfg, "currency")));
                return put(rows.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(rows), "NextPage", "0");
            }
            case "checkPopup": {
                m = member(p, "iUserId");
                if (!"Active".equals(str(popup, "eStatus")) || (m != null && has(arr(popup, "_seen"), str(m, "iMemberId")))) return fail("");
                if (m != null) arr(popup, "_seen").add(str(m, "iMemberId"));
                return ok(str(popup, "tMessage"));
            }
            case "getListPushNotification": {
                m = member(p);
                int size = v(p, "page_size").isEmpty() ? 10 : (int) num(v(p, "page_size")), from = (int) num(v(p, "page")) * size;
                JsonArray rows = new JsonArray();
                for (int i = notifications.size() - 1 - from, n = 0; i >= 0 && n < size; i--, n++) {
                    JsonObject x = pub(notifications.get(i).getAsJsonObject());
                    rows.add(put(x, "isRead", m != null && has(arr(m, "_read"), str(x, "iPushnotificationId"))));
                }
                return rows.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(rows);
            }
            case "checkAllPushnotification":
                m = member(p);
                if (m == null) return fail("SESSION_OUT");
                for (JsonElement e : notifications) if (!has(arr(m, "_read"), str(e, "iPushnotificationId"))) arr(m, "_read").add(str(e, "iPushnotificationId"));
                return ok("");
            case "getPushNotificationDetail": {
                JsonObject x = find(notifications, "iPushnotificationId", v(p, "iPushnotificationId"));
                m = member(p);
                if (x != null && m != null && !has(arr(m, "_read"), str(x, "iPushnotificationId"))) arr(m, "_read").add(str(x, "iPushnotificationId"));
                return detail(x, "vImage");
            }
            case "getUuDaiDetail": return detail(find(promotions, "iPromotionId", v(p, "iPromotionId")), "tUrlImage");
            case "getNewDetail": return detail(find(news, "iNewId", v(p, "iNewId")), "tUrlImage");
            case "getUudai": {
                m = member(p, "iMemberId");
                int page = Math.max(1, (int) num(v(p, "page")));
                JsonArray rows = feed(promotions, m, (page - 1) * 10, 10), banners = new JsonArray();
                for (JsonElement e : promotions) if (!str(e, "tUrlImage").isEmpty()) banners.add(o("vImage", str(e, "tUrlImage"), "iPromotionId", str(e, "iPromotionId")));
                return put(rows.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(rows), "NextPage", promotions.size() > page * 10 ? String.valueOf(page + 1) : "0", "banners", banners);
            }
            case "getNews": {
                int page = Math.max(1, (int) num(v(p, "page")));
                JsonArray rows = feed(news, member(p, "iMemberId"), (page - 1) * 10, 10);
                return put(rows.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(rows), "NextPage", news.size() > page * 10 ? String.valueOf(page + 1) : "0");
            }
            case "getGames": return games.size() == 0 ? fail("LBL_NO_DATA_AVAIL") : ok(games);
            case "LikePost": {
                m = member(p, "iMemberId");
                JsonArray likes = likeList(v(p, "post"), v(p, "id"));
                if (m == null || likes == null) return fail("LBL_ERROR_TXT");
                JsonPrimitive me = new JsonPrimitive(str(m, "iMemberId"));
                if (!likes.remove(me)) likes.add(me);
                return ok(o("isLike", likes.contains(me) ? "1" : "0", "iLikeCount", likes.size()));
            }
            case "SendTripMessageNotification": {
                m = member(p, "iFromMemberId");
                if (m == null || !members.containsKey(v(p, "iToMemberId"))) return fail("LBL_ERROR_TXT");
                JsonObject t = activeTrip(str(m, "iMemberId"), "");
                push(v(p, "iToMemberId"), o("Message", "Chated", "Text", v(p, "tMessage"), "fromId", str(m, "iMemberId"), "tripId", str(t, "iTripId"),
                        "name", (str(m, "vName") + " " + str(m, "vLastName")).trim()));
                return ok("");
            }
            case "getListAution":
            case "auctionOfDriver": {
                closeAuctions();
                String me = v(p, "iDriverId").isEmpty() ? v(p, "GeneralMemberId") : v(p, "iDriverId");
                JsonArray rows = new JsonArray();
                for (JsonObject a : auctions.values()) {
                    boolean mine = str(a, "iDriverId").equals(me) || find(arr(a, "_bids"), "iDriverId", me) != null;
                    if (type.equals("auctionOfDriver") ? mine : (str(a, "iDriverId").isEmpty() || mine)) rows.add(auctionRow(a, me));
                }
                return ok(rows);
            }
            case "showAuctionDetail": {
                closeAuctions();
                JsonObject a = auctions.get(v(p, "iAuctionId"));
                if (a == null) return fail("LBL_ERROR_TXT");
                JsonObject u = members.get(str(a, "iUserId"));
                return ok(put(auctionRow(a, v(p, "GeneralMemberId")), "vName", str(u, "vName"), "vLastName", str(u, "vLastName"), "vPhone", str(u, "vPhone")));
            }
            case "bidAuction": {
                closeAuctions();
                m = member(p, "iDriverId");
                JsonObject a = auctions.get(v(p, "iAuctionId"));
                double price = num(v(p, "fPrice"));
                if (m == null || a == null || !str(a, "eStatus").matches("Pending|Wait")) return fail("LBL_ERROR_TXT");
                if (num(m, "_wallet") < num(a, "priceAdmin")) return fail("LBL_LOW_BALANCE");
                if ("Yes".equals(v(p, "eBuyNow"))) assign(a, m, str(a, "priceBuyTravelNow"));
                else {
                    if (price < num(a, "priceMin")) return fail("LBL_ERROR_TXT");
                    JsonObject bid = find(arr(a, "_bids"), "iDriverId", str(m, "iMemberId"));
                    if (bid == null) arr(a, "_bids").add(bid = o("iDriverId", str(m, "iMemberId")));
                    put(bid, "fPrice", money(price), "dDate", now());
                    a.addProperty("eStatus", "Wait");
                }
                return ok(auctionRow(a, str(m, "iMemberId")));
            }
            default:
                return fail("LBL_SERVICE_NOT_AVAIL_TXT");
        }
    }

    // ---------------------------------------------------------------- auction market (subasta)
    JsonObject itemRow(JsonObject it, String me) {
        JsonObject c = find(categories, "cat_id", str(it, "cat_id")), s = subUsers.get(str(it, "user_pub_id"));
        return put(pub(it), "cat_title", str(c, "cat_title"), "seller_name", str(s, "name"), "bid_count", arr(it, "_bids").size(),
                "is_fav", has(arr(it, "_fav"), me) ? "1" : "0", "status", time(str(it, "end_date")) > System.currentTimeMillis() ? "open" : "closed");
    }
    static JsonObject sub(boolean ok, String msg, JsonElement data) {
        JsonObject r = o("status", ok ? "1" : "0", "message", msg);
        if (data != null) r.add("data", data);
        return r;
    }
    void subPush(JsonObject user, String type, String title, String body) {
        String to = str(user, "iMemberId").isEmpty() ? "sub:" + str(user, "user_pub_id") : str(user, "iMemberId");
        Map<String, String> d = new HashMap<>();
        d.put("type", type); d.put("title", title); d.put("body", body);
        pushRaw(to, d);
        subNotes.add(o("user_pub_id", str(user, "user_pub_id"), "title", title, "body", body, "type", type, "created_at", now()));
    }

    JsonObject subasta(String method, Map<String, String> p) {
        JsonObject u = subUsers.get(v(p, "user_pub_id")), it = items.get(v(p, "pro_pub_id"));
        String me = str(u, "user_pub_id");
        switch (method) {
            case "loginByPhone": {
                if (v(p, "mobile_no").isEmpty()) return sub(false, "mobile_no required", null);
                if (v(p, "name").trim().isEmpty()) return sub(false, "name required", null);
                for (JsonObject x : subUsers.values()) if (phone(str(x, "mobile_no")).equals(phone(v(p, "mobile_no")))) u = x;
                if (u == null) subUsers.put("U" + nid(), u = o("user_pub_id", "U" + seq));
                JsonObject m = byPhone(v(p, "mobile_no"));
                put(u, "name", v(p, "name"), "mobile_no", phone(v(p, "mobile_no")), "country_code", v(p, "country_code"), "image", v(p, "image"),
                        "device_token", v(p, "device_token"), "iMemberId", str(m, "iMemberId"));
                return sub(true, "ok", u);
            }
            case "getAllCategory": return sub(true, "ok", categories);
            case "getAllAuctions": {
                JsonArray rows = new JsonArray();
                for (JsonObject x : items.values()) if (v(p, "cat_id").isEmpty() || str(x, "cat_id").equals(v(p, "cat_id"))) rows.add(itemRow(x, me));
                return sub(true, "ok", rows);
            }
            case "getAuction": {
                if (it == null) return sub(false, "Not found", null);
                JsonObject r = itemRow(it, me);
                r.add("bids", arr(it, "_bids"));
                return sub(true, "ok", r);
            }
            case "postAuction": {
                if (u == null || v(p, "title").isEmpty() || num(v(p, "start_price")) <= 0) return sub(false, "user_pub_id, title and start_price required", null);
                double h = v(p, "endsInHours").isEmpty() ? 72 : num(v(p, "endsInHours"));
                JsonObject x = o("pro_pub_id", "P" + nid(), "user_pub_id", me, "cat_id", v(p, "cat_id"), "title", v(p, "title"), "description", v(p, "description"),
                        "start_price", money(num(v(p, "start_price"))), "current_price", money(num(v(p, "start_price"))), "end_date", later(h), "image", v(p, "image"));
                items.put(str(x, "pro_pub_id"), x);
                return sub(true, "ok", itemRow(x, me));
            }
            case "addBid": {
                if (u == null || it == null) return sub(false, "Not found", null);
                double price = num(v(p, "price"));
                if (me.equals(str(it, "user_pub_id")) || time(str(it, "end_date")) < System.currentTimeMillis()) return sub(false, "Bidding closed", null);
                if (price <= num(it, "current_price") && arr(it, "_bids").size() > 0 || price < num(it, "start_price")) return sub(false, "Bid too low", null);
                arr(it, "_bids").add(o("user_pub_id", me, "name", str(u, "name"), "price", money(price), "created_at", now()));
                it.addProperty("current_price", money(price));
                subPush(subUsers.get(str(it, "user_pub_id")), "10005&" + str(it, "pro_pub_id") + "&seller", str(it, "title"), str(u, "name") + ": " + money(price));
                return sub(true, "ok", itemRow(it, me));
            }
            case "addFavorite": {
                if (u == null || it == null) return sub(false, "Not found", null);
                JsonPrimitive x = new JsonPrimitive(me);
                if (!arr(it, "_fav").remove(x)) arr(it, "_fav").add(x);
                return sub(true, "ok", itemRow(it, me));
            }
            case "getMyAuctions": {
                if (u == null) return sub(false, "Not found", null);
                JsonArray rows = new JsonArray();
                String kind = v(p, "kind");
                for (JsonObject x : items.values())
                    if ("bids".equals(kind) ? find(arr(x, "_bids"), "user_pub_id", me) != null : "fav".equals(kind) ? has(arr(x, "_fav"), me) : str(x, "user_pub_id").equals(me))
                        rows.add(itemRow(x, me));
                return sub(true, "ok", rows);
            }
            case "getChatList": { // one row per member met through a bid: my items' bidders, and the sellers I bid to
                JsonArray rows = new JsonArray();
                for (JsonObject x : items.values())
                    for (JsonElement b : arr(x, "_bids")) {
                        boolean mine = str(x, "user_pub_id").equals(me), bidder = str(b, "user_pub_id").equals(me);
                        if (u != null && (mine || bidder)) rows.add(o("name", mine ? str(b, "name") : str(subUsers.get(str(x, "user_pub_id")), "name"),
                                "message", str(x, "title") + ": " + str(b, "price")));
                    }
                return sub(true, "ok", rows);
            }
            case "getNotification": {
                JsonArray rows = new JsonArray();
                for (JsonObject n : subNotes) if (str(n, "user_pub_id").equals(me)) rows.add(n);
                return sub(true, "ok", rows);
            }
            default: return sub(false, "Unknown method", null);
        }
    }

    // ---------------------------------------------------------------- Google web services
    double[] point(String q) {
        // A place ID given as "place_id:…" is not resolved as an ID in this stub. Google's web
        // services accept that form, but here it falls through to the text match against the
        // seeded places, and only the first match gives the coordinates.
        String[] ll = q.split(",");
        if (ll.length == 2 && ll[0].trim().matches("-?[0-9.]+") && ll[1].trim().matches("-?[0-9.]+")) return new double[]{num(ll[0]), num(ll[1])};
        List<JsonObject> l = match(q);
        return l.isEmpty() ? null : new double[]{num(l.get(0), "lat"), num(l.get(0), "lng")};
    }
    List<JsonObject> match(String q) {
        List<JsonObject> l = new ArrayList<>();
        // Matching runs only over the seeded places. The query is lowercased, đ becomes d, and
        // accents are removed. Every word must then appear somewhere in the place's name, address
        // and country. Google instead still answers when some words do not match, flagging the
        // result as a partial_match. Here a query with one word found in no place returns nothing.
        String nq = norm(q);
        for (JsonElement e : places) {
            String hay = norm(str(e, "name") + ", " + str(e, "address") + ", " + str(e, "country"));
            // An empty query matches no place, so geocode and autocomplete answer ZERO_RESULTS.
            // Google answers a missing address or input with INVALID_REQUEST.
            boolean all = !nq.isEmpty();
            for (String w : nq.split("[\\s,]+")) all &= hay.contains(w);
            if (all) l.add(e.getAsJsonObject());
        }
        return l;
    }
    JsonObject nearest(double la, double lo) {
        JsonObject best = null;
        // A reverse lookup always snaps to the closest seeded place, however far away it lies.
        // Google instead describes the point itself, and answers ZERO_RESULTS where it finds no
        // address.
        for (JsonElement e : places) if (best == null || km(la, lo, num(e, "lat"), num(e, "lng")) < km(la, lo, num(best, "lat"), num(best, "lng"))) best = e.getAsJsonObject();
        return best;
    }
    static JsonObject loc(double la, double lo) { return o("lat", la, "lng", lo); }
    static String poly(double... pts) {
        StringBuilder sb = new StringBuilder();
        long pl = 0, pg = 0;
        for (int i = 0; i < pts.length; i += 2) {
            long la = Math.round(pts[i] * 1e5), lg = Math.round(pts[i + 1] * 1e5);
            enc(sb, la - pl); enc(sb, lg - pg);
            pl = la; pg = lg;
        }
        return sb.toString();
    }
    static void enc(StringBuilder sb, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) { sb.append((char) ((0x20 | (v & 0x1f)) + 63)); v >>= 5; }
        sb.append((char) (v + 63));
    }

    JsonObject directions(Map<String, String> p) {
        // Only origin, destination and language are read. Mode, waypoints, alternatives, avoid,
        // units, departure_time and key are ignored, unlike Google, where they change or restrict
        // the routes returned.
        double[] a = point(v(p, "origin")), b = point(v(p, "destination"));
        if (a == null || b == null) return o("status", "NOT_FOUND", "routes", new JsonArray());
        // Distance is the straight great-circle length, rounded to metres. Time is that distance
        // driven at the configured avgSpeedKmh, not a road route with traffic as Google gives. For
        // example, 5 km at 30 km/h gives 5000 / (30 / 3.6) = 600 s.
        double m = Math.round(1000 * km(a[0], a[1], b[0], b[1])), s = Math.round(m / (num(cfg, "avgSpeedKmh") / 3.6));
        // Only the duration's unit word follows language=vi, and distance is always written in km.
        // Google localizes every text field and can report imperial units.
        boolean vi = "vi".equals(v(p, "language"));
        // Minutes round to the nearest whole number, never drop below 1, and always take the
        // plural word. So 90 s reads "2 mins" and 20 s reads "1 mins", where Google writes "1
        // min".
        JsonObject dist = o("text", String.format(Locale.US, "%.1f km", m / 1000), "value", (long) m),
                dur = o("text", Math.max(1, Math.round(s / 60)) + (vi ? " phút" : " mins"), "value", (long) s);
        // The encoded polyline holds just the two end points, so a map draws one straight segment.
        // Google's overview polyline follows the roads.
        String line = poly(a[0], a[1], b[0], b[1]);
        JsonArray steps = new JsonArray(), legs = new JsonArray(), routes = new JsonArray();
        // The single step spans the whole trip and has empty html_instructions and no maneuver.
        // Google splits a route into turn-by-turn steps.
        steps.add(o("distance", dist, "duration", dur, "start_location", loc(a[0], a[1]), "end_location", loc(b[0], b[1]), "polyline", o("points", line),
                "html_instructions", "", "travel_mode", "DRIVING"));
        legs.add(o("distance", dist, "duration", dur, "start_location", loc(a[0], a[1]), "end_location", loc(b[0], b[1]),
                "start_address", str(nearest(a[0], a[1]), "name"), "end_address", str(nearest(b[0], b[1]), "name"), "steps", steps));
        routes.add(o("legs", legs, "overview_polyline", o("points", line), "summary", "",
                "bounds", o("northeast", loc(Math.max(a[0], b[0]), Math.max(a[1], b[1])), "southwest", loc(Math.min(a[0], b[0]), Math.min(a[1], b[1])))));
        // geocoded_waypoints is always empty. Google lists one entry per origin, destination and
        // waypoint, each with its geocoder status and place ID.
        return o("status", "OK", "routes", routes, "geocoded_waypoints", new JsonArray());
    }

    JsonObject geocode(Map<String, String> p) {
        List<JsonObject> l;
        // A latlng lookup always yields exactly one result, the nearest seeded place. Google
        // returns several results, from street address up to country.
        if (!v(p, "latlng").isEmpty()) { double[] a = point(v(p, "latlng")); l = a == null ? new ArrayList<>() : Collections.singletonList(nearest(a[0], a[1])); }
        else l = match(v(p, "address"));
        JsonArray res = new JsonArray();
        for (JsonObject x : l) {
            JsonArray comps = new JsonArray();
            // Only three address components are built: the place, its state as
            // administrative_area_level_1, and the country. Google returns one component per level
            // it knows, such as route, district and postal code.
            comps.add(o("long_name", str(x, "name"), "short_name", str(x, "name"), "types", strings("point_of_interest")));
            comps.add(o("long_name", str(x, "state"), "short_name", str(x, "state"), "types", strings("administrative_area_level_1", "political")));
            comps.add(o("long_name", str(x, "country"), "short_name", str(x, "cc"), "types", strings("country", "political")));
            // location_type is always APPROXIMATE. Google reports ROOFTOP, RANGE_INTERPOLATED,
            // GEOMETRIC_CENTER or APPROXIMATE depending on precision. place_id is the seed's own
            // id, which Google's other services would not accept.
            res.add(o("formatted_address", str(x, "name") + ", " + str(x, "address") + ", " + str(x, "country"), "address_components", comps, "place_id", str(x, "id"),
                    "geometry", o("location", loc(num(x, "lat"), num(x, "lng")), "location_type", "APPROXIMATE"), "types", strings("point_of_interest")));
        }
        return o("status", res.size() == 0 ? "ZERO_RESULTS" : "OK", "results", res);
    }
    static JsonArray strings(String... s) { JsonArray a = new JsonArray(); for (String x : s) a.add(x); return a; }

    JsonObject autocomplete(Map<String, String> p) {
        List<JsonObject> l = match(v(p, "input"));
        // Only a single country filter is understood, found by removing "country:". Google accepts
        // several countries joined by "|". For example, "country:vn|country:us" becomes "vn|us"
        // here, which equals no place's cc, so nothing is predicted.
        String cc = v(p, "components").replace("country:", "");
        double[] at = v(p, "location").isEmpty() ? null : point(v(p, "location"));
        // With a location, matches are sorted strictly by distance from it, and radius and
        // strictbounds are ignored. Google treats location and radius as a bias that only nudges
        // the ranking.
        if (at != null) l.sort(Comparator.comparingDouble(x -> km(at[0], at[1], num(x, "lat"), num(x, "lng"))));
        JsonArray pr = new JsonArray();
        // Every matching place is returned, with no cap at five predictions as Google applies. The
        // matched_substrings and terms fields are never included.
        for (JsonObject x : l)
            if (cc.isEmpty() || cc.equalsIgnoreCase(str(x, "cc")))
                pr.add(o("description", str(x, "name") + ", " + str(x, "address") + ", " + str(x, "country"), "place_id", str(x, "id"), "types", strings("point_of_interest"),
                        "structured_formatting", o("main_text", str(x, "name"), "secondary_text", str(x, "address") + ", " + str(x, "country"))));
        return o("status", pr.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions", pr);
    }

    // ---------------------------------------------------------------- MoMo payment request
    JsonObject momoPay(Map<String, String> p) {
        JsonObject rec = o("requestId", v(p, "requestId"), "amount", money(num(v(p, "amount"))), "merchantcode", v(p, "merchantcode"), "date", now());
        if (momoApprovals == 0) { momo.put("req:" + v(p, "requestId"), rec); return o("status", "1", "message", "Payment not completed", "requestId", v(p, "requestId")); }
        momoApprovals--;
        String token = "momo-" + nid();
        momo.put(token, rec);
        return o("status", "0", "message", "ok", "data", token, "phonenumber", v(p, "phonenumber").isEmpty() ? "0900000000" : v(p, "phonenumber"), "requestId", v(p, "requestId"));
    }
}
