/*
 * Immutable pair of a material id and the amount used of it, set once in the constructor.
 */
package com.weltedex.snrd.entities.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class MaterialUsage implements  Serializable {

    public final long MaterialId;
    public  final BigDecimal Used;

    public MaterialUsage(long materialId, BigDecimal used) {

        MaterialId = materialId;
        Used = used;
    }
}
