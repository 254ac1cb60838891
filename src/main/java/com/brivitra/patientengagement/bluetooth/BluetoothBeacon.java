package com.brivitra.patientengagement.bluetooth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Objects;

/**
 * A Bluetooth LE beacon (iBeacon format) to watch for: its proximity UUID and, optionally, its major
 * and minor numbers (null matches any). The unique id is the caller's key for what the beacon
 * stands for (e.g. an appointment).
 */
public class BluetoothBeacon {

    private final String uniqueId;
    private final String identifier;
    @Nullable
    private final Integer major;
    @Nullable
    private final Integer minor;

    public BluetoothBeacon(String uniqueId, String identifier, @Nullable Integer major, @Nullable Integer minor) {
        this.uniqueId = uniqueId;
        this.identifier = identifier;
        this.major = major;
        this.minor = minor;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /** The beacon's proximity UUID. */
    public String getIdentifier() {
        return identifier;
    }

    @Nullable
    public Integer getMajor() {
        return major;
    }

    @Nullable
    public Integer getMinor() {
        return minor;
    }

    /** Whether an advertised beacon (UUID, major, minor) is this one. */
    public boolean matches(@NonNull String uuid, int advertisedMajor, int advertisedMinor) {
        return identifier != null
                && identifier.replace("-", "").toLowerCase(Locale.US).equals(uuid.replace("-", "").toLowerCase(Locale.US))
                && (major == null || major == advertisedMajor)
                && (minor == null || minor == advertisedMinor);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BluetoothBeacon)) {
            return false;
        }
        BluetoothBeacon other = (BluetoothBeacon) o;
        return Objects.equals(uniqueId, other.uniqueId) && Objects.equals(identifier, other.identifier)
                && Objects.equals(major, other.major) && Objects.equals(minor, other.minor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueId, identifier, major, minor);
    }
}
