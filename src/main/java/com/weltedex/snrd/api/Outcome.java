/*
 * Models the result of an operation as an Observable of OutcomeBase values. Each value carries an
 * OutcomeReason, and ValueOutcome also carries a string. Reason types and the result base have
 * private constructors, so only classes nested in Outcome can extend or create them. FAILED and
 * ABORTED are the shared reason instances.
 */
package com.weltedex.snrd.api;

import java.util.Objects;

/**
 * Completion status of some operation. Has reason in case of incompleteness.
 */
public abstract class Outcome {
    /**
     * Reasons do not override equals, so they compare by identity; sharing one instance of each
     * lets outcomes with the same kind of reason compare equal.
     */
    protected static final FailedOutcome FAILED = new FailedOutcome();
    protected static final AbortedOutcome ABORTED = new AbortedOutcome();

    //region result types
    public static final class ValueOutcome extends OutcomeBase {
        public final String value;

        public ValueOutcome(String value, OutcomeReason reason) {
            super(reason);
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            // Both must be ValueOutcomes with the same reason and value: new ValueOutcome("a",
            // FAILED) equals another built from the same arguments, but not one built with
            // ABORTED.
            return super.equals(other) &&
                    other instanceof ValueOutcome
                    && Objects.equals(value, ((ValueOutcome) other).value);
        }
    }

    public abstract static class OutcomeBase {
        public final OutcomeReason reason;

        @Override
        public boolean equals(Object other) {
            return other instanceof OutcomeBase && Objects.equals(reason, ((OutcomeBase) other).reason);
        }

        @Override
        public int hashCode() {
            // The reason alone, as equals lets outcomes with the same reason be equal.
            return Objects.hashCode(reason);
        }

        private OutcomeBase(OutcomeReason reason) {
            this.reason = reason;
        }
    }

    public static final class AbortedOutcome extends OutcomeReason {
        private AbortedOutcome() {
        }
    }

    public static final class FailedOutcome extends OutcomeReason {
        private FailedOutcome() {
        }
    }

    public abstract static class OutcomeReason {
        private OutcomeReason() {
        }
    }
    //endregion

    public abstract rx.Observable<OutcomeBase> getResult();
}
