/*
 * Hook given a throwable and the thread it came from; returns whether it handled it.
 */
package crash.core;

public interface ExceptionHandler {
    boolean handleException(Throwable th, Thread thread);
}
