/*
 * Unchecked exception that carries an ErrorCode next to its message. toString puts the code's
 * description in front of the message. The constructors that take no code leave it as UNKNOWN.
 */
package com.netease.nimlib.push.packet.symmetry;

public class EncryptionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Only the two-argument constructor replaces this default, and it may replace it with null.
     */
    private ErrorCode errorCode = ErrorCode.UNKNOWN;

    public EncryptionException() {
        this("Cryptographic operation failed");
    }

    public EncryptionException(String msg) {
        super(msg);
    }

    public EncryptionException(ErrorCode errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // Needed because a caller can pass a null errorCode. For example, ENCRYPT_FAILED with
        // message "x" prints as "EncryptionException Encryption failed: x".
        if (errorCode != null) {
            return "EncryptionException " + errorCode.getDescription() + ": " + getMessage();
        } else {
            return super.toString();
        }
    }

    public enum ErrorCode {
        UNKNOWN("Unknown error"),
        ENCRYPT_FAILED("Encryption failed"),
        DECRYPT_FAILED("Decryption failed"),
        KEY_GENERATE_FAILED("Key generation failed"),
        INVALID_KEY("Invalid key"),
        INVALID_ALGORITHM("Invalid algorithm");

        ErrorCode(String description) {
            this.description = description;
        }

        private final String description;

        public String getDescription() {
            return description;
        }
    }
}
