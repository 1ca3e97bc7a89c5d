/*
 * Fills a list view with one row per device from the caller's device list, showing a type image,
 * name, channel count, IP or stream label and maker logo. Each row has an options panel, opened
 * from its option icon, whose edit and delete entries hand the row position back to MainActivity.
 * A play icon flashes briefly and then asks MainActivity to start playback. Rows are rebuilt on
 * every getView call, and all row state lives in that row's own views.
 */
package com.ixvatro.onvif.OnvifView.Device;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatro.onvif.OnvifView.MainActivity;
import com.ixvatro.onvif.OnvifView.R;

import java.util.ArrayList;

public class AdapterDeviceOnvif implements ListAdapter {
    Context context;
    LayoutInflater inflater;
    MainActivity activity;
    /**
     * Stored as the caller's list itself, so the positions handed to MainActivity index the same
     * list the caller holds.
     */
    private ArrayList<DeviceOnvif> deviceOnvif;

    public AdapterDeviceOnvif(Context applicationContext, ArrayList<DeviceOnvif> deviceOnvif, MainActivity activity) {
        this.deviceOnvif = deviceOnvif;
        inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = applicationContext;
        this.activity = activity;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows are never selectable as list items; every tap is handled by the listeners set on child
     * views in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Observers are not kept, so data-change notifications sent through this adapter reach no one.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        // A null list is treated like an empty one and gives 0 rows.
        if (this.deviceOnvif == null || this.deviceOnvif.isEmpty()) {
            return 0;
        }
        return deviceOnvif.size();
    }

    /**
     * Rows expose no item object or id, so callers work with the position instead, as the
     * listeners below do.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no state carries over
        // from a recycled row and the options panel always starts closed.
        View view = inflater.inflate(R.layout.row_device, parent, false);

        // Created per row and captured by the listeners below, so each listener changes only its
        // own row's views.
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.img_device = view.findViewById(R.id.img_device);
        viewHolder.tv_deviceName = view.findViewById(R.id.tv_deviceName);
        viewHolder.tv_manufacturer = view.findViewById(R.id.tv_manufacturer);
        viewHolder.tv_status = view.findViewById(R.id.tv_status);
        viewHolder.tv_status_title = view.findViewById(R.id.tv_status_title);
        viewHolder.img_start_play = view.findViewById(R.id.img_start_play);
        viewHolder.img_logo = view.findViewById(R.id.img_logo);
        viewHolder.LN_delete = view.findViewById(R.id.LN_delete);
        viewHolder.LN_edit = view.findViewById(R.id.LN_edit);
        viewHolder.LN_option = view.findViewById(R.id.LN_option);
        viewHolder.img_option = view.findViewById(R.id.img_option);
        viewHolder.RL_dialog_row = view.findViewById(R.id.RL_dialog_row);
        viewHolder.LN_line = view.findViewById(R.id.LN_line);
        viewHolder.img_auto = view.findViewById(R.id.img_auto);

        // Options panel and auto badge start hidden; the badge is shown again below only for type
        // 0 and 1 devices with status 9999.
        viewHolder.LN_option.setVisibility(View.GONE);
        viewHolder.img_auto.setVisibility(View.GONE);

        viewHolder.img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Devices with status 9999 (marked as auto) cannot be edited
                if (deviceOnvif.get(position).device_status == 9999) {
                    viewHolder.LN_edit.setVisibility(View.GONE);
                    viewHolder.LN_line.setVisibility(View.GONE);
                }
                // Opening the panel hides the play icon; edit, delete and a tap on the row layout
                // each reverse this.
                viewHolder.img_start_play.setVisibility(View.GONE);
                viewHolder.LN_option.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.LN_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.img_start_play.setVisibility(View.VISIBLE);
                viewHolder.LN_option.setVisibility(View.GONE);

                // Types 0 and 1 share the ONVIF edit screen and type 2 opens the RTSP one; any
                // other type only closes the panel.
                switch (deviceOnvif.get(position).getDevice_type()) {
                    case 0:
                    case 1:
                        activity.showModifyOnvifDevice(position);
                        break;
                    case 2:
                        activity.showModifyDeviceRTSP(position);
                        break;
                }
            }
        });

        viewHolder.LN_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.img_start_play.setVisibility(View.VISIBLE);
                viewHolder.LN_option.setVisibility(View.GONE);
                // The panel is closed before the delete request, and the position passed is the
                // one captured when this row was built.
                activity.deleteDevice(position);
            }
        });

        viewHolder.RL_dialog_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row layout closes an open options panel and does nothing else.
                viewHolder.img_start_play.setVisibility(View.VISIBLE);
                viewHolder.LN_option.setVisibility(View.GONE);
            }
        });

        viewHolder.img_start_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the selected icon for 300 ms as tap feedback, then restores the normal
                // icon and starts playback for this position. A second tap inside that window
                // schedules a second start.
                viewHolder.img_start_play.setImageResource(R.drawable.ic_play_all_select);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.img_start_play.setImageResource(R.drawable.ic_play_all);
                        activity.startPlayDevice(position);
                    }
                }, 300);
            }
        });


        // Types 0 and 1 differ only in device image. Type 2 shows a fixed RTSP label where the
        // others show the IP, and sets no logo or auto badge.
        switch (deviceOnvif.get(position).device_type) {
            case 0:
                if (deviceOnvif.get(position).getDevice_status() == 9999) {
                    viewHolder.img_auto.setVisibility(View.VISIBLE);
                }
                viewHolder.img_device.setImageResource(R.drawable.ic_camera);
                viewHolder.tv_deviceName.setText(deviceOnvif.get(position).getDevice_name());
                // Channel line is label, space, count, space, unit; a count of 4 gives the
                // r_num_chan text, then 4, then the r_chan text.
                viewHolder.tv_manufacturer.setText(activity.getResources().getString(R.string.r_num_chan) + " " + deviceOnvif.get(position).getDevice_chanel() + " " + activity.getResources().getString(R.string.r_chan));
                viewHolder.tv_status_title.setText(activity.getResources().getString(R.string.r_ip) + " ");
                viewHolder.tv_status.setText(deviceOnvif.get(position).getDevice_ip());
                viewHolder.tv_status.setTextColor(Color.parseColor("#757575"));

                // Matching is exact and case-sensitive, so a name not listed keeps whatever logo
                // the row layout sets. A null name throws NullPointerException, as any switch on a
                // null String does.
                switch (deviceOnvif.get(position).getDevice_manufacturer()) {
                    case "Dahua":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_dahua);
                        break;
                    case "Hikvision":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_hikvision);
                        break;
                    case "UNV":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_unv);
                        break;
                    case "Xiongmai":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_xiongmai);
                        break;
                    case "KBVision":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_kbvision);
                        break;
                    case "Huvirion":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_huviron);
                        break;
                    case "Hanwha":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_hanwha);
                        break;
                    case "AXIS":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_axis);
                        break;
                    case "Other...":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_other);
                        break;
                }

                break;

            case 1:
                if (deviceOnvif.get(position).getDevice_status() == 9999) {
                    viewHolder.img_auto.setVisibility(View.VISIBLE);
                }
                viewHolder.img_device.setImageResource(R.drawable.img_device_nvr);
                viewHolder.tv_deviceName.setText(deviceOnvif.get(position).getDevice_name());
                viewHolder.tv_manufacturer.setText(activity.getResources().getString(R.string.r_num_chan) + " " + deviceOnvif.get(position).getDevice_chanel() + " " + activity.getResources().getString(R.string.r_chan));
                viewHolder.tv_status_title.setText(activity.getResources().getString(R.string.r_ip) + " ");
                viewHolder.tv_status.setText(deviceOnvif.get(position).getDevice_ip());
                viewHolder.tv_status.setTextColor(Color.parseColor("#757575"));

                // Same logo mapping as for type 0, so a change to the maker list has to be made in
                // both switches.
                switch (deviceOnvif.get(position).getDevice_manufacturer()) {
                    case "Dahua":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_dahua);
                        break;
                    case "Hikvision":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_hikvision);
                        break;
                    case "UNV":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_unv);
                        break;
                    case "Xiongmai":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_xiongmai);
                        break;
                    case "KBVision":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_kbvision);
                        break;
                    case "Huvirion":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_huviron);
                        break;
                    case "Hanwha":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_hanwha);
                        break;
                    case "AXIS":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_axis);
                        break;
                    case "Other...":
                        viewHolder.img_logo.setImageResource(R.drawable.logo_other);
                        break;
                }
                break;

            case 2:
                viewHolder.img_device.setImageResource(R.drawable.img_rtsp);
                viewHolder.tv_deviceName.setText(deviceOnvif.get(position).getDevice_name());
                viewHolder.tv_manufacturer.setText(activity.getResources().getString(R.string.r_num_chan) + " " + deviceOnvif.get(position).getDevice_chanel() + " " + activity.getResources().getString(R.string.r_chan));
                // IP and maker are not read for type 2, so entries built by DeviceOnvif's
                // RTSP-link constructor, which leaves the IP null and the maker empty, still
                // display.
                viewHolder.tv_status_title.setText(activity.getResources().getString(R.string.r_pl) + " ");
                viewHolder.tv_status.setText(activity.getResources().getString(R.string.r_ts_rtsp));
                viewHolder.tv_status.setTextColor(Color.parseColor("#757575"));
                break;
        }
        return view;

    }

    /**
     * Every row uses the same row_device layout; the differences between types come from the
     * content set in getView.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Reports non-empty even when getCount is 0, including for a null list.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * View references of one row, looked up once per getView. It is not attached to the row as a
     * tag, so it lives only through the listeners that capture it.
     */
    private class ViewHolder {
        public TextView tv_deviceName;
        public TextView tv_manufacturer;
        public TextView tv_status;
        public TextView tv_status_title;
        ImageView img_device;
        ImageView img_auto;
        ImageView img_start_play;
        ImageView img_logo;
        ImageView img_option;
        LinearLayout LN_option;
        LinearLayout LN_edit;
        LinearLayout LN_delete;
        LinearLayout LN_line;
        RelativeLayout RL_dialog_row;
    }
}
