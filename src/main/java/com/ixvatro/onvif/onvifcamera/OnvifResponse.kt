package com.ixvatro.onvif.onvifcamera

/** What came back for a request; [parsingUIMessage] is the answer made readable, or why it failed. */
class OnvifResponse(val request: OnvifRequest, val success: Boolean, val parsingUIMessage: String)
