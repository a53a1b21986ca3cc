/*
 * Contract that UploadModule implements; it declares no methods.
 */
package com.ximalaya.ting.android.car.carbusiness.module.upload;

public interface UploadModuleContract {

}
