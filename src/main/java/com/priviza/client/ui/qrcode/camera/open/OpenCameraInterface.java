/*
 * Declares a single method that returns an opened android Camera.
 */
package com.priviza.client.ui.qrcode.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {
  Camera open();
}
