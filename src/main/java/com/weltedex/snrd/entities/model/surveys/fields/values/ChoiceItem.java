/*
 * Pairs an int id with an arbitrary value object, both fixed at construction and returned by
 * getKey and getValue.
 */
package com.weltedex.snrd.entities.model.surveys.fields.values;

public class ChoiceItem {

    private final int id;
    private final Object name;

    public ChoiceItem(int id, Object name){
        this.id = id;
        this.name = name;
    }

    public int getKey(){
        return id;
    }

    public Object getValue(){
        return name;
    }
}
