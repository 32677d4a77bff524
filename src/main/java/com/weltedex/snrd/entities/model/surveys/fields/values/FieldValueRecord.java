/*
 * Adds a JSONObject payload to the id/value pair; getPayload returns the stored object unchanged,
 * and null is not rejected.
 */
package com.weltedex.snrd.entities.model.surveys.fields.values;

import org.json.JSONObject;

public class FieldValueRecord extends ChoiceItem {

    private final JSONObject json;

    public FieldValueRecord(int id, Object value, JSONObject json){
        super(id, value);
        this.json = json;
    }

    public JSONObject getPayload(){
        return json;
    }
}
