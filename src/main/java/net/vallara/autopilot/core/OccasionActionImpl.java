/*
 * Carries one occasion action, made of its type, id, key and numeric value, as a Parcelable.
 * Instances are only built from a Parcel, through CREATOR, and the interface getters expose the
 * type, key and value. toString prints the fields as an ordered map and turns the type into a
 * readable label.
 */
package net.vallara.autopilot.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.drabevik.max.core.OccasionAction;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OccasionActionImpl implements OccasionAction, Parcelable {

    public int occasionType;
    @NonNull
    public String actionId;
    @NonNull
    public String actionKey;
    public double value;

    /**
     * The read order (int, string, string, double) must match writeToParcel exactly, or every
     * later field shifts.
     */
    public OccasionActionImpl(Parcel in) {
        occasionType = in.readInt();
        actionId = in.readString();
        actionKey = in.readString();
        value = in.readDouble();
    }

    @Override
    public int getOccasionType() {
        return occasionType;
    }

    @NonNull
    @Override
    public String getActionKey() {
        return actionKey;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(occasionType);
        dest.writeString(actionId);
        dest.writeString(actionKey);
        dest.writeDouble(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // LinkedHashMap keeps insertion order, so the printed fields always appear as type, id,
        // key, value; any type other than 2, for example 0 or 1, prints as in_app.
        Map<String, Object> prettyMap = new LinkedHashMap<>();
        // occasion type 2 is background
        prettyMap.put("OccasionType", occasionType == 2 ? "background" : "in_app");
        prettyMap.put("ActionId", actionId);
        prettyMap.put("ActionKey", actionKey);
        prettyMap.put("Value", value);
        return prettyMap.toString();
    }

    public static final Creator<OccasionActionImpl> CREATOR = new Creator<OccasionActionImpl>() {
        @Override
        public OccasionActionImpl createFromParcel(Parcel in) {
            return new OccasionActionImpl(in);
        }

        @Override
        public OccasionActionImpl[] newArray(int size) {
            return new OccasionActionImpl[size];
        }
    };
}
