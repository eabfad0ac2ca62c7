package kd.taxc.bdtaxr.common.constant;

/**
 * 基础税种id
 */
public class BaseTaxCategory {

    /**
     * 印花税
     */
    public static final Long YHS = 5L;
}
