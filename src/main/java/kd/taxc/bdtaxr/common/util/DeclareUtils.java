/*
 * Drives tax declaration records through submit, audit, unaudit and unsubmit. Each submit variant
 * loads records by primary key and filters them by bill status with undoCondition, taking the
 * rejection text from undoMsg or from inline messages. For unaudit it first checks for a VAT
 * refund application. It then either runs the platform operation, when an enabled workflow
 * definition is bound to the entity, or writes the new status directly through updateData.
 * Afterwards, prepay bills copy the change onto tcvat_nsrxx, audits save base-data history, and
 * audit or unaudit send MQ messages. Smaller helpers open declaration and risk forms, find or
 * generate bill numbers, and check the preconditions for correcting or invalidating a declaration.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.api.BizProcessStatus;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;
import kd.taxc.bdtaxr.common.declare.helper.DeclareCustomParamsHelper;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.enums.OperateCodeEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.history.BaseDataHistoryService;
import kd.taxc.bdtaxr.common.mq.DeclareMQMessage;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.mq.oversea.DeclareEditAndListEnum;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class DeclareUtils {
    /**
     * Operation keys compared against operationKey; the same strings are passed to
     * OperationServiceHelper.executeOperate and looked up in OperateCodeEnum.
     */
    public static final String AUDIT = "audit";
    public static final String SUBMIT = "submit";
    public static final String UNAUDIT = "unaudit";
    public static final String UNSUBMIT = "unsubmit";
    private static Log logger = LogFactory.getLog(DeclareUtils.class);

    /**
     * Submit path for tcvat_nsrxx records only. It returns true after a success notification and
     * false after showing a tip or an operation result. Only records in status A are submitted;
     * records in any other status are skipped and do not fail the rest of the batch.
     */
    public static boolean submit(IFormView view, List<Object> pklist) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType("tcvat_nsrxx");
        DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
        List<DynamicObject> updateList = new ArrayList<>();
        // Keeps the message of the last record that was not in status A; it is shown only when no
        // record qualified at all.
        String msg = "";
        // An empty pklist and keys that no longer exist both stop here, before any workflow
        // lookup.
        if (loadResult == null || loadResult.length < 1) {
            view.showTipNotification(ResManager.loadKDString("提交记录不存在，请确认再提交", "DeclareUtils_0", "taxc-bdtaxr-common", new Object[0]), 2000);
            return false;
        }
        for (DynamicObject obj : loadResult) {
            String billstatus = obj.getString("billstatus");
            if ("A".equals(billstatus)) {
                updateList.add(obj);
            } else {
                String nsrmc = obj.getString("nsrmc");
                Date skssqq = obj.getDate("skssqq");
                msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期申报表已提交审批，请勿重复提交", "DeclareUtils_1", "taxc-bdtaxr-common", new Object[0]), nsrmc, DateUtils.format(skssqq, "yyyy-MM"));
            }
        }
        if (CollectionUtils.isEmpty(updateList)) {
            view.showTipNotification(msg, 2000);
            return false;
        }
        // An enabled process definition bound to this entity decides the path: with one, the
        // platform submit operation runs so the workflow can start; without one, the records go
        // straight to status C.
        QFilter qFilter1 = new QFilter("entrabill", "=", "tcvat_nsrxx");
        QFilter qFilter2 = new QFilter("enable", "=", "enable");
        // Only whether a row comes back matters; the returned id is not read.
        DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id", new QFilter[]{qFilter1, qFilter2});
        if (processdefinition == null) {
            // 无启用的工作流时直接置为已审核
            for (DynamicObject obj : updateList) {
                // Setting C directly skips status B, and the current user is recorded as auditor
                // and modifier, so the record ends fully audited after a single submit.
                obj.set("billstatus", "C");
                obj.set("auditdate", new Date());
                obj.set("auditor", RequestContext.get().getUserId());
                obj.set("modifier", RequestContext.get().getUserId());
                obj.set("modifytime", new Date());
            }
            SaveServiceHelper.save(updateList.toArray(new DynamicObject[0]));
        } else {
            // When the operation fails, its result is shown and the method returns, so no history
            // is saved for any record in the batch.
            OperationResult result = OperationServiceHelper.executeOperate(SUBMIT, "tcvat_nsrxx", updateList.toArray(new DynamicObject[0]), OperateOption.create());
            if (!result.isSuccess()) {
                view.showOperationResult(result);
                return false;
            }
        }

        // Base-data history is saved per organisation and period, and only for types starting with
        // zzs or qysds. In this variant it happens on submit, on both the workflow and the direct
        // path.
        for (DynamicObject dObj : updateList) {
            DynamicObject org = dObj.getDynamicObject("org");
            long orgId = org.getLong("id");
            Date startDate = (Date) dObj.get("skssqq");
            Date endDate = (Date) dObj.get("skssqz");
            String type = dObj.getString("type");
            // trimToEmpty turns a null type into an empty string, which then fails both prefix
            // checks and is skipped.
            if (!StringUtils.trimToEmpty(type).startsWith("zzs") && !StringUtils.trimToEmpty(type).startsWith("qysds")) {
                continue;
            }
            BaseDataHistoryService.saveBaseDataHistory(orgId, startDate, endDate);
        }
        view.showSuccessNotification(ResManager.loadKDString("提交成功", "DeclareUtils_2", "taxc-bdtaxr-common", new Object[0]));
        return true;
    }

    /**
     * 功能描述:  适合预缴申报表相关的提交规则
     */
    public static ValidDataResultVo submit(List<Object> pklist, String operationKey, String entryName, boolean isQueryList) {
        // Headless form of the generic submit. Every outcome comes back as a ValidDataResultVo
        // instead of being shown on a view, and on success the result carries the primary keys of
        // the records actually processed. isQueryList only changes the wording when nothing loads.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entryName);
        DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
        List<DynamicObject> updateList = new ArrayList<>();
        String msg = "";
        if (loadResult == null || loadResult.length < 1) {
            if (isQueryList) {
                msg = ResManager.loadKDString("请先选择要执行的数据", "DeclareUtils_3", "taxc-bdtaxr-common", new Object[0]);
            } else {
                msg = ResManager.loadKDString("报表数据不存在或已被重置,请刷新后再操作", "DeclareUtils_4", "taxc-bdtaxr-common", new Object[0]);
            }
            return ValidDataResultVo.fail(msg);
        }
        // Each loaded record is classified by undoCondition; accepted records are queued, and
        // rejected ones only update msg.
        for (DynamicObject obj : loadResult) {
            String billstatus = obj.getString("billstatus");
            String declareStatus = obj.getString("declarestatus");
            String datatype = obj.getString("datatype");
            logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
            if (undoCondition(billstatus, operationKey, datatype, declareStatus)) {
                updateList.add(obj);
                String billno = obj.getString("billno");
                String nsrtype = obj.getString("type");
                logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
                // For zzs and qysds types, OperatorDialogUtils.operateDialog receives the bill
                // number and operation name before the operation itself has run; other types skip
                // this call.
                if (StringUtils.trimToEmpty(nsrtype).startsWith("zzs")) {
                    // TemplateEnum.getEnumByDeclareType has to resolve for this type, because
                    // getDeclarePage is called directly on its result.
                    OperatorDialogUtils.operateDialog("zzs", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(), OperateCodeEnum.getByCode(operationKey), String.format(ResManager.loadKDString("编码为%1$s的申报表%2$s成功", "DeclareUtils_6", "taxc-bdtaxr-common", new Object[0]), billno, OperateCodeEnum.getByCode(operationKey)));
                } else if (StringUtils.trimToEmpty(nsrtype).startsWith("qysds")) {
                    OperatorDialogUtils.operateDialog("qysds", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(), OperateCodeEnum.getByCode(operationKey), String.format(ResManager.loadKDString("编码为%1$s的申报表%2$s成功", "DeclareUtils_6", "taxc-bdtaxr-common", new Object[0]), billno, OperateCodeEnum.getByCode(operationKey)));
                }
            } else {
                // Rejected records build the message: tcret_declare_main identifies records by
                // bill number, while every other entity uses undoMsg with the period start
                // formatted as yyyy-MM.
                String nsrmc = obj.getDynamicObject("org").getString("name");
                if ("tcret_declare_main".equals(entryName)) {
                    String billno = obj.getString("billno");
                    msg = String.format(ResManager.loadKDString("%1$s组织%2$s编号申报表已提交审批，请勿重复操作", "DeclareUtils_7", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
                    // The default text is replaced in order: first unaudit of a declared record,
                    // then unaudit of a record still in B.
                    if (StringUtils.equals(UNAUDIT, operationKey) && "declared".equals(declareStatus)) {
                        msg = String.format(ResManager.loadKDString("%1$s组织%2$s编号申报表已申报，不能反审核", "DeclareUtils_8", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
                    } else if (StringUtils.equals(UNAUDIT, operationKey) && "B".equals(billstatus)) {
                        msg = String.format(ResManager.loadKDString("%1$s组织%2$s编号请先提交审核", "DeclareUtils_9", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
                    }
                    logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
                } else {
                    Date skssqq = obj.getDate("skssqq");
                    msg = undoMsg(billstatus, operationKey, datatype, declareStatus, nsrmc, DateUtils.format(skssqq, "yyyy-MM"));
                }
            }
        }
        logger.info("updateList:" + updateList.toString());
        // The call fails only when no record qualified. If at least one did, the rejected records
        // are dropped without a message and msg is discarded.
        if (CollectionUtils.isEmpty(updateList)) {
            return ValidDataResultVo.fail(msg);
        }
        // The refund-application check scans every loaded record, not only the accepted ones, and
        // any hit fails the whole batch before anything is written.
        StringBuilder builderstr = checkTaxRefundApply(loadResult, operationKey);
        if (StringUtil.isNotBlank(builderstr)) {
            return ValidDataResultVo.fail(builderstr.toString());
        }
        QFilter qFilter1 = new QFilter("entrabill", "=", entryName);
        QFilter qFilter2 = new QFilter("enable", "=", "enable");
        DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id", new QFilter[]{qFilter1, qFilter2});
        if (processdefinition != null) {
            try {
                // Exceptions from the operation are caught and turned into a failure result, so
                // the caller always receives a result object.
                OperationResult result = OperationServiceHelper.executeOperate(operationKey, entryName, updateList.toArray(new DynamicObject[0]), OperateOption.create());
                logger.info("DeclareUtils中工作流返回结果为：{},{},{}", result, operationKey, entryName);
                if (!result.isSuccess()) {
                    return ValidDataResultVo.fail(result.getMessage(), result);
                }
            } catch (Exception e) {
                logger.error(String.format("workflowError:%s", e.getMessage()));
                return ValidDataResultVo.fail(e.getMessage());
            }
        } else {
            // With no enabled definition, updateData writes the status change and saves the
            // records directly.
            updateData(updateList, operationKey);
        }
        // For prepay bills, the same ids are loaded as tcvat_nsrxx records and given the same
        // status change through updateData. This happens whichever path ran above.
        if ("tcvat_prepay_declare_bill".equals(entryName)) {
            MainEntityType mainEntity = EntityMetadataCache.getDataEntityType("tcvat_nsrxx");
            List<Long> ids = updateList.stream().map(u -> u.getLong("id")).collect(Collectors.toList());
            DynamicObject[] mainData = BusinessDataServiceHelper.load(ids.toArray(), mainEntity);
            updateData(Arrays.asList(mainData), operationKey);
        }
        // saveRuleHistory checks for audit and excludes prepay and tcret_declare_main records
        // itself, so it is called unconditionally here.
        saveRuleHistory(operationKey, entryName, updateList.toArray(new DynamicObject[0]));
        // MQ and refund messages go out only for audit and unaudit, again for every loaded record;
        // this variant passes null as the list entity name.
        if (AUDIT.equals(operationKey) || UNAUDIT.equals(operationKey)) {
            refreshElement(loadResult, operationKey, null);
            createTaxRefund(loadResult, operationKey);
        }
        // The success result lists only the ids of the records that passed undoCondition.
        List<Object> successPkids = updateList.stream().map(s -> s.get("id")).collect(Collectors.toList());
        return ValidDataResultVo.success(ResManager.loadKDString("操作成功", "DeclareUtils_10", "taxc-bdtaxr-common", new Object[0]), successPkids);
    }

    /**
     * Same flow as the four-argument headless submit, except that listEntityName is forwarded
     * through refreshElement to DeclareMQSender. A change to one of these two copies usually needs
     * the same change in the other.
     */
    public static ValidDataResultVo submit(List<Object> pklist, String operationKey, String entryName, boolean isQueryList, String listEntityName) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entryName);
        DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
        List<DynamicObject> updateList = new ArrayList<>();
        String msg = "";
        if (loadResult == null || loadResult.length < 1) {
            if (isQueryList) {
                msg = ResManager.loadKDString("请先选择要执行的数据", "DeclareUtils_3", "taxc-bdtaxr-common", new Object[0]);
            } else {
                msg = ResManager.loadKDString("报表数据不存在或已被重置,请刷新后再操作", "DeclareUtils_4", "taxc-bdtaxr-common", new Object[0]);
            }
            return ValidDataResultVo.fail(msg);
        }
        for (DynamicObject obj : loadResult) {
            String billstatus = obj.getString("billstatus");
            String declareStatus = obj.getString("declarestatus");
            String datatype = obj.getString("datatype");
            logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
            if (undoCondition(billstatus, operationKey, datatype, declareStatus)) {
                updateList.add(obj);
                String billno = obj.getString("billno");
                String nsrtype = obj.getString("type");
                logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
                if (StringUtils.trimToEmpty(nsrtype).startsWith("zzs")) {
                    OperatorDialogUtils.operateDialog("zzs", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(), OperateCodeEnum.getByCode(operationKey), String.format(ResManager.loadKDString("编码为%1$s的申报表%2$s成功", "DeclareUtils_6", "taxc-bdtaxr-common", new Object[0]), billno, OperateCodeEnum.getByCode(operationKey)));
                } else if (StringUtils.trimToEmpty(nsrtype).startsWith("qysds")) {
                    OperatorDialogUtils.operateDialog("qysds", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(), OperateCodeEnum.getByCode(operationKey), String.format(ResManager.loadKDString("编码为%1$s的申报表%2$s成功", "DeclareUtils_6", "taxc-bdtaxr-common", new Object[0]), billno, OperateCodeEnum.getByCode(operationKey)));
                }
            } else {
                String nsrmc = obj.getDynamicObject("org").getString("name");
                if ("tcret_declare_main".equals(entryName)) {
                    String billno = obj.getString("billno");
                    msg = String.format(ResManager.loadKDString("%1$s组织%2$s编号申报表已提交审批，请勿重复操作", "DeclareUtils_7", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
                    if (StringUtils.equals(UNAUDIT, operationKey) && "declared".equals(declareStatus)) {
                        msg = String.format(ResManager.loadKDString("%1$s组织%2$s编号申报表已申报，不能反审核", "DeclareUtils_8", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
                    } else if (StringUtils.equals(UNAUDIT, operationKey) && "B".equals(billstatus)) {
                        msg = String.format(ResManager.loadKDString("%1$s组织%2$s编号请先提交审核", "DeclareUtils_9", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
                    }
                    logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
                } else {
                    Date skssqq = obj.getDate("skssqq");
                    msg = undoMsg(billstatus, operationKey, datatype, declareStatus, nsrmc, DateUtils.format(skssqq, "yyyy-MM"));
                }
            }
        }
        logger.info("updateList:" + updateList.toString());
        if (CollectionUtils.isEmpty(updateList)) {
            return ValidDataResultVo.fail(msg);
        }
        // As in the four-argument variant, every loaded record is checked for refund applications,
        // and any hit fails the whole batch.
        StringBuilder builderstr = checkTaxRefundApply(loadResult, operationKey);
        if (StringUtil.isNotBlank(builderstr)) {
            return ValidDataResultVo.fail(builderstr.toString());
        }
        QFilter qFilter1 = new QFilter("entrabill", "=", entryName);
        QFilter qFilter2 = new QFilter("enable", "=", "enable");
        DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id", new QFilter[]{qFilter1, qFilter2});
        if (processdefinition != null) {
            try {
                OperationResult result = OperationServiceHelper.executeOperate(operationKey, entryName, updateList.toArray(new DynamicObject[0]), OperateOption.create());
                logger.info("DeclareUtils中工作流返回结果为：{},{},{}", result, operationKey, entryName);
                if (!result.isSuccess()) {
                    return ValidDataResultVo.fail(result.getMessage(), result);
                }
            } catch (Exception e) {
                logger.error(String.format("workflowError:%s", e.getMessage()));
                return ValidDataResultVo.fail(e.getMessage());
            }
        } else {
            updateData(updateList, operationKey);
        }


        // Prepay bills copy the status change onto the tcvat_nsrxx records that have the same ids.
        if ("tcvat_prepay_declare_bill".equals(entryName)) {
            MainEntityType mainEntity = EntityMetadataCache.getDataEntityType("tcvat_nsrxx");
            List<Long> ids = updateList.stream().map(u -> u.getLong("id")).collect(Collectors.toList());
            DynamicObject[] mainData = BusinessDataServiceHelper.load(ids.toArray(), mainEntity);
            updateData(Arrays.asList(mainData), operationKey);
        }
        saveRuleHistory(operationKey, entryName, updateList.toArray(new DynamicObject[0]));
        if (AUDIT.equals(operationKey) || UNAUDIT.equals(operationKey)) {
            // Here the caller's list entity name reaches the MQ messages instead of null.
            refreshElement(loadResult, operationKey, listEntityName);
            createTaxRefund(loadResult, operationKey);
        }
        List<Object> successPkids = updateList.stream().map(s -> s.get("id")).collect(Collectors.toList());
        return ValidDataResultVo.success(ResManager.loadKDString("操作成功", "DeclareUtils_10", "taxc-bdtaxr-common", new Object[0]), successPkids);
    }


    /**
     * Builds a blocking message for unaudit only; for any other operation it returns an empty
     * builder, which callers treat as no error. Each loaded record of one of the four types in
     * ybnsrAndZjg that has a matching refund application adds one fragment built from its bill
     * number. Fragments are appended with no separator.
     */
    private static StringBuilder checkTaxRefundApply(DynamicObject[] loadResult, String operationKey) {
        StringBuilder builderstr = new StringBuilder();
        if (!UNAUDIT.equals(operationKey)) {
            return builderstr;
        }
        for (DynamicObject entity : loadResult) {
            String entityType = entity.getString("type");
            if (ybnsrAndZjg(entityType)) {
                // The refund application must belong to the same organisation, and its period must
                // fall inside the declaration's period: start on or after skssqq and end on or
                // before skssqz.
                DynamicObject taxRefundApply = queryTaxRefundApply(entity.getDynamicObject("org").getLong("id"), entity.getDate("skssqq"), entity.getDate("skssqz"));
                if (null != taxRefundApply) {
                    builderstr.append(String.format(ResManager.loadKDString("%s:存在留抵退税申请表", "DeclareUtils_11", "taxc-bdtaxr-common", new Object[0]), entity.getString("billno")));
                }
            }
        }
        return builderstr;
    }

    /**
     * Sends one message per loaded record whose type appears in the zzs list of
     * TemplateTypeConstant, to taxc.tcvat.formplugin.taxrefund. The period is widened to whole
     * months, using the first day of the start month and the last day of the end month, so a
     * period that starts mid-month is sent as starting on the 1st. Records of other types send
     * nothing.
     */
    public static void createTaxRefund(DynamicObject[] loadResult, String operationKey) {
        for (DynamicObject entity : loadResult) {
            String entityType = entity.getString("type");
            if (Arrays.asList(TemplateTypeConstant.getTypeMap().get("zzs")).contains(entityType)) {
                DeclareMQMessage message = DeclareMQSender.buildMessage(entity, DateUtils.getFirstDateOfMonth(entity.getDate("skssqq")), DateUtils.getLastDateOfMonth(entity.getDate("skssqz")), DeclareMQType.DECLARE.name(), operationKey);
                DeclareMQSender.send("taxc.tcvat.formplugin.taxrefund", JsonUtil.toJson(message));
            }
        }
    }


    /**
     * True for exactly the four type codes listed; only these are checked against refund
     * applications before unaudit.
     */
    private static boolean ybnsrAndZjg(String entityType) {
        return "zzsybnsr".equals(entityType) || "zzsybnsr_ybhz".equals(entityType)
                || "zzsybnsr_yz_zjg".equals(entityType) || "zzsybnsr_hz_zjg".equals(entityType);
    }

    /**
     * Loads one tcvat_tax_refund_apply of type tcvat_taxrefund for the organisation whose period
     * lies within skssqq to skssqz, with billstatus and the bljd field of entryentity. Callers
     * treat a null result as none found.
     */
    public static DynamicObject queryTaxRefundApply(Long orgid, Date skssqq, Date skssqz) {
        QFilter filter = new QFilter("org", "=", orgid)
                .and("skssqq", ">=", skssqq)
                .and("skssqz", "<=", skssqz)
                .and("type", "=", "tcvat_taxrefund");
        return BusinessDataServiceHelper.loadSingle("tcvat_tax_refund_apply", "billstatus,entryentity,entryentity.bljd", new QFilter[]{filter});
    }

    /**
     * Audit-only history step used by the headless submits. Prepay bills and tcret_declare_main
     * records are excluded, and among the rest only zzs and qysds types are saved. Any other
     * operation key makes the call a no-op.
     */
    public static void saveRuleHistory(String operationKey, String entryName, DynamicObject[] updateList) {
        if (StringUtils.equals(AUDIT, operationKey) && !"tcvat_prepay_declare_bill".equals(entryName) && !"tcret_declare_main".equals(entryName)) {
            for (DynamicObject dObj : updateList) {
                DynamicObject org = dObj.getDynamicObject("org");
                long orgId = org.getLong("id");
                Date startDate = (Date) dObj.get("skssqq");
                Date endDate = (Date) dObj.get("skssqz");
                String type = dObj.getString("type");
                if (!StringUtils.trimToEmpty(type).startsWith("zzs") && !StringUtils.trimToEmpty(type).startsWith("qysds")) {
                    continue;
                }
                BaseDataHistoryService.saveBaseDataHistory(orgId, startDate, endDate);
            }
        }
    }

    /**
     * Decides whether a record may take the operation. Allowed moves are A with submit, B with
     * audit, B with unsubmit, and C with unaudit only when datatype is not "3" and declarestatus
     * is editing or declarefailed. Example: billstatus C, datatype "1" and declarestatus declared
     * under unaudit give false, so undoMsg reports the record as already declared. Any other
     * operation key gives false.
     */
    private static boolean undoCondition(String billstatus, String operationKey, String datatype, String declareStatus) {
        // Literals on the left and the null-tolerant StringUtils.equals keep null fields from
        // throwing.
        boolean declareCondition = "C".equals(billstatus) && !"3".equals(datatype) && StringUtils.equals(UNAUDIT, operationKey) && ("editing".equals(declareStatus) || "declarefailed".equals(declareStatus));
        if ("A".equals(billstatus) && StringUtils.equals(SUBMIT, operationKey) ||
                "B".equals(billstatus) && StringUtils.equals(AUDIT, operationKey) ||
                "B".equals(billstatus) && StringUtils.equals(UNSUBMIT, operationKey) ||
                declareCondition) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the rejection text for a record that undoCondition refused. Checks run top to bottom
     * and the first match wins; if none matches, the already-submitted-for-approval text remains.
     * Example: unaudit of a C record with datatype "3" and declarestatus editing misses the first
     * two checks and gets the downloaded-data message. With declarestatus declaring, the same
     * record gets the first message instead.
     */
    private static String undoMsg(String billstatus, String operationKey, String datatype, String declareStatus, String nsrmc, String skssqq) {
        logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
        String msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期申报表已提交审批，请勿重复操作", "DeclareUtils_12", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
        if (StringUtils.equals(UNAUDIT, operationKey) && ("declared".equals(declareStatus) || "declaring".equals(declareStatus) || "submitted".equals(declareStatus) || "importing".equals(declareStatus))) {
            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期申报表已提交申报，不能反审核", "DeclareUtils_13", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
        } else if (StringUtils.equals(UNAUDIT, operationKey) && ("B".equals(billstatus) || "A".equals(billstatus))) {
            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期请先提交审核", "DeclareUtils_14", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
        } else if (StringUtils.equals(UNAUDIT, operationKey) && "3".equals(datatype)) {
            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期：税局下载的申报表不允许反审核", "DeclareUtils_15", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
        } else if (StringUtils.equals(AUDIT, operationKey) && "A".equals(billstatus)) {
            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据状态必须为已提交才能审核", "DeclareUtils_16", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
        } else if (StringUtils.equals(UNSUBMIT, operationKey) && !"B".equals(billstatus)) {
            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据状态必须为已提交才能撤销", "DeclareUtils_17", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
        }
        return msg;
    }


    /**
     * View-bound generic submit for forms and lists: it shows notifications on the view and
     * returns whether the operation went through. Unlike the headless variants, it forces datatype
     * for prepay bills, adds wording for tcvat_wkpsr_query_list, records the operation under the
     * current form's app, and runs the audit history step inline.
     */
    public static boolean submit(IFormView view, List<Object> pklist, String operationKey, String entryName, boolean isQueryList) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entryName);
        DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
        List<DynamicObject> updateList = new ArrayList<>();
        String msg = "";
        if (loadResult == null || loadResult.length < 1) {
            if (isQueryList) {
                view.showTipNotification(ResManager.loadKDString("请先选择要执行的数据", "DeclareUtils_3", "taxc-bdtaxr-common", new Object[0]), 2000);
            } else {
                view.showTipNotification(ResManager.loadKDString("报表数据不存在或已被重置,请刷新后再操作", "DeclareUtils_4", "taxc-bdtaxr-common", new Object[0]), 2000);
            }
            return false;
        }
        for (DynamicObject obj : loadResult) {
            String billstatus = obj.getString("billstatus");
            String declareStatus = obj.getString("declarestatus");
            String datatype = null;
            if ("tcvat_prepay_declare_bill".equals(entryName)) // 预缴申报数据
            {
                // Forcing "1" keeps prepay bills clear of the datatype "3" exclusion in
                // undoCondition and of the downloaded-data message in undoMsg.
                datatype = "1";
            } else {
                datatype = obj.getString("datatype");
            }
            if (undoCondition(billstatus, operationKey, datatype, declareStatus)) {
                updateList.add(obj);
                String billno = obj.getString("billno");
                // The operation record uses the app and form id of the current view rather than
                // the declaration type, so it is written for every accepted record, not only zzs
                // or qysds ones.
                String appId = view.getFormShowParameter().getAppId();
                String entityName = view.getFormShowParameter().getFormId();
                String operateName = ResManager.loadKDString(String.format(ResManager.loadKDString("%s", "DeclareUtils_5", "taxc-bdtaxr-common", new Object[0]), OperateCodeEnum.getByCode(operationKey)), "DeclareUtils_5", "taxc-bdtaxr-common", new Object[0]);
                String operateDescription = String.format(ResManager.loadKDString("编码为%1$s的申报表%2$s成功", "DeclareUtils_6", "taxc-bdtaxr-common", new Object[0]), billno, OperateCodeEnum.getByCode(operationKey));
                OperatorDialogUtils.operateDialogByAppid(DevprotalBizAppUtil.getTaxcAppByNumber(appId), entityName, operateName, operateDescription);
            } else {
                String nsrmc = obj.getDynamicObject("org").getString("name");
                if ("tcret_declare_main".equals(entryName)) {
                    String billno = obj.getString("billno");
                    msg = String.format(ResManager.loadKDString("%1$s组织%2$s编号申报表已提交审批，请勿重复操作", "DeclareUtils_7", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
                    if (StringUtils.equals(UNAUDIT, operationKey) && "declared".equals(declareStatus)) {
                        msg = String.format(ResManager.loadKDString("%1$s组织%2$s编号申报表已申报，不能反审核", "DeclareUtils_8", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
                    } else if (StringUtils.equals(UNAUDIT, operationKey) && "B".equals(billstatus)) {
                        msg = String.format(ResManager.loadKDString("%1$s组织%2$s编号请先提交审核", "DeclareUtils_9", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
                    }
                } else if ("tcvat_wkpsr_query_list".equals(entryName)) {
                    if (StringUtils.equals(UNAUDIT, operationKey) && ("B".equals(billstatus) || "A".equals(billstatus))) {
                        msg = ResManager.loadKDString("仅支持对已审核的单据进行反审核。", "DeclareUtils_18", "taxc-bdtaxr-common", new Object[0]);
                    } else if (StringUtils.equals(SUBMIT, operationKey) && ("B".equals(billstatus) || "C".equals(billstatus))) {
                        msg = ResManager.loadKDString("仅暂存单据方可提交。", "DeclareUtils_19", "taxc-bdtaxr-common", new Object[0]);
                    } else if (StringUtils.equals(AUDIT, operationKey) && ("A".equals(billstatus) || "C".equals(billstatus))) {
                        msg = ResManager.loadKDString("仅支持对已提交的单据进行审核。", "DeclareUtils_20", "taxc-bdtaxr-common", new Object[0]);
                    } else if (StringUtils.equals(UNSUBMIT, operationKey) && !"B".equals(billstatus)) {
                        msg = ResManager.loadKDString("仅支持对已提交的单据进行撤销。", "DeclareUtils_21", "taxc-bdtaxr-common", new Object[0]);
                    }
                } else {
                    Date skssqq = obj.getDate("skssqq");
                    msg = undoMsg(billstatus, operationKey, datatype, declareStatus, nsrmc, DateUtils.format(skssqq, "yyyy-MM"));
                }
            }
        }
        // Rejections appear here as error notifications, unlike the tip shown by the
        // tcvat_nsrxx-only submit.
        if (CollectionUtils.isEmpty(updateList)) {
            view.showErrorNotification(msg);
            return false;
        }
        StringBuilder builderstr = checkTaxRefundApply(loadResult, operationKey);
        if (StringUtil.isNotBlank(builderstr)) {
            view.showErrorNotification(builderstr.toString());
            return false;
        }
        QFilter qFilter1 = new QFilter("entrabill", "=", entryName);
        QFilter qFilter2 = new QFilter("enable", "=", "enable");
        DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id", new QFilter[]{qFilter1, qFilter2});
        // The branches are written in the opposite order to the headless variants, with the same
        // meaning: no enabled definition means a direct write through updateData.
        if (processdefinition == null) {
            updateData(updateList, operationKey);
        } else {
            OperationResult result = OperationServiceHelper.executeOperate(operationKey, entryName, updateList.toArray(new DynamicObject[0]), OperateOption.create());
            if (!result.isSuccess()) {
                view.showOperationResult(result);
                return false;
            }
        }
        // Prepay bills copy the status change onto tcvat_nsrxx records with the same ids.
        if ("tcvat_prepay_declare_bill".equals(entryName)) {
            MainEntityType mainEntity = EntityMetadataCache.getDataEntityType("tcvat_nsrxx");
            List<Long> ids = updateList.stream().map(u -> u.getLong("id")).collect(Collectors.toList());
            DynamicObject[] mainData = BusinessDataServiceHelper.load(ids.toArray(), mainEntity);
            updateData(Arrays.asList(mainData), operationKey);
        }
        //审核时，非预缴、非行为税的增值税和企业所得税申报表保存基础数据变更历史
        if (StringUtils.equals(AUDIT, operationKey) && !"tcvat_prepay_declare_bill".equals(entryName) && !"tcret_declare_main".equals(entryName)) {
            for (DynamicObject dObj : updateList) {
                DynamicObject org = dObj.getDynamicObject("org");
                long orgId = org.getLong("id");
                Date startDate = (Date) dObj.get("skssqq");
                Date endDate = (Date) dObj.get("skssqz");
                String type = dObj.getString("type");
                if (!StringUtils.trimToEmpty(type).startsWith("zzs") && !StringUtils.trimToEmpty(type).startsWith("qysds")) {
                    continue;
                }
                BaseDataHistoryService.saveBaseDataHistory(orgId, startDate, endDate);
            }
        }
        // Most entities get a generic success text. tcvat_wkpsr_query_list and prepay bills get an
        // operation-specific one, and for an operation key outside the four constants no success
        // text is shown.
        if (!"tcvat_wkpsr_query_list".equals(entryName) && !"tcvat_prepay_declare_bill".equals(entryName)) {
            view.showSuccessNotification(ResManager.loadKDString("操作成功", "DeclareUtils_10", "taxc-bdtaxr-common", new Object[0]));
        } else if (StringUtils.equals(UNAUDIT, operationKey)) {
            view.showSuccessNotification(ResManager.loadKDString("反审核成功。", "DeclareUtils_22", "taxc-bdtaxr-common", new Object[0]));
        } else if (StringUtils.equals(SUBMIT, operationKey)) {
            view.showSuccessNotification(ResManager.loadKDString("提交成功。", "DeclareUtils_23", "taxc-bdtaxr-common", new Object[0]));
        } else if (StringUtils.equals(AUDIT, operationKey)) {
            view.showSuccessNotification(ResManager.loadKDString("审核成功。", "DeclareUtils_24", "taxc-bdtaxr-common", new Object[0]));
        } else if (StringUtils.equals(UNSUBMIT, operationKey)) {
            view.showSuccessNotification(ResManager.loadKDString("撤销成功。", "DeclareUtils_25", "taxc-bdtaxr-common", new Object[0]));
        }
        // 审核或反审核后，发送MQ消息
        if (AUDIT.equals(operationKey) || UNAUDIT.equals(operationKey)) {
            // The list form passed on comes from DeclareEditAndListEnum, keyed by the current form
            // id; when the form has no mapping, an empty string is passed instead.
            DeclareEditAndListEnum declareEditAndListEnum = DeclareEditAndListEnum.valueOfCode(view.getFormShowParameter().getFormId());
            refreshElement(loadResult, operationKey,
                    EmptyCheckUtils.isNotEmpty(declareEditAndListEnum) ? declareEditAndListEnum.getListForm() : "");
            createTaxRefund(loadResult, operationKey);
        }
        return true;
    }

    /**
     * Sends a declare MQ message for each loaded record. For type ccxws it first loads the
     * tcret_ccxws_zb_hb rows whose sbbid equals the record id and sends them with the record
     * through sendTcretMQ; every other type goes through sendMQ with no rows. entityName is passed
     * on unchanged and may be null or empty.
     */
    private static void refreshElement(DynamicObject[] loadResult, String operationKey, String entityName) {
        for (DynamicObject entity : loadResult) {
            String entityType = entity.getString("type");
            if ("ccxws".equals(entityType)) {
                String sbbid = entity.getString("id");
                DynamicObject[] zbList = BusinessDataServiceHelper.load("tcret_ccxws_zb_hb", "id,ewblxh,ewblname,sbbid,seqno,taxtype,sm,sl,startdate,enddate,jsyj,ynse,jmse,yjse,ybse", new QFilter[]{new QFilter("sbbid", "=", sbbid)});
                DeclareMQSender.sendTcretMQ(entity, zbList, DeclareMQType.DECLARE.name(), operationKey, entityName);

            } else {
                DeclareMQSender.sendMQ(entity, null, DeclareMQType.DECLARE.name(), operationKey, entityName);
            }
        }
    }


    /**
     * Writes the status change without the platform operation: submit sets B; audit sets C and
     * stamps the audit date and auditor; unsubmit sets A; unaudit sets A, clears auditdate and
     * sets auditor to 0. modifier and modifytime are set on every record whatever the key, and all
     * records are saved in one call. Example: unaudit of a C record ends with billstatus A,
     * auditdate null and auditor 0.
     */
    private static void updateData(List<DynamicObject> updateList, String operationKey) {
        for (DynamicObject obj : updateList) {
            if (StringUtils.equals(AUDIT, operationKey)) {
                obj.set("billstatus", "C");
                obj.set("auditdate", new Date());
                obj.set("auditor", RequestContext.get().getUserId());
            }
            if (StringUtils.equals(SUBMIT, operationKey)) {
                obj.set("billstatus", "B");
            }
            if (StringUtils.equals(UNSUBMIT, operationKey)) {
                obj.set("billstatus", "A");
            }
            if (StringUtils.equals(UNAUDIT, operationKey)) {
                obj.set("billstatus", "A");
                obj.set("auditdate", null);
                obj.set("auditor", 0L);
            }
            obj.set("modifier", RequestContext.get().getUserId());
            obj.set("modifytime", new Date());
        }
        SaveServiceHelper.save(updateList.toArray(new DynamicObject[0]));
    }

    /**
     * 功能描述:  检查业务方申报数据的流程审批是否完成
     */
    public static boolean checkDeclareDataInWorkFlowProcessFinished(String businessKey, String operationKey) {
        // Returns true only when the workflow service returns an empty map for the business key;
        // any entry at all gives false.
        Map<String, List<BizProcessStatus>> bizProcessStatus = WorkflowServiceHelper.getBizProcessStatus(new String[]{businessKey});
        if (EmptyCheckUtils.isEmpty(bizProcessStatus)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Opens bdtaxr_declare_risk_view as a modal dialog, passing the declaration id as the custom
     * parameter sbbid.
     */
    public static void showRiskDialog(String sbbid, IFormView view) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("bdtaxr_declare_risk_view");
        Map<String, Object> customParams = new HashMap<>(4);
        customParams.put("sbbid", sbbid);
        param.setCustomParams(customParams);
        param.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(param);
    }


    /**
     * Localized labels for the two risk states; RISK_CONTENT_MAP is also built from them.
     */
    public static String getRiskContentNormalStr() {
        return ResManager.loadKDString("正常", "DeclareUtils_26", "taxc-bdtaxr-common", new Object[0]);
    }

    public static String getRiskContentAbnormalStr() {
        return ResManager.loadKDString("异常", "DeclareUtils_27", "taxc-bdtaxr-common", new Object[0]);
    }

    /**
     * Two-way lookup between risk codes and their labels: normal and abnormal map to the labels,
     * and each label maps back to its code. The static block below fills it once when the class
     * initializes; the field is declared first so it exists before the block runs.
     */
    public static Map<String, String> RISK_CONTENT_MAP = new HashMap<>(4);

    static {
        RISK_CONTENT_MAP.put("normal", getRiskContentNormalStr());
        RISK_CONTENT_MAP.put("abnormal", getRiskContentAbnormalStr());
        RISK_CONTENT_MAP.put(getRiskContentNormalStr(), "normal");
        RISK_CONTENT_MAP.put(getRiskContentAbnormalStr(), "abnormal");
    }

    /**
     * Returns the bill number of an existing tcvat_nsrxx record with the same organisation, exact
     * period and type; otherwise it generates a new number from the entity tied to the type.
     * Several VAT types share the tcvat_zzs_declare_list numbering and differ only in how "VAT" is
     * rewritten. Unknown types return null, and orgid must parse as a long.
     */
    public static String getBillNo(String orgid, Date startDate, Date endDate, String type) {
        DynamicObject declareMain = getDeclareMain(orgid, startDate, endDate, type);
        if (declareMain != null) {
            return declareMain.getString("billno");
        }
        // A null type passes the lookup above but throws here, because a switch on a String
        // rejects null.
        switch (type) {
            case "qysdsjb":
            case "qysds_hdzs_jb":
                return generateDraftNo("tccit_query_report", orgid);
            case "qysdsnb":
            case "qysdsnb_fzjg":
            case "qysds_hdzs_nb":
                return generateDraftNo("tccit_quarterly_report", orgid);
            case "zzsybnsr":
                return generateDraftNo("tcvat_zzs_declare_list", orgid);
            case "zzsxgmnsr":
                // String.replace rewrites every occurrence of "VAT", so a generated number
                // containing "VAT" once ends up with "VATSS" in that place.
                String billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
                return billno.replace("VAT", "VATSS");
            case "zzsybnsr_ybhz":
                billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
                return billno.replace("VAT", "VATSUM");
            case "zzsybnsr_hz_zjg":
                billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
                return billno.replace("VAT", "VAT-HZ");
            case "zzsybnsr_yz_zjg":
                billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
                return billno.replace("VAT", "VAYSUM-HOYZ");
            case "zzsybnsr_yz_fzjg":
                billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
                return billno.replace("VAT", "VAYSUM-BOYZ");
            case "zzstz":
                return generateDraftNo("tcvat_wkpsr_query_list", orgid);
            default:
                return null;
        }
    }

    /**
     * Delegates to DeclareServiceHelper.generateSBBNo with the entity name, a null second argument
     * and the organisation id.
     */
    private static String generateDraftNo(String entityName, String orgid) {
        return DeclareServiceHelper.generateSBBNo(entityName, null, orgid);
    }

    /**
     * Matches the period dates exactly, not by overlap, and returns only id, billstatus, billno
     * and zerodeclare. Long.valueOf throws for a non-numeric orgid.
     */
    private static DynamicObject getDeclareMain(String orgid, Date startDate, Date endDate, Object type) {
        QFilter q1 = new QFilter("org", "=", Long.valueOf(orgid));
        QFilter q2 = new QFilter("skssqq", "=", startDate);
        QFilter q3 = new QFilter("skssqz", "=", endDate);
        QFilter q4 = new QFilter("type", "=", type);
        return QueryServiceHelper.queryOne("tcvat_nsrxx", "id,billstatus,billno,zerodeclare", new QFilter[]{q1, q2, q3, q4});
    }

    /**
     * Opens the declaration page for a type in a new main tab. Declared data opens the type's show
     * page, with a caption made of the type name and the declared-data suffix; otherwise the
     * type's edit page opens. For ccxws, datatype "2" is also routed like declared data, and
     * imported data still in status A opens tcret_declare_import_edit instead.
     */
    public static void showDeclarePage(String type, Map<String, Object> customParams, String declarestatus, DynamicObject object, IFormView view) {
        FormShowParameter param = new FormShowParameter();
        TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(type);
        // object may be null; datatype and billstatus then stay null, and only declarestatus
        // decides which page opens.
        String datatype = object != null ? object.getString("datatype") : null;
        String billstatus = object != null ? object.getString("billstatus") : null;
        if ("ccxws".equals(type)) {
            if ("declared".equals(declarestatus) || "2".equals(datatype)) {
                // 导入的暂存数据进入导入编辑页面
                if ("2".equals(datatype) && "A".equals(billstatus)) {
                    param.setFormId("tcret_declare_import_edit");

                } else {
                    param.setFormId(templateEnum.getDeclareShowPage());
                    param.setCaption(TemplateTypeConstant.getNsrtypemap().get(type) + DeclareConstant.getDeclaredDatdCn());
                }
            } else {
                param.setFormId(templateEnum.getDeclarePage());
            }
        } else {
            if ("declared".equals(declarestatus)) {
                param.setFormId(templateEnum.getDeclareShowPage());
                param.setCaption(TemplateTypeConstant.getNsrtypemap().get(type) + DeclareConstant.getDeclaredDatdCn());
                // Only declared data of types other than ccxws has request data added, and it is
                // written into the caller's customParams map before the map is attached.
                DeclareCustomParamsHelper.setDeclareRequestData(object, customParams);
            } else {
                param.setFormId(templateEnum.getDeclarePage());
            }
        }
        param.setCustomParams(customParams);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(param);
    }

    /**
     * Only tcvat_nsrxx has a version type here: other tables give an empty string, and a missing
     * tcvat_nsrxx record gives "zcsb". reportId must be numeric, because Long.valueOf parses it.
     */
    public static String getVersionType(String reportId, String mainTable) {
        if (!"tcvat_nsrxx".equals(mainTable)) {
            return "";
        }
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(mainTable, "versiontype", new QFilter[]{new QFilter("id", "=", Long.valueOf(reportId))});
        return null == dynamicObject ? "zcsb" : dynamicObject.getString("versiontype");

    }

    /**
     * Checks the preconditions for invalidating or correcting a declaration; it returns null when
     * the operation is allowed and the message to show otherwise. Both operations require
     * declarestatus declared. Invalidation also requires paystatus unpaid or nopay, no voucher on
     * its payment record, and a version type other than gzsb. Any operateKey other than invalid is
     * treated as correction.
     */
    public static String checkGzZfInfo(String operateKey, Object pkValue) {
        DynamicObject declares = BusinessDataServiceHelper.loadSingle(pkValue, "tcvat_nsrxx");
        String declarestatus = declares.getString("declarestatus");
        String paystatus = declares.getString("paystatus");
        String keyStr = "invalid".equals(operateKey) ? ResManager.loadKDString("作废", "DeclareUtils_28", "taxc-bdtaxr-common", new Object[0]) : ResManager.loadKDString("更正", "DeclareUtils_29", "taxc-bdtaxr-common", new Object[0]);
        if (!"declared".equals(declarestatus)) {
            return String.format(ResManager.loadKDString("只有“申报成功”的数据，才能%s申报", "DeclareUtils_30", "taxc-bdtaxr-common", new Object[0]), keyStr);
        } else {
            if ("invalid".equals(operateKey)) {
                if (!"unpaid".equals(paystatus) && !"nopay".equals(paystatus)) {
                    return ResManager.loadKDString("只有“未缴款”或“无需缴款”的数据，才能作废申报", "DeclareUtils_31", "taxc-bdtaxr-common", new Object[0]);
                }
                if (judgeGenerCert(pkValue.toString())) {
                    return ResManager.loadKDString("税金缴纳单已生成凭证，请先删除凭证再操作", "DeclareUtils_32", "taxc-bdtaxr-common", new Object[0]);
                }
                //更正申报版本的数据不支持作废申报
                if ("gzsb".equals(declares.getString("versiontype"))) {
                    return ResManager.loadKDString("版本类型为“更正申报”的数据不支持“作废申报”", "DeclareUtils_33", "taxc-bdtaxr-common", new Object[0]);
                }
            }

            return null;
        }
    }

    /**
     * True when any bdtaxr_pay_record for this declaration id has isvoucher "1"; exists answers
     * without loading the rows.
     */
    public static boolean judgeGenerCert(String sbbid) {
        QFilter filter = new QFilter("sbbid", "=", sbbid).and("isvoucher", "=", "1");
        return QueryServiceHelper.exists("bdtaxr_pay_record", new QFilter[]{filter});
    }
}
