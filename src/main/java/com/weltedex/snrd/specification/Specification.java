/*
 * Base of all specifications: subclasses implement isSatisfiedBy, and the final combinators build
 * BinarySpecification trees with this as the left operand. Chaining groups left to right, so
 * a.and(b).or(c) means (a and b) or c.
 */
package com.weltedex.snrd.specification;

public abstract class Specification<T> {

    protected Specification() {
    }

    public final BinarySpecification<T> and(Specification<T> specification) {
        return new BinarySpecification<T>(BinarySpecification.BinaryOperator.And, this, specification);
    }

    /**
     * a.andNot(b) holds when a holds and b does not; b is wrapped in a NotSpecification.
     */
    public final BinarySpecification<T> andNot(Specification<T> specification) {
        return new BinarySpecification<T>(
                BinarySpecification.BinaryOperator.And,
                this,
                new NotSpecification<T>(NotSpecification.UnaryOperator.Not, specification));
    }

    public final BinarySpecification<T> or(Specification<T> specification) {
        return new BinarySpecification<T>(BinarySpecification.BinaryOperator.Or, this, specification);
    }

    public abstract boolean isSatisfiedBy(T candidate);
}
