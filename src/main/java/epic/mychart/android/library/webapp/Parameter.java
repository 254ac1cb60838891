package epic.mychart.android.library.webapp;

import android.os.Parcel;

/**
 * A name/value query parameter of a portal web request (library side of the core mychartweb Parameter).
 */
public class Parameter extends com.brivitra.patientengagement.core.mychartweb.Parameter {

    public Parameter(String name, String value) {
        super(name, value);
    }

    protected Parameter(Parcel in) {
        super(in);
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
