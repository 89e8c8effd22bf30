/*
 * Opens the device's default camera via the no-argument Camera.open().
 */
package com.priviza.client.ui.qrcode.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
	return Camera.open();
  }

}
