/*
 * Exercises SourceInfoDimensionSaveValidator for the stamp duty category by wrapping bills as
 * ExtendedDataEntity objects and reading errors back as "pk:message". The provision share plan
 * stored as 530 decides which dimensions are checked, and planBy rewrites its dimension text. With
 * no plan for the org, all dimension fields are cleared. Planned dimensions must be filled and
 * match the tax org; unplanned ones are cleared. A matching business dimension gets its business
 * id filled. Stamp duty source bills are checked per entry row on each row's voucher date.
 */
package kd.taxc.bdtaxr.common.opplugin.validator;

import static kd.taxc.bdtaxr.example.Seed.date;
import static kd.taxc.bdtaxr.example.Seed.obj;
import static kd.taxc.bdtaxr.example.Seed.org;
import static kd.taxc.bdtaxr.example.Seed.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.DataStore;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.example.Seed;

class SourceInfoDimensionSaveValidatorTest {

    @BeforeEach
    void seed() {
        Seed.seed();
    }

    /** Runs the validator as a save operation of a stamp duty bill does; returns "pk:message" per error. */
    private static List<String> validate(DynamicObject... bills) {
        // Every test goes through this one validator, built for the stamp duty category.
        SourceInfoDimensionSaveValidator validator = new SourceInfoDimensionSaveValidator(BaseTaxCategory.YHS);
        validator.setDataEntities(Arrays.stream(bills).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
        // validate changes the bills in place by filling or clearing fields, so tests inspect the
        // same objects afterwards.
        validator.validate();
        return validator.getErrors().stream().map(e -> e.getPkValue() + ":" + e.getMessage()).collect(Collectors.toList());
    }

    private static void assertOnlyError(String fragment, DynamicObject bill) {
        List<String> errors = validate(bill);
        assertEquals(1, errors.size(), errors.toString());
        assertTrue(errors.get(0).contains(fragment), errors.toString());
    }

    /** A bill checked on its header, with its dimension fields. */
    private static DynamicObject bill(long id, long orgId, Long accountOrg, String bizName) {
        // A null accountOrg gives a bill with no accounting org. The business id starts null, so
        // any filled value can only come from the validator.
        return obj("tcsd_dimension_bill", "id", id, "org", org(orgId), "accountorg", accountOrg == null ? null : org(accountOrg),
                "bizdimensiontype", obj("bos_entityobject", "id", "bd_customer"), "bizdimensionname", bizName, "bizdimensionid", null);
    }

    private static DynamicObject row(String voucherDate, String bizName) {
        // Entry rows carry their own voucher date, accounting org and business dimension, apart
        // from the bill header.
        return obj("tcsd_source_bill.entryentity", "voucherdate", date(voucherDate), "accountorg", org(Seed.ACCOUNT_ORG),
                "bizdimensiontype", obj("bos_entityobject", "id", "bd_customer"), "bizdimensionname", bizName, "bizdimensionid", null);
    }

    private static void planBy(String dimensions) {
        DynamicObject plan = DataStore.get("tctb_provision_shareplan", 530L);
        // The dimension list is comma-wrapped text such as ",accountorg,". Changing it affects
        // every later validate call in the same test.
        plan.getDynamicObject("ruleentity.rule").set("provisiondimension", dimensions);
        DataStore.save(plan);
    }

    @Test
    void savedStampDutyBillGetsMappedBusinessId() {
        DynamicObject bill = obj("tcsd_source_bill", "id", 1L, "org", org(Seed.ORG), "declaretype", "acsb",
                "entryentity", rows(row("2024-03-15", "客户甲")));
        assertEquals(List.of(), validate(bill));
        // 601 is the id that "客户甲" maps to for the seeded org on this date.
        assertEquals(601L, bill.getDynamicObjectCollection("entryentity").get(0).get("bizdimensionid"));
    }

    @Test
    void withoutPlanAllDimensionFieldsAreCleared() {
        // ORG_WITHOUT_MAIN has no plan, so even values set on accorg and bizdimensionid are
        // cleared rather than checked.
        DynamicObject bill = bill(1L, Seed.ORG_WITHOUT_MAIN, Seed.OTHER_ACCOUNT_ORG, "客户甲");
        bill.set("accorg", org(Seed.OTHER_ACCOUNT_ORG));
        bill.set("bizdimensionid", 601L);
        assertEquals(List.of(), validate(bill));
        for (String field : new String[]{"accountorg", "accorg", "bizdimensiontype", "bizdimensionname", "bizdimensionid"}) {
            assertNull(bill.get(field), field);
        }
    }

    @Test
    void planByAccountingOrg() {
        planBy(",accountorg,");
        assertOnlyError("核算组织为必录字段", bill(1L, Seed.ORG, null, "客户甲"));
        // OTHER_ACCOUNT_ORG is not related to the tax org, which causes the mismatch, while
        // ACCOUNT_ORG below is related.
        assertOnlyError("税务组织与核算组织不匹配", bill(2L, Seed.ORG, Seed.OTHER_ACCOUNT_ORG, "客户甲"));
        // a related org passes, and the business dimension, not in the plan, is cleared
        DynamicObject related = bill(3L, Seed.ORG, Seed.ACCOUNT_ORG, "客户甲");
        assertEquals(List.of(), validate(related));
        assertEquals(Seed.ACCOUNT_ORG, related.getLong("accountorg.id"));
        assertNull(related.get("bizdimensiontype"));
        assertNull(related.get("bizdimensionname"));
        // a bill without an accounting org does not stop the check of the next bill
        List<String> errors = validate(bill(4L, Seed.ORG, null, "客户甲"), bill(5L, Seed.ORG, Seed.OTHER_ACCOUNT_ORG, "客户甲"));
        assertEquals(2, errors.size(), errors.toString());
        assertTrue(errors.get(1).startsWith("5:") && errors.get(1).contains("税务组织与核算组织不匹配"), errors.toString());
    }

    @Test
    void planByBusinessDimension() {
        planBy(",businessdimension,");
        // With only the business dimension planned, the missing name is the single error even
        // though the accounting org is also absent.
        assertOnlyError("业务维度和业务维度值必须填写", bill(1L, Seed.ORG, null, null));
        // an accounting org, not in the plan, is cleared without a check
        DynamicObject mapped = bill(2L, Seed.ORG, Seed.OTHER_ACCOUNT_ORG, "客户甲");
        mapped.set("accorg", org(Seed.OTHER_ACCOUNT_ORG));
        // "客户乙" has no mapping for the org, which gives a value mismatch rather than an org
        // mismatch.
        DynamicObject unmapped = bill(3L, Seed.ORG, null, "客户乙");
        // the mapping starts in 2020, so nothing is mapped in a 2019 period
        DynamicObject beforeMapping = bill(4L, Seed.ORG, null, "客户甲");
        beforeMapping.set("skssqq", date("2019-01-01"));
        beforeMapping.set("skssqz", date("2019-01-31"));
        // Errors follow bill order and the mapped bill produces none, so bills 3 and 4 are the
        // first and second errors.
        List<String> errors = validate(mapped, unmapped, beforeMapping);
        assertEquals(2, errors.size(), errors.toString());
        assertTrue(errors.get(0).startsWith("3:") && errors.get(0).contains("业务维度与业务维度值不匹配"), errors.toString());
        assertTrue(errors.get(1).startsWith("4:") && errors.get(1).contains("税务组织与业务维度不匹配"), errors.toString());
        assertEquals(601L, mapped.get("bizdimensionid"));
        assertNull(mapped.get("accountorg"));
        assertNull(mapped.get("accorg"));
        assertNull(unmapped.get("bizdimensionid"));
    }

    @Test
    void stampDutyBillsAreCheckedRowByRowOnTheirVoucherDates() {
        DynamicObject bill = obj("tcsd_source_bill", "id", 1L, "org", org(Seed.ORG), "declaretype", "acsb",
                "entryentity", rows(row("2024-03-15", "客户甲"), row("2019-06-01", "客户甲")));
        // Only the 2019 row fails because the mapping starts in 2020, and that failure leaves the
        // first row's filled id in place.
        List<String> errors = validate(bill);
        assertEquals(1, errors.size(), errors.toString());
        assertTrue(errors.get(0).contains("税务组织与业务维度不匹配"), errors.toString());
        assertEquals(601L, bill.getDynamicObjectCollection("entryentity").get(0).get("bizdimensionid"));
        assertNull(bill.getDynamicObjectCollection("entryentity").get(1).get("bizdimensionid"));
    }
}
