/*
 * Maps a rule entity to the entries whose tax rate is checked on import. Callers test a rule
 * entity with containsKey and then read its entries with get.
 */
package kd.taxc.bdtaxr.common.impt;

import java.util.Arrays;
import java.util.List;

/**
 * 导入时需校验税率的取数规则及其分录：只有最后一个字段存放税率的分录才校验
 */
public enum TcvatRuleEntryEntityEnum {

    /**
     * The income rule's rate-checked entries, kept in the order given here.
     */
    TCVAT_RULE_INCOME("tcvat_rule_income", TcvatEntryEntityVatRateEnum.TCVAT_RULE_INCOME_ENTRYENTITY11,
            TcvatEntryEntityVatRateEnum.TCVAT_RULE_INCOME_ENTRYENTITY, TcvatEntryEntityVatRateEnum.TCVAT_RULE_INCOME_ENTRYENTITY3);

    private final String entityType;
    private final List<TcvatEntryEntityVatRateEnum> entryEntities;

    TcvatRuleEntryEntityEnum(String entityType, TcvatEntryEntityVatRateEnum... entryEntities) {
        this.entityType = entityType;
        // Arrays.asList keeps the varargs order and gives a fixed-size list.
        this.entryEntities = Arrays.asList(entryEntities);
    }

    public static boolean containsKey(String entityType) {
        return get(entityType) != null;
    }

    /**
     * The rate-checked entries of the rule entity, or null when it has none.
     */
    public static List<TcvatEntryEntityVatRateEnum> get(String entityType) {
        // Linear scan over the constants; the first matching entity type wins.
        for (TcvatRuleEntryEntityEnum value : values()) {
            if (value.entityType.equals(entityType)) {
                return value.entryEntities;
            }
        }
        // A null or unknown entity type returns null, which is why containsKey checks for null.
        return null;
    }
}
