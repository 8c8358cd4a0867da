/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
