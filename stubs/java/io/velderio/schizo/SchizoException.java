// Stand-in for the schizo IPC library's exception: a code and a message.
package io.velderio.schizo;

public class SchizoException extends RuntimeException {
    private final int code;

    public SchizoException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
