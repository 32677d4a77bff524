package common.functions;

/**
 * Turns one value into another. FsmServiceApi keeps one per action class to build the JSON it
 * sends.
 */
public interface Converter<A, B> {
    /**
     * Called once for each value to turn. The interface sets no rule for null.
     */
    B convert(A value);
}
