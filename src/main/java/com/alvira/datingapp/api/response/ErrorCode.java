/*
 * Maps each backend error case, grouped as general, money and registration errors, to the numeric
 * code the backend sends. Each of the nineteen constants carries a distinct number, read back
 * through getErrorNumber.
 */
package com.alvira.datingapp.api.response;

/**
 * An enum for backend error cases.
 */
public enum ErrorCode {
    //General
    USER_INVALID(3),
    LOGIN_INVALID(1004),
    CLIENTHASH_NOT_SET(1105),

    //Money
    NOT_ENOUGH_COINS(1112),
    PURCHASE_ALREADY_EXISTS(1135),
    CLIENTHASH_INVALID(1138),

    //Registration
    EMAIL_INVALID(1013),
    EMAIL_IN_USE(1014),
    EMAIL_FORMAT(1015),

    USERNAME_INVALID(1007),
    USERNAME_TOO_SHORT(1008),
    USERNAME_TOO_LONG(1009),
    USERNAME_IN_USE(1010),
    USERNAME_INVALID_CHAR(1011),

    BIRTHDAY_INVALID(1031),
    BIRTHDAY_TOO_YOUNG(1179),

    PASSWORD_INVALID(1005),
    PASSWORD_TO_SHORT(1016),
    PASSWORD_TO_LONG(1019);

    /** holds the backend error number */
    private final int errorNumber;

    /**
     * Runs once per constant with the number written in its declaration.
     */
    ErrorCode(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public final int getErrorNumber() {
        return errorNumber;
    }
}
