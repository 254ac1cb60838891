package com.brivitra.patientengagement.bluetooth;

/** Told when the device comes into range of a monitored Bluetooth beacon. */
public interface IBluetoothBeaconMonitorListener {
    void didEnterBLEBeaconRegion(BluetoothBeacon beacon);
}
