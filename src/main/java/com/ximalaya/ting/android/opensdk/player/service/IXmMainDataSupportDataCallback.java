package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;

/**
 * Registered by the main app to back the player with its data; the player keeps the registrations.
 */
public interface IXmMainDataSupportDataCallback extends IInterface {
}
