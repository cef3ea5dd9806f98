package com.velvatra.android.h5container.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A province with its cities (a city has none) for the address picker. */
public class H5City implements Serializable {
    public String name;
    public String code;
    public ArrayList<H5City> cities = new ArrayList<>();
}
