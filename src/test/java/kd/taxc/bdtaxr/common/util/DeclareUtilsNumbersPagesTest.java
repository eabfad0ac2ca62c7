/*
 * Checks DeclareUtils helpers that give bill numbers, open declaration pages and the risk dialog,
 * decide whether a declaration may be corrected or invalidated, read version types and check
 * workflow state. Every test starts from the seeded store, and later asserts in a test depend on
 * the saves before them. The checkGzZfInfo test walks one declaration through payment, voucher and
 * version changes to show that the first condition not met, in a fixed order, decides the message.
 */
package kd.taxc.bdtaxr.common.util;

import static kd.taxc.bdtaxr.example.Seed.date;
import static kd.taxc.bdtaxr.example.Seed.declaration;
import static kd.taxc.bdtaxr.example.Seed.obj;
import static kd.taxc.bdtaxr.example.Seed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.servicehelper.DataStore;
import kd.taxc.bdtaxr.example.Seed;

class DeclareUtilsNumbersPagesTest {

    /**
     * VAT declaration entity that holds the seeded declarations 1001 and 1003.
     */
    private static final String NSRXX = "tcvat_nsrxx";

    @BeforeEach
    void seed() {
        Seed.seed();
    }

    @Test
    void getBillNoKeepsTheNumberOfTheSameDeclarationOrMakesTheNextOneOfItsType() {
        // New numbers embed today's date, so the expected values are built from the current date
        // rather than fixed.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Date apr1 = date("2024-04-01");
        Date apr30 = date("2024-04-30");
        // The seeded declaration for org 100, March 2024 and this type keeps its stored number.
        assertEquals("VAT202403310001", DeclareUtils.getBillNo("100", date("2024-03-01"), date("2024-03-31"), "zzsybnsr"));
        save(declaration(1005L, "zzsxgmnsr", "VATSS" + today + "0004", "A", "2024-04-01", "2024-04-30", "editing"));
        // A stored declaration with the same org, period and type returns its own number, not a
        // new one.
        assertEquals("VATSS" + today + "0004", DeclareUtils.getBillNo("100", apr1, apr30, "zzsxgmnsr"));

        // another org, period or type gets a new number after every stored one of today
        assertEquals("VAT" + today + "0005", DeclareUtils.getBillNo("300", date("2024-03-01"), date("2024-03-31"), "zzsybnsr"));
        // One day less in the period is a different declaration and gets 0005, the number after
        // today's highest stored one, 0004, even though the prefix differs.
        assertEquals("VATSS" + today + "0005", DeclareUtils.getBillNo("100", apr1, date("2024-04-29"), "zzsxgmnsr"));
        assertEquals("VATSUM" + today + "0005", DeclareUtils.getBillNo("100", apr1, apr30, "zzsybnsr_ybhz"));
        assertEquals("WKPSR" + today + "0005", DeclareUtils.getBillNo("100", apr1, apr30, "zzstz"));
        // A qysdsjb number of 0009 stored in the query report entity pushes the next CITJB number
        // to 0010, so that type counts its own stored numbers separately.
        save(obj("tccit_query_report", "id", 1501L, "billno", "CITJB" + today + "0009"));
        assertEquals("CITJB" + today + "0010", DeclareUtils.getBillNo("100", apr1, date("2024-06-30"), "qysdsjb"));
        // A type with no number rule gets null.
        assertNull(DeclareUtils.getBillNo("100", apr1, apr30, "xfs"));
    }

    @Test
    void declarePagesAndTheRiskDialogOpenWithTheirParameters() {
        // A list view records each opened form in call order, which the index checks below rely
        // on.
        FormView view = new FormView("tcvat_zzs_declare_list", obj("tcvat_zzs_declare_list"));
        // A declared declaration opens the read-only view form with a caption, its id as sbbid, in
        // a new main tab.
        DeclareUtils.showDeclarePage("zzsybnsr", new HashMap<>(), "declared", DataStore.get(NSRXX, 1003L), view);
        DeclareUtils.showDeclarePage("zzsybnsr", new HashMap<>(), "editing", DataStore.get(NSRXX, 1001L), view);
        DynamicObject imported = DataStore.get("tcret_declare_main", 1101L);
        // With datatype 2, status A opens the import edit form, while status C opens the view form
        // with its caption.
        imported.set("datatype", "2");
        imported.set("billstatus", "A");
        DeclareUtils.showDeclarePage("ccxws", new HashMap<>(), "editing", imported, view);
        imported.set("billstatus", "C");
        DeclareUtils.showDeclarePage("ccxws", new HashMap<>(), "editing", imported, view);
        // With no declaration the ccxws edit form still opens.
        DeclareUtils.showDeclarePage("ccxws", new HashMap<>(), "editing", null, view);
        // The risk dialog opens modally with nothing but sbbid in its parameters.
        DeclareUtils.showRiskDialog("1003", view);

        List<FormShowParameter> shown = view.getShownForms();
        assertEquals("tcvat_declare_zzsybnsr_view", shown.get(0).getFormId());
        assertEquals("一般纳税人增值税及附加税费（已申报数据）", shown.get(0).getCaption());
        assertEquals("1003", shown.get(0).getCustomParams().get("sbbid"));
        assertEquals(ShowType.MainNewTabPage, shown.get(0).getOpenStyle().getShowType());
        assertEquals("tcvat_declare_zzsybnsr_edit", shown.get(1).getFormId());
        assertNull(shown.get(1).getCaption());
        assertEquals("tcret_declare_import_edit", shown.get(2).getFormId());
        assertEquals("tcret_declare_ccxws_view 财产行为税（已申报数据）", shown.get(3).getFormId() + " " + shown.get(3).getCaption());
        assertEquals("tcret_declare_ccxws_edit", shown.get(4).getFormId());
        assertEquals("bdtaxr_declare_risk_view", shown.get(5).getFormId());
        assertEquals(Map.of("sbbid", "1003"), shown.get(5).getCustomParams());
        assertEquals(ShowType.Modal, shown.get(5).getOpenStyle().getShowType());
    }

    @Test
    void checkGzZfInfoGivesTheFirstUnmetConditionInOrder() {
        // 1001 is not declared, so both correction and invalidation are refused, each with its own
        // message.
        assertEquals("只有“申报成功”的数据，才能更正申报", DeclareUtils.checkGzZfInfo("correct", 1001L));
        assertEquals("只有“申报成功”的数据，才能作废申报", DeclareUtils.checkGzZfInfo("invalid", 1001L));
        // The declared 1003 may be invalidated while nothing else blocks it.
        assertNull(DeclareUtils.checkGzZfInfo("invalid", 1003L));

        DynamicObject declared = DataStore.get(NSRXX, 1003L);
        declared.set("paystatus", "paid");
        declared.set("versiontype", "gzsb");
        save(declared);
        // Stores a pay record for 1003 marked as having a voucher.
        save(obj("bdtaxr_pay_record", "id", 1202L, "sbbid", "1003", "isvoucher", "1"));
        assertNull(DeclareUtils.checkGzZfInfo("correct", 1003L));
        // Correction is still allowed, but invalidation now stops first at the paid status.
        assertEquals("只有“未缴款”或“无需缴款”的数据，才能作废申报", DeclareUtils.checkGzZfInfo("invalid", 1003L));
        // A no-pay status passes the payment check, so the voucher record is the next refusal.
        declared.set("paystatus", "nopay");
        save(declared);
        assertTrue(DeclareUtils.judgeGenerCert("1003"));
        assertEquals("税金缴纳单已生成凭证，请先删除凭证再操作", DeclareUtils.checkGzZfInfo("invalid", 1003L));
        // Saving id 1202 again overwrites the record with no voucher, leaving the version type as
        // the last refusal.
        save(obj("bdtaxr_pay_record", "id", 1202L, "sbbid", "1003", "isvoucher", "0"));
        assertFalse(DeclareUtils.judgeGenerCert("1003"));
        assertEquals("版本类型为“更正申报”的数据不支持“作废申报”", DeclareUtils.checkGzZfInfo("invalid", 1003L));

        assertEquals("gzsb", DeclareUtils.getVersionType("1003", NSRXX));
        // An id with no declaration falls back to zcsb.
        assertEquals("zcsb", DeclareUtils.getVersionType("9999", NSRXX));
        // The tcret entity gives an empty version type.
        assertEquals("", DeclareUtils.getVersionType("1101", "tcret_declare_main"));
    }

    @Test
    void workflowIsFinishedOnlyWhileTheKeyHasNoProcessState() {
        // With no process instance for the key, the workflow counts as finished.
        assertTrue(DeclareUtils.checkDeclareDataInWorkFlowProcessFinished("1003", "audit"));
        // A running instance for 1003 makes it unfinished, while key 1001 is not affected.
        save(obj("wf_processinstance", "businesskey", "1003", "state", "running"));
        assertFalse(DeclareUtils.checkDeclareDataInWorkFlowProcessFinished("1003", "audit"));
        assertTrue(DeclareUtils.checkDeclareDataInWorkFlowProcessFinished("1001", "audit"));
    }
}
