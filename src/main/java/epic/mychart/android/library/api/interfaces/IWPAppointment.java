/*
 * Read-only appointment data: its CSN, date and department name.
 */
package epic.mychart.android.library.api.interfaces;

import java.util.Date;

public interface IWPAppointment {
    String getCsn();

    Date getDate();

    String getDepartmentName();
}
