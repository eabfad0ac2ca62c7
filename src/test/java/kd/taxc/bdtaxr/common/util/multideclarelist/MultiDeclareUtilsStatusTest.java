/*
 * Drives MultiDeclareUtils.submit through its two shapes and checks the results. The batch call
 * takes ids, an operation, an entity, an error-id list, a flag and a list name, and returns a
 * ValidDataResultVo. The form call takes a FormView and answers with a boolean plus the view's
 * notifications. The tests show submit moving billstatus A to B, audit B to C, and unsubmit and
 * unaudit back to A. They also check the operation log, the refusal texts, the workflow validators
 * added through OperationServiceHelper, and the messages put on the overseas queue. Seed.seed runs
 * before each test.
 */
package kd.taxc.bdtaxr.common.util.multideclarelist;

import static kd.taxc.bdtaxr.example.Seed.declaration;
import static kd.taxc.bdtaxr.example.Seed.draft;
import static kd.taxc.bdtaxr.example.Seed.obj;
import static kd.taxc.bdtaxr.example.Seed.rows;
import static kd.taxc.bdtaxr.example.Seed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.mq.MessageQueue;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.common.mq.oversea.OverSeaMQSender;
import kd.taxc.bdtaxr.common.util.Refuser;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;
import kd.taxc.bdtaxr.example.Seed;

class MultiDeclareUtilsStatusTest {

    private static final String TSD = "tpo_declare_main_tsd";
    /**
     * Each refusal line in a batch result message ends with the platform line separator, so
     * expected texts are built with it.
     */
    private static final String SEP = System.lineSeparator();
    /**
     * The stub context's user id, expected wherever the code stamps an auditor or modifier.
     */
    private final long user = RequestContext.get().getUserId();

    /**
     * Handed to every batch call of a test; refused ids are collected here. JUnit makes a new test
     * instance per method, so each test starts with an empty list.
     */
    private final List<Long> errorIds = new ArrayList<>();

    @BeforeEach
    void seed() {
        Seed.seed();
    }

    @Test
    void batchAuditTakesASubmittedDraftToAuditedAndReportsIt() {
        // The last argument turns up as the entityName of the overseas message checked below, with
        // the draft's template type as templateType.
        ValidDataResultVo result = MultiDeclareUtils.submit(ids(2003L), "audit", TSD, errorIds, true, "tpo_declare_list_tsd");

        assertTrue(result.isSuccess());
        assertEquals("操作成功", result.getMessage());
        assertEquals(List.of(2003L), result.getIds());
        DynamicObject draft = DataStore.get(TSD, 2003L);
        assertEquals("C", draft.getString("billstatus"));
        assertEquals(user, draft.getLong("auditor"));
        assertEquals("902/tpo_declare_main_tsd 审核: 编码为DG202403003的申报表审核成功", LogServiceHelper.getLogs().get(0).toString());
        JSONObject message = overseas().get(0);
        assertEquals("2003 AUDIT tpo_declare_list_tsd draft_qysdsjb", message.getString("id") + " " + message.getString("event")
                + " " + message.getString("entityName") + " " + message.getString("templateType"));
    }

    @Test
    void batchWritesEachAllowedChangeAndCollectsEveryRefusal() {
        // Submit stamps modifier and modifytime; the unaudit further down clears auditor to 0 and
        // auditdate to null.
        assertTrue(MultiDeclareUtils.submit(ids(2001L), "submit", TSD, errorIds, true, "list").isSuccess());
        DynamicObject draft = DataStore.get(TSD, 2001L);
        assertEquals("B", draft.getString("billstatus"));
        assertEquals(user, draft.getLong("modifier"));
        assertNotNull(draft.get("modifytime"));
        assertTrue(MultiDeclareUtils.submit(ids(2001L), "unsubmit", TSD, errorIds, true, "list").isSuccess());
        assertEquals("A", DataStore.get(TSD, 2001L).getString("billstatus"));
        MultiDeclareUtils.submit(ids(2003L), "audit", TSD, errorIds, true, "list");
        assertTrue(MultiDeclareUtils.submit(ids(2003L), "unaudit", TSD, errorIds, true, "list").isSuccess());
        draft = DataStore.get(TSD, 2003L);
        assertEquals("A", draft.getString("billstatus"));
        assertEquals(0L, draft.getLong("auditor"));
        assertNull(draft.get("auditdate"));
        // One log entry per successful operation: the submit, unsubmit, audit and unaudit above
        // make four.
        assertEquals(4, LogServiceHelper.getLogs().size());

        // A refusal reads as the organization name, the period and the reason; the batch call
        // appends the separator after each one.
        String notSubmitted = "华东公司组织2024-03属期:单据状态必须为已提交才能";
        assertRefused(notSubmitted + "审核" + SEP, MultiDeclareUtils.submit(ids(2001L), "audit", TSD, errorIds, true, "list"));
        assertRefused("请先选择要执行的数据", MultiDeclareUtils.submit(ids(), "audit", TSD, errorIds, true, "list"));
        // An id with no stored record is refused with the missing-or-reset message; this call also
        // passes false as the fifth argument.
        assertRefused("报表数据不存在或已被重置,请刷新后再操作", MultiDeclareUtils.submit(ids(9999L), "audit", TSD, errorIds, false, "list"));
        DynamicObject accrued = draft(2004L, "draft_zzsybnsr", "DG202403004", "C");
        accrued.set("generatebusinessdoc", Boolean.TRUE);
        save(accrued);
        // An audited draft whose generatebusinessdoc flag is set cannot be unaudited.
        assertRefused("华东公司组织2024-03属期:单据已生成计提单不能反审核" + SEP, MultiDeclareUtils.submit(ids(2004L), "unaudit", TSD, errorIds, true, "list"));
        save(obj("tpo_declare_main_tsc", "id", 2101L, "org", Seed.org(Seed.ORG), "billno", "TSC1", "billstatus", "C", "datatype", "1",
                "skssqq", Seed.date("2024-03-01"), "skssqz", Seed.date("2024-03-31"), "declarestatus", "declared"));
        // On tpo_declare_main_tsc a declarestatus of "declared" blocks unaudit, with its own
        // wording and no colon after the period.
        assertRefused("华东公司组织2024-03属期申报表已提交申报，不能反审核" + SEP,
                MultiDeclareUtils.submit(ids(2101L), "unaudit", "tpo_declare_main_tsc", errorIds, true, "list"));
        // None of the single-id refusals above put an id into errorIds.
        assertEquals(List.of(), errorIds);

        // partial success: the accepted draft is saved, the call fails with every refusal
        save(draft(2005L, "draft_zzsybnsr", "DG202403005", "B"));
        // Trace: 2001 is at A and 2002 is refused with the same text, so the message holds two
        // refusal lines and errorIds gets 2001 and 2002 in input order. Meanwhile 2005, at B,
        // still moves to A.
        assertRefused(notSubmitted + "撤销" + SEP + notSubmitted + "撤销" + SEP,
                MultiDeclareUtils.submit(ids(2001L, 2005L, 2002L), "unsubmit", TSD, errorIds, true, "list"));
        assertEquals(List.of(2001L, 2002L), errorIds);
        assertEquals("A", DataStore.get(TSD, 2005L).getString("billstatus"));
    }

    @Test
    void aCalibratedAccrualDraftIsNotUnauditedWhileTheOthersAre() {
        save(draft(2006L, "jtysbbd_bd", "DG202403006", "C"));
        save(draft(2007L, "jtysbbd_jt", "DG202403007", "C"));
        // The accrual comparison record shares id 2006 with the draft and has an entry row whose
        // isadjuest is "yes"; 2006 is refused, while 2007, which has no such record, unaudits in
        // the same batch.
        save(obj("itp_accrualdec_than_list", "id", 2006L, "entryentity", rows(obj("itp_accrualdec_than_list.entryentity", "isadjuest", "yes"))));
        assertRefused("华东公司组织2024-03属期:单据已校准底稿不能反审核" + SEP,
                MultiDeclareUtils.submit(ids(2006L, 2007L), "unaudit", TSD, errorIds, true, "list"));
        assertEquals("C", DataStore.get(TSD, 2006L).getString("billstatus"));
        assertEquals("A", DataStore.get(TSD, 2007L).getString("billstatus"));
    }

    @Test
    void withAnEnabledWorkflowThePlatformOperationRunsAndItsFailureIsReported() {
        // Enabled process definitions make submit run the platform operation, so the Refuser
        // registered below decides the outcome for TSD audit and tcvat_nsrxx submit.
        save(obj("wf_processdefinition", "entrabill", TSD, "enable", "enable"));
        save(obj("wf_processdefinition", "entrabill", "tcvat_nsrxx", "enable", "enable"));
        Refuser refuser = new Refuser();
        OperationServiceHelper.addValidator(TSD, "audit", refuser);
        OperationServiceHelper.addValidator("tcvat_nsrxx", "submit", refuser);

        ValidDataResultVo failed = MultiDeclareUtils.submit(ids(2003L), "audit", TSD, errorIds, true, "list");
        assertFalse(failed.isSuccess());
        // The validator's text comes back on the operation result, and the form calls show it as
        // an "operation:" notification.
        assertEquals("流程不通过", failed.getOperationResult().getMessage());
        FormView view = new FormView("tpo_declare_list_tsd", obj(TSD));
        assertFalse(MultiDeclareUtils.submit(view, ids(2003L), "audit", TSD, true));
        assertFalse(MultiDeclareUtils.submit(view, ids(1001L)));
        assertEquals(List.of("operation: 流程不通过", "operation: 流程不通过"), view.getNotifications());
        assertEquals("B", DataStore.get(TSD, 2003L).getString("billstatus"));
        // A refused operation leaves 2003 at B and sends nothing overseas.
        assertEquals(0, overseas().size());

        refuser.refuse = false;
        assertTrue(MultiDeclareUtils.submit(ids(2003L), "audit", TSD, errorIds, true, "list").isSuccess());
        assertTrue(MultiDeclareUtils.submit(view, ids(1001L)));
        // Five validator runs: the three refused calls above plus the two accepted ones just made.
        assertEquals(5, refuser.calls);
        assertEquals("C", DataStore.get(TSD, 2003L).getString("billstatus"));
        // Through the workflow the nsrxx submit leaves 1001 at B. In the next test, with no
        // enabled process, the same form takes 1004 to C.
        assertEquals("B", DataStore.get("tcvat_nsrxx", 1001L).getString("billstatus"));
    }

    @Test
    void formVariantsShowTheirOutcomesAndOnlyOverseasFormsSendOverseasMessages() {
        save(declaration(1004L, "zzsxgmnsr", "VATSS1004", "A", "2024-03-01", "2024-03-31", "editing"));
        FormView nsrxx = new FormView("tcvat_nsrxx_edit", obj("tcvat_nsrxx"));
        // With no workflow the nsrxx form goes straight to audited, stamping auditor and auditdate
        // and writing one tctb_basedata_history row.
        assertTrue(MultiDeclareUtils.submit(nsrxx, ids(1004L)));
        DynamicObject bill = DataStore.get("tcvat_nsrxx", 1004L);
        assertEquals("C", bill.getString("billstatus"));
        assertEquals(user, bill.getLong("auditor"));
        assertNotNull(bill.get("auditdate"));
        assertEquals(1, QueryServiceHelper.query("tctb_basedata_history", "org", null).size());
        // A second submit of the same declaration and an empty selection both return false and
        // post a tip notification.
        assertFalse(MultiDeclareUtils.submit(nsrxx, ids(1004L)));
        assertFalse(MultiDeclareUtils.submit(nsrxx, ids()));
        assertEquals(List.of("success: 提交成功", "tip: 华东公司组织2024-03属期申报表已提交审批，请勿重复提交", "tip: 提交记录不存在，请确认再提交"),
                nsrxx.getNotifications());

        FormView list = new FormView("tpo_declare_list_tsd", obj(TSD));
        // The list form reports the batch outcomes as notifications prefixed by their kind,
        // "success" or "tip".
        assertTrue(MultiDeclareUtils.submit(list, ids(2003L), "audit", TSD, true));
        assertFalse(MultiDeclareUtils.submit(list, ids(2001L), "audit", TSD, true));
        assertFalse(MultiDeclareUtils.submit(list, ids(), "audit", TSD, true));
        assertEquals(List.of("success: 操作成功", "tip: 华东公司组织2024-03属期:单据状态必须为已提交才能审核", "tip: 请先选择要执行的数据"),
                list.getNotifications());
        assertEquals("C", DataStore.get(TSD, 2003L).getString("billstatus"));
        // The two list-form calls above send nothing overseas, while the overseas draft form's
        // unaudit sends UNAUDIT under entity gtcp_normal_draft_list.
        assertEquals(0, overseas().size());
        assertTrue(MultiDeclareUtils.submit(new FormView("gtcp_overseas_vat_draft", obj(TSD)), ids(2003L), "unaudit", TSD, true));
        assertEquals("gtcp_normal_draft_list UNAUDIT", overseas().get(0).getString("entityName") + " " + overseas().get(0).getString("event"));
        assertEquals("A", DataStore.get(TSD, 2003L).getString("billstatus"));

        // the refund application form works on the application whatever entity it names
        save(obj("tcvat_tax_refund_apply", "id", 3001L, "org", Seed.org(Seed.ORG), "billno", "TR1", "billstatus", "B"));
        // The refund form acts on tcvat_tax_refund_apply even though TSD is passed as the entity.
        assertTrue(MultiDeclareUtils.submit(new FormView("tcvat_taxrefund_edit", obj(TSD)), ids(3001L), "audit", TSD, true));
        assertEquals("C", DataStore.get("tcvat_tax_refund_apply", 3001L).getString("billstatus"));
    }

    private static void assertRefused(String message, ValidDataResultVo result) {
        assertFalse(result.isSuccess());
        assertEquals(message, result.getMessage());
    }

    /**
     * Returns a growable ArrayList rather than the fixed-size view Arrays.asList gives.
     */
    private static List<Object> ids(Object... ids) {
        return new ArrayList<>(Arrays.asList(ids));
    }

    private static List<JSONObject> overseas() {
        // Parses each JSON message on the overseas queue into a JSONObject for field checks.
        return MessageQueue.getMessages(OverSeaMQSender.OVERSEA_QUEUE).stream().map(JSON::parseObject).collect(Collectors.toList());
    }
}
