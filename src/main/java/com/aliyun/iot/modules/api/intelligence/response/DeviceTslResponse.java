package com.aliyun.iot.modules.api.intelligence.response;

import java.io.Serializable;
import java.util.List;

/**
 * A device's thing model (TSL): its properties, services and events.
 */
public class DeviceTslResponse implements Serializable {
    public List<Property> properties;
    public List<Attribute> services;
    public List<EventAttribute> events;

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public List<Attribute> getServices() {
        return services;
    }

    public void setServices(List<Attribute> services) {
        this.services = services;
    }

    public List<EventAttribute> getEvents() {
        return events;
    }

    public void setEvents(List<EventAttribute> events) {
        this.events = events;
    }

    /** A value's type ("bool", "int", "float", "enum", "text", "struct" ...) and its specs. */
    public static class DataType implements Serializable {
        public String type;
        public Object specs;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Object getSpecs() {
            return specs;
        }

        public void setSpecs(Object specs) {
            this.specs = specs;
        }
    }

    /** A property, or a parameter of a service or event. */
    public static class Property implements Serializable {
        public String identifier;
        public String name;
        public String accessMode;
        public boolean required;
        public String eventCode;
        public DataType dataType;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAccessMode() {
            return accessMode;
        }

        public void setAccessMode(String accessMode) {
            this.accessMode = accessMode;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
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

        public void setDataType(DataType dataType) {
            this.dataType = dataType;
        }
    }

    /** A service: its input and output parameters. */
    public static class Attribute implements Serializable {
        public String identifier;
        public String name;
        public String callType;
        public List<Property> inputData;
        public List<Property> outputData;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCallType() {
            return callType;
        }

        public void setCallType(String callType) {
            this.callType = callType;
        }

        public List<Property> getInputData() {
            return inputData;
        }

        public void setInputData(List<Property> inputData) {
            this.inputData = inputData;
        }

        public List<Property> getOutputData() {
            return outputData;
        }

        public void setOutputData(List<Property> outputData) {
            this.outputData = outputData;
        }
    }

    /** An event: its type ("info", "alert", "error") and output parameters. */
    public static class EventAttribute implements Serializable {
        public String identifier;
        public String name;
        public String type;
        public List<Property> outputData;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Property> getOutputData() {
            return outputData;
        }

        public void setOutputData(List<Property> outputData) {
            this.outputData = outputData;
        }
    }
}
