package sdk.proxy.protocol;

/**
 * String helpers that components share.
 */
public interface StringToolProtocol {
    /** True for null or "". */
    boolean isEmpty(String s);
}
