/*
 * Holds one selectable entry's fields as public strings; toString returns data, which defaults to
 * an empty string rather than null.
 */
package com.torleren.platform.widget.spiner;

public class SpinnerObject {

    public String data = "";
    public String code = "";
    public String id;
    public String name;
    public String isFree;
    public String money;
    public String volume;
    public String serviceType = "";
    
    
    public SpinnerObject() {
    }

    @Override
    public String toString() {
        return data;
    }
    
}
