/*
 * Shows a paged, filterable list of supported devices loaded from a remote JSON API, plus a detail
 * dialog for one entry. The list loads in onCreate, when the search button is pressed and when a
 * page arrow is tapped. Each load runs getAllDevice, which turns the key text and the two spinner
 * choices into a search-type code and requests one page. Its success callback fills the list and
 * then calls getCountDevice, which fetches the total count on the first page and works out the
 * page count from it. The fields currentShowPage, numPage and countTotalDevice carry paging state
 * between these calls and the click handlers. showDeviceManual reads from the same deviceSupport
 * list that the adapter is given.
 */
package com.ixvatro.onvif.OnvifView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.ixvatro.onvif.OnvifView.DeviceSupport.AdapterDeviceSupport;
import com.ixvatro.onvif.OnvifView.DeviceSupport.DeviceSupport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDeviceSupport extends AppCompatActivity {
    ImageView img_back;
    Spinner spn_manu, spn_device;
    ListView lv_list_device;
    LinearLayout LN_ListDevice, LN_No_Device;
    ProgressBar PR_Loading;
    TextView tv_timeRequest, tv_page;
    ImageView img_next, img_back_1;
    Button btn_search;
    TextInputLayout tf_searchKey;
    AlertDialog dialogDeviceManual;
    ArrayList<DeviceSupport> deviceSupport;
    AdapterDeviceSupport adapterDeviceSupport;
    RequestQueue requestQueue;

    /**
     * Start time of the count request in milliseconds, used to report how long it took.
     */
    long _time = 0;
    /**
     * typeSearch holds a code from 0 to 7 chosen in getAllDevice. currentShowPage is zero-based,
     * while numPage is a page count, so the label shows currentShowPage+1 out of numPage.
     */
    int countTotalDevice = 0, numPage = 0, currentShowPage = 0, typeSearch = 0;
    /**
     * These two values are sent on every request, even when the matching spinner is on "All". In
     * that case the value is the last one picked, or these defaults if none was picked.
     */
    String searchDeviceType = "IP Camera";
    String searchManufacturer = "Dahua";
    /**
     * This value is replaced by the text field's contents before the first request is built, so
     * the literal "null" is never sent.
     */
    String searchKey = "null";
    /**
     * The base URL can be overridden through a JVM system property, and the built-in default is
     * used otherwise.
     */
    String _domain = System.getProperty("onvifview.support", "https://support.example");
    /**
     * Views must be bound in setupView before getAllDevice runs, because getAllDevice reads the
     * text field and the spinners straight away.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_device_support);
        deviceSupport = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        setupView();
        getAllDevice();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so that no further queued requests are processed once the
        // activity is going away.
        requestQueue.stop();
        super.onDestroy();
    }

    private void getCountDevice(){
        // The count is fetched only for the first page. Later pages reuse the numPage that was
        // cached when page 0 loaded.
        if(currentShowPage == 0) {
            _time = System.currentTimeMillis();
            String url = _domain+"/api/c_get_count_total_device?" +
                    "type_search=" + typeSearch + "&page=" + currentShowPage +
                    "&key=" + Uri.encode(searchKey) + "&dvtype=" + Uri.encode(searchDeviceType) + "&manu=" + Uri.encode(searchManufacturer);
            JsonArrayRequest getInfo = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // If the response holds several objects, the last valid one wins. If
                            // it holds none, or every object lacks the key, countTotalDevice keeps
                            // its previous value.
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject jo = response.getJSONObject(i);
                                    countTotalDevice = jo.getInt("number_device");
                                } catch (JSONException e) {
                                }
                            }
                            if(countTotalDevice > 0){
                                LN_ListDevice.setVisibility(View.VISIBLE);
                                // Ceiling division with 50 rows per page. For example, 120 devices
                                // gives 120/50 = 2 with a remainder of 20, so there are 3 pages,
                                // while 100 devices gives exactly 2.
                                if(countTotalDevice%50 > 0)
                                    numPage = (countTotalDevice/50)+1;
                                else
                                    numPage = countTotalDevice/50;
                            }else{
                                LN_No_Device.setVisibility(View.VISIBLE);
                                // The spinner is already hidden by getAllDevice's callback, so
                                // this only repeats that step for the empty case.
                                PR_Loading.setVisibility(View.GONE);
                            }
                            // Elapsed seconds since the count request started. For example, 1,250
                            // ms becomes 1.25.
                            double time = (System.currentTimeMillis() - _time)*1.0 / 1000.0;
                            tv_timeRequest.setVisibility(View.VISIBLE);
                            tv_page.setText(getString(R.string.t_page)+" "+(currentShowPage+1)+"/"+numPage);
                            tv_timeRequest.setText(getString(R.string.t_total_result)+" "+countTotalDevice+" "+getString(R.string.t_result)+time+getString(R.string.t_s));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only the timing line is hidden on error. The page label and the list
                            // stay as getAllDevice left them.
                            tv_timeRequest.setVisibility(View.GONE);
                        }
                    });
            requestQueue.add(getInfo);
        }else{
            // Later pages only refresh the label, using the cached total page count.
            tv_page.setText(getString(R.string.t_page)+" "+(currentShowPage+1)+"/"+numPage);
        }
    }

    private void getAllDevice(){
        // Reads the current key text. An empty field selects the no-key search codes below.
        searchKey = tf_searchKey.getEditText().getText().toString();
        /*Check type search*/
        if(!searchKey.isEmpty()){
            // Spinner position 0 is "All" in both spinners. With a key, the codes are 1 (no
            // filter), 2 (device type), 3 (manufacturer) and 7 (both).
            if(spn_device.getSelectedItemPosition() == 0 && spn_manu.getSelectedItemPosition() == 0){
                //get all key
                typeSearch = 1;
            }else if(spn_device.getSelectedItemPosition() > 0 && spn_manu.getSelectedItemPosition() == 0){
                typeSearch = 2;
                searchDeviceType = spn_device.getSelectedItem().toString();
            }else if(spn_device.getSelectedItemPosition() == 0 && spn_manu.getSelectedItemPosition() > 0){
                typeSearch = 3;
                searchManufacturer = spn_manu.getSelectedItem().toString();
            }else if(spn_device.getSelectedItemPosition() > 0 && spn_manu.getSelectedItemPosition() > 0){
                typeSearch = 7;
                searchManufacturer = spn_manu.getSelectedItem().toString();
                searchDeviceType = spn_device.getSelectedItem().toString();
            }
        }else{
            // Without a key, the codes are 0 (no filter), 4 (device type), 5 (manufacturer) and 6
            // (both).
            if(spn_device.getSelectedItemPosition() == 0 && spn_manu.getSelectedItemPosition() == 0){
                typeSearch = 0;
            }else if(spn_device.getSelectedItemPosition() > 0 && spn_manu.getSelectedItemPosition() == 0){
                typeSearch = 4;
                searchDeviceType = spn_device.getSelectedItem().toString();
            }else if(spn_device.getSelectedItemPosition() == 0 && spn_manu.getSelectedItemPosition() > 0){
                typeSearch = 5;
                searchManufacturer = spn_manu.getSelectedItem().toString();
            }else if(spn_device.getSelectedItemPosition() > 0 && spn_manu.getSelectedItemPosition() > 0){
                typeSearch = 6;
                searchManufacturer = spn_manu.getSelectedItem().toString();
                searchDeviceType = spn_device.getSelectedItem().toString();
            }
        }
        PR_Loading.setVisibility(View.VISIBLE);
        LN_No_Device.setVisibility(View.GONE);
        // Clears the shared list before the request goes out, so showDeviceManual cannot read
        // stale rows while the page is loading.
        deviceSupport.clear();
        String url = _domain+"/api/o_get_device_support?" +
                "type_search=" + typeSearch + "&page=" + currentShowPage +
                "&key=" + Uri.encode(searchKey) + "&dvtype=" + Uri.encode(searchDeviceType) + "&manu=" + Uri.encode(searchManufacturer);
        JsonArrayRequest getInfo = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Cleared again in the callback in case another response filled the list
                        // in the meantime.
                        deviceSupport.clear();
                        for(int i=0;i<response.length();i++)
                        {
                            try {
                                // Each object must carry all seven string keys. If any key is
                                // missing, getString throws and that row is skipped without a
                                // message.
                                JSONObject jo = response.getJSONObject(i);
                                String modelName = jo.getString("model");
                                String manuName = jo.getString("manufacturer");
                                String typeAdd = jo.getString("type_add");
                                String deviceType = jo.getString("device_type");
                                String firmware = jo.getString("firmware");
                                String exampleRTSP = jo.getString("example_rtsp");
                                String note = jo.getString("note");
                                deviceSupport.add(new DeviceSupport(1, modelName, manuName, typeAdd, deviceType, firmware, exampleRTSP, note));
                            } catch (JSONException e) {
                            }
                        }
                        PR_Loading.setVisibility(View.GONE);
                        // A new adapter is created for each page, not refreshed in place.
                        if(deviceSupport.size() > 0) {
                            adapterDeviceSupport = new AdapterDeviceSupport(ListDeviceSupport.this, deviceSupport, ListDeviceSupport.this);
                            lv_list_device.setAdapter(adapterDeviceSupport);
                            LN_ListDevice.setVisibility(View.VISIBLE);
                            LN_No_Device.setVisibility(View.GONE);
                            lv_list_device.setVisibility(View.VISIBLE);
                        }else{
                            LN_ListDevice.setVisibility(View.GONE);
                            LN_No_Device.setVisibility(View.VISIBLE);
                            lv_list_device.setVisibility(View.GONE);
                        }
                        // Chained here so the count runs only after a page has loaded. A failed
                        // page load therefore never fetches the count.
                        getCountDevice();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PR_Loading.setVisibility(View.GONE);
                        LN_ListDevice.setVisibility(View.GONE);
                        LN_No_Device.setVisibility(View.VISIBLE);
                        // The message appears only for the page request. Errors from the count
                        // request are shown only by hiding the timing line.
                        Toast.makeText(ListDeviceSupport.this, getString(R.string.t_load_list_failed), Toast.LENGTH_SHORT).show();
                    }
                });
        requestQueue.add(getInfo);
    }

    private void setupView(){
        img_back = findViewById(R.id.img_back);
        spn_manu = findViewById(R.id.spn_manu);
        spn_device = findViewById(R.id.spn_device);
        lv_list_device = findViewById(R.id.lv_list_device);
        LN_ListDevice = findViewById(R.id.LN_listDevice);
        LN_No_Device = findViewById(R.id.LN_No_Device);
        PR_Loading = findViewById(R.id.PR_Loading);
        tv_timeRequest = findViewById(R.id.tv_timeRequest);
        tv_page = findViewById(R.id.tv_page);
        img_next = findViewById(R.id.img_next);
        img_back_1 = findViewById(R.id.img_back_1);
        btn_search = findViewById(R.id.btn_search);
        tf_searchKey = findViewById(R.id.tf_searchKey);

        // Index 0 must stay "All", because getAllDevice treats position 0 as "no filter". The
        // other entries are sent as-is as the device type.
        String[] listDeviceType = {"All", "IP Camera", "NVR/ XVR"};
        ArrayAdapter arrayDeviceType = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listDeviceType);
        arrayDeviceType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_device.setAdapter(arrayDeviceType);

        // As with device types, index 0 must stay "All", and the other labels are sent unchanged
        // as the manufacturer.
        String[] listManu = {"All", "Dahua", "Hikvision", "UNV", "Xiongmai", "KBVision", "Huvirion", "AXIS", "Other..."};
        ArrayAdapter arrayManufacturer = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listManu);
        arrayManufacturer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_manu.setAdapter(arrayManufacturer);

        LN_ListDevice.setVisibility(View.GONE);
        LN_No_Device.setVisibility(View.GONE);
        tv_timeRequest.setVisibility(View.GONE);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search resets paging to the first page. This makes getCountDevice fetch
                // the total again and recompute numPage. Until it does, the label shows page 1 of
                // 1.
                numPage = 1;
                currentShowPage = 0;
                tv_page.setText(getString(R.string.t_page)+" "+(currentShowPage+1)+"/"+numPage);
                lv_list_device.setVisibility(View.GONE);
                getAllDevice();
            }
        });
        /*------------Action onclick-------------*/
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward only while a later page exists. For example, with numPage 3 the
                // last reachable index is 2.
                if((currentShowPage+1) < numPage){
                    lv_list_device.setVisibility(View.GONE);
                    currentShowPage ++;
                    getAllDevice();
                }else{
                    Toast.makeText(ListDeviceSupport.this, getString(R.string.t_view_page_end), Toast.LENGTH_SHORT).show();
                }
            }
        });
        img_back_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at page index 0, since pages are zero-based.
                if(currentShowPage > 0){
                    lv_list_device.setVisibility(View.GONE);
                    currentShowPage --;
                    getAllDevice();
                }else{
                    Toast.makeText(ListDeviceSupport.this, getString(R.string.t_view_page_start), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The position must be a valid index into deviceSupport as it is now. The dialog is stored in
     * dialogDeviceManual so that the button handlers below can dismiss it.
     */
    public void showDeviceManual(final int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_support_details, null);
        Button btn_view_manual = view.findViewById(R.id.btn_view_manual);
        Button btn_close = view.findViewById(R.id.btn_close);
        TextView tv_Model = view.findViewById(R.id.tv_Model);
        TextView tv_DeviceType = view.findViewById(R.id.tv_DeviceType);
        TextView tv_Manufacturer = view.findViewById(R.id.tv_Manufacturer);
        TextView tv_Firmware = view.findViewById(R.id.tv_Firmware);
        TextView tv_TypeAdd = view.findViewById(R.id.tv_TypeAdd);
        TextView tv_ExampleRTSP = view.findViewById(R.id.tv_ExampleRTSP);
        ImageView img_copy = view.findViewById(R.id.img_copy);
        TextView tv_Note = view.findViewById(R.id.tv_Note);
        LinearLayout LN_RTSP = view.findViewById(R.id.LN_RTSP);
        LinearLayout LN_Note = view.findViewById(R.id.LN_Note);
        ImageView img_device = view.findViewById(R.id.img_device);

        // Both optional sections start hidden and are shown only when their data is present.
        LN_RTSP.setVisibility(View.GONE);
        LN_Note.setVisibility(View.GONE);

        tv_Model.setText(deviceSupport.get(position).getModel());
        tv_DeviceType.setText(getString(R.string.d_type)+deviceSupport.get(position).getDeviceType());
        tv_Manufacturer.setText(getString(R.string.dv_manu)+deviceSupport.get(position).getManufacturer());
        tv_Firmware.setText(getString(R.string.d_firm)+deviceSupport.get(position).getFirmware());
        tv_TypeAdd.setText(deviceSupport.get(position).getTypeAdd());
        // The RTSP example section appears only when the string is non-empty.
        if(!deviceSupport.get(position).getExampleRTSP().isEmpty()){
            tv_ExampleRTSP.setText(deviceSupport.get(position).getExampleRTSP());
            LN_RTSP.setVisibility(View.VISIBLE);
        }
        // The note is compared against the literal text "null", not against a Java null. An empty
        // note would still be shown.
        if(!deviceSupport.get(position).getNote().equals("null")){
            tv_Note.setText(deviceSupport.get(position).getNote());
            LN_Note.setVisibility(View.VISIBLE);
        }
        // Only an exact match on "IP Camera" gets the camera icon. Every other device type gets
        // the recorder image.
        if(deviceSupport.get(position).getDeviceType().equals("IP Camera")){
            img_device.setImageResource(R.drawable.ic_camera);
        }else{
            img_device.setImageResource(R.drawable.img_device_dvr);
        }

        btn_view_manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDeviceManual.dismiss();
                // Only three type_add values open a guide page. For any other value, the dialog
                // closes and nothing else happens.
                switch (deviceSupport.get(position).getTypeAdd()){
                    case "Auto RTSP":
                        startOpenBrowser("https://guide.example/huong-dan-them-thiet-bi-voi-auto-rtsp/");
                        break;
                    case "Onvif":
                        startOpenBrowser("https://guide.example/huong-dan-them-thiet-bi-onvif/");
                        break;
                    case "RTSP":
                        startOpenBrowser("https://guide.example/huong-dan-them-thiet-bi-rtsp/");
                        break;
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDeviceManual.dismiss();
            }
        });
        img_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the RTSP example even though the section may be hidden. If the example is
                // empty, an empty string is copied.
                setClipboard(ListDeviceSupport.this, deviceSupport.get(position).getExampleRTSP());
            }
        });
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setView(view);
        b.setCancelable(true);
        // Overwrites the field on each call, so the handlers act on the most recently shown
        // dialog.
        dialogDeviceManual = b.create();
        dialogDeviceManual.show();
    }

    private void startOpenBrowser(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private void setClipboard(Context context, String text) {
        // Below API level 11 this uses the older text-only clipboard service. From 11 on it uses
        // ClipData with an empty label. Both paths show the same toast.
        if(Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Toast.makeText(ListDeviceSupport.this, getString(R.string.copy_link_success), Toast.LENGTH_LONG).show();
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(ListDeviceSupport.this, getString(R.string.copy_link_success), Toast.LENGTH_LONG).show();
        }
    }
}
