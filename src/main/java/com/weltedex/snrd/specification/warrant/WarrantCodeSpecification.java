package com.weltedex.snrd.specification.warrant;

import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.Collections;
import java.util.HashSet;

public class WarrantCodeSpecification extends WarrantSpecification {

    private final HashSet<String> codes = new HashSet<String>();

    public WarrantCodeSpecification(String ... codes) {
        Collections.addAll(this.codes, codes);
    }

    /**
     * Exact, case-sensitive match of the warrant key (the ID column in SQL); the set is live through getCodes.
     */
    @Override
    public boolean isSatisfiedBy(Warrant warrant) {
        return warrant != null && this.getCodes().contains(warrant.getKey());
    }

    public HashSet<String> getCodes() {
        return codes;
    }
}
