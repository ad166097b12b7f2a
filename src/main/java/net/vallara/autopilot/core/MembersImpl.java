/*
 * Keeps the member values of one topic variation in a Bundle, filled through the put methods and
 * read back through typed getters. When a member is absent or its value cannot be converted, the
 * getters log the problem and return the caller's default. The whole object travels as a
 * Parcelable: the bundle first, then the topic id, then the variation name, and the Parcel
 * constructor reads them back in that same order.
 */
package net.vallara.autopilot.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.drabevik.max.core.AutopilotContext;
import com.drabevik.max.core.Logger3;
import com.drabevik.max.core.Members;
import com.drabevik.max.core.ValueConverter;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Members impl.
 * Data structure of members: { "member-name": value }
 */
public class MembersImpl implements Parcelable, Members {

    /**
     * Maps member name to its value, which is a boolean, a double, a String or a Resource,
     * depending on which put method stored it.
     */
    public final Bundle bundle;
    public final String topicId, variationName;

    public MembersImpl(String topicID, String variationName) {
        bundle = new Bundle();
        // Resource's class loader lets the Bundle rebuild stored Resource parcelables; without it,
        // reading such a value after parcelling can fail to find the class.
        bundle.setClassLoader(Resource.class.getClassLoader());
        this.topicId = topicID;
        this.variationName = variationName;
    }

    @SuppressLint("ParcelClassLoader")
    public MembersImpl(Parcel in) {
        // The Bundle unparcels its entries lazily, so setting the class loader on the next line
        // still takes effect before any member is read.
        bundle = in.readBundle();
        bundle.setClassLoader(Resource.class.getClassLoader());
        topicId = in.readString();
        variationName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order (bundle, topicId, variationName) must match the reads in the Parcel
        // constructor.
        parcel.writeBundle(bundle);
        parcel.writeString(topicId);
        parcel.writeString(variationName);
    }

    @Override
    public boolean getBoolean(@NonNull String memberName, boolean defaultValue) {
        // A missing key and a stored null both give null here, so both log and return the default;
        // any other stored type is passed on for conversion.
        Object object = bundle.get(memberName);
        if (object == null) {
            logMissingMember(memberName);
            return defaultValue;
        }
        return ValueConverter.toBoolean(object);
    }

    @Override
    public double getDouble(@NonNull String memberName, double defaultValue) {
        Object object = bundle.get(memberName);
        if (object == null) {
            logMissingMember(memberName);
            return defaultValue;
        }

        // If the conversion throws NumberFormatException, the error is logged with the topic and
        // variation and the default is returned, so the caller never sees the exception.
        try {
            return ValueConverter.toDouble(object);
        } catch (NumberFormatException e) {
            logValueError(memberName, e.toString());
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return bundle.toString();
    }

    public void putBoolean(String name, boolean value) {
        bundle.putBoolean(name, value);
    }

    public void putDouble(String name, double value) {
        bundle.putDouble(name, value);
    }

    public void putString(String name, String value) {
        bundle.putString(name, value);
    }

    /**
     * The value is stored as a Parcelable, so reading it back after parcelling depends on the
     * class loader set in both constructors.
     */
    public void putResource(String name, Resource resource) {
        bundle.putParcelable(name, resource);
    }

    /**
     * Adds the topic and variation to the message so a missing member can be traced to the
     * configuration that lacked it.
     */
    public final void logMissingMember(String memberName) {
        Logger3.log(AutopilotContext.getContext(),
                "getMember error: member '" + memberName + "' is not found in topic '" + topicId + "', variation '" + variationName + "'");
    }

    public final void logValueError(String memberName, String errMsg) {
        Logger3.log(AutopilotContext.getContext(),
                "valueWithMemberName error occur, topicID:" + topicId
                        + " variationName:" + variationName
                        + " memberName:" + memberName
                        + " msg:" + errMsg);
    }

    public static final Creator<MembersImpl> CREATOR = new Creator<MembersImpl>() {
        @Override
        public MembersImpl createFromParcel(Parcel in) {
            return new MembersImpl(in);
        }

        @Override
        public MembersImpl[] newArray(int size) {
            return new MembersImpl[size];
        }
    };

}
