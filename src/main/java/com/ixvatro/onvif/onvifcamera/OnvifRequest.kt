package com.ixvatro.onvif.onvifcamera

/** One ONVIF call: the SOAP body that goes inside the envelope, and what it asks for. */
class OnvifRequest(val xmlCommand: String, val type: Type) {
    enum class Type { GetServices, GetDeviceInformation, GetProfiles, GetStreamURI }
}
