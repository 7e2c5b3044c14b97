/*
 * Computes the sun's daylight angle or day length in hours for each day of the year at one
 * latitude, then shows it as two side-by-side text lists and a line graph and can export it to a
 * spreadsheet. onCreate wires the refresh, save and share icons and opens an input dialog. In that
 * dialog the latitude and longitude are either typed or filled from GPS fixes, and a unit is
 * chosen. Its OK handler parses the fields, fills the graph and lists, and records the unit in
 * `checked`. The save handler recomputes the same values into an .xls file at a fixed path, and
 * the share handler sends that file.
 */
package com.quavoto.greenengineering.solardaylength;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class yillikhesaplamaclass extends AppCompatActivity {
    private TextView txtgunler,txtgunuzunluguderece,txtlistebasligi;
    private ImageView imgyenile,imgpostala,imgkaydet;
    private GraphView plotview;
    private LocationManager locationmanager;
    private LocationListener locationListener;
    /**
     * dbenlem is the latitude in degrees that every calculation and the save handler read;
     * dbboylam only reaches the sheet header. The other three are scratch values that each yearly
     * loop overwrites day by day, so after a loop they hold day 364's result.
     */
    private double dbenlem,dbboylam,dbdeklinasyon,dbgunuzunluguderece,dbgunuzunlugusaat;
    private int selectedid=0;
    /**
     * Records whether both text fields parsed; each failing branch in the OK handler sets it false
     * and returns before the graph or lists are touched.
     */
    private boolean hesaplamamodulu;
    /**
     * Becomes true after the first successful calculation, not after a save, so the share handler
     * also checks that the file exists.
     */
    private Boolean excellfilekontrol=false;
    private LineGraphSeries<DataPoint> series;
    /**
     * 0 means degrees and 1 means hours; set by the OK handler and read by the save handler. It
     * starts at 0 and dbenlem at 0.0, so a save before any calculation writes the degree table for
     * latitude 0, where acos(0) gives 90 for every day.
     */
    private int checked;
    public static final int WRITE_EXTERNAL_PERMISION_REQUEST_CODE=12;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yillikhesaplama);

        txtgunler=findViewById(R.id.rowgunuzunlugugunler);
        txtgunuzunluguderece=findViewById(R.id.rowgunuzunluguderece);
        txtlistebasligi=findViewById(R.id.rowbaslikpistonpos);
        plotview=findViewById(R.id.gunuzunluguplot);
        imgyenile=findViewById(R.id.imgyenile);
        imgkaydet=findViewById(R.id.imgkaydet);
        imgpostala=findViewById(R.id.imgpaylas);


            // Asks for storage access at start-up so the save handler can write under external
            // storage; onRequestPermissionsResult handles only code 10, so nothing follows the
            // answer to code 12.
            if (ContextCompat.checkSelfPermission(yillikhesaplamaclass.this, WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_DENIED){
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISION_REQUEST_CODE);
            }

        imgpostala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the fixed path from the save action, once that file exists.
                String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/solardaylength/solardaylength.xls";
                File file=new File(path);
                // The flag alone is true after a calculation that was never saved, and the file
                // alone may be left from an earlier run, so both must hold before sharing.
                if (excellfilekontrol && file.exists()){
                    Toast.makeText(getApplicationContext(),path,Toast.LENGTH_SHORT).show();
                    Intent shareintent=new Intent(Intent.ACTION_SEND);
                    shareintent.setType("text/plain");
                    shareintent.putExtra(Intent.EXTRA_STREAM,Uri.parse( "file://"+ path));
                    startActivity(Intent.createChooser(shareintent,getResources().getText(R.string.appshare)));
                }else {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.excelfilekontrol),Toast.LENGTH_SHORT).show();
                }
            }
        });

        imgyenile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init_alert_page();
            }
        });


        imgkaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mkdirs' result is not checked; if the folder cannot be made, createWorkbook or
                // write throws IOException, which the outer catch turns into the saveerror toast.
                File path=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/solardaylength");
                path.mkdirs();
                File file=new File(path,"solardaylength.xls");
                WorkbookSettings wbsettings=new WorkbookSettings();
                wbsettings.setLocale(new Locale("en","EN"));
                WritableWorkbook workbook;
                try {
                    // Picks the sheet layout from the unit of the last calculation; a value other
                    // than 0 or 1 writes nothing.
                    switch (checked){
                        case 0 :
                            // Creating the workbook on the same file each time replaces any
                            // earlier export, so only the latest table is kept.
                            workbook=Workbook.createWorkbook(file,wbsettings);
                            WritableSheet writableSheet_deg=workbook.createSheet("First Sheet",0);
                            // Row 0 is the header: column 0 the day title, column 1 the unit
                            // title, columns 2 and 3 the latitude and longitude text, such as the
                            // latitude label followed by " 40.0".
                            Label label01=new Label(0,0,getResources().getString(R.string.exceldayname));
                            Label label02=new Label(1,0,getResources().getString(R.string.exceldaylengthdeg));
                            Label label03=new Label(2,0,getApplication().getString(R.string.enlem) + " " +dbenlem);
                            Label label04=new Label(3,0,getApplication().getString(R.string.boylam) + " " +dbboylam);

                            writableSheet_deg.addCell(label01);
                            writableSheet_deg.addCell(label02);
                            writableSheet_deg.addCell(label03);
                            writableSheet_deg.addCell(label04);

                            // Row index equals the day number, so rows 1 to 364 hold days 1 to
                            // 364.
                            for (int i=1;i<365;i++){
                                // solar declination (degrees) for day i
                                dbdeklinasyon=23.45*Math.sin(Math.toRadians((284+i)/ 365.0 * 360));
                                // acos(-tan δ·tan φ) is the sunrise hour angle in degrees. Worked:
                                // at φ=40 near day 172, δ≈23.45, tan δ·tan φ≈0.4338·0.8391≈0.364,
                                // acos(-0.364)≈111.3. When the product's size exceeds 1, as at
                                // φ=70 near day 172 (≈1.19), acos returns NaN and the cell reads
                                // "NaN".
                                dbgunuzunluguderece=Math.toDegrees(Math.acos(-1*Math.tan(Math.toRadians(dbdeklinasyon)) * Math.tan(Math.toRadians(dbenlem))));
                                Label labels0=new Label(0,i,String.valueOf(i));
                                // Values are stored as text labels through String.valueOf, not as
                                // numeric cells, so they keep every digit of the double.
                                Label labels1=new Label(1,i,String.valueOf(dbgunuzunluguderece));

                                // A failing row shows a toast and the loop goes on to the next
                                // day, so a partly filled sheet can still be written.
                                try {
                                    writableSheet_deg.addCell(labels0);
                                    writableSheet_deg.addCell(labels1);

                                } catch (RowsExceededException e) {
                                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.saveerror),Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                } catch (WriteException e) {
                                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.saveerror),Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                            // write() puts every added cell into the file and may throw
                            // IOException, caught at the bottom; close() follows with its own
                            // WriteException catch.
                            workbook.write();
                            Toast.makeText(getApplicationContext(),path+"/solardaylength.xls",Toast.LENGTH_SHORT).show();

                            try {
                                workbook.close();
                            } catch (WriteException e) {
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.saveerror),Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            break;
                        case 1 :
                            workbook=Workbook.createWorkbook(file,wbsettings);
                            WritableSheet writableSheet_hour=workbook.createSheet("First Sheet",0);
                            Label labelh0=new Label(0,0,getResources().getString(R.string.exceldayname));
                            Label labelh1=new Label(1,0,getResources().getString(R.string.exceldaylengthhour));
                            Label labelh2=new Label(2,0,getApplication().getString(R.string.enlem) + " " +dbenlem);
                            Label labelh3=new Label(3,0,getApplication().getString(R.string.boylam) + " " +dbboylam);

                            writableSheet_hour.addCell(labelh0);
                            writableSheet_hour.addCell(labelh1);
                            writableSheet_hour.addCell(labelh2);
                            writableSheet_hour.addCell(labelh3);

                            for (int i=1;i<365;i++){
                                // The 365.0 forces floating division; with integer 365 the
                                // quotient would be 0 for days 1 to 80 and 1 from day 81. Day 1
                                // gives 285/365·360≈281.1°, sin≈-0.981, δ≈-23.0.
                                dbdeklinasyon=23.45*Math.sin(Math.toRadians((284+i)/ 365.0 * 360));
                                dbgunuzunluguderece=Math.toDegrees(Math.acos(-1*Math.tan(Math.toRadians(dbdeklinasyon)) * Math.tan(Math.toRadians(dbenlem))));
                                // degrees to hours (24 h per 180 degrees)
                                dbgunuzunlugusaat=dbgunuzunluguderece*0.13333333333333333;
                                Label labels0=new Label(0,i,String.valueOf(i));
                                Label labels1=new Label(1,i,String.valueOf(dbgunuzunlugusaat));
                                try {
                                    writableSheet_hour.addCell(labels0);
                                    writableSheet_hour.addCell(labels1);
                                } catch (RowsExceededException e) {
                                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.saveerror),Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                } catch (WriteException e) {
                                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.saveerror),Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                            workbook.write();
                            Toast.makeText(getApplicationContext(),path+"/solardaylength.xls",Toast.LENGTH_SHORT).show();
                            try {
                                workbook.close();
                            } catch (WriteException e) {
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.saveerror),Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            break;
                    }
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.saveerror),Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (RowsExceededException e) {
                    // Header cell errors and close-free failures from createSheet land here and
                    // are only logged, without a toast.
                    e.printStackTrace();
                } catch (WriteException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the input dialog at once; the graph and lists stay empty until its OK button
        // succeeds.
        init_alert_page();

    }

    /**
     * Each call inflates a fresh dialog and resets the graph to one new empty series, so a refresh
     * starts from a blank plot. The radio handlers only decide where the latitude text comes from;
     * the OK handler parses it and runs the yearly loop.
     */
    private void init_alert_page(){
        LayoutInflater inflater=LayoutInflater.from(this);
        View dialog_view=inflater.inflate(R.layout.alert_advancecalc,null);
        final EditText enlemgir=dialog_view.findViewById(R.id.enlemadvance);
        final EditText boylamgir=dialog_view.findViewById(R.id.boylamadvance);
        final Button btnok=dialog_view.findViewById(R.id.advancecalc);
        final RadioGroup rdgroup=dialog_view.findViewById(R.id.radiogrp);
        final RadioButton manulocationradio=dialog_view.findViewById(R.id.manuallocation);
        final RadioButton autolocationradio=dialog_view.findViewById(R.id.automaticlocation);

        manulocationradio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enlemgir.setEnabled(true);
                boylamgir.setEnabled(true);
                // Stops the GPS updates, so no later fix overwrites the typed values.
                removelocationupdates();
            }
        });

        autolocationradio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enlemgir.setEnabled(false);
                boylamgir.setEnabled(false);
                // Assigned before the listener below is created, which removelocationupdates
                // relies on.
                locationmanager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Only the newest listener gets updates.
                removelocationupdates();
                locationListener=new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // A fix writes both the fields and the text boxes, but the OK handler
                        // parses the boxes again, so the box text is what the calculation uses.
                        dbenlem=location.getLatitude();
                        dbboylam=location.getLongitude();
                        enlemgir.setText(String.valueOf(dbenlem));
                        boylamgir.setText(String.valueOf(dbboylam));

                        // Shows the openlocation message whenever fine location is reported denied
                        // at the time a fix arrives.
                        if(ContextCompat.checkSelfPermission(yillikhesaplamaclass.this,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_DENIED) {
                            Toast.makeText(getApplicationContext(), R.string.openlocation, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }
                    @Override
                    public void onProviderEnabled(String s) {

                    }
                    @Override
                    public void onProviderDisabled(String s) {
                        // Losing the GPS provider while this listener is registered sends the user
                        // to the system location settings screen.
                        Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);

                    }
                };
                // A grant of either fine or coarse location starts updates at once; otherwise the
                // request uses code 10, the code onRequestPermissionsResult matches.
                if(ActivityCompat.checkSelfPermission(yillikhesaplamaclass.this,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(yillikhesaplamaclass.this,Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED){
                    requestlocationupdates();
                }else {
                    requestPermissions(new String[]{ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET},10);
                }
            }
        });

        AlertDialog.Builder getgunsayi=new AlertDialog.Builder(this);
        getgunsayi.setView(dialog_view);
        final AlertDialog alertDialog=getgunsayi.create();
        alertDialog.show();

        plotview.getViewport().setScalable(true);
        plotview.getViewport().setScrollable(true);
        plotview.setBackgroundColor(getResources().getColor(R.color.indigo50));
        plotview.setTitleColor(getResources().getColor(R.color.black));
        plotview.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.indigo50));
        plotview.getGridLabelRenderer().setHorizontalLabelsColor(getResources().getColor(R.color.black));
        plotview.getGridLabelRenderer().setVerticalLabelsColor(getResources().getColor(R.color.black));


        // Clearing every series and making a new one keeps repeated calculations from stacking
        // lines, and the new series receives days in rising order from 1.
        plotview.removeAllSeries();
        series=new LineGraphSeries<>();
        series.setColor(getResources().getColor(R.color.colorPrimaryDark));
        series.setTitle(getResources().getString(R.string.gunuzunluguplotderece));
        plotview.getLegendRenderer().setVisible(true);
        plotview.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
        plotview.getGridLabelRenderer().setHorizontalAxisTitle(getResources().getString(R.string.gunler));
        plotview.getGridLabelRenderer().setHorizontalAxisTitleColor(getResources().getColor(R.color.black));
        plotview.getGridLabelRenderer().setHorizontalAxisTitleTextSize(50);

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                // Holds -1 when no unit is chosen; then no case here or below matches, both lists
                // show only "0", an empty series is added, and checked keeps its earlier value.
                selectedid=rdgroup.getCheckedRadioButtonId();
                switch (selectedid){
                    case R.id.saatradio:
                        plotview.getGridLabelRenderer().setVerticalAxisTitle(getResources().getString(R.string.gunuzunlugusaat));
                        plotview.getGridLabelRenderer().setVerticalAxisTitleColor(getResources().getColor(R.color.black));
                        plotview.getGridLabelRenderer().setVerticalAxisTitleTextSize(50);
                        plotview.getGridLabelRenderer().setLabelVerticalWidth(100);
                        plotview.getGridLabelRenderer().setLabelHorizontalHeight(75);
                        txtlistebasligi.setText(getResources().getString(R.string.gunuzunlugusaat));
                        break;
                    case R.id.dereceradio:
                        plotview.getGridLabelRenderer().setVerticalAxisTitle(getResources().getString(R.string.gunuzunluguacisal));
                        plotview.getGridLabelRenderer().setVerticalAxisTitleColor(getResources().getColor(R.color.black));
                        plotview.getGridLabelRenderer().setVerticalAxisTitleTextSize(50);
                        plotview.getGridLabelRenderer().setLabelVerticalWidth(100);
                        plotview.getGridLabelRenderer().setLabelHorizontalHeight(75);
                        txtlistebasligi.setText(getResources().getString(R.string.gunuzunluguplotderece));
                        break;
                }

                String enlemgetir=enlemgir.getText().toString();
                // matches("") is true only for empty text; a field of spaces goes on to
                // parseDouble, fails, and takes the format branch.
                if (enlemgetir.matches("")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.advancelatitudealert),Toast.LENGTH_SHORT).show();
                    hesaplamamodulu=false;
                    return;
                }else {
                    try {
                        // Any parse exception is caught, so text like "40,5" shows the format
                        // toast and leaves dbenlem as it was.
                        dbenlem=Double.parseDouble(enlemgetir);
                        hesaplamamodulu=true;
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.advancelatitudeformatalert),Toast.LENGTH_LONG).show();
                        hesaplamamodulu=false;
                        return;
                    }
                }

                String boylamgetir=boylamgir.getText().toString();
                if (boylamgetir.matches("")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.advancelongitudealert),Toast.LENGTH_SHORT).show();
                    hesaplamamodulu=false;
                    return;
                }else {
                    try {
                        // Longitude must parse for OK to go on, though only the sheet header uses
                        // it.
                        dbboylam=Double.parseDouble(boylamgetir);
                        hesaplamamodulu=true;
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.advancelatitudeformatalert),Toast.LENGTH_SHORT).show();
                        hesaplamamodulu=false;
                        return;
                    }
                }

                // Reaching this point means both fields parsed, since every failing branch above
                // returns.
                if (hesaplamamodulu) {
                    alertDialog.hide();
                    // Both lists begin with a "0" line, so line k of the day list sits beside line
                    // k of the value list.
                    String sonuc = "0\n";
                    String sonucderece = "0\n";
                    switch (selectedid) {
                        case R.id.dereceradio:
                            // Records the unit so the save handler writes the same kind of value
                            // the screen shows.
                            checked = 0;

                            for (int i = 1; i < 365; i++) {
                                dbdeklinasyon = 23.45 * Math.sin(Math.toRadians((284 + i) / 365.0 * 360));
                                dbgunuzunluguderece = Math.toDegrees(Math.acos(-1*Math.tan(Math.toRadians(dbdeklinasyon)) * Math.tan(Math.toRadians(dbenlem))));
                                // false stops the view scrolling to the newest point on each
                                // append; 365 caps the series length, above the 364 points added.
                                series.appendData(new DataPoint(i, dbgunuzunluguderece),false, 365);
                                sonuc = sonuc + i + "\n";
                                sonucderece = sonucderece + dbgunuzunluguderece + "\n";
                            }
                            break;
                        case R.id.saatradio:
                            checked = 1;

                            for (int i = 1; i < 365; i++) {
                                dbdeklinasyon = 23.45 * Math.sin(Math.toRadians((284 + i) / 365.0 * 360));
                                dbgunuzunluguderece = Math.toDegrees(Math.acos(-1*Math.tan(Math.toRadians(dbdeklinasyon)) * Math.tan(Math.toRadians(dbenlem))));
                                // Worked: at latitude 40 near day 172, 111.3·0.1333≈14.8 h; at
                                // latitude 0, acos(0)=90 gives 12 h for every day.
                                dbgunuzunlugusaat=0.13333333333333333*dbgunuzunluguderece;
                                series.appendData(new DataPoint(i, dbgunuzunlugusaat),false, 365);
                                sonuc = sonuc + i + "\n";
                                sonucderece = sonucderece + dbgunuzunlugusaat + "\n";
                            }
                            break;
                    }
                    txtgunler.setText(sonuc);
                    txtgunuzunluguderece.setText(sonucderece);
                    // Pins the x range to the series extent, days 1 to 364 for a filled series.
                    plotview.getViewport().setMinX(series.getLowestValueX());
                    plotview.getViewport().setMaxX(series.getHighestValueX());
                    plotview.getViewport().setScrollableY(true);
                    plotview.addSeries(series);
                    excellfilekontrol=true;
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode){
            // Starts the GPS updates once the location permission prompt returns with the fine
            // location granted.
            case 10:
                // A cancelled prompt can return empty arrays. Index 0 is ACCESS_FINE_LOCATION, the
                // first entry of the code-10 request, so a grant of coarse location alone starts
                // nothing here.
                if (grantResults.length>0){
                    if (grantResults[0]==PackageManager.PERMISSION_GRANTED){
                        requestlocationupdates();
                    }
                }
                break;
        }
    }

    private void requestlocationupdates(){
        // Asks the GPS provider for fixes at most every 5000 ms with no minimum distance;
        // locationmanager and locationListener must both be set, which the automatic radio handler
        // does before any call reaches here.
        locationmanager.requestLocationUpdates(LocationManager.GPS_PROVIDER,5000,0,locationListener);
    }

    // Removes the listener that the automatic location choice registered, if any.
    private void removelocationupdates(){
        // locationListener is assigned only after locationmanager, so a non-null listener means
        // the manager is set and this call cannot hit a null manager.
        if (locationListener!=null){
            locationmanager.removeUpdates(locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        // The GPS updates end with the screen.
        removelocationupdates();
        super.onDestroy();
    }
}
