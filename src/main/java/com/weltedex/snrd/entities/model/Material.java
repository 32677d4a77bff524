package com.weltedex.snrd.entities.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The id, name, weight and unit are fixed after construction, and only the cost can change.
 * Amounts use BigDecimal so they stay exact.
 */
public class Material implements Serializable {

    private long id;
    private String name;

    private float weight;
    private String unit;

    private BigDecimal quantity;
    private BigDecimal cost;

    public Material(long id, String name, float weight, String unit, BigDecimal quantity,
                    BigDecimal cost) {

        this.id = id;
        this.name = name;
        this.weight = weight;

        this.unit = unit;
        this.quantity = quantity;
        this.cost = cost;
    }

    public float getWeight() {

        return weight;
    }

    public long getId() {

        return id;
    }

    public String getUnit() {

        return unit;
    }

    public BigDecimal getQuantity() {

        return quantity;
    }

    public BigDecimal getCost() {

        return cost;
    }

    public String getName() {

        return name;
    }

    public void setCost(BigDecimal cost) {

        this.cost = cost;
    }
}
