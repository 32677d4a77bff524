package com.weltedex.snrd.core.api.snapshot.records;

import java.math.BigDecimal;

/**
 * Plain mutable record; all fields start null or zero until filled.
 */
public class SurveyRecord {
    public long id;
    public String name, code;
    public BigDecimal amount, total;
}
