/*
 * Stand-in for the app's four servers, which can't be had here: webapp.health-data.example (app
 * data), webapp.app.example (sign-in), webapp.example (hospitalisation figures) and
 * webapp.datos-salud.example (facility search and detail). The client JVM maps the four names to
 * 127.0.0.1 (jdk.net.hosts.file=stubs/hosts) and trusts target/standin/tls.p12, which start() makes
 * with the JDK's keytool when missing and also uses as this server's key store.
 *
 * Requests are routed by path only. Every reply is computed from the request's parameters and the
 * data file stubs/server/standin-data.json, which holds: "settings" (ACER about text, MAIL, CODE =
 * newest app versionCode, INST = default sector); code tables (sectores, estados, capitulos CIE-10,
 * departamentos/provincias/distritos keyed by 2/4/6-digit ubigeo, servicios, edades, sexos,
 * condiciones); "establecimientos" (per code the fields the app shows, plus "sector" and "estado"
 * codes, the "ubigeo" and "camas" per service); "personal" (staff rows: facility, year, month, one
 * count per "personalColumnas" name); "hospitalizados" (rows: facility, year, month, chapter, sex,
 * age group, service, discharge condition, days of stay, count); "usuarios" and "menu".
 * Uses only the JDK (com.sun.net.httpserver) and org.json (Android's, from android-all).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {

    private static final String DATA = "stubs/server/standin-data.json";
    private static final String STORE = "target/standin/tls.p12";
    private static final String PASS = "changeit";
    private static final String NO_ROWS = "No se encontraron hospitalizados para los filtros elegidos";
    private static final String[] PLACE = {"departamento", "provincia", "distrito"};
    private static final String[] PLACES = {"departamentos", "provincias", "distritos"};
    private static final Function<String, String> CAP = c -> name("capitulos", c);

    private static final Map<String, String> OVERRIDES = new ConcurrentHashMap<>();
    private static JSONObject settings;
    private static final Map<String, Map<String, String>> TABLES = new HashMap<>();
    private static final Map<String, Fac> FACS = new LinkedHashMap<>();
    private static final List<Staff> STAFF = new ArrayList<>();
    private static final List<Row> HOSP = new ArrayList<>();
    private static String[] staffCols;
    private static JSONArray users;
    private static JSONArray menu;
    private static boolean started;
    private static List<HttpServer> servers;

    /** A facility: its data-file object plus the codes the filters use. */
    private record Fac(JSONObject f, String codi, String nomb, String sector, String estado, String ubigeo,
                       Map<String, Integer> camas) {
        String field(String k) { return f.optString(k); }
    }

    /** A row of one month. */
    private interface Dated {
        int anho();
        int mes();
        default int period() { return anho() * 100 + mes(); }
        default String mm() { return String.format("%02d", mes()); }
        default String periodo() { return anho() + "-" + mm(); }
    }

    /** A staff row: facility, month and one value per staffCols name. */
    private record Staff(String ipre, int anho, int mes, int[] v) implements Dated {
        int col(String name) { return v[List.of(staffCols).indexOf(name)]; }
        int doctors() { return v[0] + v[1] + v[2]; }
    }

    /** A hospitalisation count row. */
    private record Row(String ipre, int anho, int mes, String cap, String sexo, String edad, String serv,
                       String cond, int dias, int n) implements Dated {
    }

    private StandInServer() {
    }

    /** Starts http on 127.0.0.1:80 and https on 127.0.0.1:443 (same handler); idempotent. */
    public static synchronized void start() {
        if (started) return;
        try {
            load();
            makeKeyStore();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(STORE))) {
                ks.load(in, PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            InetAddress lo = InetAddress.getByName("127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            });
            servers = List.of(http, https);
            for (HttpServer s : servers) {
                s.createContext("/", StandInServer::serve);
                s.setExecutor(pool);
            }
            // A server's dispatcher thread takes the daemon flag of the thread that starts it.
            pool.submit(() -> {
                http.start();
                https.start();
            }).get();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Stops both servers, so that the app gets no answer until start() runs again. */
    public static synchronized void stop() {
        if (!started) return;
        for (HttpServer s : servers) s.stop(0);
        started = false;
    }

    /** Overrides one of the data file's "settings"; null restores the file's value. */
    public static void setSetting(String key, String value) {
        if (value == null) OVERRIDES.remove(key); else OVERRIDES.put(key, value);
    }

    private static String setting(String key) {
        return OVERRIDES.getOrDefault(key, settings.optString(key));
    }

    // --- set-up

    private static void load() throws IOException, JSONException {
        for (var c : List.of(TABLES, FACS)) c.clear();
        for (var c : List.of(STAFF, HOSP)) c.clear();
        JSONObject db = new JSONObject(new String(Files.readAllBytes(Path.of(DATA)), UTF_8));
        settings = db.getJSONObject("settings");
        for (String t : List.of("sectores", "estados", "capitulos", "departamentos", "provincias",
                "distritos", "servicios", "sexos", "condiciones")) {
            TABLES.put(t, map(db.getJSONObject(t)));
        }
        Map<String, String> edades = new LinkedHashMap<>();
        JSONArray e = db.getJSONArray("edades");
        for (int i = 0; i < e.length(); i++) {
            edades.put(e.getString(i), e.getString(i));
        }
        TABLES.put("edades", edades);

        users = db.getJSONArray("usuarios");
        menu = db.getJSONArray("menu");
        JSONObject fs = db.getJSONObject("establecimientos");
        for (String codi : map(fs).keySet()) {
            JSONObject f = fs.getJSONObject(codi);
            Map<String, Integer> camas = new LinkedHashMap<>();
            JSONObject c = f.getJSONObject("camas");
            for (String s : map(c).keySet()) {
                camas.put(s, c.getInt(s));
            }
            FACS.put(codi, new Fac(f, codi, f.getString("NOMB"), f.getString("sector"), f.getString("estado"),
                    f.getString("ubigeo"), camas));
        }

        JSONArray cols = db.getJSONArray("personalColumnas");
        staffCols = new String[cols.length()];
        for (int i = 0; i < staffCols.length; i++) {
            staffCols[i] = cols.getString(i);
        }
        JSONArray p = db.getJSONArray("personal");
        for (int i = 0; i < p.length(); i++) {
            JSONArray r = p.getJSONArray(i);
            int[] v = new int[staffCols.length];
            for (int k = 0; k < v.length; k++) {
                v[k] = r.getInt(k + 3);
            }
            STAFF.add(new Staff(r.getString(0), r.getInt(1), r.getInt(2), v));
        }
        STAFF.sort(Comparator.comparingInt(Staff::period));

        JSONArray h = db.getJSONArray("hospitalizados");
        for (int i = 0; i < h.length(); i++) {
            JSONArray r = h.getJSONArray(i);
            HOSP.add(new Row(r.getString(0), r.getInt(1), r.getInt(2), r.getString(3), r.getString(4),
                    r.getString(5), r.getString(6), r.getString(7), r.getInt(8), r.getInt(9)));
        }
    }

    /** A JSON object of strings as an ordered map (Android's org.json keeps insertion order). */
    private static Map<String, String> map(JSONObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, o.optString(k));
        }
        return m;
    }

    private static void makeKeyStore() throws IOException, InterruptedException {
        Path p = Path.of(STORE);
        if (Files.exists(p)) return;
        Files.createDirectories(p.getParent());
        Process kt = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", STORE, "-storepass", PASS, "-keypass", PASS,
                "-dname", "CN=webapp.app.example", "-ext", "SAN=dns:webapp.health-data.example,"
                + "dns:webapp.app.example,dns:webapp.example,dns:webapp.datos-salud.example")
                .redirectErrorStream(true).start();
        String out = new String(kt.getInputStream().readAllBytes(), UTF_8);
        if (kt.waitFor() != 0 || !Files.exists(p)) {
            throw new IOException("keytool failed: " + out);
        }
    }

    // --- http

    private static void serve(HttpExchange ex) throws IOException {
        try (ex) {
            long t0 = System.nanoTime();
            String raw = ex.getRequestURI().getRawQuery();
            Map<String, String> q = new HashMap<>();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) {
                    q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8).trim());
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            JSONObject reply;
            try {
                reply = reply(ex.getRequestURI().getPath(), q, body, raw == null ? "" : raw, t0);
            } catch (Exception e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
                return;
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] b = reply.toString().getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        }
    }

    private static JSONObject reply(String path, Map<String, String> q, String body, String raw, long t0)
            throws JSONException {
        switch (path) {
            case "/ssld1/tools/app_datos.php": {
                Row last = newest(HOSP);
                JSONObject vars = new JSONObject().put("inst", setting("INST"))
                        .put("anho", last == null ? "" : String.valueOf(last.anho))
                        .put("mess", last == null ? "" : last.mm());
                return new JSONObject().put("data", new JSONObject().put("ACER", setting("ACER"))
                        .put("MAIL", setting("MAIL")).put("VARS", vars.toString()).put("CODE", setting("CODE")));
            }
            case "/ssld1/usuarios/login.php":
                return login(body);
            case "/ssld1/datos/hosp_data.php": {
                if ("1".equals(q.get("diag"))) {
                    q.remove("ciec");
                    return byChapter(q);
                }
                if ("1".equals(q.get("ipress"))) {
                    return hospReply(filter(q), Row::ipre, c -> FACS.get(c).nomb, "establecimiento", q, false);
                }
                q.remove("ciec");
                String u = q.getOrDefault("ubig", "");
                int lv = u.length() < 2 ? 0 : u.length() < 4 ? 1 : 2;
                return hospReply(filter(q), r -> FACS.get(r.ipre).ubigeo.substring(0, 2 * lv + 2),
                        c -> name(PLACES[lv], c), PLACE[lv], q, false);
            }
            case "/ssld1/datos/hosp_data_indi.php":
                q.remove("ciec");
                return hospReply(filter(q), Row::cond, c -> name("condiciones", c), "condición de egreso", q, true);
            case "/ssld1/datos/hosp_data_cie_cap.php":
                return byChapter(q);
            case "/ssld1/datos/renipres_search.php":
                return search(q, raw, t0);
            case "/ssld1/datos/renipres_info.php":
                return info(q.getOrDefault("codi", ""));
            default:
                return null;
        }
    }

    // --- sign-in

    /** POST {loginuser, loginpass, menuparent} or {keyaut, menuparent}. */
    private static JSONObject login(String body) throws JSONException {
        JSONObject in;
        try {
            in = new JSONObject(body);
        } catch (JSONException e) {
            in = new JSONObject();
        }
        boolean byKey = in.has("keyaut");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            boolean ok = byKey ? u.getString("keyaut").equals(in.optString("keyaut"))
                    : u.getString("user").equals(in.optString("loginuser"))
                    && u.getString("pass").equals(in.optString("loginpass"));
            if (ok) {
                JSONArray items = new JSONArray();
                for (int k = 0; k < menu.length(); k++) {
                    JSONObject m = menu.getJSONObject(k);
                    if (m.getString("PARENT").equals(in.optString("menuparent"))) {
                        JSONObject item = new JSONObject();
                        for (String key : List.of("MNID", "TITU", "ACTV", "ICON", "STDO")) {
                            item.put(key, m.getString(key));
                        }
                        items.put(item);
                    }
                }
                JSONObject data = new JSONObject();
                for (String key : List.of("id", "user", "keyaut", "email")) {
                    data.put(key, u.getString(key));
                }
                return new JSONObject().put("head", head("Bienvenido, " + u.getString("user")))
                        .put("data", data).put("menu", items);
            }
        }
        return new JSONObject().put("head", head(byKey ? "Clave de acceso no válida"
                : "Usuario o contraseña incorrectos")).put("data", "").put("menu", new JSONArray());
    }

    // --- hospitalisation figures

    /**
     * The count rows matching the filters; an empty or missing value is no filter. inst: the
     * facility's sector code; anho, mess: year and month; ubig: prefix of the facility's ubigeo;
     * ciec: CIE-10 chapter; ipre: facility code.
     */
    private static List<Row> filter(Map<String, String> q) {
        List<Row> out = new ArrayList<>();
        for (Row r : HOSP) {
            Fac f = FACS.get(r.ipre);
            if (is(q, "inst", f.sector) && num(q, "anho", r.anho) && num(q, "mess", r.mes)
                    && f.ubigeo.startsWith(q.getOrDefault("ubig", "")) && is(q, "ciec", r.cap)
                    && is(q, "ipre", r.ipre)) {
                out.add(r);
            }
        }
        return out;
    }

    private static boolean is(Map<String, String> q, String key, String value) {
        String p = q.getOrDefault(key, "");
        return p.isEmpty() || p.equals(value);
    }

    private static boolean in(Map<String, String> q, String key, String text) {
        return text.toLowerCase(Locale.ROOT).contains(q.getOrDefault(key, "").toLowerCase(Locale.ROOT));
    }

    private static boolean num(Map<String, String> q, String key, int value) {
        String p = q.getOrDefault(key, "");
        try {
            return p.isEmpty() || Integer.parseInt(p) == value;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JSONObject byChapter(Map<String, String> q) throws JSONException {
        return hospReply(filter(q), Row::cap, CAP, "capítulo CIE-10", q, false);
    }

    /** {"head":{"mensaje"},"data":[grouped rows],"resu":{"TOTAL"}} as hosp_data.php answers. */
    private static JSONObject hospReply(List<Row> rows, Function<Row, String> key, Function<String, String> label,
                                        String what, Map<String, String> q, boolean indi) throws JSONException {
        return new JSONObject().put("head", head(rows.isEmpty() ? NO_ROWS : title(what, q)))
                .put("data", group(rows, key, label, indi))
                .put("resu", new JSONObject().put("TOTAL", String.valueOf(sum(rows))));
    }

    /**
     * The one grouping routine: rows grouped by key, largest first, each as {DATO: label of the
     * key, CANTIDAD} plus SEXO and EDAD breakdowns, or (indi) PORCENTAJE of all rows and an INDI
     * breakdown by service.
     */
    private static JSONArray group(List<Row> rows, Function<Row, String> key, Function<String, String> label,
                                   boolean indi) throws JSONException {
        List<Map.Entry<String, List<Row>>> sorted = new ArrayList<>(bucket(rows, key).entrySet());
        sorted.sort(Comparator.comparingInt((Map.Entry<String, List<Row>> e) -> sum(e.getValue())).reversed());
        JSONArray out = new JSONArray();
        int total = sum(rows);
        for (Map.Entry<String, List<Row>> e : sorted) {
            List<Row> g = e.getValue();
            JSONObject o = new JSONObject().put("DATO", label.apply(e.getKey()))
                    .put("CANTIDAD", String.valueOf(sum(g)));
            if (indi) {
                o.put("PORCENTAJE", pct(sum(g), total)).put("INDI", split(g, Row::serv, "servicios"));
            } else {
                o.put("SEXO", split(g, Row::sexo, "sexos")).put("EDAD", split(g, Row::edad, "edades"));
            }
            out.put(o);
        }
        return out;
    }

    /** The rows by key, keys in first-seen order. */
    private static Map<String, List<Row>> bucket(List<Row> rows, Function<Row, String> key) {
        Map<String, List<Row>> groups = new LinkedHashMap<>();
        for (Row r : rows) {
            groups.computeIfAbsent(key.apply(r), k -> new ArrayList<>()).add(r);
        }
        return groups;
    }

    /** [{DATO, CANTIDAD}] for every entry of a code table, in the table's order. */
    private static JSONArray split(List<Row> rows, Function<Row, String> field, String table) throws JSONException {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, String> t : TABLES.get(table).entrySet()) {
            int n = 0;
            for (Row r : rows) {
                n += field.apply(r).equals(t.getKey()) ? r.n : 0;
            }
            out.put(new JSONObject().put("DATO", t.getValue()).put("CANTIDAD", String.valueOf(n)));
        }
        return out;
    }

    /** "Hospitalizados por <what> - <period>" and the names of the other filters given. */
    private static String title(String what, Map<String, String> q) {
        String a = q.getOrDefault("anho", ""), m = q.getOrDefault("mess", "");
        StringBuilder s = new StringBuilder("Hospitalizados por ").append(what).append(" - ")
                .append(a.isEmpty() ? (m.isEmpty() ? "todos los periodos" : "mes " + m) : m.isEmpty() ? a : a + "/" + m);
        Map<String, Function<String, String>> names = new LinkedHashMap<>();
        names.put("inst", c -> name("sectores", c));
        names.put("ubig", c -> c.length() == 2 || c.length() == 4 || c.length() == 6 ? name(PLACES[c.length() / 2 - 1], c) : c);
        names.put("ciec", CAP);
        names.put("ipre", c -> FACS.containsKey(c) ? FACS.get(c).nomb : c);
        names.forEach((k, n) -> {
            if (!q.getOrDefault(k, "").isEmpty()) {
                s.append(" - ").append(n.apply(q.get(k)));
            }
        });
        return s.toString();
    }

    // --- facilities

    /** Filters: codi (exact), nomb (contains, any case), cate, dire (contains), dpto, prov, dist, stdo. */
    private static JSONObject search(Map<String, String> q, String raw, long t0) throws JSONException {
        List<Fac> found = new ArrayList<>();
        for (Fac f : FACS.values()) {
            if (is(q, "codi", f.codi) && in(q, "nomb", f.nomb) && is(q, "cate", f.field("CATE")) && in(q, "dire", f.field("DIRE"))
                    && is(q, "dpto", f.ubigeo.substring(0, 2)) && is(q, "prov", f.ubigeo.substring(2, 4))
                    && is(q, "dist", f.ubigeo.substring(4, 6)) && is(q, "stdo", f.estado)) {
                found.add(f);
            }
        }
        String dpto = q.getOrDefault("dpto", ""), prov = q.getOrDefault("prov", "");
        String variable = !q.getOrDefault("codi", "").isEmpty() ? q.get("codi")
                : !q.getOrDefault("nomb", "").isEmpty() ? q.get("nomb")
                : dpto.isEmpty() ? "todos"
                : prov.isEmpty() ? name("departamentos", dpto)
                : name("departamentos", dpto) + " - " + name("provincias", dpto + prov);
        JSONArray data = new JSONArray();
        for (Fac f : found) {
            data.put(facFields(f, "CODI NOMB INST CLAS TIPO DPTO PROV DIST DIRE CATE STDO NRUC"));
        }
        JSONArray resumen = new JSONArray();
        if (!found.isEmpty()) {
            resumen.put(summary("Por categoría", found, f -> f.field("CATE")));
            resumen.put(summary("Por institución", found, f -> name("sectores", f.sector)));
            resumen.put(summary("Por distrito", found, f -> name("distritos", f.ubigeo)));
        }
        int n = found.size();
        JSONObject head = head(n == 0 ? "No se encontraron establecimientos para '" + variable + "'"
                : n == 1 ? "Se encontró 1 establecimiento" : "Se encontraron " + n + " establecimientos")
                .put("mensaje_export", n == 0 ? "Sin datos para exportar"
                        : "Establecimientos encontrados para '" + variable + "': " + n)
                .put("variable", variable).put("query", raw).put("total", String.valueOf(n))
                .put("tiempo", String.format(Locale.ROOT, "%.3f s", (System.nanoTime() - t0) / 1e9));
        return new JSONObject().put("head", head).put("data", data).put("resumen", resumen);
    }

    private static JSONObject summary(String title, List<Fac> facs, Function<Fac, String> key) throws JSONException {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Fac f : facs) {
            counts.merge(key.apply(f), 1, Integer::sum);
        }
        JSONObject datos = new JSONObject();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            datos.put(e.getKey(), e.getValue().intValue());
        }
        return new JSONObject().put("title", title).put("datos", datos);
    }

    /** The facility's fields named in keys (space separated), with codes turned into names. */
    private static JSONObject facFields(Fac f, String keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys.split(" ")) {
            o.put(k, switch (k) {
                case "INST" -> name("sectores", f.sector);
                case "DPTO" -> name("departamentos", f.ubigeo.substring(0, 2));
                case "PROV" -> name("provincias", f.ubigeo.substring(0, 4));
                case "DIST" -> name("distritos", f.ubigeo);
                case "STDO" -> name("estados", f.estado);
                default -> f.field(k);
            });
        }
        return o;
    }

    /** A facility's detail; an unknown code gives the same shape with empty parts. */
    private static JSONObject info(String codi) throws JSONException {
        Fac f = FACS.get(codi);
        List<Row> rows = f == null ? List.of() : filter(Map.of("ipre", codi));
        List<Staff> staff = new ArrayList<>();
        for (Staff s : STAFF) {
            if (s.ipre.equals(codi)) {
                staff.add(s);
            }
        }
        TreeMap<String, List<Row>> byPeriod = new TreeMap<>(bucket(rows, Row::periodo));
        List<Row> lastRows = rows.isEmpty() ? List.of() : byPeriod.lastEntry().getValue();
        Row last = newest(rows);
        Staff st = staff.isEmpty() ? null : staff.get(staff.size() - 1);

        JSONObject rrhh = new JSONObject();
        JSONArray rhmd = new JSONArray();
        if (st != null) {
            rrhh.put("ANHO", String.valueOf(st.anho)).put("MES", st.mm())
                    .put("CA_MEDICOS_TOTAL", String.valueOf(st.doctors()));
            for (int i = 0; i < staffCols.length; i++) {
                rrhh.put((i < 3 ? "CA_MEDICOS_" : "CA_") + staffCols[i], String.valueOf(st.v[i]));
            }
            for (Staff s : staff) {
                JSONObject o = new JSONObject().put("PERIODO", s.periodo()).put("IPRESS", codi)
                        .put("TOTAL", s.doctors());
                for (int i = 0; i < 3; i++) {
                    o.put(staffCols[i], s.v[i]);
                }
                rhmd.put(o);
            }
        }

        JSONArray diag = group(lastRows, Row::cap, CAP, false);
        JSONArray chapters = group(rows, Row::cap, CAP, false);
        JSONArray hdgc = new JSONArray();
        int total = sum(rows);
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject c = chapters.getJSONObject(i);
            hdgc.put(new JSONObject().put("TITULO", c.getString("DATO"))
                    .put("PORCENTAJE", pct(Integer.parseInt(c.getString("CANTIDAD")), total)));
        }

        JSONArray ihot = new JSONArray();
        int allBeds = f == null ? 0 : f.camas.values().stream().mapToInt(Integer::intValue).sum();
        for (List<Row> g : byPeriod.values()) {
            int beds = allBeds;
            for (Staff s : staff) {
                beds = s.period() == g.get(0).period() ? s.col("CAMAS") : beds;
            }
            ihot.put(indicators(new JSONObject().put("PERIODO", g.get(0).periodo()), g, beds));
        }
        JSONArray ihop = new JSONArray();
        Map<String, List<Row>> byService = bucket(lastRows, Row::serv);
        for (Map.Entry<String, String> s : TABLES.get("servicios").entrySet()) {
            if (byService.containsKey(s.getKey())) {
                ihop.put(indicators(new JSONObject().put("PERIODO", last.periodo())
                        .put("ID_HOSPITALIZACION", s.getKey()).put("HOSPITALIZACION", s.getValue()),
                        byService.get(s.getKey()), f.camas.getOrDefault(s.getKey(), 0)));
            }
        }

        Map<String, String> lastQ = last == null ? Map.of()
                : Map.of("anho", String.valueOf(last.anho), "mess", last.mm());
        JSONObject head = head(f == null ? "No existe el establecimiento " + codi : "Establecimiento " + codi)
                .put("mensaje_rrhh", st == null ? "Sin información de recursos humanos"
                        : "Recursos humanos e infraestructura - " + st.anho + "/" + st.mm())
                .put("mensaje_rhmed", "Evolución de médicos")
                .put("mensaje_diag", rows.isEmpty() ? "Sin hospitalizados registrados" : title("capítulo CIE-10", lastQ))
                .put("total_diag", String.valueOf(sum(lastRows)))
                .put("mensaje_hdgc", rows.isEmpty() ? "Sin hospitalizados por capítulo CIE-10"
                        : "Hospitalizados por capítulo CIE-10 (%) - todos los periodos")
                .put("mensaje_ihot", rows.isEmpty() ? "Sin indicadores hospitalarios" : "Indicadores hospitalarios por periodo")
                .put("mensaje_ihop", rows.isEmpty() ? "Sin indicadores por servicio" : "Indicadores hospitalarios por servicio");
        return new JSONObject().put("head", head).put("data", f == null ? "" : facFields(f,
                        "CODI INST NOMB CLAS TIPO DPTO PROV DIST MRED UEJE CATE TELF HORA IACT RESP STDO COND LATI LONG NRUC"))
                .put("rrhh", st == null ? "" : rrhh).put("rhmd", rhmd).put("diag", diag).put("hdgc", hdgc)
                .put("ihot", ihot).put("ihop", ihop);
    }

    /**
     * Adds the bed indicators of one month's rows to o: discharges E, stay days D, beds B, days in
     * the month N; average stay D/E, occupancy 100*D/(B*N), substitution interval (B*N-D)/E,
     * turnover E/B.
     */
    private static JSONObject indicators(JSONObject o, List<Row> rows, int beds) throws JSONException {
        double e = sum(rows), d = 0, bn = beds * (double) YearMonth.of(rows.get(0).anho, rows.get(0).mes).lengthOfMonth();
        for (Row r : rows) {
            d += (double) r.dias * r.n;
        }
        return o.put("ESTANCIA_PROMEDIO", dec(e == 0 ? 0 : d / e))
                .put("OCUPACION_CAMA", dec(bn == 0 ? 0 : 100 * d / bn))
                .put("INTERVALO_SUSTITUCION", dec(e == 0 ? 0 : (bn - d) / e))
                .put("RENDIMIENTO_CAMA", dec(beds == 0 ? 0 : e / beds));
    }

    // --- helpers

    private static JSONObject head(String mensaje) throws JSONException {
        return new JSONObject().put("mensaje", mensaje);
    }

    private static String name(String table, String code) {
        return TABLES.get(table).getOrDefault(code, code);
    }

    private static Row newest(List<Row> rows) {
        Row last = null;
        for (Row r : rows) {
            last = last == null || r.period() > last.period() ? r : last;
        }
        return last;
    }

    private static int sum(List<Row> rows) {
        int n = 0;
        for (Row r : rows) {
            n += r.n;
        }
        return n;
    }

    private static String pct(int part, int total) {
        return dec(total == 0 ? 0 : 100.0 * part / total);
    }

    private static String dec(double x) {
        return String.format(Locale.ROOT, "%.2f", x);
    }
}
