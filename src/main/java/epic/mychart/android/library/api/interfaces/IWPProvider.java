package epic.mychart.android.library.api.interfaces;

import java.util.Date;

public interface IWPProvider {
    String getId();

    String getName();

    String getPcpType();

    boolean isPcp();

    Date getOutOfContactEndDate();

    String getPhotoUrl();
}
