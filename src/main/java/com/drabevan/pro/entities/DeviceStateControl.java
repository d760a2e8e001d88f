/*
 * Pairs a device id with a state value; the only constructor sets both, so the zero initializers
 * are always overwritten.
 */
package com.drabevan.pro.entities;

public class DeviceStateControl {

	private int idDevice = 0;
	private int stateDevice = 0;

	public DeviceStateControl(int idDevice, int stateDevice) {
		super();
		this.idDevice = idDevice;
		this.stateDevice = stateDevice;
	}

	public int getIdDevice() {
		return idDevice;
	}

	public void setIdDevice(int idDevice) {
		this.idDevice = idDevice;
	}

	public int getStateDevice() {
		return stateDevice;
	}

	public void setStateDevice(int stateDevice) {
		this.stateDevice = stateDevice;
	}

}
