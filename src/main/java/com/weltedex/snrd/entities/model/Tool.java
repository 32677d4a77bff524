package com.weltedex.snrd.entities.model;

/**
 * An immutable tool. It has no equals or hashCode, so as a Task quantity key it matches by
 * identity only.
 */
public class Tool {

    private long id;
    private String name;
    private int count;

    public Tool(long id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    /**
     * Nothing here changes count after construction, so it stays at its initial value.
     */
    public int getCount() {
        return count;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
