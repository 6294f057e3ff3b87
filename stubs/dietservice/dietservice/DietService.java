package dietservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the online diet service, which can't be had here. It keeps its users, codes and
 * diets in memory and answers each method the app calls (POST form fields in, a JSON object out
 * with "Name", "ID" and the fields the app reads) under /api/Diet/ on 127.0.0.1. The SMS of a
 * verification code is printed on the console. Payment is not stood in: nothing the app sends
 * creates a diet; the expert's side is the method AddDiet, for tests and tries only.
 * Run alone: java -cp target/test-classes dietservice.DietService [port]
 */
public class DietService {

    /** The stand-in's own settings, which GetDietRequestDescription reports. */
    public long dietPrice = 150000;
    public String dietStandard = "رژیم دو هفته ای زیر نظر کارشناس تغذیه";
    public String dietDesc = "پس از پرداخت، کارشناس رژیم شما را بر پایه مشخصاتتان آماده می کند.";
    public String dietWaitingTime = "48 ساعت";
    public String expertDenied = "اگر کارشناس قبلی را نخواهید، کارشناس دیگری رژیم شما را می نویسد.";
    public int expertDeniedFlag = 1, termsConditionsFlag = 1, ramadanFlag = 0;

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastDietID;

    static class User {
        final Map<String, String> fields = new HashMap<>();
        String password, token, verification;
        final List<Diet> diets = new ArrayList<>();
    }

    static class Diet {
        int id;
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Map<String, String>> days = new ArrayList<>();
    }

    public DietService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/Diet/", this::handle);
        server.start();
    }

    /** The address to give the app's "diet.service.url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/Diet/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to a phone, as the user would read it from the SMS. */
    public synchronized String verificationCode(String phone) {
        return users.get(phone).verification;
    }

    public static void main(String[] args) throws IOException {
        DietService service = new DietService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Diet service stand-in at " + service.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/api/Diet/".length());
        String reply;
        synchronized (this) {
            reply = answer(method, form(exchange.getRequestBody()));
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        Map<String, String> params = new HashMap<>();
        for (String pair : buffer.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private User byToken(String token) {
        for (User user : users.values())
            if (user.token.equals(token))
                return user;
        return null;
    }

    private static final String[] PROFILE = {"Email", "email", "Sex", "sex", "FirstName", "name",
            "FamilyName", "family", "BirthDate", "birthDate", "StartWeight", "startWeight", "Weight", "weight",
            "Height", "height", "Wrist", "wrist", "Waist", "waist", "Hip", "hip", "Chest", "chest",
            "Activity", "activity", "sickness_medicine", "sickness_medicine", "State", "state"};

    private String answer(String method, Map<String, String> p) {
        User user = users.get(p.get("phone"));
        switch (method) {
            case "AddUser": {
                if (user != null)
                    return reply("این شماره قبلا ثبت شده است", 99, "Token", "");
                user = new User();
                user.password = p.get("password");
                user.token = UUID.randomUUID().toString();
                for (String key : new String[]{"sex", "startWeight", "height"})
                    user.fields.put(key, p.get(key));
                user.fields.put("weight", p.get("startWeight"));
                user.fields.put("state", "0");
                users.put(p.get("phone"), user);
                return reply("ثبت نام انجام شد", 1, "Token", user.token);
            }
            case "GetUser": {
                boolean known = user != null && user.password.equals(p.get("password"));
                List<Object> out = new ArrayList<>(List.of("Token", known ? user.token : ""));
                for (int i = 0; i < PROFILE.length; i += 2) {
                    out.add(PROFILE[i]);
                    out.add(known ? user.fields.getOrDefault(PROFILE[i + 1], "") : "");
                }
                return known ? reply("خوش آمدید", 1, out.toArray())
                        : reply("شماره موبایل یا رمز عبور اشتباه است", 99, out.toArray());
            }
            case "AddVerification": {
                if (user == null)
                    return reply("این شماره ثبت نشده است", 0);
                user.verification = String.format("%06d", random.nextInt(1000000));
                System.out.println("SMS to " + p.get("phone") + ": " + user.verification);
                return reply("کد فرستاده شد", 1);
            }
            case "GetVerification":
            case "SetPassword": {
                if (user == null || user.verification == null || !user.verification.equals(p.get("verification")))
                    return reply("کد وارد شده صحیح نیست", 99);
                if (method.equals("SetPassword")) {
                    user.password = p.get("password");
                    user.verification = null;
                }
                return reply("انجام شد", 1);
            }
            case "AddDiet":
                return user == null ? reply("این شماره ثبت نشده است", 99) : addDiet(user, p);
        }
        user = byToken(p.get("token"));
        if (user == null)
            return method.matches("SetProfile|GetDietRequestDescription|GetMyDiets|GetDietDetails|SetRank")
                    ? reply("کاربر یافت نشد", 99) : null;
        switch (method) {
            case "SetProfile": {
                for (int i = 1; i < PROFILE.length - 2; i += 2)
                    if (p.containsKey(PROFILE[i]))
                        user.fields.put(PROFILE[i], p.get(PROFILE[i]));
                user.fields.put("state", "1");
                return reply("مشخصات ذخیره شد", 1);
            }
            case "GetDietRequestDescription": {
                Diet last = user.diets.isEmpty() ? null : user.diets.get(user.diets.size() - 1);
                int experts = 0;
                for (Diet diet : user.diets)
                    if (!diet.fields.get("FirstName").isEmpty())
                        experts++;
                return reply("", 1, "DietPrice", dietPrice, "DietStandard", dietStandard, "DietDesc", dietDesc,
                        "DietWaitingTime", dietWaitingTime, "ExpertDenied", expertDenied,
                        "ExpertDeniedFlag", expertDeniedFlag, "terms_conditionsFlag", termsConditionsFlag,
                        "ramadanFlag", ramadanFlag, "LastExpertCount", experts,
                        "ExpertSex", last == null ? "0" : last.fields.get("ExpertSex"),
                        "ExpertName", last == null ? "" : last.fields.get("FirstName"),
                        "ExpertFamily", last == null ? "" : last.fields.get("FamilyName"));
            }
            case "GetMyDiets": {
                if (user.diets.isEmpty())
                    return reply("رژیمی ندارید", 99);
                List<Map<String, String>> list = new ArrayList<>();
                for (Diet diet : user.diets)
                    list.add(diet.fields);
                return reply("", 1, "ProfileResponse", list);
            }
            case "GetDietDetails":
            case "SetRank": {
                Diet diet = null;
                for (Diet mine : user.diets)
                    if (String.valueOf(mine.id).equals(p.getOrDefault("ID", p.get("dietID"))))
                        diet = mine;
                if (diet == null)
                    return reply("این رژیم از آن شما نیست", 99);
                if (method.equals("GetDietDetails"))
                    return reply("", 1, "DetailsResponse", diet.days);
                for (Map<String, String> day : diet.days)
                    if (day.get("Day").equals(p.get("day")) && p.getOrDefault("rank", "").matches("[1-3]")) {
                        day.put("Rank", p.get("rank"));
                        return reply("امتیاز ذخیره شد", 1);
                    }
                return reply("روز یا امتیاز نادرست است", 99);
            }
        }
        return null;
    }

    /**
     * The expert's side: gives the user of the phone a diet in state 1 from the named expert.
     * "days" holds a line a day: breakfast|snack|lunch|evening|dinner|afterDinner|calorie.
     */
    private String addDiet(User user, Map<String, String> p) {
        Diet diet = new Diet();
        diet.id = ++lastDietID;
        String today = LocalDate.now().toString().replace('-', '/');
        String[][] fields = {{"DietID", String.valueOf(diet.id)}, {"Weight", user.fields.get("weight")},
                {"RequestDate", today}, {"ResponseDate", today}, {"State", "1"},
                {"FirstName", p.get("expertName")}, {"FamilyName", p.get("expertFamily")}, {"ExpertImage", ""},
                {"ExpertSex", p.getOrDefault("expertSex", "0")}, {"PhoneOffice", p.getOrDefault("phoneOffice", "")},
                {"PhoneMessenger", p.getOrDefault("phoneMessenger", "")},
                {"ExpertMedicalSN", p.getOrDefault("medicalSN", "")}, {"ExpertDegree", p.getOrDefault("degree", "1")}};
        for (String[] field : fields)
            diet.fields.put(field[0], field[1]);
        String[] meals = {"Breakfast", "Snack", "Lunch", "Evening", "Dinner", "AfterDinner", "Calorie"};
        String[] lines = p.get("days").split("\n");
        for (int i = 0; i < lines.length; i++) {
            Map<String, String> day = new LinkedHashMap<>();
            day.put("Day", String.valueOf(i + 1));
            String[] parts = lines[i].split("\\|", -1);
            for (int m = 0; m < meals.length; m++)
                day.put(meals[m], parts[m]);
            day.put("Rank", "");
            diet.days.add(day);
        }
        user.diets.add(diet);
        return reply("رژیم ثبت شد", 1, "DietID", diet.id);
    }

    private static String reply(String name, int id, Object... more) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("Name", name);
        out.put("ID", id);
        for (int i = 0; i < more.length; i += 2)
            out.put((String) more[i], more[i + 1]);
        return json(out);
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value)
                out.append(out.length() > 1 ? "," : "").append(json(item));
            return out.append(']').toString();
        }
        if (value instanceof Number)
            return value.toString();
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray())
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return out.append('"').toString();
    }
}
