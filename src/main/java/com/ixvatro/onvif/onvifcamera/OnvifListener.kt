/*
 * Receives each OnvifDevice answer, successful or failed, through requestPerformed.
 */
package com.ixvatro.onvif.onvifcamera

interface OnvifListener {
    fun requestPerformed(response: OnvifResponse)
}
