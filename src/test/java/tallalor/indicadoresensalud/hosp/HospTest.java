/*
 * Drives HospActivity under Robolectric after presetting the "indicadoresensalud.vars" preference
 * to inst 1, year 2026, month 11, and reads each ViewPager page's RecyclerView as
 * "label|count|percent" strings. The tab() helper builds the activity on its first call and stores
 * it in controller and activity, so every test calls tab() before anything else touches them.
 * rows() waits for the page's loading notice to clear, then lays the list out so that every row is
 * bound. dialog() and filter() wait for fragments by tag, because showing a dialog is committed
 * later. The local server is started once for the whole class; tests that stop it restart it in a
 * finally block.
 */
package tallalor.indicadoresensalud.hosp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static tallalor.indicadoresensalud.AppTestSupport.shownTexts;
import static tallalor.indicadoresensalud.AppTestSupport.waitUntil;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import standin.StandInServer;
import tallalor.indicadoresensalud.AppTestSupport;
import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.Preferences;

/** The hospitalisation screens against the stand-in server (inst 1, 2026/11). */
@RunWith(RobolectricTestRunner.class)
public class HospTest {

    // Per tab: list, notice, title and filter button ids.
    private static final int[][] IDS = {
            {R.id.hosp_cie_listview, R.id.hosp_cie_aviso, R.id.hosp_cie_title, R.id.hosp_cie_filter},
            {R.id.hosp_ubi_listview, R.id.hosp_ubi_aviso, R.id.hosp_ubi_title, R.id.hosp_ubi_filter},
            {R.id.hosp_ipr_listview, R.id.hosp_ipr_aviso, R.id.hosp_ipr_title, R.id.hosp_ipr_filter},
            {R.id.hosp_indi_listview, R.id.hosp_indi_aviso, R.id.hosp_indi_title, R.id.hosp_indi_filter}};
    /**
     * Same order as the rows of IDS and the ViewPager positions, so page(i) and IDS[i] describe
     * the same tab.
     */
    private static final Class<?>[] PAGES = {HospDataCie.class, HospDataUbigeo.class, HospDataIpress.class,
            HospDataIndicadores.class};
    /**
     * The notice text when the server answers with no data rows; emptyResultShowsTheServerMessage
     * expects it in the notice view.
     */
    private static final String NO_ROWS = "No se encontraron hospitalizados para los filtros elegidos";

    /**
     * Set by the first tab() call; recreate() through it rebuilds the activity the way a rotation
     * does, and the tests then reassign activity.
     */
    private ActivityController<HospActivity> controller;
    private HospActivity activity;

    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @Test
    public void eachTabListsItsRowsWithTotalAndPercentage() throws Exception {
        // The percentage is taken over the grand total: 66 of 245 is 26.94%, and 61 of 245 is
        // 24.9%.
        assertEquals(List.of("XV. Embarazo, parto y puerperio|66|26.94%",
                "X. Enfermedades del sistema respiratorio|61|24.9%"), tab(0).subList(0, 2));
        // The CIE tab ends with a total row, so only its first two rows and its last row are
        // checked.
        assertEquals("TOTAL GENERAL|245|100%", last(tab(0)));
        assertEquals(List.of("LIMA|141|57.55%", "AREQUIPA|104|42.45%", "TOTAL GENERAL|245|100%"), tab(1));
        assertEquals(List.of("HOSPITAL NACIONAL SANTA ROSA|141|57.55%", "HOSPITAL REGIONAL DEL MISTI|104|42.45%",
                "TOTAL GENERAL|245|100%"), tab(2));
        // The indicator tab has no total row. Its counts 226 + 14 + 5 add up to 245, which gives
        // 92.24%, 5.71% and 2.04%.
        assertEquals(List.of("ALTA MEDICA|226|92.24%", "REFERIDO|14|5.71%", "FALLECIDO|5|2.04%"), tab(3));
        // Index 2 of an IDS row is the title view; it names the period and the sector chosen in
        // the preset filter.
        assertEquals("Hospitalizados por condición de egreso - 2026/11 - MINSA", text(3, 2));
    }

    @Test
    public void rowOpensDialogHospWithGeneralSexAndAgeTabs() throws Exception {
        tab(0);
        // This works only because tab(0) went through rows(), which laid the list out; otherwise
        // the holder lookup in row() returns null.
        row(0, 0).performClick();
        View dialog = dialog("Dialogo").getView();
        assertEquals("XV. Embarazo, parto y puerperio", text(dialog, R.id.hosp_dlg_title));
        // Robolectric's TabHost keeps the specs without switching views: each tab is read by its spec.
        ShadowTabHost host = shadowOf((TabHost) dialog.findViewById(R.id.hosp_dlg_tabhost));
        List<String> tabs = new ArrayList<>();
        for (String tag : List.of("tab1", "tab2", "tab3")) {
            ShadowTabHost.ShadowTabSpec spec = shadowOf(host.getSpecByTag(tag));
            tabs.add(spec.getIndicatorLabel() + " " + shownTexts(dialog.findViewById(spec.getContentViewId())));
        }
        // Inside the dialog, percentages are taken over the row's own 66, not over 245: 6 of 66 is
        // 9.09% and 60 of 66 is 90.91%.
        assertEquals(List.of("GENERAL [Cantidad:, 66, Porcentaje:, 26.94%]",
                "SEXO [MASCULINO, 0, 0%, FEMENINO, 66, 100%, TOTAL GENERAL, 66, 100%]",
                "EDAD [0-11, 0, 0%, 12-17, 6, 9.09%, 18-29, 60, 90.91%, 30-59, 0, 0%, 60 a mas, 0, 0%, TOTAL, 66, 100%]"),
                tabs);

        // The screen is recreated with the dialog open, as on rotation: the dialog keeps its data.
        activity = controller.recreate().get();
        // The recreated activity's fragment manager holds a restored "Dialogo", and it still shows
        // the same row's title.
        assertEquals("XV. Embarazo, parto y puerperio", text(dialog("Dialogo").getView(), R.id.hosp_dlg_title));
        dialog("Dialogo").dismiss();
        // Idling lets the dismissal finish, so the next dialog("Dialogo") finds the new dialog
        // rather than the one being removed.
        shadowOf(Looper.getMainLooper()).idle();
        // The total row has no SEXO or EDAD: its dialog lists the total alone.
        row(0, tab(0).size() - 1).performClick();
        dialog = dialog("Dialogo").getView();
        // The total row's dialog puts its single row in the SEXO list view.
        assertEquals(List.of("TOTAL GENERAL|245|100%"), rows(dialog.findViewById(R.id.hosp_dlg_sexo_lv)));
    }

    @Test
    public void indicatorRowOpensDialogHospIndiWithItsItems() throws Exception {
        tab(3);
        row(3, 0).performClick();
        DialogFragment dialog = dialog("Dialogo");
        // The first indicator row (ALTA MEDICA) opens the indicator dialog, which lists one count
        // per service.
        assertEquals(List.of("MEDICINA|52", "CIRUGIA|66", "GINECO-OBSTETRICIA|66", "PEDIATRIA|42"),
                rows(dialog.getView().findViewById(R.id.indi_dlg_lv)));
        activity = controller.recreate().get();
        // Four items remain after recreation, so the dialog keeps its data without the row being
        // clicked again.
        assertEquals(4, rows(dialog("Dialogo").getView().findViewById(R.id.indi_dlg_lv)).size());
    }

    @Test
    public void aNewerFilterIsNotOverwrittenByTheLoadItReplaced() throws Exception {
        tab(3);
        HospDataIndicadores indicators = (HospDataIndicadores) page(3);
        // Two filters are applied back to back, the older period first, so two loads are in flight
        // for the same page.
        indicators.onDialogClick("{\"inst\":\"1\",\"anho\":\"2016\",\"mess\":\"11\"}");
        indicators.onDialogClick("{\"inst\":\"1\",\"anho\":\"2026\",\"mess\":\"11\"}");
        // The replies are handed over one at a time: the first one shown must be the newer one's.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        View notice = indicators.getView().findViewById(R.id.hosp_indi_aviso);
        // Runs main-looper tasks one at a time and sleeps 25 ms when the looper is idle, for at
        // most 400 rounds. It stops as soon as the notice hides or stops reading "... Cargando
        // ...", so the first reply that gets applied decides what the asserts below see.
        for (int n = 0; n < 400 && notice.isShown() && "... Cargando ...".equals(text(3, 1)); n++) {
            if (looper.isIdle()) Thread.sleep(25); else looper.runOneTask();
        }
        // The notice text is the failure message, so a wrong outcome shows what the page
        // displayed.
        assertFalse(text(3, 1), notice.isShown());
        assertEquals("ALTA MEDICA|226|92.24%", rows(3).get(0));
    }

    @Test
    public void filterIsPresetCascadesAndReloadsTheList() throws Exception {
        tab(0);
        DialogFragment dialog = filter(0);
        // The CIE tab's filter hides the chapter spinner, since that tab already breaks its rows
        // down by chapter.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.hosp_fil_ciec).getVisibility());
        dialog.dismiss();
        tab(2);
        dialog = filter(2);
        // The filter opens with the preset sector, year and month selected. The bracketed entries
        // are the unselected placeholders of the location and chapter spinners.
        assertEquals(List.of("MINSA", "2026", "NOVIEMBRE", "[DEPARTAMENTO]", "[PROVINCIA]", "[DISTRITO]",
                "[TODOS LOS CAPÍTULOS]"), selections(dialog));
        pick(dialog, R.id.hosp_fil_sector, "ESSALUD");
        pick(dialog, R.id.hosp_fil_mes, "OCTUBRE");
        pick(dialog, R.id.hosp_fil_dpto, "LIMA");
        Spinner prov = dialog.getView().findViewById(R.id.hosp_fil_prov);
        // Choosing a department fills the province spinner with that department's provinces,
        // behind its placeholder.
        assertEquals(List.of("[PROVINCIA]", "LIMA", "BARRANCA"),
                List.of(prov.getItemAtPosition(0), prov.getItemAtPosition(1), prov.getItemAtPosition(2)));
        pick(dialog, R.id.hosp_fil_prov, "LIMA");
        Spinner dist = dialog.getView().findViewById(R.id.hosp_fil_dist);
        // Choosing a province fills the district spinner in the same way; position 13 is the one
        // entry checked.
        assertEquals("JESUS MARIA", dist.getItemAtPosition(13));
        dialog.getView().findViewById(R.id.hosp_fil_btn).performClick();
        // With ESSALUD, month 10 and department LIMA the list holds one facility with 70
        // admissions, so that facility and the total are both 100%.
        assertEquals(List.of("HOSPITAL II SAN FELIPE|70|100%", "TOTAL GENERAL|70|100%"), rows(2));
        assertEquals("Hospitalizados por establecimiento - 2026/10 - ESSALUD - LIMA", text(2, 2));
        // Reopening the filter shows the choices just applied, not the preset ones.
        assertEquals(List.of("ESSALUD", "2026", "OCTUBRE", "LIMA", "LIMA", "[DISTRITO]", "[TODOS LOS CAPÍTULOS]"),
                selections(filter(2)));
    }

    @Test
    public void emptyResultShowsTheServerMessage() throws Exception {
        tab(1);
        DialogFragment dialog = filter(1);
        pick(dialog, R.id.hosp_fil_anho, "2016");
        dialog.getView().findViewById(R.id.hosp_fil_btn).performClick();
        // No rows() call follows, so the wait for the load to end has to be explicit.
        waitLoaded(1);
        assertEquals(NO_ROWS, text(1, 1));
    }

    @Test
    public void noAnswerShowsTheNoResponseText() throws Exception {
        // The server is stopped so the request gets no answer; finally restarts it, because the
        // server is shared by the whole class.
        StandInServer.stop();
        try {
            tab(0);
            // This assert holds only if the page has not already shown its rows from an earlier
            // call on this instance.
            assertEquals(activity.getString(R.string.txt_error_sin_respuesta), text(0, 1));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void zeroTotalGivesZeroPercent() throws Exception {
        tab(0);
        HospDataCie cie = (HospDataCie) page(0);
        // The JSON goes straight to the parser. A CANTIDAD of "0" tests the zero total: the
        // expected text is "0%" for the row and for the total alike.
        cie.JsonParseResult("{\"head\":{\"mensaje\":\"t\"},\"resu\":null,\"data\":[{\"DATO\":\"A\",\"CANTIDAD\":\"0\","
                + "\"SEXO\":[{\"DATO\":\"F\",\"CANTIDAD\":\"0\"}],\"EDAD\":[]}]}");
        // The total row is appended even though the parsed data held one row.
        assertEquals(List.of("A|0|0%", "TOTAL GENERAL|0|0%"), rows(0));
        row(0, 0).performClick();
        DialogFragment dialog = dialog("Dialogo");
        // The dialog's SEXO list follows the same rule: with a count of 0 the share is 0%, and a
        // total row is added.
        assertEquals(List.of("F|0|0%", "TOTAL GENERAL|0|0%"),
                rows(dialog.getView().findViewById(R.id.hosp_dlg_sexo_lv)));
    }

    @Test
    public void filterSendsOoAsEmptyAndUbigAsDepartmentAndProvince() throws Exception {
        tab(1);
        DialogFragment dialog = filter(1);
        // The "all" entries of sector and month leave those filters unset.
        pick(dialog, R.id.hosp_fil_sector, "[TODOS LOS SECTORES]");
        pick(dialog, R.id.hosp_fil_mes, "[TODOS LOS MESES]");
        pick(dialog, R.id.hosp_fil_dpto, "LIMA");
        dialog.getView().findViewById(R.id.hosp_fil_btn).performClick();
        // inst "", mess "" and ubig "15" (province "00" left out): Lima's provinces, all sectors, 2026.
        assertEquals(List.of("LIMA|402|100%", "TOTAL GENERAL|402|100%"), rows(1));
        assertEquals("Hospitalizados por provincia - 2026 - LIMA", text(1, 2));
        dialog = filter(1);
        pick(dialog, R.id.hosp_fil_prov, "LIMA");
        dialog.getView().findViewById(R.id.hosp_fil_btn).performClick();
        // ubig "1501": the districts of the province of Lima.
        assertEquals(List.of("LIMA|251|62.44%", "JESUS MARIA|151|37.56%", "TOTAL GENERAL|402|100%"), rows(1));
    }

    // --- the screen

    /** Starts the activity once, shows tab i and waits for its list; returns its rows. */
    private List<String> tab(int i) throws Exception {
        // The filter preference must be stored before the activity is built, because the pages
        // read it when they first load.
        if (activity == null) {
            Preferences.savePreferenceString(RuntimeEnvironment.getApplication(),
                    "{\"inst\":\"1\",\"anho\":\"2026\",\"mess\":\"11\"}", "indicadoresensalud.vars");
            // setup() takes the activity through create, start and resume, so its views and
            // ViewPager exist afterwards.
            controller = Robolectric.buildActivity(HospActivity.class).setup();
            activity = controller.get();
        }
        ((ViewPager) activity.findViewById(R.id.hosp_pager)).setCurrentItem(i);
        // The ViewPager creates page fragments and their views on its own schedule, so the
        // fragment may not exist yet right after setCurrentItem.
        waitUntil(() -> page(i) != null);
        return rows(i);
    }

    private Fragment page(int i) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matching the exact class and requiring a view skips fragments whose view has not
            // been created or has been destroyed.
            if (f.getClass() == PAGES[i] && f.getView() != null) return f;
        }
        return null;
    }

    private void waitLoaded(int i) throws Exception {
        // The notice view is looked up once. The wait ends when it hides or shows anything other
        // than the loading text, such as NO_ROWS or the no-answer message.
        View notice = page(i).getView().findViewById(IDS[i][1]);
        waitUntil(() -> !notice.isShown() || !"... Cargando ...".equals(text(i, 1)));
    }

    private String text(int i, int view) {
        // The view argument indexes the IDS row: 1 is the notice and 2 is the title.
        return text(page(i).getView(), IDS[i][view]);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<String> rows(int i) throws Exception {
        // Waiting first means the rows come from a finished load rather than from an empty or
        // stale adapter.
        waitLoaded(i);
        return rows((RecyclerView) page(i).getView().findViewById(IDS[i][0]));
    }

    private View row(int i, int position) {
        RecyclerView list = page(i).getView().findViewById(IDS[i][0]);
        // Returns the row's view only if it is bound; on a list not yet laid out by
        // rows(RecyclerView) the holder is null and this call throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A hidden list (for example, when the notice is shown instead) or a list without an
        // adapter gives an empty result rather than stale rows.
        if (list.getAdapter() == null || !list.isShown()) return rows;
        // Measuring and laying out at 1000 by 5000 pixels makes the RecyclerView bind a holder for
        // every row. Without it, findViewHolderForAdapterPosition returns null for rows that were
        // never laid out.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            rows.add(String.join("|", shownTexts(list.findViewHolderForAdapterPosition(p).itemView)));
        }
        return rows;
    }

    private static String last(List<String> rows) {
        // Throws IndexOutOfBoundsException on an empty list.
        return rows.get(rows.size() - 1);
    }

    private DialogFragment dialog(String tag) throws Exception {
        // Showing a DialogFragment is committed later, so the tag is polled before the cast.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private DialogFragment filter(int i) throws Exception {
        // Index 3 of an IDS row is the filter button; its click shows the dialog tagged
        // "DialogHospFilter".
        page(i).getView().findViewById(IDS[i][3]).performClick();
        return dialog("DialogHospFilter");
    }

    /**
     * Same order as the lists that selections() is compared against in the filter tests.
     */
    private static final int[] SPINNERS = {R.id.hosp_fil_sector, R.id.hosp_fil_anho, R.id.hosp_fil_mes,
            R.id.hosp_fil_dpto, R.id.hosp_fil_prov, R.id.hosp_fil_dist, R.id.hosp_fil_ciec};

    private static List<String> selections(DialogFragment dialog) {
        List<String> shown = new ArrayList<>();
        for (int id : SPINNERS) {
            // String.valueOf turns an empty spinner's null selection into "null" instead of
            // throwing.
            shown.add(String.valueOf(((Spinner) dialog.getView().findViewById(id)).getSelectedItem()));
        }
        return shown;
    }

    private static void pick(DialogFragment dialog, int id, String label) throws Exception {
        AppTestSupport.pick((Spinner) dialog.getView().findViewById(id), label);
    }
}
