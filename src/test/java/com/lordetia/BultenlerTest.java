package com.lordetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Bultenler against a local server that records each request and answers the rows set in answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BultenlerTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String answer;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("bulten.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("bulten.server");
    }

    @Test
    public void opensOnTodayAndShowsTheFirstLoad() {
        answer = bulten(row("TARIMSAL", "40"), row("DOMATES", "7"), row("TARIMSAL", "2"));
        Bultenler screen = open();

        assertEquals(today(), text(screen, R.id.TVDate));
        assertEquals(Arrays.asList("/BultenGunluk.ashx"), requests);
        assertEquals(Arrays.asList(shown("TARIMSAL", "40"), shown("DOMATES", "7"), shown("TARIMSAL", "2")),
                rows(screen));
        assertEquals("42", text(screen, R.id.TVTotalMiktar));
    }

    @Test
    public void dailyButtonLoadsToday() {
        answer = bulten(row("DOMATES", "7"));
        Bultenler screen = open();
        answer = bulten(row("TARIMSAL", "12"), row("BIBER", "3"));

        screen.findViewById(R.id.BtnGunluk).performClick();
        finishLoad();

        assertEquals("/BultenGunluk.ashx?TARIH=" + today(), requests.get(1));
        assertEquals(today(), text(screen, R.id.TVDate));
        assertColours(screen, R.id.BtnGunluk, R.color.change_button_color, R.color.colorPrimary);
        assertColours(screen, R.id.BtnAylik, R.color.colorPrimary, R.color.change_button_color);
        assertEquals(Arrays.asList(shown("TARIMSAL", "12"), shown("BIBER", "3")), rows(screen));
        assertEquals("12", text(screen, R.id.TVTotalMiktar));
    }

    @Test
    public void dateIconLoadsThePickedDay() {
        answer = bulten(row("DOMATES", "7"));
        Bultenler screen = open();
        screen.findViewById(R.id.BtnGunluk).performClick();
        finishLoad();
        answer = bulten(row("TARIMSAL", "5"));

        screen.findViewById(R.id.ivDate).performClick();
        assertColours(screen, R.id.BtnGunluk, R.color.colorPrimary, R.color.change_button_color);
        assertColours(screen, R.id.BtnAylik, R.color.colorPrimary, R.color.change_button_color);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishLoad();

        assertEquals("/BultenGunluk.ashx?TARIH=5.3.2026", requests.get(2));
        assertEquals("5.3.2026", text(screen, R.id.TVDate));
        assertEquals(Arrays.asList(shown("TARIMSAL", "5")), rows(screen));
        assertEquals("5", text(screen, R.id.TVTotalMiktar));

        answer = bulten(row("DOMATES", "7"));
        screen.findViewById(R.id.ivDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishLoad();
        assertEquals("0", text(screen, R.id.TVTotalMiktar));
    }

    @Test
    public void monthPickerLoadsThePickedMonth() {
        answer = bulten(row("DOMATES", "7"));
        Bultenler screen = open();
        answer = bulten(row("TARIMSAL", "300"), row("TARIMSAL", "20"));
        int year = Calendar.getInstance().get(Calendar.YEAR);

        screen.findViewById(R.id.BtnAylik).performClick();
        assertColours(screen, R.id.BtnAylik, R.color.change_button_color, R.color.colorPrimary);
        assertColours(screen, R.id.BtnGunluk, R.color.colorPrimary, R.color.change_button_color);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        finishLoad();

        assertEquals("/BultenAylik.ashx?AY=3&YIL=" + year, requests.get(1));
        assertEquals("3." + year, text(screen, R.id.TVDate));
        assertEquals(Arrays.asList(shown("TARIMSAL", "300"), shown("TARIMSAL", "20")), rows(screen));
        assertEquals("320", text(screen, R.id.TVTotalMiktar));

        answer = bulten(row("DOMATES", "7"));
        screen.findViewById(R.id.BtnAylik).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        finishLoad();
        assertEquals("0", text(screen, R.id.TVTotalMiktar));
    }

    @Test
    public void failedAndOddAnswers() throws IOException {
        String live = System.getProperty("bulten.server");
        try (ServerSocket unused = new ServerSocket(0)) {
            System.setProperty("bulten.server", "http://127.0.0.1:" + unused.getLocalPort());
        }
        Bultenler offline = open();
        assertEquals("Sunucudan JSON verileri alinamadi. Hata kontrol icin LogCat'e bak!",
                ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.BtnGunluk).performClick();
        finishLoad();
        assertEquals("İnternet Bağlantınızı Kontrol Ediniz!", ShadowToast.getTextOfLatestToast());

        System.setProperty("bulten.server", live);
        answer = "{\"Bulten\":[";
        Bultenler screen = open();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("JSON parsing error"));

        answer = bulten(row("TARIMSAL", "9"));
        screen.findViewById(R.id.BtnGunluk).performClick();
        finishLoad();
        answer = bulten(row("DOMATES", "4"));
        screen.findViewById(R.id.BtnGunluk).performClick();
        finishLoad();
        assertEquals(Arrays.asList(shown("DOMATES", "4")), rows(screen));
        assertEquals("0", text(screen, R.id.TVTotalMiktar));

        answer = bulten(row("BIBER", "3"), row("TARIMSAL", "2,5"));
        screen.findViewById(R.id.BtnGunluk).performClick();
        finishLoad();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("JSON parsing error"));
        assertEquals(Arrays.asList(shown("BIBER", "3")), rows(screen));
    }

    private static Bultenler open() {
        Bultenler screen = Robolectric.buildActivity(Bultenler.class).setup().get();
        finishLoad();
        return screen;
    }

    /** Runs the main looper until the latest progress dialog is dismissed by onPostExecute. */
    static void finishLoad() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 1000 && progress.isShowing(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            main.idle();
        }
    }

    /** Each list row's bound texts, joined by spaces. */
    static List<String> rows(Bultenler screen) {
        ListView list = screen.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) {
                texts.add(((TextView) row.getChildAt(j)).getText().toString());
            }
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    static String text(Bultenler screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void assertColours(Bultenler screen, int id, int background, int text) {
        Button button = screen.findViewById(id);
        assertEquals(screen.getColor(background), ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(screen.getColor(text), button.getCurrentTextColor());
    }

    private static String today() {
        return new SimpleDateFormat("d.M.yyyy").format(new Date());
    }

    private static String bulten(String... rows) {
        return "{\"Bulten\":[" + String.join(",", rows) + "]}";
    }

    private static String row(String urunAdi, String miktar) {
        return "{\"id\":\"1\",\"UrunAdi\":\"" + urunAdi + "\",\"MinFiyat\":\"1,5\",\"MaxFiyat\":\"3,5\","
                + "\"OrtFiyat\":\"2,5\",\"Miktar\":\"" + miktar + "\",\"IslTut\":\"80\",\"Satis\":\"100\","
                + "\"Birimi\":\"KG\",\"MuamAd\":\"PERAKENDE\"}";
    }

    private static String shown(String urunAdi, String miktar) {
        return urunAdi + " 1,5 3,5 2,5 " + miktar + " 100 KG PERAKENDE";
    }
}
