/*
 * Turns a list of supported-device records into list rows. Each row shows the model on one line
 * and manufacturer, device type and typeAdd joined by " - " on the next. Tapping a row passes the
 * row's position to the ListDeviceSupport activity, which then shows that device's manual.
 */
package com.ixvatro.onvif.OnvifView.DeviceSupport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvatro.onvif.OnvifView.ListDeviceSupport;
import com.ixvatro.onvif.OnvifView.R;

import java.util.ArrayList;

public class AdapterDeviceSupport extends BaseAdapter {
    LayoutInflater inflater;
    ListDeviceSupport activity;
    private ArrayList<DeviceSupport> deviceSupport;

    /**
     * The list is kept by reference, so the activity's later changes to it show here once the list
     * view refreshes.
     */
    public AdapterDeviceSupport(Context applicationContext, ArrayList<DeviceSupport> deviceSupport, ListDeviceSupport activity) {
        this.deviceSupport = deviceSupport;
        inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return deviceSupport.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceSupport.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so no row keeps a
        // click listener left over from another position.
        View view = inflater.inflate(R.layout.row_device_support, parent, false);
        TextView tv_Model = view.findViewById(R.id.tv_Model);
        TextView tv_Manufacturer = view.findViewById(R.id.tv_Manufacturer);

        tv_Model.setText(deviceSupport.get(position).getModel());
        // For example, manufacturer "Acme", device type "IPC" and typeAdd "ONVIF" show as "Acme -
        // IPC - ONVIF". A null field prints as "null".
        tv_Manufacturer.setText(deviceSupport.get(position).getManufacturer() + " - " + deviceSupport.get(position).getDeviceType()
                + " - " + deviceSupport.get(position).getTypeAdd());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position must index the same list the activity uses for its
                // manuals.
                activity.showDeviceManual(position);
            }
        });
        return view;
    }
}
