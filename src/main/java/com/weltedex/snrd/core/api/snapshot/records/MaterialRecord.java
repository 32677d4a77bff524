/*
 * Public mutable material record: id, name, unit, plan and fact amounts.
 */
package com.weltedex.snrd.core.api.snapshot.records;

import java.math.BigDecimal;

public class MaterialRecord {
    public long id;
    public String name, measureUnit;
    public BigDecimal planAmount, factAmount;
}
