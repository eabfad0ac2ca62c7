/*
 * Runs DraftQueryListOp as an operation plugin on the draft entity. Deleting drafts must also
 * delete the stored draft data rows that match each draft's org, template type, period and
 * purpose. Other rows, and any other operation, must leave data untouched. The dataLeft set of
 * amounts shows which rows survive; the seeded 800.00 row is draft_zzsybnsr's "sjjt" row and stays
 * in every test.
 */
package kd.taxc.bdtaxr.common.opplugin;

import static kd.taxc.bdtaxr.example.Seed.date;
import static kd.taxc.bdtaxr.example.Seed.obj;
import static kd.taxc.bdtaxr.example.Seed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;
import kd.taxc.bdtaxr.example.Seed;

class DraftQueryListOpTest {

    private static final String DRAFTS = "tpo_declare_main_tsd";

    @BeforeEach
    void setUp() {
        // Seed: drafts 2001 (draft_zzsybnsr), 2002 (no declaration type), 2003 (draft_qysdsjb), all
        // of org 100, 2024-03, purpose nssb; draft data rows "nssb" and "sjjt" of draft_zzsybnsr.
        Seed.seed();
        // The first row belongs to draft 2003. Each of the other three matches draft 2001 except
        // in org, template type or period respectively, so each must survive a delete of 2001.
        data("qysdsjb", Seed.ORG, TemplateTypeConstant.DRAFT_QYSDSJB, "2024-03-01", "2024-03-31", "nssb");
        data("otherOrg", Seed.ORG_WITHOUT_MAIN, TemplateTypeConstant.DRAFT_ZZSYBNSR, "2024-03-01", "2024-03-31", "nssb");
        data("otherType", Seed.ORG, TemplateTypeConstant.DRAFT_ZZSXGMNSR, "2024-03-01", "2024-03-31", "nssb");
        data("otherPeriod", Seed.ORG, TemplateTypeConstant.DRAFT_ZZSYBNSR, "2024-02-01", "2024-02-29", "nssb");
        // Registered after seeding so that each executeOperate call on the draft entity runs
        // DraftQueryListOp.
        OperationServiceHelper.addPlugIn(DRAFTS, new DraftQueryListOp());
    }

    private static void data(String amount, long org, String templateType, String start, String end, String purpose) {
        save(obj("tpo_draft_data", "org", org, "templatetype", templateType, "skssqq", date(start), "skssqz", date(end),
                "draftpurpose", purpose, "amount", amount));
    }

    private static Set<String> dataLeft() {
        // Reduces every stored data row to its amount, which doubles as a label for the rows added
        // in setUp.
        return QueryServiceHelper.query("tpo_draft_data", "amount", null).stream()
                .map(r -> r.getString("amount")).collect(Collectors.toSet());
    }

    private static DynamicObject[] drafts(Object... ids) {
        return BusinessDataServiceHelper.load(ids, EntityMetadataCache.getDataEntityType(DRAFTS));
    }

    @Test
    void deletingDraftsDeletesOnlyTheirOwnData() {
        OperationResult result = OperationServiceHelper.executeOperate("delete", DRAFTS, drafts(2001L, 2003L), OperateOption.create());
        assertTrue(result.isSuccess(), result::toString);
        assertEquals(List.of(2001L, 2003L), result.getSuccessPkIds());
        // Only 1000.00 (draft 2001's row) and qysdsjb (draft 2003's row) are gone. The surviving
        // 800.00 "sjjt" row shows the purpose must match too.
        assertEquals(Set.of("800.00", "otherOrg", "otherType", "otherPeriod"), dataLeft());
        assertNull(DataStore.get(DRAFTS, 2001L));
    }

    @Test
    void aDraftThatCannotBeHandledGetsAnErrorAndIsNotDeleted() {
        DynamicObject[] drafts = drafts(2001L, 2002L, 2003L);
        // Removes 2003 from the store after it was loaded, so the operation still receives it but
        // cannot handle it.
        DataStore.delete(DRAFTS, new QFilter[]{new QFilter("id", "=", 2003L)});
        OperationResult result = OperationServiceHelper.executeOperate("delete", DRAFTS, drafts, OperateOption.create());
        // One error is reported per draft that could not be handled, in input order, while the
        // handled 2001 still succeeds.
        assertEquals(List.of("DG202403002：删除底稿数据失败！", "DG202403003：删除底稿数据失败！"),
                result.getAllErrorInfo().stream().map(e -> e.getMessage()).collect(Collectors.toList()));
        assertEquals(List.of(2001L), result.getSuccessPkIds());
        assertNotNull(DataStore.get(DRAFTS, 2002L));
        // 2001's own row (1000.00) is gone; the row of 2003, no longer stored, stays
        assertEquals(Set.of("800.00", "qysdsjb", "otherOrg", "otherType", "otherPeriod"), dataLeft());
    }

    @Test
    void anotherOperationKeepsEveryDraftAndAllData() {
        OperationResult result = OperationServiceHelper.executeOperate("submit", DRAFTS, drafts(2001L, 2002L), OperateOption.create());
        assertTrue(result.isSuccess(), result::toString);
        assertEquals(List.of(2001L, 2002L), result.getSuccessPkIds());
        // The changed status shows that submit really completed on 2002, while its data rows stay.
        assertEquals("B", DataStore.get(DRAFTS, 2002L).getString("billstatus"));
        assertEquals(Set.of("1000.00", "800.00", "qysdsjb", "otherOrg", "otherType", "otherPeriod"), dataLeft());
    }
}
