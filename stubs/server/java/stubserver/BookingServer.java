/*
 * Stand-in for the bus operator's booking server: the JSON API under /oprapp that the app's
 * ApiClient / ABConnectionAPI (Retrofit 1, POST with JSON bodies) talk to. The real server cannot
 * be had, so this one answers the calls the app makes, computing every reply from
 * stubs/server/data.json (routes, daily services, seat layouts, payment methods, offers,
 * cancellation policy) and from the bookings it holds in memory. Listens on 127.0.0.1 only.
 * See stubs/server/README.md.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BookingServer {

    private static final String DEFAULT_DATA = "stubs/server/data.json";

    /** jdate in the app's requests (search, layout, booking). */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** JourneyDate / Journey_Date in tickets and cancellation replies. */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** Clock times in replies, e.g. "09:30 PM". */
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    /** One seat of a layout. */
    static class Seat {
        String no, type, deck;
        int row, col;
    }

    /** One ticket (PNR) of an order. A partial cancellation moves the seats left to a new one. */
    static class Booking {
        String orderId, pnr, serviceId, mobile, email, boardingId;
        LocalDate date;
        List<String> seats = new ArrayList<>();
        List<JsonObject> passengers = new ArrayList<>();
        boolean cancelled;
    }

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> services = new LinkedHashMap<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private int nextOrder = 70001;
    private int nextPnr = 100001;

    public static BookingServer start(int port) {
        try {
            return new BookingServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BookingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in booking server at " + server.url());
    }

    private BookingServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DEFAULT_DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement r : data.getAsJsonArray("routes")) {
            JsonObject route = r.getAsJsonObject();
            for (JsonElement s : route.getAsJsonArray("services")) {
                JsonObject service = s.getAsJsonObject();
                service.addProperty("from", str(route, "from"));
                service.addProperty("to", str(route, "to"));
                services.put(str(service, "id"), service);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The feedback requests stored so far. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        JsonObject reply;
        try {
            if (path.startsWith("/images/")) {
                sendImage(ex, path);
                return;
            }
            JsonObject req = readBody(ex);
            switch (path) {
                case "/oprapp/appInitializationFlags": reply = initFlags(); break;
                case "/oprapp/GetBusList": reply = busList(req); break;
                case "/oprapp/GetSeatLayout": reply = seatLayout(req); break;
                case "/oprapp/GetPaymentInfo": reply = paymentInfo(); break;
                case "/oprapp/getPaymentTypes": reply = paymentTypes(); break;
                case "/oprapp/AppBooking": reply = book(req); break;
                case "/oprapp/GetTicketDetails": reply = ticketDetails(req); break;
                case "/oprapp/CancelTicket": reply = cancellation(req, false); break;
                case "/oprapp/ConfirmCancellation": reply = cancellation(req, true); break;
                case "/oprapp/resendticket": reply = resendTicket(req); break;
                case "/oprapp/UserComments": reply = userComments(req); break;
                default:
                    code = 404;
                    reply = fail("The stand-in server has no endpoint " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = fail("Stand-in server error: " + e);
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- endpoints ----

    private JsonObject initFlags() {
        JsonObject r = ok("");
        r.addProperty("futureBookingDays", str(data, "futureBookingDays"));
        r.addProperty("allowBookingBefore", str(data, "allowBookingBefore"));
        r.addProperty("requiredPaymentDetailsUpdate", "1");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject n = new JsonObject();
            n.addProperty("notificationId", str(o, "id"));
            n.addProperty("notificationType", str(o, "type"));
            n.addProperty("title", str(o, "title"));
            n.addProperty("subTitle", str(o, "subTitle"));
            n.addProperty("description", str(o, "description"));
            n.addProperty("imageUrl", url() + "/images/offer" + str(o, "id") + ".png");
            n.addProperty("expDate", LocalDate.now().plusDays(o.get("expiresInDays").getAsInt()).format(ISO));
            n.addProperty("isHome", str(o, "isHome"));
            list.add(n);
        }
        r.add("notification", list);
        return r;
    }

    private JsonObject busList(JsonObject req) {
        LocalDate date = parseDate(str(req, "jdate"));
        if (date == null)
            return fail("The journey date must be given as yyyy-MM-dd");
        JsonArray list = new JsonArray();
        Map<String, String> boarding = new LinkedHashMap<>(), dropping = new LinkedHashMap<>(), types = new LinkedHashMap<>();
        if (!date.isBefore(LocalDate.now())) {
            List<JsonObject> byStart = new ArrayList<>(services.values());
            byStart.sort((x, y) -> str(x, "start").compareTo(str(y, "start")));
            for (JsonObject s : byStart) {
                if (!str(s, "from").equals(str(req, "sourceid")) || !str(s, "to").equals(str(req, "destinationid")))
                    continue;
                list.add(serviceDetails(s, date));
                for (JsonElement p : s.getAsJsonArray("boarding"))
                    boarding.put(str(p.getAsJsonObject(), "id"), point(str(p.getAsJsonObject(), "id"), "name"));
                for (JsonElement p : s.getAsJsonArray("dropping"))
                    dropping.put(str(p.getAsJsonObject(), "id"), point(str(p.getAsJsonObject(), "id"), "name"));
                types.put(str(s, "busType"), busTypeName(str(s, "busType")));
            }
        }
        JsonObject r = ok(list.size() == 0 ? "No buses found from " + stationName(str(req, "sourceid")) + " to "
                + stationName(str(req, "destinationid")) + " on " + date.format(DMY) : "");
        r.add("serviceDetailsList", list);
        r.add("bordingPointList", filters(boarding));
        r.add("droppingPointList", filters(dropping));
        r.add("busTypeList", filters(types));
        return r;
    }

    private JsonObject seatLayout(JsonObject req) {
        JsonObject s = services.get(str(req, "serviceId"));
        LocalDate date = parseDate(str(req, "jdate"));
        if (s == null || date == null) {
            JsonObject r = fail("No such service on that date");
            r.addProperty("seatLayoutMessage", str(r, "message")); // the message field the app reads
            return r;
        }
        Set<String> taken = taken(str(s, "id"), date);
        JsonObject layout = layout(s);
        JsonObject r = ok("");
        r.addProperty("JourneyDate", date.format(ISO));
        r.addProperty("seatLayoutUniqueId", str(s, "id") + "-" + date.format(ISO));
        r.addProperty("maxNumberOfSeats", data.get("maxSeatsPerBooking").getAsString());
        JsonObject seatList = new JsonObject();
        for (String deck : new String[]{"lower", "upper"}) {
            JsonObject spec = layout.getAsJsonObject(deck);
            r.addProperty(deck + "TotalRows", spec == null ? "0" : str(spec, "rows"));
            r.addProperty(deck + "TotalColumns", spec == null ? "0" : str(spec, "columns"));
            JsonArray strings = new JsonArray();
            for (Seat seat : seats(s)) {
                if (!seat.deck.equals(deck))
                    continue;
                int base = baseFare(s, seat), tax = tax(base);
                strings.add(String.join(",", seat.no, String.valueOf(seat.row), String.valueOf(seat.col), seat.type,
                        seat.deck, taken.contains(seat.no) ? "B" : "A", String.valueOf(base + tax),
                        str(s, "layout") + "-" + seat.no, String.valueOf(tax), String.valueOf(base), "", "",
                        String.valueOf(Math.round((base + tax) * data.get("childFarePercent").getAsInt() / 100.0))));
            }
            seatList.add(deck + "deck_seat_nos", strings);
        }
        r.add("TotalSeatList", seatList);
        return r;
    }

    private JsonObject paymentInfo() {
        JsonObject r = ok("");
        String[][] lists = {{"CreditCards", "creditcard"}, {"DebitCards", "debitcard"}, {"NetBanking", "netbanking"},
                {"CashCards", "cashcards", "logo"}, {"Wallets", "wallet", "logo"}};
        for (String[] l : lists) {
            JsonArray a = new JsonArray();
            for (JsonElement e : data.getAsJsonObject("paymentMethods").getAsJsonArray(l[1])) {
                JsonObject c = new JsonObject();
                String name = e.getAsJsonArray().get(0).getAsString();
                c.addProperty("PayTypeName", name);
                c.addProperty("Citi_PG_Code", e.getAsJsonArray().get(1).getAsString());
                c.addProperty("PayTypeLogo", l.length > 2 ? url() + "/images/" + name + ".png" : "");
                a.add(c);
            }
            r.add(l[0], a);
        }
        return r;
    }

    private JsonObject paymentTypes() {
        JsonObject r = ok("");
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("paymentTypes")) {
            JsonObject p = new JsonObject();
            p.addProperty("title", str(e.getAsJsonObject(), "title"));
            p.addProperty("pay_type_name", str(e.getAsJsonObject(), "type"));
            p.addProperty("pay_type_logo", "");
            p.addProperty("show_image", "0");
            a.add(p);
        }
        r.add("paymentTypesList", a);
        return r;
    }

    private JsonObject book(JsonObject req) {
        JsonObject s = services.get(str(req, "serviceId"));
        LocalDate date = parseDate(str(req, "jdate"));
        if (s == null || date == null || date.isBefore(LocalDate.now()))
            return fail("No such service on that date");
        List<String> seats = split(str(req, "selectedSeats"));
        JsonArray passengers = req.has("passengers") && req.get("passengers").isJsonArray() ? req.getAsJsonArray("passengers") : new JsonArray();
        if (seats.isEmpty() || seats.size() != passengers.size())
            return fail("Seats chosen: " + seats.size() + ", passengers: " + passengers.size() + ". Choose one seat per passenger");
        String mode = str(req, "paymentMode");
        if ((mode.equals("1") || mode.equals("2")) && !luhn(str(req, "cardNumber").replace(" ", "")))
            return fail("The card number is not valid");
        Set<String> taken = taken(str(s, "id"), date);
        for (int i = 0; i < seats.size(); i++) {
            Seat seat = seat(s, seats.get(i));
            if (seat == null)
                return fail("Seat " + seats.get(i) + " is not on this bus");
            if (!taken.add(seat.no))
                return fail("Seat " + seat.no + " is already booked, please choose another seat");
            seats.set(i, seat.no);
        }
        Booking b = new Booking();
        b.orderId = "OD" + nextOrder++;
        b.pnr = "MT" + nextPnr++;
        b.serviceId = str(s, "id");
        b.date = date;
        b.mobile = str(req, "mobileNo");
        b.email = str(req, "EmailID");
        b.boardingId = str(req, "boardingPointId");
        b.seats.addAll(seats);
        for (int i = 0; i < seats.size(); i++) {
            JsonObject p = passengers.get(i).getAsJsonObject();
            JsonObject tp = new JsonObject();
            tp.addProperty("Passenger_Name", (str(p, "adultname") + " " + str(p, "lastname")).trim());
            tp.addProperty("Seat_Num", seats.get(i));
            tp.addProperty("GENDER_TYPE", str(p, "gender"));
            tp.addProperty("Age", str(p, "adultage"));
            b.passengers.add(tp);
        }
        bookings.add(b);
        JsonObject r = ok("Booking confirmed: PNR " + b.pnr + ", seats " + String.join(",", b.seats));
        r.addProperty("order_id", b.orderId);
        r.addProperty("api", "oprapp");
        return r;
    }

    private JsonObject ticketDetails(JsonObject req) {
        JsonArray list = new JsonArray();
        for (Booking b : bookings) {
            if (b.orderId.equals(str(req, "order_id")) && (b.mobile.equals(str(req, "phonenum"))
                    || (!b.email.isEmpty() && b.email.equalsIgnoreCase(str(req, "emailid")))))
                list.add(ticket(b));
        }
        if (list.size() == 0)
            return fail("No tickets found for order " + str(req, "order_id"));
        JsonObject r = ok("");
        r.add("ticketList", list);
        return r;
    }

    /** CancelTicket (confirm false) or ConfirmCancellation of the booked ticket ticket_num of mobile phonenum. */
    private JsonObject cancellation(JsonObject req, boolean confirm) {
        Booking b = find(str(req, "ticket_num"), str(req, "phonenum"));
        if (b == null)
            return fail("No ticket found for this ticket number and mobile number");
        if (!b.cancelled)
            return confirm ? confirmCancellation(b, req) : cancelTicket(b);
        JsonObject r = fail("Ticket " + b.pnr + " is already cancelled");
        r.addProperty("is_already_cancelled", "yes");
        return r;
    }

    private JsonObject cancelTicket(Booking b) {
        JsonObject s = services.get(b.serviceId);
        double total = amount(b, b.seats, true), base = amount(b, b.seats, false);
        JsonObject row = policyRow(hoursLeft(b));
        double refund = row == null ? 0 : total * row.get("percent").getAsInt() / 100.0;
        JsonObject t = new JsonObject();
        t.addProperty("cancellationcharges", money(total - refund));
        t.addProperty("boarding_time", boardingTime(b));
        t.addProperty("Bus_Start_Time", clock(s, 0));
        t.addProperty("Adult_Seats", String.join(",", b.seats));
        t.addProperty("Collect_amt", money(total));
        t.addProperty("Discount_Amt", "0");
        t.addProperty("Original_Amount", money(base));
        t.addProperty("Service_Tax_Amount", money(total - base));
        t.addProperty("Journey_Date", b.date.format(DMY));
        t.addProperty("operatorname", str(data, "operatorName"));
        t.addProperty("ticketnumber", b.pnr);
        t.addProperty("Name", str(b.passengers.get(0), "Passenger_Name"));
        t.addProperty("source_name", stationName(str(s, "from")));
        t.addProperty("dest_name", stationName(str(s, "to")));
        t.addProperty("layouttype", str(s, "busTypeName"));
        t.addProperty("Boarding_Place_Name", point(boardingId(b), "name"));
        t.addProperty("landmark", point(boardingId(b), "landmark"));
        t.addProperty("insuranceAmt", "0");
        t.addProperty("abhicash", "0");
        t.addProperty("reportingTime", reportingTime(b));
        JsonObject c = new JsonObject();
        JsonArray conditions = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cancellationPolicy")) {
            JsonObject cond = new JsonObject();
            cond.addProperty("condition", str(e.getAsJsonObject(), "condition"));
            cond.addProperty("refundPercentage", str(e.getAsJsonObject(), "percent") + "%");
            conditions.add(cond);
        }
        c.add("conditions", conditions);
        c.addProperty("isPartialCancellable", str(s, "partialCancellable"));
        c.addProperty("return_amount", money(refund));
        JsonObject r = ok("");
        r.add("ticketdetails", t);
        r.add("passengerdetails", new Gson().toJsonTree(b.passengers));
        r.add("Cancellationdetails", c);
        return r;
    }

    private JsonObject confirmCancellation(Booking b, JsonObject req) {
        JsonObject s = services.get(b.serviceId);
        List<String> cancel = str(req, "seatsflag").equals("1") ? split(str(req, "cancel_seats")) : b.seats;
        if (cancel.isEmpty())
            return fail("Choose the seats to cancel");
        for (String no : cancel) {
            if (!b.seats.contains(no))
                return fail("Seat " + no + " is not on ticket " + b.pnr);
        }
        boolean partial = new LinkedHashSet<>(cancel).size() < b.seats.size();
        if (partial && !str(s, "partialCancellable").equalsIgnoreCase("Yes"))
            return fail("Ticket " + b.pnr + " can only be cancelled as a whole");
        JsonObject row = policyRow(hoursLeft(b));
        if (row == null)
            return fail("The bus has left: ticket " + b.pnr + " can no longer be cancelled");
        double amount = amount(b, cancel, true), refund = amount * row.get("percent").getAsInt() / 100.0;
        b.cancelled = true;
        JsonObject r = ok("Seats " + String.join(",", cancel) + " of ticket " + b.pnr + " are cancelled. Refund: Rs " + money(refund));
        if (partial) {
            Booking rest = new Booking();
            rest.orderId = b.orderId;
            rest.pnr = "MT" + nextPnr++;
            rest.serviceId = b.serviceId;
            rest.date = b.date;
            rest.mobile = b.mobile;
            rest.email = b.email;
            rest.boardingId = b.boardingId;
            for (int i = 0; i < b.seats.size(); i++) {
                if (!cancel.contains(b.seats.get(i))) {
                    rest.seats.add(b.seats.get(i));
                    rest.passengers.add(b.passengers.get(i));
                }
            }
            bookings.add(rest);
            r.addProperty("NewPNR", rest.pnr);
        }
        r.addProperty("is_already_cancelled", "no");
        r.addProperty("cancelled_seats", String.join(",", cancel));
        r.addProperty("return_amount", money(refund));
        r.addProperty("Source_Id", str(s, "from"));
        r.addProperty("Destination_Id", str(s, "to"));
        r.addProperty("Name", str(b.passengers.get(0), "Passenger_Name"));
        r.addProperty("Mobile", b.mobile);
        return r;
    }

    private JsonObject resendTicket(JsonObject req) {
        Booking b = find(str(req, "ticket_no"), str(req, "mobile"));
        if (b == null)
            return fail("No ticket found for this ticket number and mobile number");
        String to = str(req, "send_to_mobile").isEmpty() ? str(req, "send_to_email") : str(req, "send_to_mobile");
        return ok("Ticket " + b.pnr + " has been sent to " + to);
    }

    private JsonObject userComments(JsonObject req) {
        feedback.add(req);
        return ok("Thank you for your feedback");
    }

    // ---- services, seats and bookings ----

    private JsonObject serviceDetails(JsonObject s, LocalDate date) {
        JsonObject d = new JsonObject();
        d.addProperty("serviceKey", str(s, "id"));
        d.addProperty("serviceNumber", str(s, "number"));
        d.addProperty("travelerAgentName", str(data, "operatorName"));
        d.addProperty("travelsGroup", str(data, "operatorName"));
        d.addProperty("busTypeMapID", str(s, "busType"));
        d.addProperty("busTypeName", str(s, "busTypeName"));
        d.addProperty("journeyDate", date.format(ISO));
        d.addProperty("startTime", clock(s, 0));
        int minutes = s.get("minutes").getAsInt();
        d.addProperty("arriveTime", clock(s, minutes));
        d.addProperty("travelTime", String.format("%02d:%02d:00", minutes / 60, minutes % 60));
        d.addProperty("availableSeats", String.valueOf(seats(s).size() - taken(str(s, "id"), date).size()));
        int fare = Integer.MAX_VALUE;
        for (Seat seat : seats(s))
            fare = Math.min(fare, baseFare(s, seat));
        d.addProperty("fare", String.valueOf(fare + tax(fare))); // the lowest base fare has the lowest fare with tax
        d.add("boardingInfoList", points(s, "boarding"));
        d.add("droppingInfoList", points(s, "dropping"));
        d.addProperty("isRTC", "0");
        return d;
    }

    private JsonArray points(JsonObject s, String kind) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.getAsJsonArray(kind)) {
            JsonObject p = e.getAsJsonObject(), info = new JsonObject();
            info.addProperty("placeName", point(str(p, "id"), "name"));
            info.addProperty("placeTime", clock(s, p.get("at").getAsInt()));
            info.addProperty("placeId", str(p, "id"));
            info.addProperty("mapID", str(p, "id"));
            a.add(info);
        }
        return a;
    }

    private JsonObject layout(JsonObject s) {
        return data.getAsJsonObject("layouts").getAsJsonObject(str(s, "layout"));
    }

    /** The seats of a service's layout: numbered prefix+1.. row by row, left to right, skipping the aisle column. */
    private List<Seat> seats(JsonObject s) {
        List<Seat> list = new ArrayList<>();
        for (String deck : new String[]{"lower", "upper"}) {
            JsonObject spec = layout(s).getAsJsonObject(deck);
            if (spec == null)
                continue;
            int n = 1;
            for (int row = 0; row < spec.get("rows").getAsInt(); row++) {
                for (int col = 0; col < spec.get("columns").getAsInt(); col++) {
                    if (col == spec.get("aisle").getAsInt())
                        continue;
                    Seat seat = new Seat();
                    seat.no = str(spec, "prefix") + n++;
                    seat.row = row;
                    seat.col = col;
                    seat.type = str(spec, "type");
                    seat.deck = deck;
                    list.add(seat);
                }
            }
        }
        return list;
    }

    private Seat seat(JsonObject s, String no) {
        for (Seat seat : seats(s)) {
            if (seat.no.equalsIgnoreCase(no))
                return seat;
        }
        return null;
    }

    private int baseFare(JsonObject s, Seat seat) {
        return s.getAsJsonObject("fares").get(seat.type).getAsInt();
    }

    private int tax(int base) {
        return (int) Math.round(base * data.get("serviceTaxPercent").getAsInt() / 100.0);
    }

    /** What the seats of b cost, with or without the service tax. */
    private double amount(Booking b, List<String> seats, boolean withTax) {
        double sum = 0;
        for (String no : seats) {
            int base = baseFare(services.get(b.serviceId), seat(services.get(b.serviceId), no));
            sum += withTax ? base + tax(base) : base;
        }
        return sum;
    }

    private Set<String> taken(String serviceId, LocalDate date) {
        Set<String> taken = new LinkedHashSet<>();
        for (Booking b : bookings) {
            if (!b.cancelled && b.serviceId.equals(serviceId) && b.date.equals(date))
                taken.addAll(b.seats);
        }
        return taken;
    }

    private Booking find(String pnr, String mobile) {
        for (Booking b : bookings) {
            if (b.pnr.equalsIgnoreCase(pnr.trim()) && b.mobile.equals(mobile.trim()))
                return b;
        }
        return null;
    }

    private JsonObject ticket(Booking b) {
        JsonObject s = services.get(b.serviceId);
        double total = amount(b, b.seats, true), base = amount(b, b.seats, false);
        JsonObject t = new JsonObject();
        t.addProperty("PNR", b.pnr);
        t.addProperty("history_id", b.orderId);
        t.addProperty("Operator_Name", str(data, "operatorName"));
        t.addProperty("layouttype", str(s, "busTypeName"));
        t.addProperty("From", stationName(str(s, "from")));
        t.addProperty("To", stationName(str(s, "to")));
        t.addProperty("sourceid", str(s, "from"));
        t.addProperty("destinationid", str(s, "to"));
        t.addProperty("JourneyDate", b.date.format(DMY));
        t.addProperty("Departure_Time", boardingTime(b));
        t.addProperty("Reporting_Time", reportingTime(b));
        t.addProperty("Boarding_At", point(boardingId(b), "name"));
        t.addProperty("Landmark", point(boardingId(b), "landmark"));
        t.addProperty("Passenger1", str(b.passengers.get(0), "Passenger_Name"));
        t.addProperty("SelectedSeats", String.join(",", b.seats));
        t.addProperty("CustPhoneNumber", b.mobile);
        t.addProperty("Original_Amt", money(base));
        t.addProperty("Original_Fare_After_Discount", money(base));
        t.addProperty("GST_After_Discount", money(total - base));
        t.addProperty("serviceTaxAmt", money(total - base));
        t.addProperty("Discount", "0");
        t.addProperty("Fare", money(total));
        t.addProperty("insuranceAmt", "0");
        t.addProperty("abhicash", "0");
        t.add("passengerdetails", new Gson().toJsonTree(b.passengers));
        return t;
    }

    /** The booked boarding point, or the service's first one when the id sent is not one of its points. */
    private String boardingId(Booking b) {
        JsonArray points = services.get(b.serviceId).getAsJsonArray("boarding");
        for (JsonElement p : points) {
            if (str(p.getAsJsonObject(), "id").equals(b.boardingId))
                return b.boardingId;
        }
        return str(points.get(0).getAsJsonObject(), "id");
    }

    private int boardingMinutes(Booking b) {
        for (JsonElement p : services.get(b.serviceId).getAsJsonArray("boarding")) {
            if (str(p.getAsJsonObject(), "id").equals(boardingId(b)))
                return p.getAsJsonObject().get("at").getAsInt();
        }
        return 0;
    }

    private String boardingTime(Booking b) {
        return clock(services.get(b.serviceId), boardingMinutes(b));
    }

    private String reportingTime(Booking b) {
        return clock(services.get(b.serviceId), boardingMinutes(b) - data.get("reportingMinutesBefore").getAsInt());
    }

    private double hoursLeft(Booking b) {
        LocalDateTime departure = LocalDateTime.of(b.date, LocalTime.parse(str(services.get(b.serviceId), "start")));
        return Duration.between(LocalDateTime.now(), departure).toMinutes() / 60.0;
    }

    /** The first policy row whose hoursBefore the time left reaches; null once the bus has left. */
    private JsonObject policyRow(double hoursLeft) {
        if (hoursLeft < 0)
            return null;
        for (JsonElement e : data.getAsJsonArray("cancellationPolicy")) {
            if (hoursLeft >= e.getAsJsonObject().get("hoursBefore").getAsDouble())
                return e.getAsJsonObject();
        }
        return null;
    }

    // ---- small helpers ----

    private String clock(JsonObject s, int minutesAfterStart) {
        return LocalTime.parse(str(s, "start")).plusMinutes(minutesAfterStart).format(CLOCK);
    }

    private String stationName(String id) {
        return str(data.getAsJsonObject("stations"), id);
    }

    /** The name or landmark (key) of a boarding/dropping point. */
    private String point(String id, String key) {
        JsonObject p = data.getAsJsonObject("points").getAsJsonObject(id);
        return p == null ? "" : str(p, key);
    }

    private String busTypeName(String id) {
        for (JsonElement e : data.getAsJsonArray("busTypes")) {
            if (str(e.getAsJsonObject(), "id").equals(id))
                return str(e.getAsJsonObject(), "name");
        }
        return "";
    }

    private static JsonArray filters(Map<String, String> idToName) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, String> e : idToName.entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("filterID", e.getKey());
            f.addProperty("filterName", e.getValue());
            a.add(f);
        }
        return a;
    }

    private static JsonObject ok(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "Success");
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "fail");
        r.addProperty("message", message);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<String> split(String csv) {
        List<String> list = new ArrayList<>();
        for (String part : Arrays.asList(csv.split(","))) {
            if (!part.trim().isEmpty())
                list.add(part.trim());
        }
        return list;
    }

    private static LocalDate parseDate(String text) {
        try {
            return LocalDate.parse(text, ISO);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(Locale.US, "%.2f", amount);
    }

    private static boolean luhn(String number) {
        if (!number.matches("[0-9]{12,19}"))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1)
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement e = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    /**
     * The logos of cash cards and wallets, kept as PNGs in stubs/server/images; any other image
     * (the offers named by appInitializationFlags) is a plain banner in a colour of its own.
     */
    private static void sendImage(HttpExchange ex, String path) throws IOException {
        Path logo = Paths.get(DEFAULT_DATA).resolveSibling("images").resolve(Paths.get(path).getFileName());
        if (Files.isRegularFile(logo)) {
            sendPng(ex, Files.readAllBytes(logo));
            return;
        }
        BufferedImage image = new BufferedImage(720, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f)));
        g.fillRect(0, 0, 720, 240);
        g.setColor(Color.WHITE);
        g.fillRect(40, 90, 640, 60);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        sendPng(ex, png.toByteArray());
    }

    private static void sendPng(HttpExchange ex, byte[] png) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }
}
