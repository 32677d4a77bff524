package com.weltedex.snrd.entities.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The id, name, weight and unit are fixed after construction, and only the used amount can
 * change. Amounts use BigDecimal so they stay exact.
 */
public class Material implements Serializable {

    private long id;
    private String name;

    private float weight;
    private String unit;

    private BigDecimal planAmount;
    private BigDecimal usedAmount;

    public Material(long id, String name, float weight, String unit, BigDecimal planAmount,
                    BigDecimal usedAmount) {

        this.id = id;
        this.name = name;
        this.weight = weight;

        this.unit = unit;
        this.planAmount = planAmount;
        this.usedAmount = usedAmount;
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

    public BigDecimal getPlanAmount() {

        return planAmount;
    }

    public BigDecimal getUsedAmount() {

        return usedAmount;
    }

    public String getName() {

        return name;
    }

    public void setUsedAmount(BigDecimal usedAmount) {

        this.usedAmount = usedAmount;
    }
}
