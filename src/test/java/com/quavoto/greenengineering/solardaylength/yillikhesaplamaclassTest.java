/*
 * Robolectric tests that drive the app's launcher activity through its input dialog: they type a
 * latitude and longitude, pick hours or degrees, press OK, then check the day list, the value
 * list, the single graph series, the titles, the saved spreadsheet and the share intent. Shared
 * helpers start the activity, fill whichever dialog was shown last and idle the main looper so
 * posted work runs before any assertion. Location tests feed simulated GPS fixes through the
 * shadow LocationManager, so calls must follow the order in which the activity opens dialogs and
 * asks for permissions.
 */
package com.quavoto.greenengineering.solardaylength;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner executes the activities on the JVM against shadowed Android classes;
 * shadowOf exposes their test hooks, such as granted permissions, started intents and toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class yillikhesaplamaclassTest {
    // The unit radio buttons carry the ids that the OK button compares.
    static final int SAAT = R.id.saatradio;
    static final int DERECE = R.id.dereceradio;

    /** Starts the activity that the manifest names as the launcher, as Android would. */
    static Activity baslat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The launcher intent is limited to the app's own package, so the resolved activity is the
        // one the manifest marks MAIN and LAUNCHER; a null result would make the next line throw.
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> sinif = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the input dialog and the storage
        // permission request that the activity issues on start already exist when this returns.
        return Robolectric.buildActivity(sinif, launcher).setup().get();
    }

    static AlertDialog dialog() {
        // Only the most recently shown dialog is returned, so after a refresh this points at the
        // new dialog, and the earlier one is no longer reachable here.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Types into the open dialog, picks the unit and presses OK. */
    static void hesapla(String enlem, String boylam, int birim) {
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.enlemadvance)).setText(enlem);
        ((EditText) d.findViewById(R.id.boylamadvance)).setText(boylam);
        // birim is a view id inside the dialog layout, SAAT or DERECE; clicking that radio button
        // selects the unit before OK reads the choice.
        d.findViewById(birim).performClick();
        d.findViewById(R.id.advancecalc).performClick();
        // Idling runs everything posted to the main looper, so toasts and view updates triggered
        // by OK are in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String[] satirlar(Activity a, int id) {
        // Splitting on newlines gives one element per line; an empty TextView yields one empty
        // string, not an empty array.
        return ((TextView) a.findViewById(id)).getText().toString().split("\n");
    }

    static List<DataPointInterface> noktalar(Activity a) {
        List<Series> seriler = ((GraphView) a.findViewById(R.id.gunuzunluguplot)).getSeries();
        // Exactly one series is required here; the checks for an empty graph read getSeries
        // directly instead of calling this helper.
        assertEquals(1, seriler.size());
        List<DataPointInterface> liste = new ArrayList<>();
        // The x range 0 to 400 is wider than the plotted days 1 to 364, so every point of the
        // series is collected.
        for (Iterator<DataPointInterface> it = seriler.get(0).getValues(0, 400); it.hasNext(); ) {
            liste.add(it.next());
        }
        return liste;
    }

    @Test
    public void baslangicEkraniVeIzinVeDialog() throws Exception {
        Activity a = baslat();
        assertNotNull(a.findViewById(R.id.rowgunuzunlugugunler));
        assertNotNull(a.findViewById(R.id.rowgunuzunluguderece));
        assertNotNull(a.findViewById(R.id.rowbaslikpistonpos));
        assertTrue(a.findViewById(R.id.gunuzunluguplot) instanceof GraphView);
        assertTrue(a.findViewById(R.id.imgyenile).isClickable());
        // The storage request is made on start, before the user touches anything, with the
        // activity's own request code.
        PermissionsRequest istek = shadowOf(a).getLastRequestedPermission();
        assertEquals(yillikhesaplamaclass.WRITE_EXTERNAL_PERMISION_REQUEST_CODE, istek.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, istek.requestedPermissions[0]);
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.enlemadvance));

        // Once the permission is granted, a fresh launch asks for nothing, so the new activity's
        // last request is null.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(baslat()).getLastRequestedPermission());
    }

    /** Computes at latitude 40 in one unit and checks the lists, the one curve and the titles. */
    static void birimliHesap(int birim, double gun172, int baslik, int eksenBasligi) throws Exception {
        Activity a = baslat();
        hesapla("40", "30", birim);
        assertFalse(dialog().isShowing());
        String[] gunler = satirlar(a, R.id.rowgunuzunlugugunler);
        String[] degerler = satirlar(a, R.id.rowgunuzunluguderece);
        // The text lists are indexed so that index equals day number, with index 0 coming before
        // day 1; 365 lines therefore cover days 1 to 364.
        assertEquals(365, gunler.length);
        assertEquals(365, degerler.length);
        assertEquals("172", gunler[172]);
        // The two expected values agree: 2 × 111.35 / 15 ≈ 14.85 hours, just as 90 degrees pairs
        // with 12 hours at the equator further down.
        assertEquals(gun172, Double.parseDouble(degerler[172]), 0.01);
        List<DataPointInterface> egri = noktalar(a);
        // The curve has one point per day, with x from 1 to 364, so day 172 sits at list index
        // 171, one below its index in the text list.
        assertEquals(364, egri.size());
        assertEquals(1, egri.get(0).getX(), 0);
        assertEquals(364, egri.get(363).getX(), 0);
        assertEquals(gun172, egri.get(171).getY(), 0.01);
        // The header and the vertical axis title both follow the unit; for hours both use the same
        // string, for degrees they differ.
        assertEquals(a.getString(baslik), ((TextView) a.findViewById(R.id.rowbaslikpistonpos)).getText().toString());
        GraphView grafik = a.findViewById(R.id.gunuzunluguplot);
        assertEquals(a.getString(eksenBasligi), grafik.getGridLabelRenderer().getVerticalAxisTitle());
    }

    @Test
    public void gunUzunluguDerece() throws Exception {
        birimliHesap(DERECE, 111.35, R.string.gunuzunluguplotderece, R.string.gunuzunluguacisal);
    }

    @Test
    public void gunUzunluguSaat() throws Exception {
        birimliHesap(SAAT, 14.85, R.string.gunuzunlugusaat, R.string.gunuzunlugusaat);
    }

    @Test
    public void girisKontrolleri() throws Exception {
        Activity a = baslat();
        // Each row gives the latitude, the longitude and the toast text expected back; a lone "-"
        // as longitude is expected to produce the latitude format message.
        String[][] durumlar = {
                {"", "30", a.getString(R.string.advancelatitudealert)},
                {"4.0.1", "30", a.getString(R.string.advancelatitudeformatalert)},
                {"40", "", a.getString(R.string.advancelongitudealert)},
                {"40", "-", a.getString(R.string.advancelatitudeformatalert)},
        };
        for (String[] durum : durumlar) {
            // Resetting clears earlier toasts, so the latest toast belongs to this attempt only.
            ShadowToast.reset();
            hesapla(durum[0], durum[1], DERECE);
            assertEquals(durum[2], ShadowToast.getTextOfLatestToast());
            // Rejected input keeps the dialog open and leaves both the day list and the graph
            // empty.
            assertTrue(dialog().isShowing());
            assertEquals("", ((TextView) a.findViewById(R.id.rowgunuzunlugugunler)).getText().toString());
            assertTrue(((GraphView) a.findViewById(R.id.gunuzunluguplot)).getSeries().isEmpty());
        }
    }

    static File dosya() {
        // Both the save and the share tests compare against this fixed path under external
        // storage.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/solardaylength/solardaylength.xls");
    }

    /** Clicks save and reads the sheet back: header row, then days 1..364. */
    static void kayitKontrol(Activity a, int birimBasligi, double gun172) throws Exception {
        a.findViewById(R.id.imgkaydet).performClick();
        // A successful save reports the file's absolute path in a toast.
        assertEquals(dosya().getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        Workbook kitap = Workbook.getWorkbook(dosya());
        Sheet sayfa = kitap.getSheet(0);
        assertEquals(a.getString(R.string.exceldayname), sayfa.getCell(0, 0).getContents());
        assertEquals(a.getString(birimBasligi), sayfa.getCell(1, 0).getContents());
        // The typed "40" comes back as "40.0", so the header holds the coordinate as a parsed
        // number rather than the raw text.
        assertEquals(a.getString(R.string.enlem) + " 40.0", sayfa.getCell(2, 0).getContents());
        assertEquals(a.getString(R.string.boylam) + " 30.0", sayfa.getCell(3, 0).getContents());
        // There are 365 rows: the header plus days 1 to 364, so row 364 is labeled "364" and row
        // 172 holds day 172.
        assertEquals(365, sayfa.getRows());
        assertEquals("364", sayfa.getCell(0, 364).getContents());
        assertEquals(gun172, Double.parseDouble(sayfa.getCell(1, 172).getContents()), 0.01);
        // Closing the workbook releases the file before a later save writes to the same path.
        kitap.close();
    }

    @Test
    public void kaydet() throws Exception {
        Activity a = baslat();
        hesapla("40", "30", SAAT);
        kayitKontrol(a, R.string.exceldaylengthhour, 14.85);
        // Refresh reopens the dialog; the second calculation and save overwrite the same file, now
        // with the degree header.
        a.findViewById(R.id.imgyenile).performClick();
        hesapla("40", "30", DERECE);
        kayitKontrol(a, R.string.exceldaylengthdeg, 111.35);
    }

    @Test
    public void paylas() throws Exception {
        Activity a = baslat();
        shadowOf(a).clearNextStartedActivities(); // the storage permission prompt
        a.findViewById(R.id.imgpaylas).performClick();
        // Before any file has been saved, share only shows the file-check toast and starts no
        // activity.
        assertEquals(a.getString(R.string.excelfilekontrol), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        hesapla("40", "30", DERECE);
        a.findViewById(R.id.imgkaydet).performClick();
        a.findViewById(R.id.imgpaylas).performClick();
        Intent secici = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
        Intent gonder = secici.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, gonder.getAction());
        assertEquals("file://" + dosya().getAbsolutePath(), gonder.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /** Checks that every listed and plotted day has the same value, as at the equator. */
    static void hepsiAyni(Activity a, double deger) {
        String[] degerler = satirlar(a, R.id.rowgunuzunluguderece);
        assertEquals(365, degerler.length);
        // Index 0 is skipped because only the day lines from 1 to 364 hold numbers.
        for (int i = 1; i < 365; i++) {
            assertEquals(deger, Double.parseDouble(degerler[i]), 1e-9);
        }
        List<DataPointInterface> egri = noktalar(a);
        assertEquals(364, egri.size());
        for (DataPointInterface nokta : egri) {
            assertEquals(deger, nokta.getY(), 1e-9);
        }
    }

    static Location konum(double enlem, double boylam, long zaman) {
        Location konum = new Location(LocationManager.GPS_PROVIDER);
        konum.setLatitude(enlem);
        konum.setLongitude(boylam);
        // The elapsed time is given in milliseconds and converted to nanoseconds, so the later
        // fixes at 10000 and 20000 are 10 and 20 seconds newer.
        konum.setElapsedRealtimeNanos(zaman * 1000000L);
        return konum;
    }

    @Test
    public void otomatikKonum() throws Exception {
        // The storage prompt is answered first, as a user does at the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = baslat();
        AlertDialog d = dialog();
        EditText enlem = d.findViewById(R.id.enlemadvance);
        EditText boylam = d.findViewById(R.id.boylamadvance);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);

        // Without the permission it asks for it; a denial starts nothing, a grant starts the updates.
        d.findViewById(R.id.automaticlocation).performClick();
        assertFalse(enlem.isEnabled());
        assertFalse(boylam.isEnabled());
        PermissionsRequest istek = shadowOf(a).getLastRequestedPermission();
        // Location permission uses request code 10, separate from the storage request code.
        assertEquals(10, istek.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, istek.requestedPermissions[0]);
        // With the first result denied, no GPS request is registered, even though the last entry
        // in the array is granted.
        a.onRequestPermissionsResult(10, istek.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // The permission is granted in the shadow application before the second callback, so the
        // activity finds it held and registers updates every 5000 ms.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.onRequestPermissionsResult(10, istek.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(5000, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        // Each fix fills the fields, and OK computes from the latest.
        shadowOf(lm).simulateLocation(konum(41.0, 29.0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("41.0", enlem.getText().toString());
        // A newer fix at latitude 0 replaces the first one; computing in hours at the equator then
        // yields 12 for every day.
        shadowOf(lm).simulateLocation(konum(0.0, 29.5, 10000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.0", enlem.getText().toString());
        assertEquals("29.5", boylam.getText().toString());
        d.findViewById(SAAT).performClick();
        d.findViewById(R.id.advancecalc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        hepsiAyni(a, 12);

        // A disabled GPS provider opens the location settings.
        shadowOf(a).clearNextStartedActivities();
        // After idling, disabling the provider reaches the activity's listener, which opens the
        // system location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // The provider is re-enabled so that later simulated fixes are still delivered.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Manual location turns the fields back on, and no later fix overwrites what is typed.
        d.findViewById(R.id.manuallocation).performClick();
        assertTrue(enlem.isEnabled());
        assertTrue(boylam.isEnabled());
        enlem.setText("40");
        // Once manual entry is chosen, this fix must leave the typed "40" in place.
        shadowOf(lm).simulateLocation(konum(41.0, 29.0, 20000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40", enlem.getText().toString());

        // With the permission already granted, the click starts the updates at once. Choosing it
        // again keeps one listener, and leaving the screen stops them.
        ActivityController<yillikhesaplamaclass> b = Robolectric.buildActivity(yillikhesaplamaclass.class).setup();
        dialog().findViewById(R.id.automaticlocation).performClick();
        dialog().findViewById(R.id.automaticlocation).performClick();
        // Two clicks on automatic still leave a single GPS request.
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertNull(shadowOf(b.get()).getLastRequestedPermission());
        b.destroy();
        // Destroying the activity removes its GPS request.
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void yenile() throws Exception {
        Activity a = baslat();
        hesapla("40", "30", DERECE);
        AlertDialog ilk = dialog();
        a.findViewById(R.id.imgyenile).performClick();
        // Refresh shows a new dialog object and empties the graph before the next calculation.
        assertNotSame(ilk, dialog());
        assertTrue(dialog().isShowing());
        assertTrue(((GraphView) a.findViewById(R.id.gunuzunluguplot)).getSeries().isEmpty());
        hesapla("0", "30", DERECE);
        // At latitude 0 in degrees every day is 90.
        hepsiAyni(a, 90);
    }
}
