/*
 * Combines two specifications of the same candidate type with a logical operator. Instances come
 * from Specification.and, andNot and or, because the constructor is package-private. isSatisfiedBy
 * reads the operator and evaluates left before right with Java's short-circuit operators, so
 * nested trees are evaluated depth-first.
 */
package com.weltedex.snrd.specification;

public final class BinarySpecification<T> extends Specification<T> {

    private final Specification<T> left;

    private final Specification<T> right;

    private final BinaryOperator operator;

    BinarySpecification(BinaryOperator operator,
                        Specification<T> left,
                        Specification<T> right) {
        this.left = left;
        this.right = right;
        this.operator = operator;
    }

    public enum BinaryOperator {
        And,
        Or
    }

    @Override
    public boolean isSatisfiedBy(T candidate) {
        switch (this.getOperator()) {
            case And:
                // Right runs only when left is true, so for And with a false left the right
                // specification is never called.
                return this.getLeft().isSatisfiedBy(candidate) && this.getRight().isSatisfiedBy(candidate);
            case Or:
                // Right runs only when left is false.
                return this.getLeft().isSatisfiedBy(candidate) || this.getRight().isSatisfiedBy(candidate);
            default:
                // Reached only by an enum constant added without a case here; a null operator
                // fails at the switch instead.
                throw new UnsupportedOperationException(String.format("Operator %s is not supported",
                        this.getOperator().toString()));
        }
    }

    public Specification<T> getLeft() {
        return left;
    }

    public Specification<T> getRight() {
        return right;
    }

    public BinaryOperator getOperator() {
        return operator;
    }
}
