/*
 * Holds the base address of the online API.
 */
package com.velvatra.abtestservice.constant;

public interface APIDomains {
    String BASE_URL = "https://api.service.example"; //线上api地址
}
