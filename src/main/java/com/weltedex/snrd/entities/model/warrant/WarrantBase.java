/*
 * Models a warrant's mutable state: an id fixed at construction and checked non-empty, plus
 * status, number, date, client and object details, location, travel figures, timestamp, critical
 * and jeopardy flags, all settable and starting null, zero or false. Tasks live in a final list
 * that callers fill through getTasks, and getTotal sums their orders. The nested Status enum maps
 * each state to a fixed int code and back.
 */
package com.weltedex.snrd.entities.model.warrant;

import com.weltedex.snrd.entities.model.GeoPoint;
import com.weltedex.snrd.entities.model.KeyedEntity;
import com.weltedex.snrd.entities.model.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class WarrantBase extends KeyedEntity {
    private Status status;
    private String number;

    public void setStatus(Status status) {
        this.status = status;
    }

    private Calendar date;
    private String title;
    private String clientName;
    private String clientPhone;
    private GeoPoint location;
    private String serviceObjectName;
    private String address;
    /**
     * Boxed so null can stand for not set, unlike the primitive timestamp, which starts at 0.
     */
    private Integer distanceToObject;
    private Integer timeToObject;
    private long timestamp;
    private boolean critical;
    private boolean jeopardy;
    /**
     * Created empty and never replaced; getTasks hands out this same collection, so tasks are
     * added by mutating it.
     */
    private final Collection<Task> tasks = new ArrayList<>();

    public WarrantBase(String id) {
        super(id);
        // Runs after super(id), so the superclass receives the id before this check; null and the
        // empty string both throw NullPointerException, not IllegalArgumentException.
        if (id == null || id.isEmpty()) {
            throw new NullPointerException("id cannot be null or empty string");
        }
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public void setJeopardy(boolean jeopardy) {
        this.jeopardy = jeopardy;
    }

    public String getClientName() {
        return clientName;
    }

    public void setServiceObjectName(String serviceObjectName) {
        this.serviceObjectName = serviceObjectName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getTimeToObject() {
        return timeToObject;
    }

    /**
     * Sums getOrder() over all tasks. No tasks gives 0, and orders 2, 3 and 5 give 10. The
     * int total wraps silently on overflow.
     */
    public int getTotal() {
        int result = 0;
        // Goes through getTasks() rather than the field, so a subclass overriding getTasks changes
        // what is summed.
        for (Task task : getTasks()) {
            result += task.getOrder();
        }
        return result;
    }

    public String getNumber() {
        return number;
    }

    public Calendar getDate() {
        return date;
    }

    public String getAddress() {
        return address;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public String getServiceObjectName() {
        return serviceObjectName;
    }

    public Status getStatus() {
        return status;
    }

    public Collection<Task> getTasks() {
        return tasks;
    }

    public Integer getDistanceToObject() {
        return distanceToObject;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCritical() {
        return critical;
    }

    public boolean isJeopardy() {
        return jeopardy;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setDistanceToObject(Integer distanceToObject) {
        this.distanceToObject = distanceToObject;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public void setTimeToObject(Integer timeToObject) {
        this.timeToObject = timeToObject;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public enum Status {
        New(0),
        Approved(1),
        Committed(2),
        OnWay(3),
        InProgress(4),
        Done(5),
        Deleted(6);

        /**
         * The int code is stored separately from ordinal(), so reordering the constants keeps each
         * code.
         */
        private final int _val;

        Status(int val) {
            _val = val;
        }

        /**
         * Linear scan over values(); for example 3 returns OnWay, while a code with no constant,
         * such as 7 or -1, throws UnsupportedOperationException instead of returning null.
         */
        public static Status fromValue(int val) {
            for (Status status : Status.values()) {
                if (status.getValue() == val) {
                    return status;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static int getMaxValue() {
            // Seeds with Deleted's code 6 and keeps any larger one, so with the current constants
            // the result is 6.
            int result = Deleted.getValue();
            for (Status status : Status.values()) {
                if (status.getValue() > result) {
                    result = status.getValue();
                }
            }
            return result;
        }

        public static int getMinValue() {
            // Also seeds with Deleted's 6 but keeps smaller codes, ending at New's 0.
            int result = Deleted.getValue();
            for (Status status : Status.values()) {
                if (status.getValue() < result) {
                    result = status.getValue();
                }
            }
            return result;
        }

        public int getValue() {
            return _val;
        }
    }
}
