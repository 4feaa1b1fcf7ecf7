/*
 * Runs RenipressActivity under Robolectric with the local server started once per class and the
 * filter preference preset to inst 1, 2026/11. open() builds the search form, or, given a code,
 * that facility's detail with its tabs. Fragments are found at any nesting depth, but only when
 * their view exists and they are the visible pager page. Text is read through shownTexts joined by
 * " | ". Lists are laid out tall enough for every row first, and charts are drawn into a Canvas
 * that records the strings passed to drawText. Tests that stop the server restart it in a finally
 * block, because every test shares it.
 */
package tallalor.indicadoresensalud.renipress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tallalor.indicadoresensalud.AppTestSupport.shownTexts;
import static tallalor.indicadoresensalud.AppTestSupport.waitUntil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import tallalor.indicadoresensalud.AppTestSupport;
import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.hosp.DialogCieMes;
import tallalor.indicadoresensalud.utils.ChartMarker;
import tallalor.indicadoresensalud.utils.Preferences;

/** The facility (RENIPRESS) search and detail screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RenipressTest {

    /**
     * The facility's name recurs in titles, rows and dialogs, so it is kept in one constant.
     */
    private static final String SANTA_ROSA = "HOSPITAL NACIONAL SANTA ROSA";
    /**
     * Set by each open() call; recreate() through it rebuilds the activity, and the result is
     * assigned back to a.
     */
    private ActivityController<RenipressActivity> controller;
    private RenipressActivity a;

    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so clicks, tab selections and fragment
        // commits take effect before the next read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The search form, or with a code (frag "renipressinfo", "ren") that facility's detail. */
    private void open(String ren) {
        Context c = RuntimeEnvironment.getApplication();
        // The filter preference must exist before the activity is built, because its pages read it
        // when they first load.
        Preferences.savePreferenceString(c, "{\"inst\":\"1\",\"anho\":\"2026\",\"mess\":\"11\"}", "indicadoresensalud.vars");
        Intent i = new Intent(c, RenipressActivity.class);
        if (ren != null) i.putExtra("frag", "renipressinfo").putExtra("ren", ren);
        controller = Robolectric.buildActivity(RenipressActivity.class, i).setup();
        a = controller.get();
        idle();
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            // getUserVisibleHint narrows the match to the page the pager shows. A pager keeps
            // neighbouring pages alive with views, so without it a hidden page could be returned.
            if (c.isInstance(f) && f.getView() != null && f.getUserVisibleHint()) return c.cast(f);
            // The search descends into each added fragment's child manager, because the result and
            // detail screens host their pages inside a fragment.
            T in = f.isAdded() ? find(f.getChildFragmentManager(), c) : null;
            if (in != null) return in;
        }
        return null;
    }

    /** Waits for a fragment of class c with its view, at any depth and on the pager's shown page. */
    private View page(Class<? extends Fragment> c) throws Exception {
        waitUntil(() -> find(a.getSupportFragmentManager(), c) != null);
        // find runs again here because the lambda's result is not kept; the same fragment is found
        // as long as nothing changed in between.
        return find(a.getSupportFragmentManager(), c).getView();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Idles after the click so the click's effects, such as a fragment swap, are committed.
        idle();
    }

    private void pick(int id, String label) throws Exception {
        AppTestSupport.pick((Spinner) a.findViewById(id), label);
    }

    private void tab(int i) {
        ((TabLayout) a.findViewById(R.id.rni_tabs)).getTabAt(i).select();
        // Selecting a tab swaps pages through posted work, which the idle flushes.
        idle();
    }

    private static String texts(View v) {
        return String.join(" | ", shownTexts(v));
    }

    /** The texts once the view is laid out tall enough for all its rows. */
    private static String all(View v) {
        // A 20000-pixel height lets a list-holding view lay out and bind every row before its
        // texts are read.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 20000);
        return texts(v);
    }

    private static String row(RecyclerView rv, int i) {
        // Scrolling to the position, then laying out, makes sure that row's holder is bound before
        // findViewHolderForAdapterPosition is called.
        rv.scrollToPosition(i);
        all(rv);
        return texts(rv.findViewHolderForAdapterPosition(i).itemView);
    }

    /** The texts a chart draws. */
    private static List<String> drawn(View chart) {
        List<String> out = new ArrayList<>();
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 800);
        // The anonymous Canvas records text instead of painting it; only the drawText(String,
        // float, float, Paint) overload is captured.
        chart.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    @Test
    public void emptySearchIsRefusedAndClearResetsTheForm() throws Exception {
        open(null);
        View form = a.findViewById(R.id.principal_fragment);
        // A snapshot of the untouched form, which the clear button must restore exactly.
        String fresh = texts(form);
        click(R.id.rns_btn_buscar);
        // An empty search shows the error text in the form and adds no results fragment.
        assertTrue(texts(form).contains(a.getString(R.string.rns_error_1)));
        assertNull(find(a.getSupportFragmentManager(), RenipressResultados.class));

        ((EditText) a.findViewById(R.id.rns_dato)).setText("00001");
        ((EditText) a.findViewById(R.id.rns_nomb)).setText("santa");
        pick(R.id.rns_categ, "III-1");
        pick(R.id.rns_dpto, "AREQUIPA");
        pick(R.id.rns_prov, "AREQUIPA");
        pick(R.id.rns_stdo, "INACTIVO");
        assertNotEquals(fresh, texts(form));
        click(R.id.rns_btn_limpiar);
        // The clear button resets the text fields and every spinner.
        assertEquals(fresh, texts(form));
    }

    @Test
    public void searchByNameListsSummarisesAndOpensAFacility() throws Exception {
        open(null);
        ((EditText) a.findViewById(R.id.rns_nomb)).setText("santa");
        click(R.id.rns_btn_buscar);
        View list = page(RenipressResLista.class);
        String t = all(list);
        // The elapsed time varies from run to run, so the header is matched with a pattern rather
        // than compared.
        assertTrue(t, t.matches("Resultados: 2 \\| tiempo: [0-9.]+ s \\| 'santa' \\| 00001 \\| III-1 \\| " + SANTA_ROSA
                + " \\| LIMA-LIMA-LIMA \\| MINSA \\| ACTIVO \\| 00003 \\| I-3 \\| CENTRO DE SALUD SANTA CLARA"
                + " \\| LIMA-LIMA-ATE \\| MINSA \\| ACTIVO"));

        TabLayout tabs = a.findViewById(R.id.reni_rsl_tabs);
        tabs.getTabAt(1).select();
        View resumen = page(RenipressResResumen.class);
        assertEquals("Resumen para: santa", ((TextView) resumen.findViewById(R.id.reni_resu_title)).getText().toString());
        RecyclerView pages = resumen.findViewById(R.id.reni_resu_lv);
        // Each summary page lists one grouping, with its counts separated by newlines, in the
        // order they are listed.
        assertEquals("Por categoría | III-1: 1\nI-3: 1", row(pages, 0));
        assertEquals("Por institución | MINSA: 2", row(pages, 1));
        assertEquals("Por distrito | LIMA: 1\nATE: 1", row(pages, 2));

        tabs.getTabAt(0).select();
        RecyclerView rows = list.findViewById(R.id.reni_res_listview);
        row(rows, 0);
        // Clicking a result row opens that facility's detail, and its general page becomes the one
        // found.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        View gen = page(RenipressDataGen.class);
        // The activity title changes to the facility's name.
        assertEquals(SANTA_ROSA, a.getTitle().toString());
        assertEquals("Código: | 00001 | Nombre: | " + SANTA_ROSA + " | Institución: | MINSA | Clasificación: | "
                + "HOSPITALES O CLINICAS DE ATENCION GENERAL | Tipo: | ESTABLECIMIENTO DE SALUD CON INTERNAMIENTO | "
                + "Categoría: | III-1 | Ubicación: | LIMA-LIMA-LIMA | Microrred: | NO PERTENECE A NINGUNA MICRORED | "
                + "Unidad ejecutora: | " + SANTA_ROSA + " | Teléfono: | 01-5550101 | Horario: | 24 HORAS | "
                + "Inicio de actividad: | 1965-03-15 | Responsable: | DR. JORGE PAREDES SALAZAR | Estado: | ACTIVO | "
                + "Condición: | EN FUNCIONAMIENTO | RUC: | 20500000011", texts(gen));
    }

    @Test
    public void searchByDepartmentAndProvinceListsItsFacilities() throws Exception {
        open(null);
        pick(R.id.rns_prov, "LIMA");
        click(R.id.rns_btn_buscar);
        String t = all(page(RenipressResLista.class));
        // A province-only search is labelled 'LIMA - LIMA' and returns the three LIMA facilities;
        // only the second one is checked in full.
        assertTrue(t, t.matches("Resultados: 3 \\| tiempo: [0-9.]+ s \\| 'LIMA - LIMA' \\| 00001 \\| .*"
                + " \\| 00002 \\| II-2 \\| HOSPITAL II SAN FELIPE \\| LIMA-LIMA-JESUS MARIA \\| ESSALUD \\| ACTIVO \\| 00003 \\| .*"));
    }

    @Test
    public void staffTabShowsCountsAndItsDialogTheCharts() throws Exception {
        open("00001");
        page(RenipressDataGen.class);
        // Tab 1 of the detail is the staff page.
        tab(1);
        View staff = page(RenipressIndiRRHHSalud.class);
        assertEquals(SANTA_ROSA, a.getTitle().toString());
        String t = texts(staff);
        assertTrue(t, t.contains("Médicos (total): | 195 | Médicos de planta: | 126 | Médicos SERUMS: | 8 | Médicos residentes: | 61"));
        // Usage is functional over physical offices: 41 / 44 is 0.93.
        assertTrue(t, t.contains("Consultorios físicos: | 44 | Consultorios funcionales: | 41 | Uso de consultorios: | 0.93"));

        staff.findViewById(R.id.rhh_stats).performClick();
        idle();
        Dialog d = ((DialogRRHH) a.getSupportFragmentManager().findFragmentByTag("Dialogo")).getDialog();
        String dt = texts(d.getWindow().getDecorView());
        // The shares are of the 195 doctors: 126 / 195 is 64.6%, 8 / 195 is 4.1% and 61 / 195 is
        // 31.3%.
        for (String s : new String[]{"Personal médico [2026-11]", "PLANTA | 126 | 64.6%", "SERUM | 8 | 4.1%", "RESIDENTES | 61 | 31.3%"}) {
            assertTrue(dt, dt.contains(s));
        }
        List<String> pie = drawn(d.findViewById(R.id.rrhh_dlg_chart1));
        // The pie draws each share with " %" and, in its centre, "Total" with 195.
        assertTrue(pie.toString(), pie.containsAll(List.of("64.6 %", "4.1 %", "31.3 %", "Total", "195")));
        // PLANTA, SERUM and RESIDENTES, each over the three periods
        List<String> lines = drawn(d.findViewById(R.id.rrhh_dlg_chart2));
        // The line chart's values appear in series order, PLANTA then SERUM then RESIDENTES, each
        // across the three periods.
        assertTrue(lines.toString(), lines.containsAll(List.of("2025-11", "2026-10", "2026-11"))
                && Collections.indexOfSubList(lines, List.of("118", "124", "126", "6", "8", "8", "52", "60", "61")) >= 0);
    }

    @Test
    public void diagnosesReloadForTheChosenPeriodAndIndicatorTabsShowRows() throws Exception {
        open("00001");
        page(RenipressDataGen.class);
        tab(2);
        View diag = page(RenipressIndiDiag.class);
        String t = all(diag);
        // Chapter shares are taken over this facility's 141 admissions: 40 / 141 is 28.37%.
        assertTrue(t, t.startsWith("Hospitalizados por capítulo CIE-10 - 2026/11 | XV. Embarazo, parto y puerperio | 40 | 28.37%")
                && t.endsWith("II. Neoplasias | 4 | 2.84% | TOTAL GENERAL | 141 | 100%"));

        diag.findViewById(R.id.reni_cap_filter).performClick();
        idle();
        // The CIE chapter filter is a DialogCieMes shown under the tag "DialogCieCapFilter"; it
        // opens on the preset year and month.
        Dialog d = ((DialogCieMes) a.getSupportFragmentManager().findFragmentByTag("DialogCieCapFilter")).getDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("2026 | NOVIEMBRE"));
        AppTestSupport.pick((Spinner) d.findViewById(R.id.mes_fil_anho), "2025");
        AppTestSupport.pick((Spinner) d.findViewById(R.id.mes_fil_mes), "[TODOS LOS MESES]");
        d.findViewById(R.id.mes_fil_btn).performClick();
        // The reload after the filter is asynchronous, so the test waits for the new total of 78
        // before checking the rest.
        waitUntil(() -> all(diag).endsWith("TOTAL GENERAL | 78 | 100%"));
        // With all months of 2025 chosen, the title drops the month and adds the facility; 27 / 78
        // is 34.62%.
        assertTrue(all(diag).startsWith("Hospitalizados por capítulo CIE-10 - 2025 - " + SANTA_ROSA
                + " | XV. Embarazo, parto y puerperio | 27 | 34.62% | X. Enfermedades del sistema respiratorio | 18 |"));

        tab(3);
        // The bar chart draws chapter labels and percentage texts; only a few are checked with
        // containsAll.
        List<String> bars = drawn(page(IndiHospDiag.class).findViewById(R.id.hosp_diag_cap_chart));
        assertTrue(bars.toString(), bars.containsAll(List.of("XV. Embarazo, parto y puerperio", "II. Neoplasias", "31%", "1.22%")));
        tab(4);
        t = all(page(IndiHospTab.class));
        assertTrue(t, t.startsWith("Indicadores hospitalarios por periodo | 2025-11 | Estancia promedio: | 4.49 |")
                && t.contains("| 2026-10 |") && t.endsWith("| 2026-11 | Estancia promedio: | 4.71 | Ocupación de camas: | "
                + "36.89 | Intervalo de sustitución: | 8.06 | Rendimiento de cama: | 2.35"));
        tab(5);
        // Each service is listed as a code and a name, followed by its four indicators.
        t = all(page(IndiHospEspec.class));
        assertTrue(t, t.startsWith("Indicadores hospitalarios por servicio [2026-11] | MED: MEDICINA | Estancia promedio: | 6.71")
                && t.contains("| CIR: CIRUGIA |") && t.contains("| GIN: GINECO-OBSTETRICIA |")
                && t.endsWith("| PED: PEDIATRIA | Estancia promedio: | 4.00 | Ocupación de camas: | 36.67 | "
                + "Intervalo de sustitución: | 6.91 | Rendimiento de cama: | 2.75"));
    }

    @Test
    public void nullPercentageOrOfficeCountLeavesTheRestOfTheTabsShown() throws Exception {
        open("00001");
        page(RenipressDataGen.class);
        // getData returns the facility's JSON as a string; setData stores the edited copy on the
        // activity.
        JSONObject data = new JSONObject(a.getData());
        // A null percentage in the first chapter row and a null office count test that one null
        // field does not hide the rest of a page.
        data.getJSONArray("hdgc").getJSONObject(0).put("PORCENTAJE", JSONObject.NULL);
        data.getJSONObject("rrhh").put("CA_CONSULTORIOS_FN", JSONObject.NULL);
        a.setData(data.toString());
        // A separately built adapter over the edited JSON supplies new pages. Item 3 is the bar
        // chart and item 1 the staff page, and they are added with commitNow so their views exist
        // at once.
        RenipressTabAdapter tabs = new RenipressTabAdapter(a.getSupportFragmentManager(), data.toString(), 6);
        Fragment bars = tabs.getItem(3);
        Fragment staff = tabs.getItem(1);
        a.getSupportFragmentManager().beginTransaction().add(R.id.principal_fragment, bars)
                .add(R.id.principal_fragment, staff).commitNow();
        List<String> drawn = drawn(bars.getView().findViewById(R.id.hosp_diag_cap_chart));
        assertTrue(drawn.toString(), drawn.containsAll(List.of("XV. Embarazo, parto y puerperio", "II. Neoplasias")));
        String t = texts(staff.getView());
        // The null office count leaves that value blank, so "Uso" follows the label directly while
        // the other values still show.
        assertTrue(t, t.contains("Médicos (total): | 195") && t.contains("Consultorios físicos: | 44 | Consultorios funcionales: | Uso"));
    }

    @Test
    public void facilityDataOutlastsTwoRecreationsWithoutAnAnswer() throws Exception {
        open("00001");
        page(RenipressDataGen.class);
        // The data is kept so the test can check it after the recreations, when no reply can
        // refresh it.
        String data = a.getData();
        StandInServer.stop();
        try {
            for (int i = 0; i < 2; i++) {
                a = controller.recreate().get();
                // Each recreation waits for the notice that no answer came before the next one
                // starts.
                waitUntil(() -> a.findViewById(R.id.rni_aviso).isShown());
            }
            // The facility data held before the server stopped survives both recreations
            // unchanged.
            assertEquals(data, a.getData());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void facilityWithoutDataAndUnknownCodeShowTheServersMessages() throws Exception {
        open("00003");
        List<Class<? extends Fragment>> tabs = List.of(RenipressIndiRRHHSalud.class, RenipressIndiDiag.class,
                IndiHospDiag.class, IndiHospTab.class, IndiHospEspec.class);
        // The server's messages for a facility without data, one per tab from 1 to 5, in the same
        // order as the tab classes above.
        String[] said = {"Sin información de recursos humanos", "Sin hospitalizados registrados",
                "Sin hospitalizados por capítulo CIE-10", "Sin indicadores hospitalarios", "Sin indicadores por servicio"};
        for (int i = 0; i < said.length; i++) {
            tab(i + 1);
            assertEquals(said[i], texts(page(tabs.get(i))));
        }

        // Calling open() again builds a fresh activity and replaces controller and a.
        open("99999");
        View detail = page(RenipressData.class);
        // An unknown code shows only the server's message in the detail notice.
        waitUntil(() -> detail.findViewById(R.id.rni_aviso).isShown());
        assertEquals("No existe el establecimiento 99999", texts(detail));
    }

    @Test
    public void resultsWithoutAnAnswerSaySo() throws Exception {
        open(null);
        ((EditText) a.findViewById(R.id.rns_nomb)).setText("santa");
        // The server stops after the form is filled, so the search itself gets no answer and the
        // results page shows the no-answer text.
        StandInServer.stop();
        try {
            click(R.id.rns_btn_buscar);
            View results = page(RenipressResultados.class);
            String none = a.getString(R.string.txt_error_sin_respuesta);
            waitUntil(() -> texts(results).equals(none));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void chartMarkerShowsTheSliceLabelAndCount() {
        // The constructor takes a HashMap, so the immutable Map.of is copied into one.
        HashMap<String, Integer> counts = new HashMap<>(Map.of("PLANTA", 126, "SERUM", 8));
        ChartMarker marker = new ChartMarker(RuntimeEnvironment.getApplication(), R.layout.custom_marker_layout, counts);
        // The entry's value is 4.1, but the marker shows its label and the count looked up by that
        // label, "SERUM: 8".
        marker.refreshContent(new PieEntry(4.1f, "SERUM"), null);
        assertEquals("SERUM: 8", ((TextView) marker.findViewById(R.id.marker_text)).getText().toString());
    }
}
