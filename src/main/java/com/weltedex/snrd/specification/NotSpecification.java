/*
 * Negates a single wrapped specification and is built by Specification.andNot through the
 * package-private constructor. The wrapped field uses the raw type, so the candidate is passed on
 * without a generic type check.
 */
package com.weltedex.snrd.specification;

public final class NotSpecification<T> extends Specification<T> {

    private final UnaryOperator operator;

    private final Specification specification;

    public enum UnaryOperator {
        Not
    }

    NotSpecification(UnaryOperator operator, Specification specification) {
        this.specification = specification;
        this.operator = operator;
    }

    public UnaryOperator getOperator() {
        return operator;
    }

    public Specification getSpecification() {
        return specification;
    }

    @Override
    public boolean isSatisfiedBy(T candidate) {
        switch (this.getOperator()) {
            case Not:
                // If the inner specification returns false for a null candidate, as the ones in
                // this package do, the negation returns true for it.
                return !this.getSpecification().isSatisfiedBy(candidate);
            default:
                throw new UnsupportedOperationException(String.format("Operator %s is not supported",
                        this.getOperator().toString()));
        }
    }
}
