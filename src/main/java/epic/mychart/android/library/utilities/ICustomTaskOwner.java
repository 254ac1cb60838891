package epic.mychart.android.library.utilities;

import epic.mychart.android.library.customobjects.ServiceError;

/** Receives what a {@link CustomAsyncTask} read from the response, or why it failed. */
public interface ICustomTaskOwner<T> {
    void parse(T parsedObject);

    void onResult(ServiceError error);
}
