/*
 * Maps one stack-frame array to another; ThrowableSnapshot applies it to each throwable in a cause
 * chain.
 */
package unnamed;

interface StackTraceTransformer {
    StackTraceElement[] transform(StackTraceElement[] frames);
}
