/*
 * Holds one saved device: id, type and status codes, IP and login, channel count, maker name, an
 * ONVIF link, integer http and rtsp values, and up to four main and four sub RTSP links. One
 * constructor serves ONVIF-style entries and the other serves RTSP-link entries. Fields the chosen
 * constructor skips keep their defaults. The list adapter reads type, status, name, channel count,
 * IP and maker through the getters.
 */
package com.ixvatro.onvif.OnvifView.Device;

public class DeviceOnvif {
    int device_id;
    String device_name;
    String device_ip;
    String device_username;
    String device_password;
    int device_chanel;
    /**
     * The list adapter treats 0 and 1 as ONVIF devices, shown with a camera or NVR image, and 2 as
     * an RTSP entry.
     */
    int device_type;
    /**
     * 0 unless set; the adapter treats 9999 as the auto mark that shows a badge and hides the edit
     * option.
     */
    int device_status = 0;
    /**
     * String fields with a "" default read back as empty, not null, when a constructor skips them.
     * IP, username and password have no default and stay null under the RTSP-link constructor.
     */
    String device_manufacturer = "";
    String OnvifLink = "";
    String RTSPLink_Main_1 = "";
    String RTSPLink_Main_2 = "";
    String RTSPLink_Main_3 = "";
    String RTSPLink_Main_4 = "";
    String RTSPLink_Sub_1 = "";
    String RTSPLink_Sub_2 = "";
    String RTSPLink_Sub_3 = "";
    String RTSPLink_Sub_4 = "";
    int device_http;
    int device_rtsp;

    /**
     * Sets every field except the eight RTSP links, which stay "".
     */
    public DeviceOnvif(int device_id, int device_type, int device_status, String device_name, String device_ip, String device_username, String device_password, int device_chanel, String device_manufacturer, String onvifLink, int device_http, int device_rtsp) {
        this.device_id = device_id;
        this.device_name = device_name;
        this.device_ip = device_ip;
        this.device_username = device_username;
        this.device_password = device_password;
        this.device_chanel = device_chanel;
        this.device_type = device_type;
        this.device_manufacturer = device_manufacturer;
        this.device_status = device_status;
        this.device_http = device_http;
        this.device_rtsp = device_rtsp;
        this.OnvifLink = onvifLink;
    }

    /**
     * Both arrays need at least four entries, else ArrayIndexOutOfBoundsException is thrown, and
     * extra entries are ignored. Status and the http and rtsp values stay 0, maker and ONVIF link
     * stay "", and IP and login stay null.
     */
    public DeviceOnvif(int device_id, int device_type, String device_name, int device_chanel, String[] rtspLink_main, String[] rtspLink_sub) {

        this.device_id = device_id;
        this.device_type = device_type;
        this.device_name = device_name;
        this.device_chanel = device_chanel;

        // Index i goes to field number i+1; for example, rtspLink_main[2] becomes RTSPLink_Main_3.
        this.RTSPLink_Main_1 = rtspLink_main[0];
        this.RTSPLink_Main_2 = rtspLink_main[1];
        this.RTSPLink_Main_3 = rtspLink_main[2];
        this.RTSPLink_Main_4 = rtspLink_main[3];

        this.RTSPLink_Sub_1 = rtspLink_sub[0];
        this.RTSPLink_Sub_2 = rtspLink_sub[1];
        this.RTSPLink_Sub_3 = rtspLink_sub[2];
        this.RTSPLink_Sub_4 = rtspLink_sub[3];
    }

    public int getDevice_http() {
        return device_http;
    }

    public void setDevice_http(int device_http) {
        this.device_http = device_http;
    }

    public int getDevice_rtsp() {
        return device_rtsp;
    }

    public void setDevice_rtsp(int device_rtsp) {
        this.device_rtsp = device_rtsp;
    }

    public int getDevice_status() {
        return device_status;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_ip() {
        return device_ip;
    }

    public void setDevice_ip(String device_ip) {
        this.device_ip = device_ip;
    }

    public String getDevice_username() {
        return device_username;
    }

    public void setDevice_username(String device_username) {
        this.device_username = device_username;
    }

    public String getDevice_password() {
        return device_password;
    }

    public void setDevice_password(String device_password) {
        this.device_password = device_password;
    }

    public int getDevice_chanel() {
        return device_chanel;
    }

    public void setDevice_chanel(int device_chanel) {
        this.device_chanel = device_chanel;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public String getDevice_manufacturer() {
        return device_manufacturer;
    }

    public void setDevice_manufacturer(String device_manufacturer) {
        this.device_manufacturer = device_manufacturer;
    }

    public String getOnvifLink() {
        return OnvifLink;
    }

    public void setOnvifLink(String OnvifLink) {
        this.OnvifLink = OnvifLink;
    }

    public String getRTSPLink_Main_1() {
        return RTSPLink_Main_1;
    }

    public void setRTSPLink_Main_1(String RTSPLink_Main_1) {
        this.RTSPLink_Main_1 = RTSPLink_Main_1;
    }

    public String getRTSPLink_Main_2() {
        return RTSPLink_Main_2;
    }

    public void setRTSPLink_Main_2(String RTSPLink_Main_2) {
        this.RTSPLink_Main_2 = RTSPLink_Main_2;
    }

    public String getRTSPLink_Main_3() {
        return RTSPLink_Main_3;
    }

    public void setRTSPLink_Main_3(String RTSPLink_Main_3) {
        this.RTSPLink_Main_3 = RTSPLink_Main_3;
    }

    public String getRTSPLink_Main_4() {
        return RTSPLink_Main_4;
    }

    public void setRTSPLink_Main_4(String RTSPLink_Main_4) {
        this.RTSPLink_Main_4 = RTSPLink_Main_4;
    }

    public String getRTSPLink_Sub_1() {
        return RTSPLink_Sub_1;
    }

    public void setRTSPLink_Sub_1(String RTSPLink_Sub_1) {
        this.RTSPLink_Sub_1 = RTSPLink_Sub_1;
    }

    public String getRTSPLink_Sub_2() {
        return RTSPLink_Sub_2;
    }

    public void setRTSPLink_Sub_2(String RTSPLink_Sub_2) {
        this.RTSPLink_Sub_2 = RTSPLink_Sub_2;
    }

    public String getRTSPLink_Sub_3() {
        return RTSPLink_Sub_3;
    }

    public void setRTSPLink_Sub_3(String RTSPLink_Sub_3) {
        this.RTSPLink_Sub_3 = RTSPLink_Sub_3;
    }

    public String getRTSPLink_Sub_4() {
        return RTSPLink_Sub_4;
    }

    public void setRTSPLink_Sub_4(String RTSPLink_Sub_4) {
        this.RTSPLink_Sub_4 = RTSPLink_Sub_4;
    }

    /**
     * No range check is made, so any int is kept; only 9999 changes how the list adapter shows the
     * device.
     */
    public void setDevice_status(int device_status) {
        this.device_status = device_status;
    }
}
