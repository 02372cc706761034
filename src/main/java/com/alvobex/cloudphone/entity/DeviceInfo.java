/*
 * Holds a device name in one public, mutable field.
 */
package com.alvobex.cloudphone.entity;

public class DeviceInfo {
	public String name;
}
