package net.vallara.autopilot.core.serviceManager.service.isolated.eventLog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drabevik.max.core.LaunchModes;
import com.drabevik.max.core.OccasionAction;

import java.util.HashMap;

/**
 * Autopilot event class wraps event data.
 */

public class AutopilotEvent implements Parcelable {
    /**
     * Event type is 0 for simple, 1 for category and 2 for occasion events, as set by the
     * constructors.
     */
    public final boolean persistent;
    public final int eventType;
    public final String category;
    public final String label;
    public final String name;
    /**
     * Boxed so the value can be absent; writeToParcel records whether it is present.
     */
    public final Double value;
    public final String source;
    public final String id;

    /**
     * Null for simple and occasion events; the category builder always supplies a map.
     */
    public final HashMap<String, String> params;

    /**
     * Creates a category event (event type 1); it is persistent when it has a label.
     *
     * @param category the category of the event.
     * @param name     the name of the event.
     * @param value    the value of the event.
     * @param label    the label of the event.
     * @param params   additional parameters associated with the event.
     */
    public AutopilotEvent(String category, String name, Double value, String label, HashMap<String, String> params) {
        // TextUtils.isEmpty treats null and "" alike, so both give a non-persistent event.
        this(!TextUtils.isEmpty(label), 1, category, name, value, label, params, null, null);
    }

    /**
     * Creates a simple event (event type 0) which has no category property.
     *
     * @param name   the name of the event.
     * @param value  the value of the event.
     * @param source the source of the event.
     */
    public AutopilotEvent(String name, Double value, String source) {
        // category, label, params and id are all null for simple events.
        this(false, 0, null, name, value, null, null, source, null);
    }

    /**
     * Creates an occasion event (event type 2) which has no category property.
     *
     * @param actionKey    the action key, used as the event name.
     * @param value        the value of the event.
     * @param occasionType the occasion type, described into the event id.
     */
    public AutopilotEvent(@NonNull String actionKey, Double value, int occasionType) {
        // The occasion type is not kept as a field, only its description in id; eventType is
        // always 2 here.
        this(false, 2, null, actionKey, value, null, null, null, LaunchModes.describeMode(occasionType));
    }

    /**
     * Creates an event from all of its properties.
     *
     * @param persistent is this event persistent.
     * @param eventType the type of the event.
     * @param category  the category of the event.
     * @param name      the name of the event.
     * @param value     the value of the event.
     * @param label     the label of the event.
     * @param params    additional parameters associated with the event.
     * @param source    the source of the event.
     * @param id        the id of the event.
     */
    public AutopilotEvent(boolean persistent, int eventType, String category, String name, Double value, String label, HashMap<String, String> params, String source, String id) {
        this.persistent = persistent;
        this.eventType = eventType;
        this.category = category;
        this.name = name;
        this.value = value;
        this.label = label;
        this.params = params;
        this.source = source;
        this.id = id;
    }

    /**
     * Simple event builder.
     */
    public static class SimpleEventBuilder {
        public final String name;
        /**
         * No builder method sets source, so it stays null unless the field is assigned directly.
         */
        public String source;
        public Double value;

        public SimpleEventBuilder(String name) {
            this.name = name;
        }

        /**
         * Set the event value.
         *
         * @param value the value.
         * @return the builder.
         */
        public SimpleEventBuilder setValue(Double value) {
            this.value = value;
            return this;
        }

        /**
         * Build method.
         *
         * @return an AutopilotEvent instance.
         */
        public AutopilotEvent build() {
            return new AutopilotEvent(name, value, source);
        }
    }

    /**
     * Occasion event builder.
     */
    public static class OccasionEventBuilder {
        public final Double value;
        public final String actionKey;
        /**
         * Despite its name, this holds the occasion type. build passes it as occasionType, so the
         * event type is still 2.
         */
        public final int eventType;

        public OccasionEventBuilder(@NonNull OccasionAction action) {
            this.actionKey = action.getActionKey();
            this.value = action.getValue();
            this.eventType = action.getOccasionType();
        }

        public AutopilotEvent build() {
            return new AutopilotEvent(actionKey, value, eventType);
        }
    }

    /**
     * Category event builder.
     */
    public static class CategoryEventBuilder {
        public final String category;
        public final String name;
        public Double value;
        public String label;
        public HashMap<String, String> params;

        public CategoryEventBuilder(String category, String name) {
            // Starts empty and never null, but nothing here adds to it. Callers fill it through
            // the public field.
            this.params = new HashMap<>();
            this.category = category;
            this.name = name;
        }

        /**
         * Set the label of this event.
         *
         * @param label the label of the event you want to record.
         * @return the builder.
         */
        public CategoryEventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Set the value of this event.
         *
         * @param value the value of the event you want to record.
         * @return the builder.
         */
        public CategoryEventBuilder setValue(Double value) {
            this.value = value;
            return this;
        }

        /**
         * Build method.
         *
         * @return an AutopilotEvent instance.
         */
        public AutopilotEvent build() {
            // Persistence is decided from the label at build time.
            return new AutopilotEvent(category, name, value, label, params);
        }
    }

    /**
     * Create an occasion event from occasion action.
     *
     * @param occasion the occasion action.
     * @return an OccasionEventBuilder.
     */
    public static OccasionEventBuilder fromOccasion(@NonNull OccasionAction occasion) {
        return new OccasionEventBuilder(occasion);
    }

    /**
     * Create a simple event builder with its name.
     *
     * @param name the event name.
     * @return an SimpleEventBuilder.
     */
    public static SimpleEventBuilder builder(String name) {
        return new SimpleEventBuilder(name);
    }

    /**
     * Create a category event builder with its category and name.
     *
     * @param category the category name.
     * @param name     the event name.
     * @return a CategoryEventBuilder.
     */
    public static CategoryEventBuilder builderWithParams(String category, String name) {
        return new CategoryEventBuilder(category, name);
    }

    /**
     * Is the event persistent?
     *
     * @return 'true' if is persistent.
     */
    public boolean isPersistent() {
        return persistent;
    }

    /**
     * Get the name of this event.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the category of this event.
     *
     * @return the category.
     */
    public String getCategory() {
        return category;
    }

    /**
     * Get the type of this event.
     *
     * @return the type.
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * Get the value of this event.
     *
     * @return the value.
     */
    public Double getValue() {
        return value;
    }

    /**
     * Get the label of this event.
     *
     * @return the label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get the source of this event.
     *
     * @return the source.
     */
    public String getSource() {
        return source;
    }

    /**
     * Get the id of this event.
     *
     * @return the id.
     */
    public String getId() {
        return id;
    }

    /**
     * Get the params of this event.
     *
     * @return the params.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: flag byte, type, category, name,
        // presence byte with an optional double, label, source, id, params.
        dest.writeByte((byte) (persistent ? 1 : 0));
        dest.writeInt(eventType);
        dest.writeString(category);
        dest.writeString(name);
        // A marker byte of 0 means null and 1 means a double follows, since writeDouble cannot
        // encode null.
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(value);
        }
        dest.writeString(label);
        dest.writeString(source);
        dest.writeString(id);
        dest.writeMap(params);
    }

    public static final Creator<AutopilotEvent> CREATOR = new Creator<AutopilotEvent>() {
        @Override
        public AutopilotEvent createFromParcel(Parcel in) {
            return new AutopilotEvent(in);
        }

        @Override
        public AutopilotEvent[] newArray(int size) {
            return new AutopilotEvent[size];
        }
    };

    @SuppressWarnings("unchecked")
    public AutopilotEvent(Parcel in) {
        // Any non-zero byte reads as true.
        persistent = in.readByte() != 0;
        eventType = in.readInt();
        category = in.readString();
        name = in.readString();
        // The presence byte is read before the double, mirroring writeToParcel.
        if (in.readByte() == 0) {
            value = null;
        } else {
            value = in.readDouble();
        }
        label = in.readString();
        source = in.readString();
        id = in.readString();
        // Only String keys and values are expected, which need no app class loader.
        params = in.readHashMap(HashMap.class.getClassLoader());
    }
}
