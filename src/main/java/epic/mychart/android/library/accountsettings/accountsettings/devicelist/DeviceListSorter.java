package epic.mychart.android.library.accountsettings.accountsettings.devicelist;

import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.utilities.DeviceStorage;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

/**
 * Static helpers to sort Device instances and to determine whether a Device is the current device.
 */
public abstract class DeviceListSorter {

  /**
   * Sorts the device list based on the device's most recent date, newest first.
   * Uses last login date first, and falls back on linked date if
   * no last login is available.
   */
  public static List<Device> sortDevices(List<Device> deviceList) {
    return sortDevicesByDate(deviceList);
  }

  public static final boolean isCurrentDevice(Device device) {
    return matchesCurrentDevice(device);
  }

  /**
   * Compares b to a, so newest comes first; sortedWith leaves the input list unchanged and keeps
   * equal dates in input order. A device with neither date compares as null, which compareValues
   * puts below any date, so it sorts last.
   */
  public static final List sortDevicesByDate(List deviceList) {
    return CollectionsKt.sortedWith(deviceList, new Comparator() {
        @Override
        public final int compare(Object a, Object b) {
          Device secondDevice = (Device) b;
          Date secondDate = secondDevice.getLastLoginDate();
          if (secondDate == null) {
            secondDate = secondDevice.getLinkedDate();
          }

          Device firstDevice = (Device) a;
          Date firstDate = firstDevice.getLastLoginDate();
          if (firstDate == null) {
            firstDate = firstDevice.getLinkedDate();
          }

          return ComparisonsKt.compareValues(secondDate, firstDate);
        }
    });
  }

  /**
   * Identity depends entirely on Device.equals against the stored current device.
   */
  public static final boolean matchesCurrentDevice(Device device) {
    return device.equals(DeviceStorage.getCurrentDevice());
  }
}
