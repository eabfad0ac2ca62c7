/*
 * Lists the actions a declare message can report; match turns free text into one of these names.
 */
package kd.taxc.bdtaxr.common.mq;

public enum DeclareMQEvent {

    AUDIT,
    UNAUDIT,
    SUBMIT,
    UNSUBMIT,
    SAVE,
    IMPORT,
    DELETE,
    PAY,
    CANCELPAY,
    APPLY,
    CANCELAPPLY,
    FASTPAY,
    UNPAYREFUND,
    PAYREFUND;


    /**
     * Case-insensitive: "audit" gives "AUDIT"; unknown or null input gives null.
     */
    public static String match(String act) {
        for (DeclareMQEvent value : values()) {
            if (value.name().equalsIgnoreCase(act)) {
                return value.name();
            }
        }
        return null;
    }
}
