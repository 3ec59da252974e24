/*
 * A service point's id and name, both set by the constructor.
 */
package com.melrora.dto;

public class ServicePointInfo {
    public long ServicePointId;
    public String ServicePointName;

    public ServicePointInfo(long servicePointId, String servicePointName) {
        ServicePointId = servicePointId;
        ServicePointName = servicePointName;
    }
}
