/*
 * Event name parts; PREFIX is joined to each one, giving for example mqtt_connect.
 */
package com.lannedex.mqtt;

public interface MQTT {
    String PREFIX = "mqtt_";
    String ON_MESSAGE = "on_massage";
    String CONNECT = "connect";
    String DISCONNECT = "disconnect";
}
