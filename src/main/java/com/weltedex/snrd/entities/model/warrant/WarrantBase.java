package com.weltedex.snrd.entities.model.warrant;

import com.weltedex.snrd.entities.model.GeoPoint;
import com.weltedex.snrd.entities.model.KeyedEntity;
import com.weltedex.snrd.entities.model.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class WarrantBase extends KeyedEntity {
    private Status status;
    private String code;

    public void setStatus(Status status) {
        this.status = status;
    }

    private Calendar date;
    private String title;
    private String comment;
    private String note;
    private GeoPoint owner;
    private String label;
    private String description;
    private Integer rank;
    private Integer count;
    private long timestamp;
    private boolean done;
    private boolean enabled;
    /**
     * Created once and never replaced; getTasks hands out this live list, so callers add and
     * remove tasks directly.
     */
    private final Collection<Task> tasks = new ArrayList<>();

    /**
     * super(id) has to run first, so KeyedEntity receives the id before a null or empty one is
     * rejected here.
     */
    public WarrantBase(String id) {
        super(id);
        if (id == null || id.isEmpty()) {
            throw new NullPointerException("id cannot be null or empty string");
        }
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getComment() {
        return comment;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Sums getPriority() over all tasks. No tasks gives 0, and priorities 2, 3 and 5 give 10. The
     * int total wraps silently on overflow.
     */
    public int getTotal() {
        int result = 0;
        for (Task task : getTasks()) {
            result += task.getPriority();
        }
        return result;
    }

    public String getCode() {
        return code;
    }

    public Calendar getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public GeoPoint getOwner() {
        return owner;
    }

    public String getLabel() {
        return label;
    }

    public Status getStatus() {
        return status;
    }

    public Collection<Task> getTasks() {
        return tasks;
    }

    public Integer getRank() {
        return rank;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setOwner(GeoPoint owner) {
        this.owner = owner;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Each status carries an int code, currently 0 to 6 in declaration order; convert with
     * getValue and fromValue.
     */
    public enum Status {
        New(0),
        Approved(1),
        Committed(2),
        OnWay(3),
        InProgress(4),
        Done(5),
        Deleted(6);

        private final int _val;

        Status(int val) {
            _val = val;
        }

        /**
         * Scans all statuses in turn. A code with no match, such as 7 or -1, throws
         * UnsupportedOperationException.
         */
        public static Status fromValue(int val) {
            for (Status status : Status.values()) {
                if (status.getValue() == val) {
                    return status;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Starts from Deleted and then scans, so the result stays correct if a larger code is
         * added; currently 6.
         */
        public static int getMaxValue() {
            int result = Deleted.getValue();
            for (Status status : Status.values()) {
                if (status.getValue() > result) {
                    result = status.getValue();
                }
            }
            return result;
        }

        /**
         * Same scan for the smallest code, starting from Deleted; currently 0, from New.
         */
        public static int getMinValue() {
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
