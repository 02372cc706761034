/*
 * Five int codes, 0 to 4, for starting and stopping a search and connecting or disconnecting a
 * device.
 */
package com.alvobex.cloudphone.Util;

public class BLEConstants {

	public final static int MSG_START_SEARDCH = 0;
	public final static int MSG_STOP_SEARDCH = 1;
	public final static int MSG_CONNECT_DEV = 2;
	public final static int MSG_DISCONNECT_DEV = 3;
	public final static int MSG_DISCONNECT_DEV_WAKE=4;

}
