/*
 * Runs DeclareUtils.submit for submit, audit, unaudit and unsubmit on seeded declarations and
 * checks status moves between A, B and C, user and time stamps, operation logs, queue messages,
 * base-data history rows and refusal texts. The list variants return a ValidDataResultVo, the
 * variants given a FormView return a boolean and post notifications, and the two-argument form
 * variant takes a draft straight to audited. Once an enabled workflow definition exists for the
 * entity, submit and audit run through OperationServiceHelper and its validators, so a validator
 * refusing or throwing stops the change, its history and its messages.
 */
package kd.taxc.bdtaxr.common.util;

import static kd.taxc.bdtaxr.example.Seed.date;
import static kd.taxc.bdtaxr.example.Seed.declaration;
import static kd.taxc.bdtaxr.example.Seed.obj;
import static kd.taxc.bdtaxr.example.Seed.org;
import static kd.taxc.bdtaxr.example.Seed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.form.FormView;
import kd.bos.mq.MessageQueue;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.log.AppLogInfo;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;
import kd.taxc.bdtaxr.example.Seed;

class DeclareUtilsStatusTest {

    private static final String NSRXX = "tcvat_nsrxx";
    /**
     * Queue that audit and unaudit of VAT declarations post to, beside the declare queue.
     */
    private static final String REFUND_QUEUE = "taxc.tcvat.formplugin.taxrefund";
    /**
     * Read once per test instance; the direct status writes stamp this user as modifier or
     * auditor.
     */
    private final long user = RequestContext.get().getUserId();

    @BeforeEach
    void seed() {
        Seed.seed();
    }

    @Test
    void listAuditTakesASubmittedDeclarationToAuditedAndReportsIt() {
        // 1002 is the seeded submitted declaration, so audit moves it from B to C.
        ValidDataResultVo result = DeclareUtils.submit(ids(1002L), "audit", NSRXX, true);

        assertTrue(result.isSuccess());
        assertEquals("操作成功", result.getMessage());
        assertEquals(List.of(1002L), result.getIds());
        assertEquals("C", DataStore.get(NSRXX, 1002L).getString("billstatus"));
        // The log text names the bill number of the audited declaration.
        assertEquals("编码为CITJB202403310001的申报表审核成功", LogServiceHelper.getLogs().get(0).getOpDescription());
        // The declare queue message carries the declaration id as a string.
        assertEquals("1002", messages(DeclareMQSender.DECLARE_QUEUE).get(0).getString("id"));
    }

    @Test
    void withoutWorkflowTheListVariantsWriteEachAllowedChange() {
        // Submit moves 1001 from A to B and stamps the modifier and modify time.
        assertTrue(DeclareUtils.submit(ids(1001L), "submit", NSRXX, true).isSuccess());
        DynamicObject bill = DataStore.get(NSRXX, 1001L);
        assertEquals("B", bill.getString("billstatus"));
        assertEquals(user, bill.getLong("modifier"));
        assertNotNull(bill.get("modifytime"));

        // 1003 is audited and declared: refused without failing the batch
        ValidDataResultVo audit = DeclareUtils.submit(ids(1001L, 1003L), "audit", NSRXX, true);
        // Only the accepted id is returned; the refused 1003 leaves the batch successful.
        assertEquals(List.of(1001L), audit.getIds());
        bill = DataStore.get(NSRXX, 1001L);
        assertEquals("C", bill.getString("billstatus"));
        assertEquals(user, bill.getLong("auditor"));
        assertNotNull(bill.get("auditdate"));

        assertTrue(DeclareUtils.submit(ids(1001L), "unaudit", NSRXX, true).isSuccess());
        bill = DataStore.get(NSRXX, 1001L);
        assertEquals("A", bill.getString("billstatus"));
        // Unaudit resets the auditor to 0 and clears the audit date.
        assertEquals(0L, bill.getLong("auditor"));
        assertNull(bill.get("auditdate"));

        assertTrue(DeclareUtils.submit(ids(1002L), "unsubmit", NSRXX, true).isSuccess());
        assertEquals("A", DataStore.get(NSRXX, 1002L).getString("billstatus"));

        // Other declaration entities pass the list entity name as an extra argument.
        assertTrue(DeclareUtils.submit(ids(1101L), "audit", "tcret_declare_main", true, "tcret_declare_list").isSuccess());
        assertEquals("C", DataStore.get("tcret_declare_main", 1101L).getString("billstatus"));

        // one log entry per accepted zzs or qysds bill, in the app of its tax
        List<AppLogInfo> logs = LogServiceHelper.getLogs();
        // Five calls give four logs: the tcret audit writes none.
        assertEquals(List.of("提交", "审核", "反审核", "撤销"), logs.stream().map(AppLogInfo::getOpName).collect(Collectors.toList()));
        // The last entry, the unsubmit of the income-tax bill 1002, is logged under the other app
        // id.
        assertEquals(List.of("901", "901", "901", "902"), logs.stream().map(AppLogInfo::getBizAppID).collect(Collectors.toList()));
        assertEquals("tcvat_declare_zzsybnsr_edit", logs.get(0).getBizObjID());
    }

    @Test
    void monthlyIncomeTaxDeclarationIsSubmittedAndOpensItsPage() {
        // A monthly income-tax declaration in draft, on the same VAT entity.
        save(declaration(1008L, "qysdsyb", "CIT1008", "A", "2024-03-01", "2024-03-31", "editing"));
        assertTrue(DeclareUtils.submit(ids(1008L), "submit", NSRXX, true).isSuccess());
        assertEquals("B", DataStore.get(NSRXX, 1008L).getString("billstatus"));
        // Its log names the monthly income-tax edit form, the same form the page helper opens
        // below.
        assertEquals("tccit_declare_qysdsyb_edit", LogServiceHelper.getLogs().get(0).getBizObjID());
        FormView view = new FormView("tccit_declare_list", obj(NSRXX));
        DeclareUtils.showDeclarePage("qysdsyb", new HashMap<>(), "editing", DataStore.get(NSRXX, 1008L), view);
        assertEquals("tccit_declare_qysdsyb_edit", view.getShownForms().get(0).getFormId());
    }

    @Test
    void refusedChangesGiveTheirTexts() {
        // Audit needs status B; the refusal names the org and the period.
        assertRefused("华东公司组织2024-03属期:单据状态必须为已提交才能审核", DeclareUtils.submit(ids(1001L), "audit", NSRXX, true));
        assertRefused("华东公司组织2024-02属期申报表已提交申报，不能反审核", DeclareUtils.submit(ids(1003L), "unaudit", NSRXX, true));
        DynamicObject downloaded = declaration(1005L, "zzsybnsr", "VAT1005", "C", "2024-04-01", "2024-04-30", "editing");
        // Datatype 3 makes unaudit of an audited declaration refused with its own text.
        downloaded.set("datatype", "3");
        save(downloaded);
        assertRefused("华东公司组织2024-04属期：税局下载的申报表不允许反审核", DeclareUtils.submit(ids(1005L), "unaudit", NSRXX, true));
        // An empty id list is refused before any lookup.
        assertRefused("请先选择要执行的数据", DeclareUtils.submit(ids(), "audit", NSRXX, true));
        // A missing id is refused with the reset or missing-data text.
        assertRefused("报表数据不存在或已被重置,请刷新后再操作", DeclareUtils.submit(ids(9999L), "audit", NSRXX, false));

        DynamicObject ccxws = DataStore.get("tcret_declare_main", 1101L);
        ccxws.set("billstatus", "C");
        ccxws.set("declarestatus", "declared");
        save(ccxws);
        // A declared tcret declaration names its bill number rather than its period in the
        // refusal.
        assertRefused("华东公司组织CCXWS202403310001编号申报表已申报，不能反审核",
                DeclareUtils.submit(ids(1101L), "unaudit", "tcret_declare_main", true, "tcret_declare_list"));

        // a refund application inside a bill's period blocks the whole unaudit batch
        save(declaration(1006L, "zzsybnsr", "VAT1006", "C", "2024-05-01", "2024-05-31", "editing"));
        save(declaration(1007L, "zzsybnsr", "VAT1007", "C", "2024-06-01", "2024-06-30", "editing"));
        // A refund application of type tcvat_taxrefund dated inside May blocks 1006; the June
        // application has another type and does not block 1007.
        save(obj("tcvat_tax_refund_apply", "org", org(Seed.ORG), "skssqq", date("2024-05-10"), "skssqz", date("2024-05-20"), "type", "tcvat_taxrefund"));
        save(obj("tcvat_tax_refund_apply", "org", org(Seed.ORG), "skssqq", date("2024-06-01"), "skssqz", date("2024-06-30"), "type", "other"));
        // 1006 is listed second, yet its refusal fails the whole batch, so 1007 is not changed
        // either.
        assertRefused("VAT1006:存在留抵退税申请表", DeclareUtils.submit(ids(1007L, 1006L), "unaudit", NSRXX, true));
        assertEquals("C", DataStore.get(NSRXX, 1007L).getString("billstatus"));
        assertTrue(DeclareUtils.submit(ids(1007L), "unaudit", NSRXX, true).isSuccess());

        // Only the successful unaudit of 1007 posted a refund message.
        assertEquals(1, MessageQueue.getMessages(REFUND_QUEUE).size());
    }

    @Test
    void withAnEnabledWorkflowThePlatformOperationRunsAndItsFailureIsReported() {
        // An enabled workflow definition for this entity sends submit through the platform
        // operation.
        save(obj("wf_processdefinition", "entrabill", NSRXX, "enable", "enable"));
        Refuser refuser = new Refuser();
        // The validator counts every call and refuses while its refuse flag is set.
        OperationServiceHelper.addValidator(NSRXX, "submit", refuser);

        ValidDataResultVo failed = DeclareUtils.submit(ids(1001L), "submit", NSRXX, true);
        assertFalse(failed.isSuccess());
        // The validator's text becomes the result message, and the failed operation result is
        // handed back.
        assertEquals("流程不通过", failed.getMessage());
        assertFalse(failed.getOperationResult().isSuccess());
        FormView view = new FormView("tcvat_nsrxx_edit", obj(NSRXX));
        assertFalse(DeclareUtils.submit(view, ids(1001L), "submit", NSRXX, true));
        // Both form variants post the failure as an operation notification, and the bill stays A
        // with no history row.
        assertFalse(DeclareUtils.submit(view, ids(1001L)));
        assertEquals(List.of("operation: 流程不通过", "operation: 流程不通过"), view.getNotifications());
        assertEquals("A", DataStore.get(NSRXX, 1001L).getString("billstatus"));
        assertEquals(0, history().size());

        // the platform's submit stops at B, where the direct draft submit would go to C
        refuser.refuse = false;
        assertTrue(DeclareUtils.submit(view, ids(1001L)));
        // Four calls reached the validator: the three refused ones and this passing one.
        assertEquals(4, refuser.calls);
        // With workflow the two-argument variant ends at B instead of C, and still saves one
        // history row.
        assertEquals("B", DataStore.get(NSRXX, 1001L).getString("billstatus"));
        assertEquals(1, history().size());

        // an operation that throws is reported, and nothing else follows it
        OperationServiceHelper.addValidator(NSRXX, "audit", new AbstractValidator() {
            @Override
            public void validate() {
                throw new IllegalStateException("流程服务不可用");
            }
        });
        assertRefused("流程服务不可用", DeclareUtils.submit(ids(1001L), "audit", NSRXX, true));
        assertRefused("流程服务不可用", DeclareUtils.submit(ids(1001L), "audit", NSRXX, true, "tcvat_nsrxx_list"));
        // The thrown failure adds no history row and sends no refund message.
        assertEquals(1, history().size());
        assertTrue(MessageQueue.getMessages(REFUND_QUEUE).isEmpty());
    }

    @Test
    void formVariantsShowTheirOutcomesOnTheView() {
        // 1004 is a small-scale VAT draft that the two-argument variant takes straight to C.
        save(declaration(1004L, "zzsxgmnsr", "VATSS1004", "A", "2024-03-01", "2024-03-31", "editing"));
        FormView view = new FormView("tcvat_nsrxx_edit", obj(NSRXX));
        assertTrue(DeclareUtils.submit(view, ids(1004L)));
        DynamicObject bill = DataStore.get(NSRXX, 1004L);
        assertEquals("C", bill.getString("billstatus"));
        assertEquals(user, bill.getLong("auditor"));
        assertNotNull(bill.get("auditdate"));
        // Reaching C with the auditor set also saves one base-data history row.
        assertEquals(1, history().size());
        // A second submit of the audited bill and a missing id each post a tip instead of an
        // error.
        assertFalse(DeclareUtils.submit(view, ids(1004L)));
        assertFalse(DeclareUtils.submit(view, ids(9999L)));
        assertEquals(List.of("success: 提交成功", "tip: 华东公司组织2024-03属期申报表已提交审批，请勿重复提交", "tip: 提交记录不存在，请确认再提交"),
                view.getNotifications());

        view = new FormView("tcvat_nsrxx_edit", obj(NSRXX));
        // With the app id set, the log carries the app and form ids shown in the expected text
        // below.
        view.getFormShowParameter().setAppId("tcvat");
        assertTrue(DeclareUtils.submit(view, ids(1001L), "submit", NSRXX, true));
        // A refused change posts an error, while an empty id list posts a tip.
        assertFalse(DeclareUtils.submit(view, ids(1003L), "unaudit", NSRXX, true));
        assertFalse(DeclareUtils.submit(view, ids(), "audit", NSRXX, false));
        assertEquals(List.of("success: 操作成功", "error: 华东公司组织2024-02属期申报表已提交申报，不能反审核", "tip: 报表数据不存在或已被重置,请刷新后再操作"),
                view.getNotifications());
        AppLogInfo log = LogServiceHelper.getLogs().get(0);
        assertEquals("901/tcvat_nsrxx_edit 提交: 编码为VAT202403310001的申报表提交成功", log.toString());

        // The wkpsr query list uses its own success and refusal texts.
        save(obj("tcvat_wkpsr_query_list", "id", 1301L, "org", org(Seed.ORG), "billno", "WKPSR1", "billstatus", "A",
                "declarestatus", "editing", "datatype", "1"));
        view = new FormView("tcvat_wkpsr_query_list", obj("tcvat_wkpsr_query_list"));
        // The second submit and the second unaudit are refused because the first of each already
        // moved the status.
        for (String key : new String[]{"submit", "submit", "audit", "unaudit", "unaudit"}) {
            DeclareUtils.submit(view, ids(1301L), key, "tcvat_wkpsr_query_list", true);
        }
        assertEquals(List.of("success: 提交成功。", "error: 仅暂存单据方可提交。", "success: 审核成功。", "success: 反审核成功。", "error: 仅支持对已审核的单据进行反审核。"),
                view.getNotifications());
    }

    @Test
    void auditAndUnauditSendMessagesAndAuditKeepsBaseDataHistory() {
        // Submit sends nothing to the declare queue; only audit and unaudit do.
        DeclareUtils.submit(ids(1001L), "submit", NSRXX, true);
        assertEquals(0, messages(DeclareMQSender.DECLARE_QUEUE).size());

        // 1005 has a period from 2024-03-15 to 2024-04-10 so the two queues can be told apart.
        save(declaration(1005L, "zzsybnsr", "VAT1005", "B", "2024-03-15", "2024-04-10", "editing"));
        DeclareUtils.submit(ids(1005L), "audit", NSRXX, true);
        DeclareUtils.submit(ids(1005L), "unaudit", NSRXX, true);
        List<JSONObject> declare = messages(DeclareMQSender.DECLARE_QUEUE);
        List<JSONObject> refund = messages(REFUND_QUEUE);
        assertEquals(List.of("AUDIT", "UNAUDIT"), declare.stream().map(m -> m.getString("event")).collect(Collectors.toList()));
        assertEquals("DECLARE", declare.get(0).getString("type"));
        // The declare message keeps the bill's own period dates.
        assertEquals("VAT1005 zzsybnsr 100 2024-03-15 2024-04-10", text(declare.get(0)));
        assertEquals(List.of("AUDIT", "UNAUDIT"), refund.stream().map(m -> m.getString("event")).collect(Collectors.toList()));
        // The refund message widens the period to whole months, 2024-03-01 to 2024-04-30.
        assertEquals("VAT1005 zzsybnsr 100 2024-03-01 2024-04-30", text(refund.get(1)));
        // Audit saved one history row from the period start; the later unaudit did not remove it.
        assertEquals(List.of("2024-03-15"), history());

        DeclareUtils.submit(ids(1002L), "audit", NSRXX, true);
        // Auditing 1002 adds a second row, starting at its period start 2024-01-01.
        assertEquals(List.of("2024-03-15", "2024-01-01"), history());
        assertEquals(3, messages(DeclareMQSender.DECLARE_QUEUE).size());

        // The tcret audit's declare message names the list entity passed and carries one data row,
        // but adds no refund message or history row.
        DeclareUtils.submit(ids(1101L), "audit", "tcret_declare_main", true, "tcret_declare_list");
        JSONObject ccxws = messages(DeclareMQSender.DECLARE_QUEUE).get(3);
        assertEquals("tcret_declare_list", ccxws.getString("entityName"));
        assertEquals(1, ccxws.getJSONArray("data").size());
        JSONObject row = ccxws.getJSONArray("data").getJSONObject(0);
        assertEquals("1101 yhs 120.00", row.getString("sbbid") + " " + row.getString("taxtype") + " " + row.getString("ynse"));
        assertEquals(2, messages(REFUND_QUEUE).size());
        assertEquals(2, history().size());

        // from a form, the messages name the overseas list of an overseas declaration form
        save(declaration(1006L, "qysdsjb", "CIT1006", "B", "2024-04-01", "2024-06-30", "editing"));
        // Audited from the overseas VAT form, the message names the overseas list; unaudited from
        // the VAT edit form, the entity name is empty.
        DeclareUtils.submit(new FormView("gtcp_overseas_vat_declare", obj(NSRXX)), ids(1006L), "audit", NSRXX, true);
        DeclareUtils.submit(new FormView("tcvat_nsrxx_edit", obj(NSRXX)), ids(1006L), "unaudit", NSRXX, true);
        List<JSONObject> fromForms = messages(DeclareMQSender.DECLARE_QUEUE).subList(4, 6);
        assertEquals("gtcp_normal_declare_list", fromForms.get(0).getString("entityName"));
        assertEquals("", fromForms.get(1).getString("entityName"));
        // Only the audit added a history row, from 1006's period start 2024-04-01.
        assertEquals(List.of("2024-03-15", "2024-01-01", "2024-04-01"), history());
    }

    private static void assertRefused(String message, ValidDataResultVo result) {
        assertFalse(result.isSuccess());
        assertEquals(message, result.getMessage());
    }

    private static List<Object> ids(Object... ids) {
        // A mutable list, also for no ids, which gives the empty batch refused above.
        return new ArrayList<>(Arrays.asList(ids));
    }

    private static List<JSONObject> messages(String queue) {
        // Queue entries are JSON strings, parsed so fields can be read by name.
        return MessageQueue.getMessages(queue).stream().map(JSON::parseObject).collect(Collectors.toList());
    }

    private static String text(JSONObject m) {
        // Joins bill number, template type, org id and the two period dates with spaces so one
        // string comparison checks all five.
        return String.join(" ", m.getString("billno"), m.getString("templateType"), m.getString("orgId"), m.getString("skssqq"), m.getString("skssqz"));
    }

    /**
     * The start dates of the saved base-data history periods of org 100.
     */
    private static List<String> history() {
        // Keeps only rows of Seed.ORG and formats each start date, in the order the query returns
        // them.
        return QueryServiceHelper.query("tctb_basedata_history", "org,skssqq", null).stream()
                .filter(r -> r.getLong("org") == Seed.ORG)
                .map(r -> DateUtils.format(r.getDate("skssqq"))).collect(Collectors.toList());
    }
}
