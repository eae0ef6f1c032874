package com.pritavan.juyang.device;

import java.io.Serializable;

/**
 * MQTT connection of one device, filled by Gson from the device list's "devq".
 */
public class DevMqttInfo implements Serializable {
    /**
     * Field names must match the JSON keys that Gson fills, so renaming one leaves it null.
     */
    private String mqttUrl;
    private String topic_control;
    private String topic_state;

    public String getMqttUrl() {
        return mqttUrl;
    }

    public String getTopic_control() {
        return topic_control;
    }

    public String getTopic_state() {
        return topic_state;
    }
}
