/*
 * Holds one supported-device record: model, manufacturer, typeAdd, device type, firmware, an
 * example RTSP link and a note. Every field is set once in the constructor and read through
 * getters.
 */
package com.ixvatro.onvif.OnvifView.DeviceSupport;

public class DeviceSupport {
    /**
     * id has no getter, so only code in this package can read it.
     */
    int id;
    String model;
    String manufacturer;
    String typeAdd;
    String deviceType;
    String firmware;
    /**
     * The example link is stored as plain text and is not checked as a URI.
     */
    String exampleRTSP;
    String note;

    public DeviceSupport(int id, String model, String manufacturer, String typeAdd, String deviceType, String firmware, String exampleRTSP, String note) {
        this.id = id;
        this.model = model;
        this.manufacturer = manufacturer;
        this.typeAdd = typeAdd;
        this.deviceType = deviceType;
        this.firmware = firmware;
        this.exampleRTSP = exampleRTSP;
        this.note = note;
    }

    public String getModel() {
        return model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getTypeAdd() {
        return typeAdd;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getExampleRTSP() {
        return exampleRTSP;
    }

    public String getNote() {
        return note;
    }
}
