/*
 * Keeps a list of saved cameras and recorders in a local SQLite table and lets the user add, edit,
 * delete and play them. Add and edit dialogs write rows, then every change clears arrayDeviceOnvif
 * and reloads it from the table, so list positions always match the current rows. Device
 * connections go through the shared currentDevice, whose responses return to requestPerformed.
 * That method chains GetServices, GetDeviceInformation, GetProfiles and a stream URI request, and
 * action_connect decides whether the chain ends in playing, an Onvif insert or an auto-RTSP
 * insert. Volley requests report additions, count app opens and check for a newer version.
 */
package com.ixvatro.onvif.OnvifView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.ixvatro.onvif.OnvifView.Device.AdapterDeviceOnvif;
import com.ixvatro.onvif.OnvifView.Device.DeviceOnvif;
import com.ixvatro.onvif.OnvifView.SQLite.SQLite;
import com.ixvatro.onvif.onvifcamera.OnvifDevice;
import com.ixvatro.onvif.onvifcamera.OnvifListener;
import com.ixvatro.onvif.onvifcamera.OnvifRequest;
import com.ixvatro.onvif.onvifcamera.OnvifResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ixvatro.onvif.onvifcamera.OnvifDeviceKt.currentDevice;

/**
 * Implements OnvifListener so that each OnvifDevice created here can report every finished request
 * back through requestPerformed on this activity.
 */
public final class MainActivity extends AppCompatActivity implements OnvifListener {
    /**
     * Tells requestPerformed which flow started the current connection: 0 is logging in to a saved
     * device before playing, 1 is adding a new Onvif device, and 2 is adding a device from the
     * auto RTSP dialog. Each entry point sets it just before it calls getServices.
     */
    int action_connect = 0;
    /**
     * Becomes true once device information has arrived and profiles are being loaded. While it is
     * true, a failed response in the Onvif add flow only closes the progress dialog and does not
     * offer a retry.
     */
    boolean isLoadingProfile = false;
    /**
     * List position of the device being logged in to. requestPerformed reads it after the
     * asynchronous login succeeds to pick the device to stream.
     */
    int posLogin = 0;
    /**
     * Choice made in the add-type chooser: 0 opens the Onvif form, 1 opens the manual RTSP form
     * and 2 opens the auto RTSP form. Each time the chooser opens it resets to 0, which matches
     * its default highlight.
     */
    int select_onvif_add = 0;


    /**
     * Values read from the Onvif add or modify form. addOnvifDevice, the retry in showNotify,
     * startAddOnvifDevice and the prefill of the auto RTSP dialog read them later, so they must
     * stay set until the connection attempt finishes.
     */
    String deviceName = "", deviceManufacturer = "", deviceIP = "", deviceUsername = "", devicePassword = "", deviceHTTPPort = "", deviceRTSPPort = "";
    /**
     * Parsed numeric versions of the form values. deviceType is 1 when the DVR box is checked and
     * 0 for an IP camera, which is the same code stored in the DeviceType column.
     */
    int deviceChanel = -1, deviceHTTP = 80, deviceRTSP = 554, deviceType = 1;

    /**
     * Number of RTSP channel rows in use, from 1 to 4. It changes only when the channel button is
     * pressed or a modify dialog opens, and both the validation switch and the insert or update
     * switch read it.
     */
    int num_chanel = 1;
    /**
     * Main and sub stream URLs for each channel, where index 0 is channel 1. Only the first
     * num_chanel entries are refreshed from the form; later entries keep whatever an earlier
     * dialog left there.
     */
    String[] url_RTSP_main = {"", "", "", ""}, url_RTSP_sub = {"", "", "", ""};
    String device_RTSP_name = "";
    /**
     * Set by the RTSP form validation whenever any required field is empty. The insert or update
     * runs only while it is still false.
     */
    boolean input_err = false;

    /**
     * Values captured by the Generate button of the auto RTSP dialog. The Add button and
     * startAddAutoDevice read them later, so Generate has to run before Add.
     */
    String auto_name = "", auto_ip = "", auto_username = "", auto_password = "", auto_manufacturer = "", auto_onvif_link = "";
    /**
     * auto_device_type and auto_type_rtsp are spinner positions, not labels. Position 0 of the
     * device spinner is the single-channel choice, and the type position selects a URL template.
     */
    int auto_device_type = 0, auto_chanel = -1, auto_type_rtsp = -1, auto_port = 554, auto_http_port;
    /**
     * Position in arrayDeviceOnvif of the device waiting for delete confirmation. The Close button
     * of the notify dialog sets it back to -1.
     */
    int posDelete = -1;
    /**
     * One-shot flag set by the type 2 notify button. The next showAddDeviceAutoRTSP call copies
     * the Onvif form values into its fields and then clears the flag.
     */
    boolean autoCompleteAddAutoRTSP = false;


    // update
    String _domain = System.getProperty("onvifview.vendor", "https://vendor-api.example");
    /**
     * Update-check state filled from the first element of the app-info JSON array.
     * _appCurrentVersion is compared as a whole string with the version the server returns.
     */
    String _appNewVersion = "", _appCurrentVersion = "", _appLinkUpdate = "";
    String _status = "";
    /**
     * Turned on after an update dialog has been shown, so that the next checkUpdate dismisses that
     * dialog before a new request can show another one.
     */
    boolean isShowUpdate = false;
    /**
     * Single Volley queue created in onCreate and used by every server request. onDestroy stops
     * it.
     */
    RequestQueue requestQueue;
    AlertDialog dialogUpdate;


    // khai báo các view
    ImageView btn_add_device, img_home;
    ListView lv_deviceOnvif;
    LinearLayout RL_No_Device;
    /**
     * In-memory copy of the Device table in row order. Adapter callbacks and dialogs use positions
     * into this list and then read getDevice_id to find the matching row.
     */
    ArrayList<DeviceOnvif> arrayDeviceOnvif;
    /**
     * One progress dialog reused by every connect flow. requestPerformed and the timers dismiss it
     * when a flow ends.
     */
    ProgressDialog dialogAdd;
    AdapterDeviceOnvif adapterDeviceOnvif;
    /**
     * Dialogs are kept as fields because listeners created before a dialog is built, and code in
     * other methods such as startAddOnvifDevice, must be able to dismiss them.
     */
    androidx.appcompat.app.AlertDialog dialogNotify, dialogAddDeviceOnvif, dialogDeviceType, dialogAddDeviceRTSP, dialogAddDeviceAutoRTSP, dialogModifyOnvif, dialogModifyDeviceRTSP;
    SQLite db;
    /**
     * Kept as fields rather than locals because setResultViewDeviveAuto, outside the dialog
     * builder, switches these views between the input panel and the generated-URL panel.
     */
    TextView tv_result_generate;
    LinearLayout LN_inputInfo, LN_genrerateRessult;
    RelativeLayout RL_moreShow;

    // load database
    int id, device_type, device_chanel, device_rtsp, device_http, device_status;
    /**
     * Scratch variables that loadDeviceFromDatabase overwrites for each cursor row before building
     * a DeviceOnvif. They hold no meaning between calls.
     */
    String device_ip, device_username, device_password, device_name, device_manufacturer, OnvifLink,
            RTSP_Main_1,
            RTSP_Main_2, RTSP_Main_3, RTSP_Main_4,
            RTSP_Sub_1, RTSP_Sub_2, RTSP_Sub_3, RTSP_Sub_4;


    /**
     * setupView must run before loadDeviceFromDatabase, because loading sets visibility on the
     * list and on the empty-state panel found there. The request queue must exist before
     * countOpenApp adds its request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display awake for as long as this activity's window is shown.
        this.

                getWindow()
                .

                        addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setupView();
        dialogAdd = new

                ProgressDialog(this);
        arrayDeviceOnvif = new

                ArrayList<>();
        // Created before any server call, because countOpenApp runs at the end of onCreate and
        // checkUpdate runs from onResume.
        requestQueue = Volley.newRequestQueue(this);

        // Fills arrayDeviceOnvif. The list starts empty, so this first load does not need the
        // clear that later reloads perform.
        loadDeviceFromDatabase();
        countOpenApp();
    }

    // quotes a value as an SQL string literal
    private static String sqlText(String value) {
        // DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles any quote
        // inside it, so it's becomes 'it''s'. String.valueOf turns a null reference into the
        // four-character text null before escaping.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Opens the database on first use, creates the table if needed, and appends one DeviceOnvif
     * per row to arrayDeviceOnvif. It never clears the list itself, so every caller except the
     * first clears it beforehand to avoid duplicates. It then shows either the list or the
     * empty-state panel.
     */
    private void loadDeviceFromDatabase() {
        // The database is created only once per activity instance. Later reloads reuse the same
        // helper, and onDestroy closes it.
        if (db == null) db = new

                SQLite(this, "OnvifView.sqlite", null, 1);
        // The INSERT statements elsewhere use positional VALUES lists, so they depend on this
        // exact column order of twenty columns starting with ID. Adding or moving a column here
        // means changing every INSERT and the cursor indexes below.
        db.

                QueryData("CREATE TABLE IF NOT EXISTS Device(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "DeviceName VARCHAR, DeviceIP VARCHAR, DeviceHTTP INTEGER, DeviceRTSP INTEGER, " +
                        "DeviceUsername VARCHAR, DevicePassword VARCHAR, DeviceChanel INTEGER, DeviceType INTEGER, DeviceStatus INTEGER, DeviceManufacturer VARCHAR, " +
                        "OnvifLink VARCHAR, " +
                        "RTSP_Main_1 VARCHAR, RTSP_Main_2 VARCHAR, RTSP_Main_3 VARCHAR, RTSP_Main_4 VARCHAR, " +
                        "RTSP_Sub_1 VARCHAR, RTSP_Sub_2 VARCHAR, RTSP_Sub_3 VARCHAR, RTSP_Sub_4 VARCHAR)");
        Cursor c = db.

                GetData("SELECT * FROM Device");

        // Cursor indexes follow the CREATE TABLE order: 0 is ID, 1 through 11 are the device
        // fields through OnvifLink, 12 through 15 are the main RTSP links and 16 through 19 are
        // the sub links.
        while (c.moveToNext()) {
            id = c.getInt(0);

            device_name = c.getString(1);
            device_ip = c.getString(2);
            device_http = c.getInt(3);
            device_rtsp = c.getInt(4);
            device_username = c.getString(5);
            device_password = c.getString(6);
            device_chanel = c.getInt(7);
            device_type = c.getInt(8);
            device_status = c.getInt(9);
            device_manufacturer = c.getString(10);
            OnvifLink = c.getString(11);
            RTSP_Main_1 = c.getString(12);
            RTSP_Main_2 = c.getString(13);
            RTSP_Main_3 = c.getString(14);
            RTSP_Main_4 = c.getString(15);
            RTSP_Sub_1 = c.getString(16);
            RTSP_Sub_2 = c.getString(17);
            RTSP_Sub_3 = c.getString(18);
            RTSP_Sub_4 = c.getString(19);

            // Rows of type 2 are manual RTSP devices and only carry a name, a channel count and up
            // to four main and sub URLs. Unused slots hold whatever text was inserted, such as the
            // literal word NULL.
            if (device_type == 2) { // RTSP
                String[] main = {"", "", "", ""}, sub = {"", "", "", ""};
                main[0] = RTSP_Main_1;
                main[1] = RTSP_Main_2;
                main[2] = RTSP_Main_3;
                main[3] = RTSP_Main_4;
                sub[0] = RTSP_Sub_1;
                sub[1] = RTSP_Sub_2;
                sub[2] = RTSP_Sub_3;
                sub[3] = RTSP_Sub_4;
                arrayDeviceOnvif.add(new

                        DeviceOnvif(id, device_type, device_name, device_chanel, main, sub));
            } else {    //Onvif
                // Types 0 and 1, which also include rows added from the auto RTSP dialog, use the
                // Onvif constructor. These rows play OnvifLink, which holds either the discovered
                // URI or the generated RTSP URL.
                arrayDeviceOnvif.add(new

                        DeviceOnvif(id, device_type, device_status, device_name, device_ip, device_username, device_password,
                        device_chanel, device_manufacturer, OnvifLink, device_http, device_rtsp));
            }
        }
        // Closes the cursor before any view work, so the query cursor does not stay open for the
        // activity's lifetime.
        c.close();
        // A new adapter is built on every reload instead of notifying the old one. Because callers
        // clear and refill the same list object, positions shown always match list indexes.
        if (arrayDeviceOnvif.size() > 0){
            adapterDeviceOnvif = new

            AdapterDeviceOnvif(this, arrayDeviceOnvif, this);
            lv_deviceOnvif.setAdapter(adapterDeviceOnvif);
            RL_No_Device.setVisibility(View.GONE);
            lv_deviceOnvif.setVisibility(View.VISIBLE);

        } else

        {
            RL_No_Device.setVisibility(View.VISIBLE);
            lv_deviceOnvif.setVisibility(View.GONE);

        }
    }

    /**
     * Looks up the main screen views and wires their listeners. The empty-state panel starts
     * hidden until loadDeviceFromDatabase decides which of the two views to show.
     */
    private void setupView() {

        btn_add_device = findViewById(R.id.btn_add_device);
        img_home = findViewById(R.id.img_home);
        lv_deviceOnvif = findViewById(R.id.lv_deviceOnvif);
        RL_No_Device = findViewById(R.id.RL_No_Device);

        RL_No_Device.setVisibility(View.GONE);

        setOnclick();
    }

    /**
     * The empty-state panel and the add button both open the add-type chooser. The home image
     * opens the popup menu.
     */
    private void setOnclick() {
        RL_No_Device.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                showDeviceType();
            }
        });
        btn_add_device.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                showDeviceType();
            }
        });

        img_home.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                createOptionHomeMenu();
            }
        });
    }


    /**
     * Plays a saved device. Manual RTSP devices, and any row whose stored HTTP port equals
     * 9999999, open the stream at once. Other devices first log in through currentDevice, and with
     * action_connect set to 0, requestPerformed opens the stream after device information arrives.
     */
    public void startPlayDevice(int posLogin) {
        // The sentinel check comes before action_connect and posLogin are set, so this path
        // changes neither field.
        if (arrayDeviceOnvif.get(posLogin).getDevice_http() == 9999999) {
            openActivityStream(posLogin);
        } else {
            action_connect = 0;
            this.posLogin = posLogin;
            // Manual RTSP rows skip Onvif login entirely because their stream URLs are already
            // stored.
            if (arrayDeviceOnvif.get(posLogin).

                    getDevice_type() == 2)
                openActivityStream(posLogin);
            else

            {
                dialogAdd.setMessage(getString(R.string.login_device));
                dialogAdd.setCancelable(false);
                dialogAdd.show();

                currentDevice =
                        new OnvifDevice(arrayDeviceOnvif.get(this.posLogin).getDevice_ip() + ":" + arrayDeviceOnvif.get(this.posLogin).getDevice_http(),
                                arrayDeviceOnvif.get(this.posLogin).getDevice_username(), arrayDeviceOnvif.get(this.posLogin).getDevice_password());
                // The listener must be set before getServices, or the first response would have
                // nowhere to go and the chain in requestPerformed would never start.
                currentDevice.
                        setListener(this);
                currentDevice.

                        getServices();
            }
        }
    }

    /**
     * Starts the Stream activity with extras chosen by device type. Device types other than 0, 1
     * and 2 match no case, and no activity starts.
     */
    void openActivityStream(int posLogin) {
        Intent i = new

                Intent(MainActivity.this, Stream.class);
        Bundle b = new

                Bundle();
        switch (arrayDeviceOnvif.get(posLogin).

                getDevice_type()) {
            // Onvif and auto rows pass one link, which is OnvifLink, together with the
            // manufacturer and the channel count.
            case 0:
            case 1:
                b.putInt("device_type", arrayDeviceOnvif.get(posLogin).getDevice_type());
                b.putInt("device_chanel", arrayDeviceOnvif.get(posLogin).getDevice_chanel());
                b.putString("device_linkRTSP", arrayDeviceOnvif.get(posLogin).getOnvifLink());
                b.putString("device_manufacturer", arrayDeviceOnvif.get(posLogin).getDevice_manufacturer());
                i.putExtras(b);
                startActivity(i);
                break;
            // Manual RTSP rows pass all eight URL slots. Slots beyond the channel count carry
            // whatever text the row stored for them.
            case 2:
                b.putInt("device_type", arrayDeviceOnvif.get(posLogin).getDevice_type());
                b.putInt("device_chanel", arrayDeviceOnvif.get(posLogin).getDevice_chanel());
                b.putString("main_1", arrayDeviceOnvif.get(posLogin).getRTSPLink_Main_1());
                b.putString("main_2", arrayDeviceOnvif.get(posLogin).getRTSPLink_Main_2());
                b.putString("main_3", arrayDeviceOnvif.get(posLogin).getRTSPLink_Main_3());
                b.putString("main_4", arrayDeviceOnvif.get(posLogin).getRTSPLink_Main_4());
                b.putString("sub_1", arrayDeviceOnvif.get(posLogin).getRTSPLink_Sub_1());
                b.putString("sub_2", arrayDeviceOnvif.get(posLogin).getRTSPLink_Sub_2());
                b.putString("sub_3", arrayDeviceOnvif.get(posLogin).getRTSPLink_Sub_3());
                b.putString("sub_4", arrayDeviceOnvif.get(posLogin).getRTSPLink_Sub_4());
                i.putExtras(b);
                startActivity(i);
                break;
        }
    }

    // phần add onvif
    public void showDeviceType() {
        // Builds the chooser each time it is shown. Clicking an image moves the blue highlight and
        // records the choice, and Next opens the matching form.
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_choise_type_add, null);
        // Reset so that a choice left from an earlier visit cannot open a form that does not match
        // the default highlight.
        select_onvif_add = 0; //onvif


        // khai báo view
        ImageView img_onvif_select = dialogView.findViewById(R.id.img_onvif_select),
                img_rtsp_select = dialogView.findViewById(R.id.img_rtsp_select);
        RelativeLayout RL_onvif = dialogView.findViewById(R.id.RL_onvif), RL_rtsp = dialogView.findViewById(R.id.RL_rtsp);
        Button btn_next = dialogView.findViewById(R.id.btn_next);
        ImageView img_auto_select = dialogView.findViewById(R.id.img_auto_select);
        RelativeLayout RL_auto = dialogView.findViewById(R.id.RL_auto);
        ImageView img_search_select = dialogView.findViewById(R.id.img_search_select);

        //set onclick

        img_onvif_select.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                RL_onvif.setBackgroundResource(R.drawable.bgr_select_box_blue);
                RL_rtsp.setBackgroundResource(R.drawable.bgr_select_box_gray);
                RL_auto.setBackgroundResource(R.drawable.bgr_select_box_gray);
                select_onvif_add = 0;
            }
        });
        img_rtsp_select.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                RL_onvif.setBackgroundResource(R.drawable.bgr_select_box_gray);
                RL_rtsp.setBackgroundResource(R.drawable.bgr_select_box_blue);
                RL_auto.setBackgroundResource(R.drawable.bgr_select_box_gray);
                select_onvif_add = 1;
            }
        });

        img_auto_select.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                RL_onvif.setBackgroundResource(R.drawable.bgr_select_box_gray);
                RL_rtsp.setBackgroundResource(R.drawable.bgr_select_box_gray);
                RL_auto.setBackgroundResource(R.drawable.bgr_select_box_blue);
                select_onvif_add = 2;
            }
        });

        img_search_select.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // The search option only shows a toast and does not change select_onvif_add.
                Toast.makeText(MainActivity.this, getString(R.string.function_has_being_finish), Toast.LENGTH_SHORT).show();
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Opens the chosen form first and then closes the chooser, so the chooser and the
                // form are never both dismissed with nothing left on screen.
                switch (select_onvif_add) {
                    case 0: //onvif
                        showAddDeviceOnvif();
                        break;
                    case 1:
                        showAddDeviceRTSP();
                        break;
                    case 2:
                        showAddDeviceAutoRTSP();
                        break;
                }
                dialogDeviceType.dismiss();
            }
        });

        // khởi tạo dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        // Unlike the add and edit forms, this chooser can be dismissed with back or by tapping
        // outside it.
        builder.setCancelable(true);
        dialogDeviceType = builder.create();
        dialogDeviceType.show();
    }

    /**
     * Onvif add form. The Add button validates the six text fields, copies them into the device
     * fields and calls addOnvifDevice. The rest of the flow continues asynchronously in
     * requestPerformed with action_connect set to 1.
     */
    public void showAddDeviceOnvif() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_onvif_device, null);

        // khai báo các view
        ImageView btnClose = dialogView.findViewById(R.id.img_close_add);
        Spinner spn_manu = dialogView.findViewById(R.id.spn_manu), spn_chanel = dialogView.findViewById(R.id.spn_chanel);
        CheckBox cb_dvr = dialogView.findViewById(R.id.cb_dvr), cb_ip = dialogView.findViewById(R.id.cb_ip);
        ImageView img_device = dialogView.findViewById(R.id.img_device);
        Button btnAdd = dialogView.findViewById(R.id.btn_add), btnClear = dialogView.findViewById(R.id.btn_clear);
        TextInputLayout tf_device_name = dialogView.findViewById(R.id.tf_device_name), tf_ip = dialogView.findViewById(R.id.tf_ip), tf_username = dialogView.findViewById(R.id.tf_username),
                tf_password = dialogView.findViewById(R.id.tf_password);
        TextView tv_input_err = dialogView.findViewById(R.id.tv_input_err);
        TextInputLayout tf_http_port = dialogView.findViewById(R.id.tf_http_port), tf_rtsp_port = dialogView.findViewById(R.id.tf_rtsp_port);

        TextView tvSupportList = dialogView.findViewById(R.id.tv_view_list_device_support);

        // set default checkbox
        cb_dvr.setChecked(true);
        // The error line starts hidden and is shown only when a submit finds an empty field.
        tv_input_err.setVisibility(View.GONE);

        // create manufacturer
        String[] list_manufacturer = {"Dahua", "Hikvision", "UNV", "Xiongmai", "KBVision", "Huvirion", "AXIS", "Other..."};
        ArrayAdapter arrayManufacturer = new

                ArrayAdapter(this, android.R.layout.simple_spinner_item, list_manufacturer);


        arrayManufacturer.setDropDownViewResource(android.R.layout.

                simple_spinner_dropdown_item);
        spn_manu.setAdapter(arrayManufacturer);

        // The DVR box starts checked, so the multi-channel list is used, and its preselected entry
        // is 4.
        setSpinerChanel(false, spn_chanel);

        //set onclick
        btnAdd.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                tv_input_err.setVisibility(View.GONE);

                deviceName = tf_device_name.getEditText().

                        getText().

                        toString();
                deviceIP = tf_ip.getEditText().

                        getText().

                        toString();
                deviceUsername = tf_username.getEditText().

                        getText().

                        toString();
                devicePassword = tf_password.getEditText().

                        getText().

                        toString();
                deviceHTTPPort = tf_http_port.getEditText().

                        getText().

                        toString();
                deviceRTSPPort = tf_rtsp_port.getEditText().

                        getText().

                        toString();

                // All six fields must be non-empty. Only after that are the manufacturer, the
                // channel count and the two ports parsed into the numeric fields.
                if (!deviceName.isEmpty() && !deviceIP.isEmpty() && !deviceUsername.isEmpty() &&
                        !devicePassword.isEmpty() && !deviceHTTPPort.isEmpty() && !deviceRTSPPort.isEmpty()) {

                    // connect device onvif

                    deviceManufacturer = spn_manu.getSelectedItem().

                            toString();
                    // The channel spinner holds only numeric labels, so the selected label parses
                    // directly, for example 16.
                    deviceChanel = Integer.parseInt(spn_chanel.getSelectedItem().

                            toString());
                    deviceHTTP = Integer.parseInt(deviceHTTPPort);
                    deviceRTSP = Integer.parseInt(deviceRTSPPort);

                    // Maps the checkbox onto the stored DeviceType column: 1 when the DVR box is
                    // checked, otherwise 0.
                    if (cb_dvr.isChecked()) {
                        deviceType = 1;
                    } else deviceType = 0;

                    // Returns at once. The progress dialog and the connection continue after the
                    // one-second timer inside addOnvifDevice.
                    addOnvifDevice();
                } else

                {
                    tv_input_err.setVisibility(View.VISIBLE);
                    tv_input_err.setText(getString(R.string.pls_input_all_data));
                }
            }
        });

        // Clears the name, IP and credential fields and resets the manufacturer. The HTTP and RTSP
        // port fields keep their text.
        btnClear.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                tv_input_err.setVisibility(View.GONE);
                tf_ip.getEditText().

                        setText("");
                tf_username.getEditText().

                        setText("");
                tf_password.getEditText().

                        setText("");
                tf_device_name.getEditText().

                        setText("");
                spn_manu.setSelection(0);

                // Restores each mode's default channel entry: index 1, which is 4 channels, for
                // DVR, or index 0 for an IP camera.
                if (cb_dvr.isChecked()) spn_chanel.setSelection(1);
                else spn_chanel.setSelection(0);

            }
        });

        // The two boxes act as a radio pair. Clicking one checks it, unchecks the other, swaps the
        // picture and reloads the channel list for that mode.
        cb_ip.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                cb_ip.setChecked(true);
                cb_dvr.setChecked(false);
                img_device.setImageResource(R.drawable.ic_camera);
                setSpinerChanel(true, spn_chanel);
            }
        });

        cb_dvr.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                cb_dvr.setChecked(true);
                cb_ip.setChecked(false);
                img_device.setImageResource(R.drawable.img_device_nvr);
                setSpinerChanel(false, spn_chanel);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                dialogAddDeviceOnvif.dismiss();
            }
        });

        tvSupportList.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ListDeviceSupport.class));
            }
        });

        //set dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        // Not cancelable, so the form closes only through the close icon or after a successful add
        // in startAddOnvifDevice.
        builder.setCancelable(false);
        dialogAddDeviceOnvif = builder.create();
        dialogAddDeviceOnvif.show();
    }

    /**
     * Manual RTSP form. The channel spinner takes effect only when the channel button is pressed,
     * which updates num_chanel and shows rows 2 to 4 as needed. The submit button checks the rows
     * in use and then calls startAddRTSPDevice.
     */
    public void showAddDeviceRTSP() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_rtsp_device, null);

        // khai báo view
        ImageView btnClose = dialogView.findViewById(R.id.img_close_add);
        Spinner spn_rtsp_chanel = dialogView.findViewById(R.id.spn_rtsp_chanel);
        LinearLayout LN_RTSP_2 = dialogView.findViewById(R.id.LN_RTSP_2), LN_RTSP_3 = dialogView.findViewById(R.id.LN_RTSP_3),
                LN_RTSP_4 = dialogView.findViewById(R.id.LN_RTSP_4);
        Button btnGetChannel = dialogView.findViewById(R.id.btn_get_number_chanel), btnAddRtsp = dialogView.findViewById(R.id.btn_add_device_rtsp);
        TextView tv_err_name = dialogView.findViewById(R.id.tv_err_name), tv_err_1 = dialogView.findViewById(R.id.tv_err_1), tv_err_2 = dialogView.findViewById(R.id.tv_err_2),
                tv_err_3 = dialogView.findViewById(R.id.tv_err_3), tv_err_4 = dialogView.findViewById(R.id.tv_err_4);
        TextInputLayout tf_rtsp_1_sub = dialogView.findViewById(R.id.tf_rtsp_1_sub), tf_rtsp_2_sub = dialogView.findViewById(R.id.tf_rtsp_2_sub),
                tf_rtsp_3_sub = dialogView.findViewById(R.id.tf_rtsp_3_sub), tf_rtsp_4_sub = dialogView.findViewById(R.id.tf_rtsp_4_sub),
                tf_rtsp_1_main = dialogView.findViewById(R.id.tf_rtsp_1_main), tf_rtsp_2_main = dialogView.findViewById(R.id.tf_rtsp_2_main),
                tf_rtsp_3_main = dialogView.findViewById(R.id.tf_rtsp_3_main), tf_rtsp_4_main = dialogView.findViewById(R.id.tf_rtsp_4_main),
                tf_device_rtsp_name = dialogView.findViewById(R.id.tf_device_rtsp_name);


        // set onclick

        btnAddRtsp.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Hides earlier per-row errors before validating again.
                tv_err_1.setVisibility(View.GONE);
                tv_err_2.setVisibility(View.GONE);
                tv_err_3.setVisibility(View.GONE);
                tv_err_4.setVisibility(View.GONE);

                // Reset on each submit, so an earlier failed attempt does not block this one.
                input_err = false;

                device_RTSP_name = tf_device_rtsp_name.getEditText().

                        getText().

                        toString();
                // An empty name marks an error but does not return early. The channel checks below
                // still run, so every problem can be shown at once.
                if (device_RTSP_name.isEmpty()) {
                    tv_err_name.setVisibility(View.VISIBLE);
                    input_err = true;
                }

                // Only the first num_chanel rows are read and checked, even when the spinner shows
                // another value that has not been applied with the channel button.
                switch (num_chanel) {
                    case 1:
                        url_RTSP_main[0] = tf_rtsp_1_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[0] = tf_rtsp_1_sub.getEditText().

                                getText().

                                toString();
                        // In the one-channel case an empty URL returns at once, and a missing name
                        // alone also prevents the insert through the input_err check.
                        if (url_RTSP_main[0].isEmpty() || url_RTSP_sub[0].isEmpty()) {
                            tv_err_1.setVisibility(View.VISIBLE);
                            return;
                        } else if (!input_err)

                        {
                            startAddRTSPDevice();
                        }
                        break;
                    case 2:
                        url_RTSP_main[0] = tf_rtsp_1_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[0] = tf_rtsp_1_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[1] = tf_rtsp_2_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[1] = tf_rtsp_2_sub.getEditText().

                                getText().

                                toString();
                        // From two channels upward each row is checked separately. Every failing
                        // row shows its own error before the single insert decision.
                        if (url_RTSP_main[0].isEmpty() || url_RTSP_sub[0].isEmpty()) {
                            tv_err_1.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[1].isEmpty() || url_RTSP_sub[1].isEmpty()) {
                            tv_err_2.setVisibility(View.VISIBLE);
                            input_err = true;
                        }

                        // The insert runs only when neither the name nor any of the checked rows
                        // failed.
                        if (!input_err) startAddRTSPDevice();
                        break;
                    case 3:
                        url_RTSP_main[0] = tf_rtsp_1_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[0] = tf_rtsp_1_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[1] = tf_rtsp_2_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[1] = tf_rtsp_2_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[2] = tf_rtsp_3_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[2] = tf_rtsp_3_sub.getEditText().

                                getText().

                                toString();
                        device_RTSP_name = tf_device_rtsp_name.getEditText().

                                getText().

                                toString();

                        if (url_RTSP_main[0].isEmpty() || url_RTSP_sub[0].isEmpty()) {
                            tv_err_1.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[1].isEmpty() || url_RTSP_sub[1].isEmpty()) {
                            tv_err_2.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[2].isEmpty() || url_RTSP_sub[2].isEmpty()) {
                            tv_err_3.setVisibility(View.VISIBLE);
                            input_err = true;
                        }

                        if (!input_err) startAddRTSPDevice();
                        break;
                    case 4:
                        url_RTSP_main[0] = tf_rtsp_1_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[0] = tf_rtsp_1_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[1] = tf_rtsp_2_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[1] = tf_rtsp_2_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[2] = tf_rtsp_3_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[2] = tf_rtsp_3_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[3] = tf_rtsp_4_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[3] = tf_rtsp_4_sub.getEditText().

                                getText().

                                toString();

                        if (url_RTSP_main[0].isEmpty() || url_RTSP_sub[0].isEmpty()) {
                            tv_err_1.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[1].isEmpty() || url_RTSP_sub[1].isEmpty()) {
                            tv_err_2.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[2].isEmpty() || url_RTSP_sub[2].isEmpty()) {
                            tv_err_3.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[3].isEmpty() || url_RTSP_sub[3].isEmpty()) {
                            tv_err_4.setVisibility(View.VISIBLE);
                            input_err = true;
                        }

                        if (!input_err) startAddRTSPDevice();
                        break;
                }
            }
        });

        // Applies the spinner's value. For example, choosing 3 shows rows 2 and 3 and hides row 4.
        btnGetChannel.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // num_chanel is a shared field, so this value also drives the submit validation
                // and the insert switch.
                num_chanel = Integer.parseInt(spn_rtsp_chanel.getSelectedItem().

                        toString());

                switch (num_chanel) {
                    case 1:
                        LN_RTSP_2.setVisibility(View.GONE);
                        LN_RTSP_3.setVisibility(View.GONE);
                        LN_RTSP_4.setVisibility(View.GONE);
                        break;
                    case 2:
                        LN_RTSP_2.setVisibility(View.VISIBLE);
                        LN_RTSP_3.setVisibility(View.GONE);
                        LN_RTSP_4.setVisibility(View.GONE);
                        break;
                    case 3:
                        LN_RTSP_2.setVisibility(View.VISIBLE);
                        LN_RTSP_3.setVisibility(View.VISIBLE);
                        LN_RTSP_4.setVisibility(View.GONE);
                        break;
                    case 4:
                        LN_RTSP_2.setVisibility(View.VISIBLE);
                        LN_RTSP_3.setVisibility(View.VISIBLE);
                        LN_RTSP_4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                dialogAddDeviceRTSP.dismiss();
            }
        });

        String[] list_num_rtsp = {"1", "2", "3", "4"};
        ArrayAdapter arrayNumRTSP = new

                ArrayAdapter(this, android.R.layout.simple_spinner_item, list_num_rtsp);


        arrayNumRTSP.setDropDownViewResource(android.R.layout.

                simple_spinner_dropdown_item);  //kiểu xuất hiện ra khi kéo xuống

        spn_rtsp_chanel.setAdapter(arrayNumRTSP);

        // The form always opens with one channel visible, so num_chanel is reset here to match.
        // Otherwise a value left from an earlier dialog would decide how many rows are validated.
        num_chanel = 1;
        LN_RTSP_2.setVisibility(View.GONE);
        LN_RTSP_3.setVisibility(View.GONE);
        LN_RTSP_4.setVisibility(View.GONE);


        // set dialog

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        dialogAddDeviceRTSP = builder.create();
        dialogAddDeviceRTSP.show();
    }

    /**
     * Starts the Onvif add flow with action_connect set to 1. It shows the progress dialog, waits
     * one second, then connects with the device fields. Success and failure both come back through
     * requestPerformed.
     */
    public void addOnvifDevice() {
        action_connect = 1;
        dialogAdd.setMessage(getString(R.string.connect_device));
        dialogAdd.setCancelable(false);
        dialogAdd.show();

        // The connection starts from onFinish about one second later, after the progress dialog is
        // already showing. onTick does nothing.
        new CountDownTimer(1000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                isLoadingProfile = false;
                currentDevice = new OnvifDevice(deviceIP + ":" + deviceHTTP, deviceUsername, devicePassword);
                currentDevice.setListener(MainActivity.this);
                currentDevice.getServices();
            }
        }.start();
    }

    /**
     * Auto RTSP form. Generate builds an RTSP URL from a template chosen by manufacturer and type,
     * then shows it. Add confirms the device over Onvif with action_connect set to 2 and, on
     * success, stores the generated URL.
     */
    public void showAddDeviceAutoRTSP() {

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_auto_device, null);

        // khai báo view

        ImageView btnClose = dialogView.findViewById(R.id.img_close_add);
        Spinner spn_manufacturer = dialogView.findViewById(R.id.spn_manu),
                spn_chanel = dialogView.findViewById(R.id.spn_chanel),
                spn_device = dialogView.findViewById(R.id.spn_device),
                spn_type = dialogView.findViewById(R.id.spn_type);
        Button btnAdd = dialogView.findViewById(R.id.btn_add), btnGenerate = dialogView.findViewById(R.id.btn_generate);
        TextView tv_input_err = dialogView.findViewById(R.id.tv_input_err);

        // These assignments replace the shared view fields, so setResultViewDeviveAuto always
        // works on the most recently opened auto dialog.
        LN_genrerateRessult = dialogView.findViewById(R.id.LN_genrerateRessult);
        TextInputLayout tf_device_name = dialogView.findViewById(R.id.tf_device_name), tf_ip = dialogView.findViewById(R.id.tf_ip),
                tf_username = dialogView.findViewById(R.id.tf_username), tf_password = dialogView.findViewById(R.id.tf_password),
                tf_rtsp_port = dialogView.findViewById(R.id.tf_rtsp_port);
        tv_result_generate = dialogView.findViewById(R.id.tv_result_generate);
        LN_inputInfo = dialogView.findViewById(R.id.LN_inputInfo);
        RL_moreShow = dialogView.findViewById(R.id.RL_moreShow);
        TextView tv_result_info = dialogView.findViewById(R.id.tv_result_info);
        TextInputLayout tf_http_port = dialogView.findViewById(R.id.tf_http_port);
        TextView tvSupportList = dialogView.findViewById(R.id.tv_view_list_device_support);

        //hide err and generate
        tv_input_err.setVisibility(View.GONE);
        // The form opens on the input panel. The result panel and the back control appear only
        // after a successful Generate.
        LN_genrerateRessult.setVisibility(View.GONE);
        RL_moreShow.setVisibility(View.GONE);
        LN_inputInfo.setVisibility(View.VISIBLE);

        // The initial spinner setup matches position 0 of each spinner: single-channel device, the
        // first manufacturer, and that manufacturer's two types.
        setSpinerChanel(true, spn_chanel);
        setSpinerDevice(spn_device);
        setSpinerManufacturer(spn_manufacturer);
        setSpinerType(spn_type, 2);

        // Set only by the type 2 notify button after a failed Onvif add. It carries that form's
        // values over so the user does not retype them.
        if (autoCompleteAddAutoRTSP) {
            autoCompleteAddAutoRTSP = false;

            tf_device_name.getEditText().setText(deviceName);
            tf_ip.getEditText().setText(deviceIP);
            tf_http_port.getEditText().setText(deviceHTTP + "");
            tf_rtsp_port.getEditText().setText(deviceRTSP + "");
            tf_username.getEditText().setText(deviceUsername);
            tf_password.getEditText().setText(devicePassword);
        }

        //set onclick

        // một số sự kiện thay đổi
        spn_device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 of the device spinner is the single-channel type. Any other position
                // loads the multi-channel list, which preselects 4.
                if (position == 0) setSpinerChanel(true, spn_chanel);
                else setSpinerChanel(false, spn_chanel);

                // Resets the type choice whenever the device kind changes.
                spn_type.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spn_manufacturer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The number of type entries must match the templates in the Generate switch:
                // positions 0 and 3 offer two types, and positions 1 and 2 offer three.
                switch (position) {
                    case 0: //Hikvision
                    case 3: //UNV
                        setSpinerType(spn_type, 2);
                        break;
                    case 1: //Dahua
                    case 2: //KBVision
                        setSpinerType(spn_type, 3);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvSupportList.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ListDeviceSupport.class));
            }
        });
        // click button
        btnGenerate.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Hides the previous result before validating again, so a failed Generate does not
                // leave an older URL on screen.
                tv_input_err.setVisibility(View.GONE);
                LN_genrerateRessult.setVisibility(View.GONE);

                auto_name = tf_device_name.getEditText().

                        getText().

                        toString();
                auto_ip = tf_ip.getEditText().

                        getText().

                        toString();
                auto_username = tf_username.getEditText().

                        getText().

                        toString();
                auto_password = tf_password.getEditText().

                        getText().

                        toString();
                String rtspPort = tf_rtsp_port.getEditText().

                        getText().

                        toString();

                String httpPort = tf_http_port.getEditText().

                        getText().

                        toString();

                // All six fields are required. The ports are parsed only after this check passes.
                if (!auto_name.isEmpty() && !auto_ip.isEmpty() && !auto_username.isEmpty() && !auto_password.isEmpty() && !httpPort.isEmpty() && !rtspPort.isEmpty()) {
                    auto_port = Integer.parseInt(rtspPort);
                    auto_http_port = Integer.parseInt(httpPort);
                    auto_manufacturer = spn_manufacturer.getSelectedItem().

                            toString();
                    auto_chanel = Integer.parseInt(spn_chanel.getSelectedItem().

                            toString());
                    // Spinner positions, not labels, choose the template below. Position 0 is the
                    // first type.
                    auto_type_rtsp = spn_type.getSelectedItemPosition();
                    auto_device_type = spn_device.getSelectedItemPosition();

                    // Builds the summary text from localized labels and the raw values. The
                    // password is not included.
                    tv_result_info.setText(getString(R.string.i_dv_name) + auto_name + getString(R.string.i_dv_ip) + auto_ip
                            + getString(R.string.i_dv_port) + auto_http_port + " - " + auto_port + getString(R.string.i_dv_user) + auto_username + getString(R.string.i_dv_manu) + auto_manufacturer
                            + getString(R.string.i_dv_type) + spn_device.getSelectedItem().

                            toString() + " - " + auto_chanel +

                            " " + getString(R.string.i_dv_chanel)
                            + spn_type.getSelectedItem().

                            toString()

                    );

                    // Chooses a template by manufacturer label and type position, then fills its
                    // placeholders. Both labels in the first case share the same templates.
                    switch (auto_manufacturer) {
                        case "Dahua":
                        case "KBVision":
                            switch (auto_type_rtsp) {   // type
                                case 0:
                                    // Type positions 0 and 1 produce the same template text in
                                    // this branch. Only position 2 adds the extra query
                                    // parameters.
                                    auto_onvif_link = "rtsp://<username>:<password>@<ip-address>:<port>/cam/realmonitor?channel=1&subtype=0"; // type 1
                                    break;
                                case 1:
                                    auto_onvif_link = "rtsp://<username>:<password>@<ip-address>:<port>/cam/realmonitor?channel=1&subtype=0"; // type 2
                                    break;
                                case 2:
                                    auto_onvif_link = "rtsp://<username>:<password>@<ip-address>:<port>/cam/realmonitor?channel=1&subtype=0&unicast=true&proto=Onvif"; // type 3
                                    break;
                            }

                            auto_onvif_link = auto_onvif_link.replace("<username>", Uri.encode(auto_username)).replace("<password>", Uri.encode(auto_password))
                                    .replace("<ip-address>", auto_ip).replace("<port>", auto_port + "");

                            setResultViewDeviveAuto("Dahua");
                            break;
                        case "Hikvision":
                            switch (auto_type_rtsp) {   // type
                                case 0:
                                    auto_onvif_link = "rtsp://<username>:<password>@<ip-address>:<port>/Streaming/Unicast/channels/101"; //type1
                                    break;

                                case 1:
                                    auto_onvif_link = "rtsp://<username>:<password>@<ip-address>:<port>/Streaming/Channels/101"; //type 2
                                    break;
                            }
                            auto_onvif_link = auto_onvif_link.replace("<username>", Uri.encode(auto_username)).replace("<password>", Uri.encode(auto_password))
                                    .replace("<ip-address>", auto_ip).replace("<port>", auto_port + "");

                            setResultViewDeviveAuto("Hikvision");
                            break;

                        case "UNV":
                            switch (auto_type_rtsp) {   // type
                                case 0:
                                    auto_onvif_link = "rtsp://<username>:<password>@<ip-address>:<port>/media/video1";
                                    break;

                                case 1:
                                    auto_onvif_link = "rtsp://<username>:<password>@<ip-address>:<port>/unicast/c1/s1/live";
                                    break;
                            }

                            // Same substitution for this branch. The sub-stream form is derived
                            // later in setResultViewDeviveAuto.
                            auto_onvif_link = auto_onvif_link.replace("<username>", Uri.encode(auto_username)).replace("<password>", Uri.encode(auto_password))
                                    .replace("<ip-address>", auto_ip).replace("<port>", auto_port + "");

                            setResultViewDeviveAuto("UNV");
                            break;
                    }
                } else

                {
                    tv_input_err.setVisibility(View.VISIBLE);
                    Toast.makeText(getBaseContext(), getString(R.string.show_err_input_data), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returns to the input panel so the values can be edited. The generated link stays in
        // auto_onvif_link until Generate runs again.
        RL_moreShow.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                LN_inputInfo.setVisibility(View.VISIBLE);
                LN_genrerateRessult.setVisibility(View.GONE);
                RL_moreShow.setVisibility(View.GONE);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                // connect device onvif
                action_connect = 2;
                // Reuses the shared progress dialog. requestPerformed dismisses it on failure, and
                // startAddAutoDevice dismisses it on success.
                dialogAdd.setMessage(getString(R.string.connect_device));
                dialogAdd.setCancelable(false);
                dialogAdd.show();

                new CountDownTimer(1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        isLoadingProfile = false;
                        // Uses the auto_ values captured by Generate. If Add is pressed before
                        // Generate, they still hold values from an earlier run.
                        currentDevice = new OnvifDevice(auto_ip + ":" + auto_http_port, auto_username, auto_password);
                        currentDevice.setListener(MainActivity.this);
                        currentDevice.getServices();
                    }
                }.start();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                dialogAddDeviceAutoRTSP.dismiss();
            }
        });

        //set dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        dialogAddDeviceAutoRTSP = builder.create();
        dialogAddDeviceAutoRTSP.show();
    }

    /**
     * Inserts the auto device with its generated link in OnvifLink, then reloads the list and
     * closes both dialogs. The numbers come straight from the auto_ fields, and every text value
     * goes through sqlText.
     */
    public void startAddAutoDevice() {
        this.db.QueryData("INSERT INTO Device VALUES(null, " + sqlText(auto_name) + ", " + sqlText(auto_ip) + ", "
                + auto_http_port + ", " + auto_port + ", " + sqlText(auto_username) + ", " + sqlText(auto_password) + ","
                + " " + auto_chanel + ", " + auto_device_type + ", " + 9999 + ", " + sqlText(auto_manufacturer) + ", " + sqlText(auto_onvif_link) + ","
                + " 'rtsp1', 'rtsp2', 'rtsp3', 'rtsp4', 'rtsp5', 'rtsp6', 'rtsp7', 'rtsp8')");

        // Clearing before the reload is required, because loadDeviceFromDatabase only appends
        // rows.
        lv_deviceOnvif.setVisibility(View.GONE);
        this.arrayDeviceOnvif.clear();
        this.loadDeviceFromDatabase();
        this.dialogAddDeviceAutoRTSP.dismiss();
        this.dialogAdd.dismiss();
    }

    /**
     * Shows the main URL together with a sub-stream URL derived by string replacement, then
     * switches to the result panel. Labels that match no case change only the visibility.
     */
    private void setResultViewDeviveAuto(String manu) {
        switch (manu) {
            case "Dahua":
                // The sub stream replaces subtype=0 with subtype=1 in the same URL.
                tv_result_generate.setText(getString(R.string.i_dv_mainstream) + auto_onvif_link + getString(R.string.i_dv_substream) + auto_onvif_link.replace("subtype=0", "subtype=1"));
                break;
            case "Hikvision":
                // Replaces /101 with /102, so .../Channels/101 becomes .../Channels/102.
                tv_result_generate.setText(getString(R.string.i_dv_mainstream) + auto_onvif_link + getString(R.string.i_dv_substream) + auto_onvif_link.replace("/101", "/102"));
                break;
            case "KBVision":
                tv_result_generate.setText(getString(R.string.i_dv_mainstream) + auto_onvif_link + getString(R.string.i_dv_substream) + auto_onvif_link.replace("subtype=0", "subtype=1"));
                break;
            case "UNV":
                // Both patterns are tried, because only one of the two templates in that branch
                // contains each pattern: /s1/ becomes /s2/, or /video1 becomes /video2.
                tv_result_generate.setText(getString(R.string.i_dv_mainstream) + auto_onvif_link + getString(R.string.i_dv_substream) + auto_onvif_link.replace("/s1/", "/s2/").replace("/video1", "/video2"));
                break;

        }
        // Hiding the input panel and showing the back control lets the user return and edit the
        // values.
        LN_genrerateRessult.setVisibility(View.VISIBLE);
        LN_inputInfo.setVisibility(View.GONE);
        RL_moreShow.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts a type 2 row. The number of stored URL pairs follows num_chanel. Unused URL slots,
     * the IP and the credentials receive the text NULL, not SQL NULL, and the ports are fixed at
     * 80 and 554.
     */
    public void startAddRTSPDevice() {

        switch (num_chanel) {
            case 1:
                // The first VALUES entry is null, so AUTOINCREMENT assigns the ID. The remaining
                // values must follow the column order of the CREATE TABLE.
                this.db.QueryData("INSERT INTO Device VALUES(null, " + sqlText(device_RTSP_name) + ", " +
                        "'NULL', " + 80 + ", " + 554 + ", 'NULL', 'NULL'," +
                        " " + num_chanel + ", " + 2 + ", " + 0 + ", 'NULL', 'NULL'," +
                        " " + sqlText(url_RTSP_main[0]) + ", 'NULL', 'NULL', 'NULL'," +
                        " " + sqlText(url_RTSP_sub[0]) + ", 'NULL', 'NULL', 'NULL')");
                break;
            case 2:
                this.db.QueryData("INSERT INTO Device VALUES(null, " + sqlText(device_RTSP_name) + ", " +
                        "'NULL', " + 80 + ", " + 554 + ", 'NULL', 'NULL'," +
                        " " + num_chanel + ", " + 2 + ", " + 0 + ", 'NULL', 'NULL'," +
                        " " + sqlText(url_RTSP_main[0]) + ", " + sqlText(url_RTSP_main[1]) + ", 'NULL', 'NULL'," +
                        " " + sqlText(url_RTSP_sub[0]) + ", " + sqlText(url_RTSP_sub[1]) + ", 'NULL', 'NULL')");
                break;
            case 3:
                this.db.QueryData("INSERT INTO Device VALUES(null, " + sqlText(device_RTSP_name) + ", " +
                        "'NULL', " + 80 + ", " + 554 + ", 'NULL', 'NULL'," +
                        " " + num_chanel + ", " + 2 + ", " + 0 + ", 'NULL', 'NULL'," +
                        " " + sqlText(url_RTSP_main[0]) + ", " + sqlText(url_RTSP_main[1]) + ", " + sqlText(url_RTSP_main[2]) + ", 'NULL'," +
                        " " + sqlText(url_RTSP_sub[0]) + ", " + sqlText(url_RTSP_sub[1]) + ", " + sqlText(url_RTSP_sub[2]) + ", 'NULL')");
                break;
            case 4:
                this.db.QueryData("INSERT INTO Device VALUES(null, " + sqlText(device_RTSP_name) + ", " +
                        "'NULL', " + 80 + ", " + 554 + ", 'NULL', 'NULL'," +
                        " " + num_chanel + ", " + 2 + ", " + 0 + ", 'NULL', 'NULL'," +
                        " " + sqlText(url_RTSP_main[0]) + ", " + sqlText(url_RTSP_main[1]) + ", " + sqlText(url_RTSP_main[2]) + ", " + sqlText(url_RTSP_main[3]) + "," +
                        " " + sqlText(url_RTSP_sub[0]) + ", " + sqlText(url_RTSP_sub[1]) + ", " + sqlText(url_RTSP_sub[2]) + ", " + sqlText(url_RTSP_sub[3]) + ")");
                break;
        }

        // Clear, reload, then close the form. The list is rebuilt from the table, so the new row
        // shows with its assigned ID.
        lv_deviceOnvif.setVisibility(View.GONE);
        arrayDeviceOnvif.clear();
        loadDeviceFromDatabase();
        dialogAddDeviceRTSP.dismiss();
    }

    /**
     * Loads the channel choices. Single-channel mode offers only 1. Multi-channel mode offers the
     * fixed list and preselects index 1, which is 4.
     */
    private void setSpinerChanel(Boolean isIpcCamera, Spinner spn_channel) {
        String[] list_chanel_ip = {"1"};
        String[] list_chanel_dvr_nvr = {
                "1",
                "4", "5", "6", "8", "10", "12", "16", "18", "20", "32"
        };

        if (isIpcCamera) {
            ArrayAdapter arrayChanelIP = new
                    ArrayAdapter(this, android.R.layout.simple_spinner_item, list_chanel_ip);


            arrayChanelIP.setDropDownViewResource(android.R.layout.

                    simple_spinner_dropdown_item);  //kiểu xuất hiện ra khi kéo xuống
            spn_channel.setAdapter(arrayChanelIP);
        } else {
            ArrayAdapter arrayChanelDVRNVR = new
                    ArrayAdapter(this, android.R.layout.simple_spinner_item, list_chanel_dvr_nvr);


            arrayChanelDVRNVR.setDropDownViewResource(android.R.layout.

                    simple_spinner_dropdown_item);  //kiểu xuất hiện ra khi kéo xuống
            spn_channel.setAdapter(arrayChanelDVRNVR);

            // Callers that later search this list by value, as in the modify dialog, override this
            // default.
            spn_channel.setSelection(1);    // set có 4 chanel
        }
    }

    /**
     * The order of this list is what the position switch in showAddDeviceAutoRTSP relies on.
     * Reordering it changes which template each position gets.
     */
    private void setSpinerManufacturer(Spinner spn_manufacturer) {
        String[] list_manu = {"Hikvision", "Dahua", "KBVision", "UNV"};

        ArrayAdapter arrayManu = new
                ArrayAdapter(this, android.R.layout.simple_spinner_item, list_manu);


        arrayManu.setDropDownViewResource(android.R.layout.

                simple_spinner_dropdown_item);  //kiểu xuất hiện ra khi kéo xuống
        spn_manufacturer.setAdapter(arrayManu);


    }

    /**
     * Fills the type spinner with the first maxType labels, so maxType 3 gives three entries.
     * Values outside 1 to 4 leave the current adapter in place.
     */
    private void setSpinerType(Spinner spinType, int maxType) {
        String[] list_Type = {
                "Type 1", "Type 2", "Type 3", "Type 4"};
        String[] list_type_IPC = {"Type 1", "Type 2", "Type 3"};
        String[] list_type_IPC_not_hik = {"Type 1", "Type 2"};
        String[] list_type_IPC_hik = {"Type 1"};

        ArrayAdapter arrayType = null;
        switch (maxType) {
            case 1:
                arrayType = new

                        ArrayAdapter(this, android.R.layout.simple_spinner_item, list_type_IPC_hik);
                break;
            case 2:
                arrayType = new

                        ArrayAdapter(this, android.R.layout.simple_spinner_item, list_type_IPC_not_hik);
                break;
            case 3:
                arrayType = new

                        ArrayAdapter(this, android.R.layout.simple_spinner_item, list_type_IPC);
                break;

            case 4:
                arrayType = new

                        ArrayAdapter(this, android.R.layout.simple_spinner_item, list_Type);
                break;
        }

        if (arrayType != null) {
            arrayType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  //kiểu xuất hiện ra khi kéo xuống
            spinType.setAdapter(arrayType);
        }
    }

    /**
     * Position 0 of this list is the single-channel kind, and its index is stored as
     * auto_device_type, which becomes the DeviceType column.
     */
    private void setSpinerDevice(Spinner spn_device) {
        String[] list_device = {"IPC", "NVR/ XVR"};

        ArrayAdapter arrayDevice = new
                ArrayAdapter(this, android.R.layout.simple_spinner_item, list_device);

        arrayDevice.setDropDownViewResource(android.R.layout.

                simple_spinner_dropdown_item);
        spn_device.setAdapter(arrayDevice);
    }

    /**
     * Only asks for confirmation and records the position. The row is deleted later by
     * startDeleteDevice, when the type 4 notify button is pressed.
     */
    public void deleteDevice(int pos) {
        showNotify(4, getString(R.string.delete_title), getString(R.string.delete_confirm));
        this.posDelete = pos;
    }

    /**
     * Deletes by the ID of the device at posDelete, then reloads. The position must still be valid
     * in the current list when confirmation arrives.
     */
    public void startDeleteDevice() {
        db.QueryData("DELETE FROM Device WHERE id = " + arrayDeviceOnvif.get(posDelete).getDevice_id() + ";");

        lv_deviceOnvif.setVisibility(View.GONE);
        arrayDeviceOnvif.clear();
        loadDeviceFromDatabase();
    }

    /**
     * Edit form for an Onvif or auto device, reusing the add layout. Type and manufacturer are
     * locked. Name, address, credentials, ports and channel can change, and OnvifLink is rewritten
     * to match.
     */
    public void showModifyOnvifDevice(int posModi) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_onvif_device, null);

        // khai báo các view
        ImageView btnClose = dialogView.findViewById(R.id.img_close_add);
        Spinner spn_manu = dialogView.findViewById(R.id.spn_manu), spn_chanel = dialogView.findViewById(R.id.spn_chanel);
        CheckBox cb_dvr = dialogView.findViewById(R.id.cb_dvr), cb_ip = dialogView.findViewById(R.id.cb_ip);
        ImageView img_device = dialogView.findViewById(R.id.img_device);
        Button btnUpdate = dialogView.findViewById(R.id.btn_add), btnClear = dialogView.findViewById(R.id.btn_clear);
        TextInputLayout tf_device_name = dialogView.findViewById(R.id.tf_device_name), tf_ip = dialogView.findViewById(R.id.tf_ip), tf_username = dialogView.findViewById(R.id.tf_username),
                tf_password = dialogView.findViewById(R.id.tf_password);
        TextView tv_input_err = dialogView.findViewById(R.id.tv_input_err);
        TextInputLayout tf_http_port = dialogView.findViewById(R.id.tf_http_port), tf_rtsp_port = dialogView.findViewById(R.id.tf_rtsp_port);
        TextView tvSupportList = dialogView.findViewById(R.id.tv_view_list_device_support);

        // set default checkbox
        cb_dvr.setChecked(true);
        tv_input_err.setVisibility(View.GONE);
        tvSupportList.setVisibility(View.GONE);

        // Relabels the reused Add button for update mode.
        btnUpdate.setText("Cập nhật");


        // create manufacturer
        String[] list_chanel_dvr_nvr = {"1", "4", "5", "6", "8", "10", "12", "16", "18", "20", "32"};
        String[] list_manufacturer = {"Dahua", "Hikvision", "UNV", "Xiongmai", "KBVision", "Huvirion", "AXIS", "Other..."};

        ArrayAdapter arrayManufacturer = new

                ArrayAdapter(this, android.R.layout.simple_spinner_item, list_manufacturer);


        arrayManufacturer.setDropDownViewResource(android.R.layout.

                simple_spinner_dropdown_item);
        spn_manu.setAdapter(arrayManufacturer);


        //set infor
        tf_device_name.getEditText().setText(arrayDeviceOnvif.get(posModi).getDevice_name());
        tf_ip.getEditText().setText(arrayDeviceOnvif.get(posModi).getDevice_ip());
        tf_username.getEditText().setText(arrayDeviceOnvif.get(posModi).getDevice_username());
        // The stored password is not shown. If the field still holds these eight asterisks on
        // submit, the stored password is kept.
        tf_password.getEditText().setText("********");
        tf_http_port.getEditText().setText(arrayDeviceOnvif.get(posModi).getDevice_http() + "");
        tf_rtsp_port.getEditText().setText(arrayDeviceOnvif.get(posModi).getDevice_rtsp() + "");

        // Type and manufacturer cannot be edited here, and the UPDATE below does not write either
        // column.
        cb_ip.setEnabled(false);
        cb_dvr.setEnabled(false);
        spn_manu.setEnabled(false);

        spn_chanel.setBackgroundResource(R.drawable.bgr_box_disable);
        btnClear.setVisibility(View.GONE);

        if (arrayDeviceOnvif.get(posModi).getDevice_type() == 0) {
            cb_ip.setChecked(true);
            cb_dvr.setChecked(false);
            img_device.setImageResource(R.drawable.ic_camera);
            setSpinerChanel(true, spn_chanel);
        } else {
            cb_dvr.setChecked(true);
            cb_ip.setChecked(false);
            img_device.setImageResource(R.drawable.img_device_nvr);
            setSpinerChanel(false, spn_chanel);
        }

        // Selects the stored manufacturer by exact label match. An unmatched label leaves the
        // first entry selected.
        for (int i = 0; i < list_manufacturer.length; i++) {
            if (arrayDeviceOnvif.get(posModi).getDevice_manufacturer().equals(list_manufacturer[i])) {
                spn_manu.setSelection(i);
                break;
            }
        }

        // Searches the multi-channel labels for the stored count. For an IP camera the only entry
        // is 1, so index 0 is the match that applies.
        for (int i = 0; i < list_chanel_dvr_nvr.length; i++) {
            if (arrayDeviceOnvif.get(posModi).getDevice_chanel() == Integer.parseInt(list_chanel_dvr_nvr[i])) {
                spn_chanel.setSelection(i);
                break;
            }
        }


        //set onclick
        btnUpdate.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                tv_input_err.setVisibility(View.GONE);

                deviceName = tf_device_name.getEditText().

                        getText().

                        toString();
                deviceIP = tf_ip.getEditText().

                        getText().

                        toString();
                deviceUsername = tf_username.getEditText().

                        getText().

                        toString();
                devicePassword = tf_password.getEditText().

                        getText().

                        toString();
                deviceHTTPPort = tf_http_port.getEditText().

                        getText().

                        toString();
                deviceRTSPPort = tf_rtsp_port.getEditText().

                        getText().

                        toString();

                if (!deviceName.isEmpty() && !deviceIP.isEmpty() && !deviceUsername.isEmpty() &&
                        !devicePassword.isEmpty() && !deviceHTTPPort.isEmpty() && !deviceRTSPPort.isEmpty()) {

                    deviceChanel = Integer.parseInt(spn_chanel.getSelectedItem().

                            toString());
                    deviceHTTP = Integer.parseInt(deviceHTTPPort);
                    deviceRTSP = Integer.parseInt(deviceRTSPPort);
                    // Keeps the old password when the masked text was left unchanged.
                    if (devicePassword.equals("********")) devicePassword = arrayDeviceOnvif.get(posModi).getDevice_password();


                    String last = arrayDeviceOnvif.get(posModi).getOnvifLink().replace(arrayDeviceOnvif.get(posModi).getDevice_ip(), deviceIP)
                            .replace(Uri.encode(arrayDeviceOnvif.get(posModi).getDevice_username()), Uri.encode(deviceUsername))
                            .replace(Uri.encode(arrayDeviceOnvif.get(posModi).getDevice_password()), Uri.encode(devicePassword))
                            .replace(arrayDeviceOnvif.get(posModi).getDevice_rtsp() + "", deviceRTSPPort);

                    // Updates by ID taken from the list entry. Every text value goes through
                    // sqlText.
                    db.QueryData("UPDATE Device SET " +
                            "DeviceName = " + sqlText(deviceName) + ", " +
                            "DeviceIP = " + sqlText(deviceIP) + ", " +
                            "DeviceUsername = " + sqlText(deviceUsername) + ", " +
                            "DevicePassword = " + sqlText(devicePassword) + ", " +
                            "DeviceHTTP = " + deviceHTTP + ", " +
                            "DeviceRTSP = " + deviceRTSP + ", " +
                            "DeviceChanel = " + deviceChanel + ", " +
                            "OnvifLink = " + sqlText(last) + "  WHERE ID = " + arrayDeviceOnvif.get(posModi).getDevice_id() + ";");

                    Toast.makeText(MainActivity.this, getString(R.string.update_success), Toast.LENGTH_SHORT).show();

                    lv_deviceOnvif.setVisibility(View.GONE);
                    arrayDeviceOnvif.clear();

                    loadDeviceFromDatabase();
                    dialogModifyOnvif.dismiss();
                } else

                {
                    tv_input_err.setVisibility(View.VISIBLE);
                    tv_input_err.setText(getString(R.string.pls_input_all_data));
                }
            }
        });

        cb_ip.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                cb_ip.setChecked(true);
                cb_dvr.setChecked(false);
                img_device.setImageResource(R.drawable.ic_camera);
                setSpinerChanel(true, spn_chanel);
            }
        });

        cb_dvr.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                cb_dvr.setChecked(true);
                cb_ip.setChecked(false);
                img_device.setImageResource(R.drawable.img_device_nvr);
                setSpinerChanel(false, spn_chanel);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                dialogModifyOnvif.dismiss();
            }
        });

        //set dialog
        androidx.appcompat.app.AlertDialog.

                Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        dialogModifyOnvif = builder.create();
        dialogModifyOnvif.show();
    }

    /**
     * Edit form for a manual RTSP device. It sets num_chanel from the stored count, fills and
     * shows that many rows, and reuses the add form's validation with startModifyRTSPDevice as the
     * final step.
     */
    public void showModifyDeviceRTSP(int posModi) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_rtsp_device, null);

        // khai báo view
        ImageView btnClose = dialogView.findViewById(R.id.img_close_add);
        Spinner spn_rtsp_chanel = dialogView.findViewById(R.id.spn_rtsp_chanel);
        LinearLayout LN_RTSP_2 = dialogView.findViewById(R.id.LN_RTSP_2), LN_RTSP_3 = dialogView.findViewById(R.id.LN_RTSP_3),
                LN_RTSP_4 = dialogView.findViewById(R.id.LN_RTSP_4);
        Button btnGetChannel = dialogView.findViewById(R.id.btn_get_number_chanel), btnUpdate = dialogView.findViewById(R.id.btn_add_device_rtsp);
        TextView tv_err_name = dialogView.findViewById(R.id.tv_err_name), tv_err_1 = dialogView.findViewById(R.id.tv_err_1), tv_err_2 = dialogView.findViewById(R.id.tv_err_2),
                tv_err_3 = dialogView.findViewById(R.id.tv_err_3), tv_err_4 = dialogView.findViewById(R.id.tv_err_4);
        TextInputLayout tf_rtsp_1_sub = dialogView.findViewById(R.id.tf_rtsp_1_sub), tf_rtsp_2_sub = dialogView.findViewById(R.id.tf_rtsp_2_sub),
                tf_rtsp_3_sub = dialogView.findViewById(R.id.tf_rtsp_3_sub), tf_rtsp_4_sub = dialogView.findViewById(R.id.tf_rtsp_4_sub),
                tf_rtsp_1_main = dialogView.findViewById(R.id.tf_rtsp_1_main), tf_rtsp_2_main = dialogView.findViewById(R.id.tf_rtsp_2_main),
                tf_rtsp_3_main = dialogView.findViewById(R.id.tf_rtsp_3_main), tf_rtsp_4_main = dialogView.findViewById(R.id.tf_rtsp_4_main),
                tf_device_rtsp_name = dialogView.findViewById(R.id.tf_device_rtsp_name);


        String[] list_num_rtsp = {"1", "2", "3", "4"};
        ArrayAdapter arrayNumRTSP = new

                ArrayAdapter(this, android.R.layout.simple_spinner_item, list_num_rtsp);


        arrayNumRTSP.setDropDownViewResource(android.R.layout.

                simple_spinner_dropdown_item);  //kiểu xuất hiện ra khi kéo xuống
        spn_rtsp_chanel.setAdapter(arrayNumRTSP);

        LN_RTSP_2.setVisibility(View.GONE);
        LN_RTSP_3.setVisibility(View.GONE);
        LN_RTSP_4.setVisibility(View.GONE);
        btnUpdate.setText("CẬP NHẬT");

        // get info
        num_chanel = arrayDeviceOnvif.get(posModi).getDevice_chanel();
        // Spinner positions are counts minus one, so a stored count of 3 selects index 2, whose
        // label is 3.
        spn_rtsp_chanel.setSelection(num_chanel - 1);
        tf_rtsp_1_sub.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Sub_1());
        tf_rtsp_1_main.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Main_1());
        tf_device_rtsp_name.getEditText().setText(arrayDeviceOnvif.get(posModi).getDevice_name());

        // Rows start hidden. One channel needs no case, because row 1 is always visible and
        // already filled above.
        switch (num_chanel) {
            case 2:
                LN_RTSP_2.setVisibility(View.VISIBLE);
                LN_RTSP_3.setVisibility(View.GONE);
                LN_RTSP_4.setVisibility(View.GONE);
                tf_rtsp_2_sub.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Sub_2());
                tf_rtsp_2_main.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Main_2());
                break;
            case 3:
                LN_RTSP_2.setVisibility(View.VISIBLE);
                LN_RTSP_3.setVisibility(View.VISIBLE);
                LN_RTSP_4.setVisibility(View.GONE);

                tf_rtsp_2_sub.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Sub_2());
                tf_rtsp_2_main.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Main_2());
                tf_rtsp_3_sub.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Sub_3());
                tf_rtsp_3_main.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Main_3());
                break;
            case 4:
                LN_RTSP_2.setVisibility(View.VISIBLE);
                LN_RTSP_3.setVisibility(View.VISIBLE);
                LN_RTSP_4.setVisibility(View.VISIBLE);
                tf_rtsp_2_sub.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Sub_2());
                tf_rtsp_2_main.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Main_2());
                tf_rtsp_3_sub.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Sub_3());
                tf_rtsp_3_main.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Main_3());
                tf_rtsp_4_sub.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Sub_4());
                tf_rtsp_4_main.getEditText().setText(arrayDeviceOnvif.get(posModi).getRTSPLink_Main_4());
                break;
        }


        // onclick btn
        btnUpdate.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                tv_err_1.setVisibility(View.GONE);
                tv_err_2.setVisibility(View.GONE);
                tv_err_3.setVisibility(View.GONE);
                tv_err_4.setVisibility(View.GONE);

                input_err = false;

                device_RTSP_name = tf_device_rtsp_name.getEditText().

                        getText().

                        toString();
                if (device_RTSP_name.isEmpty()) {
                    tv_err_name.setVisibility(View.VISIBLE);
                    input_err = true;
                }

                // Same validation rules as the add form. Only the rows up to num_chanel are read
                // and checked.
                switch (num_chanel) {
                    case 1:
                        url_RTSP_main[0] = tf_rtsp_1_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[0] = tf_rtsp_1_sub.getEditText().

                                getText().

                                toString();
                        if (url_RTSP_main[0].isEmpty() || url_RTSP_sub[0].isEmpty()) {
                            tv_err_1.setVisibility(View.VISIBLE);
                            return;
                        } else if (!input_err)

                        {
                            startModifyRTSPDevice(posModi);
                        }
                        break;
                    case 2:
                        url_RTSP_main[0] = tf_rtsp_1_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[0] = tf_rtsp_1_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[1] = tf_rtsp_2_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[1] = tf_rtsp_2_sub.getEditText().

                                getText().

                                toString();
                        if (url_RTSP_main[0].isEmpty() || url_RTSP_sub[0].isEmpty()) {
                            tv_err_1.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[1].isEmpty() || url_RTSP_sub[1].isEmpty()) {
                            tv_err_2.setVisibility(View.VISIBLE);
                            input_err = true;
                        }

                        if (!input_err) startModifyRTSPDevice(posModi);
                        break;
                    case 3:
                        url_RTSP_main[0] = tf_rtsp_1_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[0] = tf_rtsp_1_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[1] = tf_rtsp_2_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[1] = tf_rtsp_2_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[2] = tf_rtsp_3_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[2] = tf_rtsp_3_sub.getEditText().

                                getText().

                                toString();
                        device_RTSP_name = tf_device_rtsp_name.getEditText().

                                getText().

                                toString();

                        if (url_RTSP_main[0].isEmpty() || url_RTSP_sub[0].isEmpty()) {
                            tv_err_1.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[1].isEmpty() || url_RTSP_sub[1].isEmpty()) {
                            tv_err_2.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[2].isEmpty() || url_RTSP_sub[2].isEmpty()) {
                            tv_err_3.setVisibility(View.VISIBLE);
                            input_err = true;
                        }

                        if (!input_err) startModifyRTSPDevice(posModi);
                        break;
                    case 4:
                        url_RTSP_main[0] = tf_rtsp_1_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[0] = tf_rtsp_1_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[1] = tf_rtsp_2_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[1] = tf_rtsp_2_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[2] = tf_rtsp_3_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[2] = tf_rtsp_3_sub.getEditText().

                                getText().

                                toString();
                        url_RTSP_main[3] = tf_rtsp_4_main.getEditText().

                                getText().

                                toString();
                        url_RTSP_sub[3] = tf_rtsp_4_sub.getEditText().

                                getText().

                                toString();

                        if (url_RTSP_main[0].isEmpty() || url_RTSP_sub[0].isEmpty()) {
                            tv_err_1.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[1].isEmpty() || url_RTSP_sub[1].isEmpty()) {
                            tv_err_2.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[2].isEmpty() || url_RTSP_sub[2].isEmpty()) {
                            tv_err_3.setVisibility(View.VISIBLE);
                            input_err = true;
                        }
                        if (url_RTSP_main[3].isEmpty() || url_RTSP_sub[3].isEmpty()) {
                            tv_err_4.setVisibility(View.VISIBLE);
                            input_err = true;
                        }

                        if (!input_err) startModifyRTSPDevice(posModi);
                        break;
                }
            }
        });

        btnGetChannel.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                num_chanel = Integer.parseInt(spn_rtsp_chanel.getSelectedItem().

                        toString());

                switch (num_chanel) {
                    case 1:
                        LN_RTSP_2.setVisibility(View.GONE);
                        LN_RTSP_3.setVisibility(View.GONE);
                        LN_RTSP_4.setVisibility(View.GONE);
                        break;
                    case 2:
                        LN_RTSP_2.setVisibility(View.VISIBLE);
                        LN_RTSP_3.setVisibility(View.GONE);
                        LN_RTSP_4.setVisibility(View.GONE);
                        break;
                    case 3:
                        LN_RTSP_2.setVisibility(View.VISIBLE);
                        LN_RTSP_3.setVisibility(View.VISIBLE);
                        LN_RTSP_4.setVisibility(View.GONE);
                        break;
                    case 4:
                        LN_RTSP_2.setVisibility(View.VISIBLE);
                        LN_RTSP_3.setVisibility(View.VISIBLE);
                        LN_RTSP_4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                dialogModifyDeviceRTSP.dismiss();
            }
        });


        // set dialog

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        dialogModifyDeviceRTSP = builder.create();
        dialogModifyDeviceRTSP.show();
    }

    /**
     * Updates only the first num_chanel URL pairs, the count and the name. Going from 4 channels
     * to 2 leaves the columns for channels 3 and 4 unchanged in the row.
     */
    public void startModifyRTSPDevice(int posModi) {
        switch (num_chanel) {
            case 1:
                this.db.QueryData("UPDATE Device SET RTSP_Main_1 = " + sqlText(url_RTSP_main[0]) +
                        ", RTSP_Sub_1 = " + sqlText(url_RTSP_sub[0]) + ", DeviceChanel = " + num_chanel + ", DeviceName = " + sqlText(device_RTSP_name) + "  WHERE ID = " + arrayDeviceOnvif.get(posModi).getDevice_id() + ";");
                break;
            case 2:
                this.db.QueryData("UPDATE Device SET RTSP_Main_1 = " + sqlText(url_RTSP_main[0]) +
                        ", RTSP_Sub_1 = " + sqlText(url_RTSP_sub[0]) + ", RTSP_Main_2 = " + sqlText(url_RTSP_main[1]) +
                        ", RTSP_Sub_2 = " + sqlText(url_RTSP_sub[1]) + ", DeviceChanel = " + num_chanel + ", DeviceName = " + sqlText(device_RTSP_name) + "  WHERE ID = " + arrayDeviceOnvif.get(posModi).getDevice_id() + ";");
                break;
            case 3:
                this.db.QueryData("UPDATE Device SET RTSP_Main_1 = " + sqlText(url_RTSP_main[0]) +
                        ", RTSP_Sub_1 = " + sqlText(url_RTSP_sub[0]) + ", RTSP_Main_2 = " + sqlText(url_RTSP_main[1]) +
                        ", RTSP_Sub_2 = " + sqlText(url_RTSP_sub[1]) + ", RTSP_Main_3 = " + sqlText(url_RTSP_main[2]) +
                        ", RTSP_Sub_3 = " + sqlText(url_RTSP_sub[2]) + ", DeviceChanel = " + num_chanel + ", DeviceName = " + sqlText(device_RTSP_name) + "  WHERE ID = " + arrayDeviceOnvif.get(posModi).getDevice_id() + ";");
                break;
            case 4:
                this.db.QueryData("UPDATE Device SET RTSP_Main_1 = " + sqlText(url_RTSP_main[0]) +
                        ", RTSP_Sub_1 = " + sqlText(url_RTSP_sub[0]) + ", RTSP_Main_2 = " + sqlText(url_RTSP_main[1]) +
                        ", RTSP_Sub_2 = " + sqlText(url_RTSP_sub[1]) + ", RTSP_Main_3 = " + sqlText(url_RTSP_main[2]) +
                        ", RTSP_Sub_3 = " + sqlText(url_RTSP_sub[2]) + ", RTSP_Main_4 = " + sqlText(url_RTSP_main[3]) +
                        ", RTSP_Sub_4 = " + sqlText(url_RTSP_sub[3]) + ", DeviceChanel = " + num_chanel + ", DeviceName = " + sqlText(device_RTSP_name) + "  WHERE ID = " + arrayDeviceOnvif.get(posModi).getDevice_id() + ";");
                break;
        }

        Toast.makeText(this, getString(R.string.update_success), Toast.LENGTH_SHORT).show();

        lv_deviceOnvif.setVisibility(View.GONE);
        arrayDeviceOnvif.clear();
        loadDeviceFromDatabase();
        dialogModifyDeviceRTSP.dismiss();

    }

    /**
     * Receives every OnvifDevice response. A failure ends the flow according to action_connect. A
     * success advances the chain from services to device information, then profiles, then stream
     * URI.
     */
    @Override
    public void requestPerformed(OnvifResponse response) {
        // Every failure dismisses the progress dialog and returns, so no later step of the chain
        // runs after an error.
        if (!response.getSuccess()) {
            switch (action_connect) {
                case 0:
                case 2: //hiện thông  báo cho người dùng là connect thất bại

                    dialogAdd.dismiss();
                    showNotify(1, getString(R.string.connect_failed_title), getString(R.string.connect_failed_mess));
                    break;
                case 1:
                    dialogAdd.dismiss();
                    // Before profile loading begins, a failed Onvif add offers a retry through
                    // notify type 3. After that, only the progress dialog closes.
                    if (!isLoadingProfile)    //khi get fail chưa xong
                        showNotify(3, getString(R.string.add_failed_title), getString(R.string.add_failed_mess));
                    break;
            }
            return;
        }

        // Each success starts the next request, so these requests always run in sequence.
        if (response.getRequest().getType() == OnvifRequest.Type.GetServices) {
            currentDevice.getDeviceInformation();
        } else if (response.getRequest().getType() == OnvifRequest.Type.GetDeviceInformation) {
            // Profiles are requested before the action switch, so the GetProfiles response,
            // followed by the stream URI request, arrives for every flow, including login and auto
            // add.
            currentDevice.getProfiles();
            isLoadingProfile = true;

            switch (action_connect) {
                case 0:
                    dialogAdd.dismiss();

                    // Login needs only device information. The stream opens for the position saved
                    // in posLogin.
                    openActivityStream(posLogin);
                    break;
                case 1:

                    // Waits 2.5 seconds for the profile and stream-URI requests, updating a
                    // percentage every 25 milliseconds, and then reads the URI from currentDevice.
                    new CountDownTimer(2500, 25) {

                        public void onTick(long millisUntilFinished) {
                            // Elapsed milliseconds divided by 25 give 0 to 100. For example, with
                            // 1250 ms remaining, (2500 - 1250) / 25 = 50.
                            long progress = (2500 - millisUntilFinished) / 25;
                            dialogAdd.setMessage(getString(R.string.extract_uri) + " " + progress + "%...");
                        }

                        public void onFinish() {
                            // Nothing here runs unless the device reports itself as connected. A
                            // null URI leads to notify type 2, which offers the auto RTSP form
                            // instead.
                            if (currentDevice.isConnected()) {
                                String uri = currentDevice.getRtspURI();
                                if (uri != null) {
                                    String type = "";
                                    if (deviceType == 0) type = "IP Camera";
                                    else type = "NVR/ XVR";

                                    // Reports the manufacturer, the kind, the add method and the
                                    // parsed device information to the server before saving the
                                    // row locally.
                                    String info = response.getParsingUIMessage();
                                    updateDeviceListSupportFromServer(deviceManufacturer, type, "Onvif", info);
                                    showNotify(1, getString(R.string.add_new), getString(R.string.add_success));
                                    startAddOnvifDevice(uri);
                                    dialogAdd.dismiss();
                                } else {
                                    showNotify(2, getString(R.string.add_failed_title), getString(R.string.add_onvif_failed));
                                    dialogAdd.dismiss();
                                }
                            }
                        }
                    }.start();
                    break;
                // The auto flow only needs to confirm that the device answers. It stores the URL
                // already generated, not one discovered from the device.
                case 2:
                    String type = "";
                    if (auto_device_type == 0) type = "IP Camera";
                    else type = "NVR/ XVR";

                    String info = response.getParsingUIMessage();
                    updateDeviceListSupportFromServer(auto_manufacturer, type, "Auto RTSP", info);
                    showNotify(1, getString(R.string.add_new), getString(R.string.add_success));
                    startAddAutoDevice();
                    break;
            }

        } else if (response.getRequest().getType() == OnvifRequest.Type.GetProfiles)
            currentDevice.getStreamURI();
    }

    /**
     * Inserts the Onvif device with the discovered URI in OnvifLink and the text NULL in all eight
     * RTSP slots, then reloads the list and closes the add form.
     */
    public void startAddOnvifDevice(String uri) {
        this.db.QueryData("INSERT INTO Device VALUES(null, " + sqlText(deviceName) + ", " + sqlText(deviceIP) + ", "
                + deviceHTTP + ", " + deviceRTSP + ", " + sqlText(deviceUsername) + ", " + sqlText(devicePassword) + ", "
                + deviceChanel + ", " + deviceType + ", " + 0 + ", " + sqlText(deviceManufacturer) + ", " + sqlText(uri) + ", 'NULL', 'NULL', 'NULL',"
                + " 'NULL', 'NULL', 'NULL', 'NULL', 'NULL')");

        lv_deviceOnvif.setVisibility(View.GONE);
        this.arrayDeviceOnvif.clear();
        this.loadDeviceFromDatabase();
        this.dialogAddDeviceOnvif.dismiss();
    }


    // menu home
    private void createOptionHomeMenu() {
        // Popup anchored to the home image. Each item opens an activity, a browser page, or an
        // email chooser.
        PopupMenu popupMenu = new

                PopupMenu(this, this.img_home);
        popupMenu.getMenuInflater().

                inflate(R.menu.home_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.device_support:
                        startActivity(new Intent(MainActivity.this, ListDeviceSupport.class));
                        break;

                    case R.id.about:
                        startActivity(new Intent(MainActivity.this, About.class));
                        break;

                    case R.id.device_list:
                        startOpenBrowser("https://play.google.com/store/apps/developer?id=Example+Team");
                        break;

                    case R.id.policy:   //chinh sách
                        startOpenBrowser("https://vendor-site.example/chinh-sach-bao-mat-2/");
                        break;

                    case R.id.support:  //hỗ trợ qua mail
                        Intent mailIntent = new Intent(Intent.ACTION_SEND);
                        String recipients = "support@vendor-mail.example";
                        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipients});
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_app));
                        mailIntent.putExtra(Intent.EXTRA_TEXT, "Dear Example Team,\n");
                        mailIntent.setType("message/rfc822");
                        startActivity(Intent.createChooser(mailIntent, getString(R.string.select_app)));
                        break;

                    case R.id.usermanual:
                        startOpenBrowser("https://vendor-site.example/category/onvif-view-beta/");
                        break;
                }


                // Returning false does not mark the click as consumed. Every case has already
                // started its intent by this point.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Opens the link with ACTION_VIEW, so whichever app handles the URL shows it.
     */
    private void startOpenBrowser(String link) {
        startActivity(new

                Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Shows a notify dialog whose OK action depends on type: 1 only closes, 2 opens the auto RTSP
     * form prefilled, 3 retries the Onvif add, and 4 confirms a delete. Close always dismisses and
     * clears posDelete.
     */
    public void showNotify(int type, String title, String mess) {
        // The field is replaced on every call. Listeners read it when clicked, so they dismiss the
        // dialog built in this call.
        dialogNotify = null;

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_notify, null);
        TextView tvMess = dialogView.findViewById(R.id.tv_mess), tvTitle = dialogView.findViewById(R.id.tv_title);
        Button btnOk = dialogView.findViewById(R.id.btn_ok), btnClose = dialogView.findViewById(R.id.btn_close);

        tvMess.setText(mess);
        tvTitle.setText(title);

        // Type 1 hides the Close button because only one action makes sense. Types 2 to 4 keep
        // Close as the way to decline.
        switch (type) {
            case 1: //băn thông báo close active
                btnOk.setText(getString(R.string.close));
                btnOk.setBackgroundResource(R.drawable.btn_red);
                tvTitle.setTextColor(Color.parseColor("#e53935"));
                btnClose.setVisibility(View.GONE);
                break;
            case 2: // auto add rtsp
                btnOk.setText(getString(R.string.add_rtsp));
                btnOk.setBackgroundResource(R.drawable.btn_red);
                tvTitle.setTextColor(Color.parseColor("#e53935"));
                break;
            case 3: // try connect perfermed again
                btnOk.setText(getString(R.string.add_try));
                btnOk.setBackgroundResource(R.drawable.btn_red);
                tvTitle.setTextColor(Color.parseColor("#e53935"));
                break;

            case 4: // delete device
                btnOk.setText(getString(R.string.add_agree));
                btnOk.setBackgroundResource(R.drawable.btn_red);
                tvTitle.setTextColor(Color.parseColor("#e53935"));
                break;
        }

        // The listener reads type from the enclosing call, so each dialog keeps its own behavior
        // even after another notify replaces the field.
        btnOk.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        dialogNotify.dismiss();
                        break;
                    case 2:
                        // The flag is set before showAddDeviceAutoRTSP so that the new form copies
                        // the failed Onvif form's values. The Onvif form is closed afterwards.
                        autoCompleteAddAutoRTSP = true;
                        dialogNotify.dismiss();
                        showAddDeviceAutoRTSP();
                        dialogAddDeviceOnvif.dismiss();
                        break;
                    // Retries with the device fields still set from the failed attempt, repeating
                    // addOnvifDevice's steps: action_connect 1, progress dialog, then a one-second
                    // timer.
                    case 3:
                        dialogNotify.dismiss();
                        action_connect = 1;
                        dialogAdd.setMessage(getString(R.string.connect_device));
                        dialogAdd.setCancelable(false);
                        dialogAdd.show();

                        new CountDownTimer(1000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                isLoadingProfile = false;
                                currentDevice = new OnvifDevice(deviceIP + ":" + deviceHTTP, deviceUsername, devicePassword);
                                currentDevice.setListener(MainActivity.this);
                                currentDevice.getServices();
                            }
                        }.start();

                        break;
                    // Dismisses before deleting. startDeleteDevice reads posDelete, which
                    // deleteDevice set when the dialog was opened.
                    case 4:
                        dialogNotify.dismiss();
                        startDeleteDevice();
                        break;
                }
            }
        });

        // Declining clears the pending delete position, so a later confirmation cannot use an old
        // index.
        btnClose.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                dialogNotify.dismiss();
                posDelete = -1;
            }
        });


        androidx.appcompat.app.AlertDialog.

                Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        dialogNotify = builder.create();
        dialogNotify.show();
    }

    // update device support list

    private void updateDeviceListSupportFromServer(String manufacturer, String devType, String typeAdd, String info) {
        // Each query value is percent-encoded so spaces or ampersands in device information cannot
        // split the parameters.
        String url = _domain + "/api/o_get_add_device_support_list?manufacturer=" + Uri.encode(manufacturer) + "&type=" + Uri.encode(devType)
                + "&type_add=" + Uri.encode(typeAdd) + "&info=" + Uri.encode(info);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Runs asynchronously. Both listeners ignore the outcome, so a failed report does not
        // affect the local add.
        requestQueue.add(jsonArrayRequest);
    }


    // update version
    private void checkUpdate() {
        // Sets the local version string that is compared with the server's reply.
        _appCurrentVersion = "1.0.0";
        // Closes a dialog shown by an earlier resume before a new check can show another one.
        if (isShowUpdate) dialogUpdate.dismiss();

        String url = _domain + "/api/get_app_info?appname=OnvifView";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Reads only element 0. An empty array makes getJSONObject throw a JSONException,
                // which the catch below logs.
                for (int i = 0; i < 1; i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        _appNewVersion = jsonObject.getString("appVersion");
                        _appLinkUpdate = jsonObject.getString("appLink");
                        _status = jsonObject.getString("status");

                        // Shows the dialog only when status is the text 1 and the versions differ
                        // as strings. Any difference counts, not only a higher number.
                        if (_status.equals("1") && !_appCurrentVersion.equals(_appNewVersion)) {
                            displayAlertDialog();
                            isShowUpdate = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Sends a request on each activity creation. The response and any error are ignored.
     */
    private void countOpenApp() {
        String url = _domain + "/api/get_count_open?appname=OnvifView";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(jsonArrayRequest);
    }


    /**
     * The update dialog cannot be cancelled. Its button opens the link read by checkUpdate in a
     * browser without dismissing the dialog.
     */
    public void displayAlertDialog() {
        View promptView = getLayoutInflater().inflate(R.layout.dialog_update, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        TextView btn_update = promptView.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), getString(R.string.thank_use_soft), Toast.LENGTH_SHORT).show();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_appLinkUpdate));
                startActivity(browserIntent);
            }
        });

        alertDialog.setView(promptView);
        alertDialog.setCancelable(false);
        dialogUpdate = alertDialog.create();
        dialogUpdate.show();
    }

    /**
     * Checks for updates on every resume, including the first one after onCreate.
     */
    @Override
    protected void onResume() {
        checkUpdate();
        super.onResume();
    }

    /**
     * Stops the request queue so pending Volley callbacks do not reach this activity, then closes
     * the database opened by loadDeviceFromDatabase.
     */
    @Override
    protected void onDestroy() {
        requestQueue.stop();
        db.close();
        super.onDestroy();
    }
}
