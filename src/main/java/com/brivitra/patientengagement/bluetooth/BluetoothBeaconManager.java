/*
 * Runs one shared Bluetooth LE scan while at least one beacon is monitored. It reports each
 * monitored beacon to the listeners the first time a matching iBeacon advertisement arrives.
 * startMonitoring starts the scan with the first beacon and stopMonitoring stops it with the last,
 * and the scan callback passes every advertisement to onAdvertisement. The monitored and
 * already-entered sets are guarded by the class lock, while listeners sit in a copy-on-write list
 * and are called outside that lock.
 */
package com.brivitra.patientengagement.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches for Bluetooth LE beacons (iBeacon advertisements) while any are monitored, and tells the
 * listeners once when the device comes into range of a monitored beacon. Scanning needs Bluetooth on
 * and the scan permission; without them nothing is reported.
 */
public final class BluetoothBeaconManager {

    private static final String TAG = "BluetoothBeaconManager";
    /** Manufacturer id of the iBeacon format and its data prefix (type 0x02, length 0x15). */
    private static final int IBEACON_MANUFACTURER_ID = 0x004C;

    /**
     * Copy-on-write lets scan callbacks iterate while listeners are added or removed. addListener
     * skips duplicates, so each listener is told once per entry.
     */
    private static final List<IBluetoothBeaconMonitorListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Set<BluetoothBeacon> MONITORED = new HashSet<>();
    /**
     * Holds the beacons already reported. A beacon stays here until stopMonitoring removes it, so
     * it is reported at most once while it is monitored.
     */
    private static final Set<BluetoothBeacon> ENTERED = new HashSet<>();
    /**
     * Non-null only after a scan started successfully; startMonitoring treats null as no scan
     * running.
     */
    @Nullable
    private static BluetoothLeScanner scanner;

    private static final ScanCallback CALLBACK = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onAdvertisement(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onAdvertisement(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w(TAG, "Beacon scan failed: " + errorCode);
        }
    };

    private BluetoothBeaconManager() {
    }

    public static void addListener(@NonNull IBluetoothBeaconMonitorListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(@NonNull IBluetoothBeaconMonitorListener listener) {
        LISTENERS.remove(listener);
    }

    public static void removeAllListeners() {
        LISTENERS.clear();
    }

    /** Starts watching for the beacon (scanning starts with the first one). */
    public static synchronized void startMonitoring(@NonNull Context context, @NonNull BluetoothBeacon beacon) {
        MONITORED.add(beacon);
        // A null scanner also covers an earlier failed start, such as Bluetooth being off, so each
        // new beacon tries again to start the scan.
        if (scanner == null) {
            startScan(context.getApplicationContext());
        }
    }

    /** Stops watching for the beacon (scanning stops with the last one). */
    public static synchronized void stopMonitoring(@NonNull Context context, @NonNull BluetoothBeacon beacon) {
        MONITORED.remove(beacon);
        // Clearing the entered mark means the same beacon is reported again if it is monitored
        // later.
        ENTERED.remove(beacon);
        if (MONITORED.isEmpty()) {
            stopScan();
        }
    }

    private static void startScan(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // With no adapter or Bluetooth off, the method returns without scanning, and scanner stays
        // null.
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        try {
            BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
            if (leScanner == null) {
                return;
            }
            // No scan filters are passed, so every advertisement reaches the callback and
            // onAdvertisement does the filtering. Low-power mode trades latency for battery.
            leScanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build(), CALLBACK);
            // Set only after startScan returns, so a SecurityException leaves scanner null.
            scanner = leScanner;
        } catch (SecurityException e) {
            Log.w(TAG, "No permission to scan for beacons", e);
        }
    }

    private static void stopScan() {
        if (scanner == null) {
            return;
        }
        try {
            scanner.stopScan(CALLBACK);
        } catch (SecurityException | IllegalStateException e) {
            Log.w(TAG, "Could not stop the beacon scan", e);
        }
        // Cleared even if stopping threw, so the next startMonitoring starts a fresh scan.
        scanner = null;
    }

    private static void onAdvertisement(@Nullable ScanResult result) {
        ScanRecord record = result != null ? result.getScanRecord() : null;
        byte[] data = record != null ? record.getManufacturerSpecificData(IBEACON_MANUFACTURER_ID) : null;
        // Needs the two prefix bytes and at least 23 bytes in all: the 16-byte UUID sits at 2..17,
        // and major and minor at 18..21. Shorter data and other manufacturer data are ignored.
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return;
        }
        StringBuilder uuid = new StringBuilder();
        // Produces 32 lowercase hex digits with no dashes. BluetoothBeacon.matches strips dashes
        // and lowercases both sides, so a dashed upper-case identifier still matches.
        for (int i = 2; i < 18; i++) {
            uuid.append(String.format(Locale.US, "%02x", data[i]));
        }
        // Big-endian 16-bit values. Masking with 0xFF stops sign extension, so bytes 0x01 and 0xF4
        // give 256 + 244 = 500, not a negative number.
        int major = ((data[18] & 0xFF) << 8) | (data[19] & 0xFF);
        int minor = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);

        List<BluetoothBeacon> entered = new ArrayList<>();
        // Takes the same lock as the synchronized static methods, so the sets don't change
        // mid-iteration. Matches are collected here, and listeners are called after the lock is
        // released.
        synchronized (BluetoothBeaconManager.class) {
            for (BluetoothBeacon beacon : MONITORED) {
                if (!ENTERED.contains(beacon) && beacon.matches(uuid.toString(), major, minor)) {
                    ENTERED.add(beacon);
                    entered.add(beacon);
                }
            }
        }
        for (BluetoothBeacon beacon : entered) {
            for (IBluetoothBeaconMonitorListener listener : LISTENERS) {
                listener.didEnterBLEBeaconRegion(beacon);
            }
        }
    }
}
