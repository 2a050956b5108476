/*
 * Loads bulletin rows as JSON from a server and lists them, along with a sum of Miktar over rows
 * whose UrunAdi is TARIMSAL. onCreate labels the screen with today's date and starts a daily load
 * without a date parameter. After that, the daily button reloads today, the calendar icon loads a
 * picked day, and the monthly button opens a month picker whose choice loads that month. Each load
 * is an AsyncTask that shows a blocking progress dialog. It fetches and parses on a worker thread
 * into the shared bultenList and TotalMiktar fields, then on the UI thread binds a fresh
 * SimpleAdapter and writes the total.
 */
package com.lordetia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the two mode buttons, while the calendar icon and, later, the
 * monthly button get anonymous listeners.
 */
public class Bultenler extends AppCompatActivity implements View.OnClickListener{

    /**
     * TVDate labels which day or month the list shows; TVTotalMiktar shows the TARIMSAL sum once
     * each load finishes.
     */
    private TextView TVTotalMiktar,TVDate;
    ImageView ivDate;
    /**
     * Log tag for every response and error message written at error level by the tasks.
     */
    private String TAG = Bultenler.class.getSimpleName();
    /**
     * Shared by all four tasks: each onPreExecute overwrites it with a new dialog, and each
     * onPostExecute dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog pDialog;
    private ListView lv;
    private Button BtnAylik,BtnGunluk;
    /**
     * Bulletin server's base address, from the bulten.server system property, so that a run or a
     * test can point the app at another server.
     */
    private String server = System.getProperty("bulten.server", "http://203.0.113.10:2026");
    /**
     * Daily endpoint with no TARIH parameter, used only by the first load from onCreate; the other
     * tasks build their own query URLs from server.
     */
    private String url = server + "/BultenGunluk.ashx";
    /**
     * Rows for the list, each a map from JSON key to text; every doInBackground swaps in a new
     * list, and the matching onPostExecute binds that list to the view.
     */
    ArrayList<HashMap<String, String>> bultenList;
    /**
     * Assigned in onCreate after the calendar icon's listener is built; that listener reads the
     * field only when clicked, and by then it has been set.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    /**
     * The picked day as unpadded day.month.year text, set by mDateSetListener and read by
     * GetChoose as its TARIH value.
     */
    public String date="";
    /**
     * TotalMiktar accumulates the TARIMSAL Miktar sum for the current load; GlobalYear and
     * GlobalMonth hold the month picker's choice, with the month one higher than the picker
     * reports, for GetContactsMonth.
     */
    int TotalMiktar=0,GlobalYear=0,GlobalMonth=0;
    double MinYuvarla,MaxYuvarla,OrtYuvarla,MiktarVirgul,MiktarVirgulSonuc,MinYuvarlaS,MaxYuvarlaS,OrtYuvarlaS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bultenler);

        // Gives the field a list before any task runs; each task later replaces it rather than
        // filling this one.
        bultenList= new ArrayList<>();

        TVDate = findViewById(R.id.TVDate);
        // TYPE_NULL stops the label from taking typed input, so its text changes only through the
        // code in this class.
        TVDate.setInputType(InputType.TYPE_NULL);
        TVTotalMiktar = findViewById(R.id.TVTotalMiktar);

        BtnAylik = findViewById(R.id.BtnAylik);
        BtnGunluk = findViewById(R.id.BtnGunluk);

        // Both buttons start with this activity as their listener; the monthly button's listener
        // is replaced further down.
        BtnAylik.setOnClickListener(this);
        BtnGunluk.setOnClickListener(this);

        ivDate = findViewById(R.id.ivDate);
        ivDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the sum and returns both mode buttons to their unselected colours, since
                // a picked day belongs to neither mode.
                TotalMiktar=0;
                BtnGunluk.setBackgroundResource(R.color.colorPrimary);
                BtnAylik.setBackgroundResource(R.color.colorPrimary);
                BtnGunluk.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.change_button_color));
                BtnAylik.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.change_button_color));

                // The day picker opens on today; Calendar.MONTH is zero-based, which matches what
                // DatePickerDialog takes.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                // Passing the field rather than a new listener routes the chosen date to
                // mDateSetListener, which then starts GetChoose.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(
                        Bultenler.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        mDateSetListener,
                        year,month,day);
                // Clears the dialog window's own background, so that only the Holo picker panel is
                // drawn.
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The month arrives zero-based, hence the +1: day 7 with month index 0 gives
                // "7.1." followed by the year.
                date = day + "."+(month+1)+ "."+year;
                TVDate.setText(date);
                // date is set before execute, so GetChoose's worker thread reads the new value.
                new GetChoose().execute();
            }
        };

        // Shows today in the same day.month.year form that the daily queries use; for example, day
        // 15 with month index 11 gives "15.12." plus the year.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dateNow = day + "."+(month+1)+ "."+year;
        TVDate.setText(dateNow);

        lv = findViewById(R.id.list);
        // First load, from the plain daily endpoint; its rows fill the list before any button is
        // used.
        new GetContacts().execute();

        findViewById(R.id.BtnAylik).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener replaces the one set above, so the selected colours come from there.
                Bultenler.this.onClick(v);
                // The callback stores the confirmed month and year and starts the monthly load;
                // nothing is fetched until it fires.
                MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(Bultenler.this, new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        GlobalYear=selectedYear;
                        // Stored one higher than selectedMonth, so a picker month of 4 is sent as
                        // AY=5.
                        GlobalMonth=selectedMonth + 1;
                        new GetContactsMonth().execute();
                    }
                },3,5);

                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);

                // Offers months only, with the current year activated.
                builder.showMonthOnly()
                        .setActivatedYear(currentYear)
                        .setTitle("Ay Seçiniz")
                        .build()
                        .show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; an id other than the two mode buttons falls through with no
        // effect.
        switch (view.getId())
        {
            // Marks monthly mode as selected (change_button_color background, colorPrimary text)
            // and resets the sum; the fetch waits for the month picker that the replacing listener
            // opens.
            case R.id.BtnAylik:
             TotalMiktar=0;
             BtnAylik.setBackgroundResource(R.color.change_button_color);
             BtnGunluk.setBackgroundResource(R.color.colorPrimary);
             BtnGunluk.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.change_button_color));
             BtnAylik.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
            break;
            // Mirrors the monthly case with the colours swapped, and fetches at once, because
            // daily mode here always means today.
            case R.id.BtnGunluk:
             TotalMiktar=0;
             BtnGunluk.setBackgroundResource(R.color.change_button_color);
             BtnAylik.setBackgroundResource(R.color.colorPrimary);
             BtnGunluk.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
             BtnAylik.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.change_button_color));
             new GetContactsDay().execute();
            break;
        }
    }

    /**
     * Loads the default daily bulletin from url; onCreate starts it once.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Made non-cancelable so that back can't close it before onPostExecute dismisses it.
            pDialog = new ProgressDialog(Bultenler.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Runs on the worker thread; a null result is handled below as a failed fetch.
            String jsonStr = sh.makeServiceCall(url);
            // Every response, successful or not, is logged at error level.
            Log.e(TAG, "Response from url: " + jsonStr);
            // A new list makes each response replace the rows rather than append to them, and
            // leaves the shown adapter's list alone off the UI thread. If the body is null the list
            // stays empty. If a JSONException or a non-whole TARIMSAL Miktar hits mid-array, the
            // rows parsed before it remain.
            bultenList = new ArrayList<>();
            if (jsonStr != null) {
                try {
                    // Expects a top-level object whose Bulten array holds one object per row; if
                    // that key is missing or is not an array, JSONException is thrown.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray Bulten = jsonObj.getJSONArray("Bulten");
                    for (int i = 0; i < Bulten.length(); i++) {
                        JSONObject c = Bulten.getJSONObject(i);
                        // Each getString throws JSONException when its key is absent, so every row
                        // needs all ten keys, including id and IslTut, which the list never shows.
                        String id = c.getString("id");
                        String UrunAdi = c.getString("UrunAdi");
                        String MinFiyat = c.getString("MinFiyat");
                        String MaxFiyat = c.getString("MaxFiyat");
                        String OrtFiyat = c.getString("OrtFiyat");
                        String Miktar = c.getString("Miktar");
                        String IslTut = c.getString("IslTut");
                        String Satis = c.getString("Satis");
                        String Birimi = c.getString("Birimi");
                        String MuamAd = c.getString("MuamAd");
                        // Only rows whose UrunAdi is exactly TARIMSAL (case-sensitive) add to the
                        // sum; a Miktar of "12" adds 12.
                        if(UrunAdi.equals("TARIMSAL")){
                        // Adds onto TotalMiktar's current value, which is 0 on the first load from
                        // onCreate.
                        TotalMiktar += Integer.parseInt(Miktar);
                        }

                        // The map keys match the JSON names and are the keys SimpleAdapter looks
                        // up in onPostExecute.
                        HashMap<String, String> bultenler = new HashMap<String, String>();
                        bultenler.put("id", id);
                        bultenler.put("UrunAdi", UrunAdi);
                        bultenler.put("MinFiyat", MinFiyat);
                        bultenler.put("MaxFiyat", MaxFiyat);
                        bultenler.put("OrtFiyat", OrtFiyat);
                        bultenler.put("Miktar", Miktar);
                        bultenler.put("IslTut", IslTut);
                        bultenler.put("Satis", Satis);
                        bultenler.put("Birimi", Birimi);
                        bultenler.put("MuamAd", MuamAd);
                        bultenList.add(bultenler);
                    }
                } catch (final JSONException | NumberFormatException e) {
                    Log.e(TAG, "JSON parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "JSON parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });

                }

            } else {
                // On this path the total shown afterwards is whatever TotalMiktar already held.
                Log.e(TAG, "Sunucudan JSON verileri alinamadi.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Sunucudan JSON verileri alinamadi. Hata kontrol icin LogCat'e bak!",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }

            // Results travel through the bultenList and TotalMiktar fields, so the task returns
            // nothing.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The check skips dismiss when the dialog is no longer showing.
            if (pDialog.isShowing())
                pDialog.dismiss();

            // The from keys and the to view ids pair by position, so UrunAdi fills R.id.UrunAdi,
            // MinFiyat fills R.id.MinFiyat, and so on; reordering one array without the other
            // shifts every column.
            ListAdapter adapter = new SimpleAdapter(Bultenler.this, bultenList,
                    R.layout.bultenler_list, new String[]{ "UrunAdi", "MinFiyat",
                    "MaxFiyat","OrtFiyat","Miktar","Satis","Birimi","MuamAd" }, new int[]{R.id.UrunAdi,R.id.MinFiyat,R.id.MaxFiyat,R.id.OrtFiyat,R.id.Miktar,R.id.Satis,R.id.Birimi,R.id.MuamAd});

            // A new adapter per load replaces the old one, so the view redraws from the list this
            // task built.
            lv.setAdapter(adapter);
            // Written on the UI thread after all rows are summed; AsyncTask makes the worker's
            // field writes visible to onPostExecute.
            TVTotalMiktar.setText(String.valueOf(TotalMiktar));
        }

    }

    /**
     * Loads the monthly bulletin for GlobalMonth and GlobalYear set by the month picker.
     */
    private class GetContactsMonth extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Bultenler.this);
            pDialog.setCancelable(false);
            // Same blocking dialog as the other tasks; it replaces any dialog reference left in
            // the shared field.
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            // The label reads month.year from GlobalMonth and the device's current year; for
            // GlobalMonth 5 it shows "5." followed by the current year.
            String dateNow = GlobalMonth + "."+ year;
            // doInBackground runs off the UI thread, so the label update is posted to the UI
            // thread; calling setText directly here would throw.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TVDate.setText(dateNow);
                }
            });

            // AY and YIL carry the picked month and year; GlobalMonth 5 gives
            // BultenAylik.ashx?AY=5&YIL= followed by GlobalYear.
            String jsonStr = sh.makeServiceCall(server + "/BultenAylik.ashx?AY="+GlobalMonth+"&YIL="+GlobalYear);

            Log.e(TAG, "Response from url: " + jsonStr);
            // Each monthly load starts from an empty list and a zero sum, so switching months
            // never mixes rows or totals.
            bultenList = new ArrayList<>();
            TotalMiktar=0;
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray Bulten = jsonObj.getJSONArray("Bulten");
                    for (int i = 0; i < Bulten.length(); i++) {
                        JSONObject c = Bulten.getJSONObject(i);
                        String id = c.getString("id");
                        String UrunAdi = c.getString("UrunAdi");
                        String MinFiyat = c.getString("MinFiyat");
                        String MaxFiyat = c.getString("MaxFiyat");
                        String OrtFiyat = c.getString("OrtFiyat");
                        String Miktar = c.getString("Miktar");
                        String IslTut = c.getString("IslTut");
                        String Satis = c.getString("Satis");
                        String Birimi = c.getString("Birimi");
                        String MuamAd = c.getString("MuamAd");
                        // Same TARIMSAL rule as the daily load: a Miktar that is not a whole
                        // number throws NumberFormatException and ends the loop, keeping the
                        // earlier rows and their partial sum.
                        if(UrunAdi.equals("TARIMSAL")){
                            TotalMiktar += Integer.parseInt(Miktar);
                        }

                        HashMap<String, String> bultenler = new HashMap<String, String>();
                        bultenler.put("id", id);
                        bultenler.put("UrunAdi", UrunAdi);
                        bultenler.put("MinFiyat", MinFiyat);
                        bultenler.put("MaxFiyat", MaxFiyat);
                        bultenler.put("OrtFiyat", OrtFiyat);
                        bultenler.put("Miktar", Miktar);
                        bultenler.put("IslTut", IslTut);
                        bultenler.put("Satis", Satis);
                        bultenler.put("Birimi", Birimi);
                        bultenler.put("MuamAd", MuamAd);
                        bultenList.add(bultenler);
                    }
                } catch (final JSONException | NumberFormatException e) {
                    Log.e(TAG, "JSON parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "JSON parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();

                        }
                    });


                }

            } else {
                // A null body leaves the empty list and zero total set above, so the screen shows
                // no rows and a total of 0.
                Log.e(TAG, "Sunucudan JSON verileri alinamadi.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Sunucudan JSON verileri alinamadi. Hata kontrol icin LogCat'e bak!",
                                Toast.LENGTH_LONG)
                                .show();

                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Same eight-column binding as GetContacts, so a change to the row layout has to be
            // made in all four tasks alike.
            ListAdapter adapter = new SimpleAdapter(Bultenler.this, bultenList,
                    R.layout.bultenler_list, new String[]{ "UrunAdi", "MinFiyat",
                    "MaxFiyat","OrtFiyat","Miktar","Satis","Birimi","MuamAd" }, new int[]{R.id.UrunAdi,R.id.MinFiyat,R.id.MaxFiyat,R.id.OrtFiyat,R.id.Miktar,R.id.Satis,R.id.Birimi,R.id.MuamAd});

            lv.setAdapter(adapter);
            TVTotalMiktar.setText(String.valueOf(TotalMiktar));
        }

    }

    /**
     * Reloads the daily bulletin for today's date; the daily button starts it.
     */
    private class GetContactsDay extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Bultenler.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Today's date is read on the worker when the task runs rather than passed in, so the
            // label and TARIH are taken from the same moment.
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String dateNow = day + "."+(month+1)+ "."+year;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TVDate.setText(dateNow);
                }
            });

            // TARIH uses the same unpadded day.month.year text as the label; day 3 with month
            // index 8 gives TARIH=3.9. followed by the year.
            String jsonStr = sh.makeServiceCall(server + "/BultenGunluk.ashx?TARIH="+day+ "."+(month+1)+ "."+year);

            Log.e(TAG, "Response from url: " + jsonStr);
            // Reset before parsing, so the daily total counts only this response.
            bultenList = new ArrayList<>();
            TotalMiktar=0;
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray Bulten = jsonObj.getJSONArray("Bulten");
                    for (int i = 0; i < Bulten.length(); i++) {
                        JSONObject c = Bulten.getJSONObject(i);
                        String id = c.getString("id");
                        String UrunAdi = c.getString("UrunAdi");
                        String MinFiyat = c.getString("MinFiyat");
                        String MaxFiyat = c.getString("MaxFiyat");
                        String OrtFiyat = c.getString("OrtFiyat");
                        String Miktar = c.getString("Miktar");
                        String IslTut = c.getString("IslTut");
                        String Satis = c.getString("Satis");
                        String Birimi = c.getString("Birimi");
                        String MuamAd = c.getString("MuamAd");
                        if(UrunAdi.equals("TARIMSAL")){
                            TotalMiktar += Integer.parseInt(Miktar);
                        }

                        HashMap<String, String> bultenler = new HashMap<String, String>();
                        bultenler.put("id", id);
                        bultenler.put("UrunAdi", UrunAdi);
                        bultenler.put("MinFiyat", MinFiyat);
                        bultenler.put("MaxFiyat", MaxFiyat);
                        bultenler.put("OrtFiyat", OrtFiyat);
                        bultenler.put("Miktar", Miktar);
                        bultenler.put("IslTut", IslTut);
                        bultenler.put("Satis", Satis);
                        bultenler.put("Birimi", Birimi);
                        bultenler.put("MuamAd", MuamAd);
                        bultenList.add(bultenler);
                    }
                } catch (final JSONException | NumberFormatException e) {
                    Log.e(TAG, "JSON parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "JSON parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();

                        }
                    });


                }

            } else {
                // Here a null response is reported to the user as a connection problem.
                Log.e(TAG, "İnternet Bağlantınızı Kontrol Ediniz!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "İnternet Bağlantınızı Kontrol Ediniz!",
                                Toast.LENGTH_LONG)
                                .show();

                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            ListAdapter adapter = new SimpleAdapter(Bultenler.this, bultenList,
                    R.layout.bultenler_list, new String[]{ "UrunAdi", "MinFiyat",
                    "MaxFiyat","OrtFiyat","Miktar","Satis","Birimi","MuamAd" }, new int[]{R.id.UrunAdi,R.id.MinFiyat,R.id.MaxFiyat,R.id.OrtFiyat,R.id.Miktar,R.id.Satis,R.id.Birimi,R.id.MuamAd});

            lv.setAdapter(adapter);
            // Shows 0 when the response had no TARIMSAL rows, since the sum was reset above.
            TVTotalMiktar.setText(String.valueOf(TotalMiktar));
        }

    }

    /**
     * Loads the daily bulletin for the date picked in the calendar dialog, reading it from the
     * date field.
     */
    private class GetChoose extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Bultenler.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HttpHandler sh = new HttpHandler();
            // date is concatenated unchanged; onDateSet builds it only from digits and dots, so
            // the query needs no escaping.
            String jsonStr = sh.makeServiceCall(server + "/BultenGunluk.ashx?TARIH="+date);
            Log.e(TAG, "Response from url: " + jsonStr);
            // Reset here as well as in the calendar icon's click, so the sum covers only this
            // date's response.
            bultenList = new ArrayList<>();
            TotalMiktar=0;
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray Bulten = jsonObj.getJSONArray("Bulten");
                    for (int i = 0; i < Bulten.length(); i++) {
                        JSONObject c = Bulten.getJSONObject(i);
                        String id = c.getString("id");
                        String UrunAdi = c.getString("UrunAdi");
                        String MinFiyat = c.getString("MinFiyat");
                        String MaxFiyat = c.getString("MaxFiyat");
                        String OrtFiyat = c.getString("OrtFiyat");
                        String Miktar = c.getString("Miktar");
                        String IslTut = c.getString("IslTut");
                        String Satis = c.getString("Satis");
                        String Birimi = c.getString("Birimi");
                        String MuamAd = c.getString("MuamAd");
                        // A TARIMSAL row's Miktar must parse as an int; otherwise the catch below
                        // ends the loop, keeping the rows read before it.
                        if(UrunAdi.equals("TARIMSAL")){
                            TotalMiktar += Integer.parseInt(Miktar);
                        }

                        HashMap<String, String> bultenler = new HashMap<String, String>();
                        bultenler.put("id", id);
                        bultenler.put("UrunAdi", UrunAdi);
                        bultenler.put("MinFiyat", MinFiyat);
                        bultenler.put("MaxFiyat", MaxFiyat);
                        bultenler.put("OrtFiyat", OrtFiyat);
                        bultenler.put("Miktar", Miktar);
                        bultenler.put("IslTut", IslTut);
                        bultenler.put("Satis", Satis);
                        bultenler.put("Birimi", Birimi);
                        bultenler.put("MuamAd", MuamAd);
                       bultenList.add(bultenler);
                    }
                } catch (final JSONException | NumberFormatException e) {
                    Log.e(TAG, "JSON parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "JSON parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();

                        }
                    });


                }

            } else {
                // Null responses produce the same connection message as in GetContactsDay.
                Log.e(TAG, "İnternet Bağlantınızı Kontrol Ediniz!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "İnternet Bağlantınızı Kontrol Ediniz!",
                                Toast.LENGTH_LONG)
                                .show();

                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            ListAdapter adapter = new SimpleAdapter(Bultenler.this, bultenList,
                    R.layout.bultenler_list, new String[]{ "UrunAdi", "MinFiyat",
                    "MaxFiyat","OrtFiyat","Miktar","Satis","Birimi","MuamAd" }, new int[]{R.id.UrunAdi,R.id.MinFiyat,R.id.MaxFiyat,R.id.OrtFiyat,R.id.Miktar,R.id.Satis,R.id.Birimi,R.id.MuamAd});

            // Binds the picked date's rows; TVDate already shows that date, set by onDateSet
            // before this task started.
            lv.setAdapter(adapter);
            TVTotalMiktar.setText(String.valueOf(TotalMiktar));
        }

    }
}
