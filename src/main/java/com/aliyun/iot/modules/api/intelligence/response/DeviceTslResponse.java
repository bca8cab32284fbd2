/*
 * Parsed by fastjson from the thing-model JSON into properties, services and events. All three
 * share Property as the shape of a parameter and DataType as its value type. The nested types are
 * also Parcelable so they can go into Intents or Bundles. Each writes its fields in a fixed order
 * and its Parcel constructor reads them back in the same order, so adding a field means changing
 * both in step.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device's thing model (TSL): its properties, services and events.
 */
public class DeviceTslResponse implements Serializable {
    /**
     * Top-level properties; services and events list their parameters with the same Property type.
     */
    public List<Property> properties;
    public List<Attribute> services;
    public List<EventAttribute> events;

    public List<Property> getProperties() {
        return properties;
    }

    public List<Attribute> getServices() {
        return services;
    }

    public List<EventAttribute> getEvents() {
        return events;
    }

    /**
     * A value's type ("bool", "int", "float", "enum", "text", "struct" ...) and its specs: value to
     * name for bool and enum, min/max/step/unit for numbers, length for text. A struct's specs (a
     * list of fields) is no map and reads as null.
     */
    public static class DataType implements Serializable, Parcelable {
        public String type;
        /**
         * Kept as a raw HashMap so every type's specs fit one field; parceling it works only while
         * its values are types a Parcel can write, such as strings, numbers, maps and lists.
         */
        private HashMap specs;

        public DataType() {
        }

        /**
         * Reads type and then specs, the order writeToParcel writes them; the class loader lets
         * nested values be rebuilt.
         */
        protected DataType(Parcel in) {
            type = in.readString();
            specs = in.readHashMap(DataType.class.getClassLoader());
        }

        /**
         * Parcel and readParcelable look up CREATOR to rebuild a DataType.
         */
        public static final Creator<DataType> CREATOR = new Creator<DataType>() {
            @Override
            public DataType createFromParcel(Parcel in) {
                return new DataType(in);
            }

            @Override
            public DataType[] newArray(int size) {
                return new DataType[size];
            }
        };

        public String getType() {
            return type;
        }

        public HashMap getSpecs() {
            return specs;
        }

        /**
         * fastjson calls this with whatever JSON value "specs" holds. An object is copied into a
         * new HashMap, so later changes to the source do not show here; an array, such as a
         * struct's field list, or any other value gives null.
         */
        @SuppressWarnings("unchecked")
        public void setSpecs(Object specs) {
            this.specs = specs instanceof Map ? new HashMap((Map) specs) : null;
        }

        /**
         * Zero, because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeMap(specs);
        }
    }

    /** A property, or a parameter of a service or event. */
    public static class Property implements Serializable, Parcelable {
        public String identifier;
        public String name;
        public String accessMode;
        public boolean required;
        public String eventCode;
        public DataType dataType;

        public Property() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: identifier, name, accessMode, required,
         * eventCode, dataType.
         */
        protected Property(Parcel in) {
            identifier = in.readString();
            name = in.readString();
            accessMode = in.readString();
            // required travels as one byte, 1 for true and 0 for false; any non-zero byte reads
            // back as true.
            required = in.readByte() != 0;
            eventCode = in.readString();
            // readParcelable finds DataType.CREATOR from the class name written with it; a null
            // dataType is written as null and comes back null.
            dataType = in.readParcelable(DataType.class.getClassLoader());
        }

        public static final Creator<Property> CREATOR = new Creator<Property>() {
            @Override
            public Property createFromParcel(Parcel in) {
                return new Property(in);
            }

            @Override
            public Property[] newArray(int size) {
                return new Property[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(identifier);
            dest.writeString(name);
            dest.writeString(accessMode);
            dest.writeByte((byte) (required ? 1 : 0));
            dest.writeString(eventCode);
            dest.writeParcelable(dataType, flags);
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getName() {
            return name;
        }

        public String getEventCode() {
            return eventCode;
        }

        public void setEventCode(String eventCode) {
            this.eventCode = eventCode;
        }

        public DataType getDataType() {
            return dataType;
        }
    }

    /** A service: its input and output parameters. */
    public static class Attribute implements Serializable, Parcelable {
        public String identifier;
        public String name;
        public String callType;
        public List<Property> inputData;
        public List<Property> outputData;

        public Attribute() {
        }

        protected Attribute(Parcel in) {
            identifier = in.readString();
            name = in.readString();
            callType = in.readString();
            // createTypedArrayList pairs with writeTypedList: a null list is written as -1 and
            // read back as null, and an empty list stays empty.
            inputData = in.createTypedArrayList(Property.CREATOR);
            outputData = in.createTypedArrayList(Property.CREATOR);
        }

        public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
            @Override
            public Attribute createFromParcel(Parcel in) {
                return new Attribute(in);
            }

            @Override
            public Attribute[] newArray(int size) {
                return new Attribute[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order identifier, name, callType, inputData, outputData must match the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(identifier);
            dest.writeString(name);
            dest.writeString(callType);
            dest.writeTypedList(inputData);
            dest.writeTypedList(outputData);
        }

        /** The parameters a scene sets when it calls the service: its input data (none: empty). */
        public List<Property> getProperties() {
            // A null inputData gives a fresh empty list on each call, and it is not stored, so
            // adding to it leaves the service unchanged; otherwise the stored list itself is
            // returned.
            return inputData == null ? new ArrayList<>() : inputData;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getName() {
            return name;
        }
    }

    /** An event: its type ("info", "alert", "error") and output parameters. */
    public static class EventAttribute implements Serializable, Parcelable {
        public String identifier;
        public String name;
        public String type;
        public List<Property> outputData;

        public EventAttribute() {
        }

        /**
         * Same order as writeToParcel; a null outputData stays null after parceling.
         */
        protected EventAttribute(Parcel in) {
            identifier = in.readString();
            name = in.readString();
            type = in.readString();
            outputData = in.createTypedArrayList(Property.CREATOR);
        }

        public static final Creator<EventAttribute> CREATOR = new Creator<EventAttribute>() {
            @Override
            public EventAttribute createFromParcel(Parcel in) {
                return new EventAttribute(in);
            }

            @Override
            public EventAttribute[] newArray(int size) {
                return new EventAttribute[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(identifier);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeTypedList(outputData);
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getName() {
            return name;
        }

        /**
         * Unlike Attribute.getProperties, this returns null when the event has no output data.
         */
        public List<Property> getOutputData() {
            return outputData;
        }
    }
}
