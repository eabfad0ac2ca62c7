/*
 * Runs the submit, audit, unsubmit and unaudit steps for declaration bills whose billstatus moves
 * between A (draft), B (submitted) and C (audited), and builds bill numbers and risk labels for
 * them. Each public submit variant loads the selected records by primary key and keeps those that
 * operateCondition and the entity-specific checks accept. It then looks for an enabled workflow
 * definition bound to the entity. If there is none, it writes the status fields itself through
 * updateData; otherwise it runs the platform operation of the same key. Afterwards some paths
 * record base data history for zzs and qysds types and send overseas MQ messages, and they report
 * the outcome either on the form view or as a ValidDataResultVo.
 */
package kd.taxc.bdtaxr.common.util.multideclarelist;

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
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.api.BizProcessStatus;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.enums.OperateCodeEnum;
import kd.taxc.bdtaxr.common.history.BaseDataHistoryService;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.mq.oversea.DraftEditAndListEnum;
import kd.taxc.bdtaxr.common.mq.oversea.OverSeaMQSender;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * Static helpers only. The one shared state is RISK_CONTENT_MAP, which the static block fills when
 * the class loads.
 */
public class MultiDeclareUtils {
    /**
     * Joins the per-record error messages in the batch submit, so each rejected record gets its
     * own line in the returned text.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");
    /**
     * Operation keys compared with the caller's operationKey; the same string is passed to
     * executeOperate as the platform operation code.
     */
    public static final String AUDIT = "audit";
    public static final String SUBMIT = "submit";
    public static final String UNAUDIT = "unaudit";
    public static final String UNSUBMIT = "unsubmit";

    /**
     * Submits tcvat_nsrxx records from a form. Only records in status A are accepted; any other
     * status counts as already submitted. Returns true once at least one record has been saved or
     * submitted, and false when nothing qualifies, nothing loads or the workflow operation fails.
     */
    public static boolean submit(IFormView view, List<Object> pklist){
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType("tcvat_nsrxx");
        // Loads the full bills rather than a query projection, because they are modified and saved
        // back below.
        DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
        List<DynamicObject> updateList = new ArrayList<>();
        String msg = "";
        if(loadResult != null && loadResult.length >= 1){
            for (DynamicObject obj : loadResult) {
                String billstatus = obj.getString("billstatus");
                if("A".equals(billstatus)){
                    updateList.add(obj);
                }else {
                    String nsrmc = obj.getString("nsrmc");
                    Date skssqq = obj.getDate("skssqq");
                    // The message is overwritten on each rejected record, so only the last
                    // rejection is shown, and only when no record qualified at all.
                    msg =  String.format(ResManager.loadKDString("%1$s组织%2$s属期申报表已提交审批，请勿重复提交","MultiDeclareUtils_1","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                }
            }
            // An empty list here means every loaded record had a status other than A.
            if(CollectionUtils.isEmpty(updateList)){
                view.showTipNotification(msg,2000);
                return false;
            }
            QFilter qFilter1 = new QFilter("entrabill","=","tcvat_nsrxx");
            QFilter qFilter2 = new QFilter("enable","=","enable");
            // An enabled wf_processdefinition whose entrabill is this entity decides the path: if
            // one exists, the submit operation runs through workflow; if none exists, the bill is
            // finished in place.
            DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id", new QFilter[] {qFilter1,qFilter2});
            if (processdefinition == null) {
                for (DynamicObject obj : updateList) {
                    // Without a workflow, submitting goes straight to C and fills the audit fields
                    // with the current user and time. It skips B, so in this case submit also acts
                    // as audit.
                    obj.set("billstatus","C");
                    obj.set("auditdate",new Date());
                    obj.set("auditor",RequestContext.get().getUserId());
                    obj.set("modifier",RequestContext.get().getUserId());
                    obj.set("modifytime",new Date());
                }
                SaveServiceHelper.save(updateList.toArray(new DynamicObject[0]));
            }else {
                OperationResult result = OperationServiceHelper.executeOperate(SUBMIT, "tcvat_nsrxx", updateList.toArray(new DynamicObject[0]), OperateOption.create());
                // If the operation fails, its result is shown on the view and nothing after it
                // runs, so no history is saved for any record in the batch.
                if(!result.isSuccess()){
                    view.showOperationResult(result);
                    return false;
                }
            }
            for (DynamicObject dObj : updateList) {
                DynamicObject org = dObj.getDynamicObject("org");//组织
                long orgId = org.getLong("id");
                Date startDate = (Date) dObj.get("skssqq");
                Date endDate = (Date) dObj.get("skssqz");
                String type = dObj.getString("type");
                // trimToEmpty lets a null type pass through as "" and be skipped. For example, a
                // type of zzsybnsr gets history saved, while tccit_query_report does not.
                if(!StringUtils.trimToEmpty(type).startsWith("zzs") && !StringUtils.trimToEmpty(type).startsWith("qysds")){
                    continue;
                }
                // History is keyed by the bill's org and tax period start/end. It runs only after
                // the status change above has succeeded.
                BaseDataHistoryService.saveBaseDataHistory(orgId, startDate, endDate);
            }
            view.showSuccessNotification(ResManager.loadKDString("提交成功","MultiDeclareUtils_2","taxc-bdtaxr-common",new Object[0]));
            return true;
        }
        // Reached when nothing loads for the given keys, for example when the selection is empty
        // or the records have been deleted.
        view.showTipNotification(ResManager.loadKDString("提交记录不存在，请确认再提交","MultiDeclareUtils_0","taxc-bdtaxr-common", new Object[0]), 2000);
        return false;
    }

    /**
     * Batch form of the status change with no view. Messages are collected and returned in a
     * ValidDataResultVo instead of being shown. errorIds is the caller's list and is only appended
     * to. isQueryList picks the message used when nothing loads. entityName is the target passed
     * to the overseas MQ sender.
     */
    public static ValidDataResultVo submit(List<Object> pklist, String operationKey, String entryName,  List<Long> errorIds,   boolean isQueryList, String entityName){
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entryName);
        DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
        List<DynamicObject> updateList = new ArrayList<>();
        String msg = "";
        StringBuilder errorMessage = new StringBuilder();
        if(loadResult != null && loadResult.length >= 1){
            QFilter qFilter1 = new QFilter("entrabill", "=", entryName);
            QFilter qFilter2 = new QFilter("enable","=","enable");
            // The workflow lookup runs once before the loop, and its result applies to every
            // record in the batch.
            DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id", new QFilter[] {qFilter1,qFilter2});

            for (DynamicObject obj : loadResult) {
                String billstatus = obj.getString("billstatus");
                String datatype = obj.getString("datatype");
                String templatetype = obj.getString("templatetype.number");
                //判断是否需要过滤调接口调过来校准底稿的调整底稿
                boolean adjuest = false;
                // Accrual comparison templates are reloaded as itp_accrualdec_than_list with the
                // same id. This lets the first entry row's isadjuest flag mark the draft as
                // already calibrated.
                if("jtysbbd_bd".equals(templatetype) || "jtysbbd_jt".equals(templatetype)){
                    DynamicObject jtysbbd = BusinessDataServiceHelper.loadSingle("itp_accrualdec_than_list", "id,taxsystem,accountsettype,billno,billstatus,org,skssqq,skssqz,templatetype,remarks,entryentity.isadjuest,entryentity,entryentity.seq",
                            new QFilter[]{ new QFilter("id", "=",obj.getLong("id"))});
                    if(!ObjectUtils.isEmpty(jtysbbd) && !ObjectUtils.isEmpty(jtysbbd.getDynamicObjectCollection("entryentity"))){
                        String isadjuest =  jtysbbd.getDynamicObjectCollection("entryentity").get(0).getString("isadjuest");
                        // adjuest is set only when an audited (C) record is being unaudited and
                        // the first entry row says yes. Rows after the first are not checked.
                        if ("C".equals(billstatus) && StringUtils.equals(UNAUDIT, operationKey) && "yes".equals(isadjuest)) {
                            adjuest = true;
                        }
                    }
                }
                // Records that pass the status and operation table can still be rejected by the
                // entity-specific checks below. Those checks clear add instead of leaving the
                // loop; a calibrated draft starts with add cleared.
                if (operateCondition(entryName, billstatus, operationKey, obj)) {
                    // A calibrated draft passes operateCondition, because C with unaudit is
                    // allowed. It starts with add false, so it is never selected, and its message
                    // is added in the block after this if/else.
                    boolean add = !adjuest;
                    if(entryName.equals("tpo_declare_main_tsd") && StringUtils.equals(UNAUDIT, operationKey)){
                        // An sdbd comparison bill cannot be unaudited while an hjbd bill exists in
                        // the same entity with the same org, tax system, account set type, period
                        // and template.
                        if("sdbd".equals(obj.getString("comparisontype"))){
                            //已存在汇缴比对类型的比对表时，不允许反审核
                            QFilter checkFilter = new QFilter("org","=",obj.getLong("org.id")).
                                    and("taxsystem", "=", obj.getLong("taxsystem.id")).
                                    and("accountsettype", "=", obj.getString("accountsettype")).
                                    and("skssqq", "=", obj.getDate("skssqq")).
                                    and("skssqz", "=", obj.getDate("skssqz")).
                                    and("templatetype", "=", templatetype).
                                    and("comparisontype", "=", "hjbd");
                            if(QueryServiceHelper.exists(entryName,new QFilter[]{checkFilter})){
                                msg = String.format(ResManager.loadKDString("%1$s:计提与审定数、汇缴数比对参数设置分开比对时，请先删除汇缴比对类型比对表","MultiDeclareUtils_5","taxc-bdtaxr-common",new Object[0]), obj.getString("billno"));
                                errorMessage.append(msg).append(SEPARATOR);
                                // Every rejection is logged through operateDialog with the
                                // template number and entity name, and its text is also appended
                                // to errorMessage.
                                OperatorDialogUtils.operateDialog(templatetype, obj.getDataEntityType().getName(), OperateCodeEnum.getByCode(operationKey), msg);
                                add = false;
                            }
                        }
                    }
                    // For the three overseas templates, the record is reloaded as
                    // gtcp_normal_draft_list. If the first entry row's declarestatus is declared,
                    // the unaudit is blocked.
                    if (StringUtils.equals(UNAUDIT, operationKey) && ("USA_CIT".equals(templatetype) || "Overseas_CIT".equals(templatetype) || "Overseas_VAT".equals(templatetype))){
                        DynamicObject object = BusinessDataServiceHelper.loadSingle("gtcp_normal_draft_list", "id,billno,taxsystem,entryentity.declarestatus,entryentity",
                                new QFilter[]{new QFilter("id", "=",obj.getLong("id"))});
                        if (null != object && !ObjectUtils.isEmpty(object.getDynamicObjectCollection("entryentity"))){
                            String declarestatus =  object.getDynamicObjectCollection("entryentity").get(0).getString("declarestatus");
                            if ("C".equals(billstatus) && StringUtils.equals(UNAUDIT, operationKey) && "declared".equals(declarestatus)){
                                msg = String.format(ResManager.loadKDString("仅申报状态为未申报的数据可反审核，当前数据不符合条件：%1$s", "MultiDeclareUtils_25", "taxc-bdtaxr-common", new Object[0]), obj.getString("billno"));
                                errorMessage.append(msg).append(SEPARATOR);
                                OperatorDialogUtils.operateDialog(templatetype, obj.getDataEntityType().getName(), OperateCodeEnum.getByCode(operationKey), msg);
                                add = false;
                            }
                        }
                    }
                    // The success entry is logged when the record is selected. This happens before
                    // the status save or workflow operation further down, which may still fail.
                    if (add) {
                        updateList.add(obj);
                        String billno = obj.getString("billno");
                        OperatorDialogUtils.operateDialog(templatetype, obj.getDataEntityType().getName(), OperateCodeEnum.getByCode(operationKey),
                                String.format(ResManager.loadKDString("编码为%1$s的申报表%2$s成功", "MultiDeclareUtils_7", "taxc-bdtaxr-common", new Object[0]), billno, OperateCodeEnum.getByCode(operationKey)));
                    }
                 }else {
                     if("tpo_declare_main_tsc".equals(entryName)){
                         String nsrmc = obj.getDynamicObject("org").getString("name");
                         String billno = obj.getString("billno");
                         String declareStatus = obj.getString("declarestatus");
                         String skssqq = DateUtils.format(obj.getDate("skssqq"),"yyyy-MM");
                         msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期申报表已提交审批，请勿重复操作","MultiDeclareUtils_8","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
                         // Example: unaudit on a tsc bill in status C with declarestatus
                         // declaring. operateCondition returns false, and this branch gives the
                         // already declared message instead of the generic one.
                         if (StringUtils.equals(UNAUDIT, operationKey) && ("declared".equals(declareStatus) || "declaring".equals(declareStatus) || "submitted".equals(declareStatus) || "importing".equals(declareStatus))){
                             msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期申报表已提交申报，不能反审核","MultiDeclareUtils_9","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
                         }else if(StringUtils.equals(UNAUDIT, operationKey) && ("B".equals(billstatus) || "A".equals(billstatus))){
                             msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期请先提交审核","MultiDeclareUtils_10","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
                         }else if(StringUtils.equals(UNAUDIT, operationKey) && "3".equals(datatype)){
                             msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期：税局下载的申报表不允许反审核","MultiDeclareUtils_11","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
                         }else if(StringUtils.equals(AUDIT, operationKey) && "A".equals(billstatus)){
                             msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据状态必须为已提交才能审核","MultiDeclareUtils_12","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
                         }else if(StringUtils.equals(UNSUBMIT, operationKey) && !"B".equals(billstatus)){
                             msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据状态必须为已提交才能撤销","MultiDeclareUtils_13","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
                             // Only an unsubmit on a record whose status is not B adds its id to
                             // errorIds. Other rejections add nothing there.
                             errorIds.add(obj.getLong("id"));
                         }
                     }else {
                         String nsrmc = obj.getDynamicObject("org").getString("name");
                         Date skssqq = obj.getDate("skssqq");
                         msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期申报表已提交审批，请勿重复操作","MultiDeclareUtils_8","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                         if(StringUtils.equals(UNAUDIT, operationKey) && ("B".equals(billstatus) || "A".equals(billstatus))){
                             msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期请先提交审核","MultiDeclareUtils_10","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                         }else if(StringUtils.equals(UNAUDIT, operationKey) && "3".equals(datatype)){
                             msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期：税局下载的申报表不允许反审核","MultiDeclareUtils_11","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                         }else if(StringUtils.equals(AUDIT, operationKey) && "A".equals(billstatus)){
                             msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据状态必须为已提交才能审核","MultiDeclareUtils_12","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                         }else if(StringUtils.equals(UNSUBMIT, operationKey) && !"B".equals(billstatus)){
                             msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据状态必须为已提交才能撤销","MultiDeclareUtils_13","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                             errorIds.add(obj.getLong("id"));
                         }else if (entryName.equals("tpo_declare_main_tsd") && "C".equals(billstatus) && StringUtils.equals(UNAUDIT, operationKey) && Boolean.TRUE.equals(obj.getBoolean("generatebusinessdoc"))){
                             msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据已生成计提单不能反审核","MultiDeclareUtils_14","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                         }
                     }
                     // Every rejected record adds a line, so the failure text covers all
                     // rejections and not just the last one.
                     errorMessage.append(msg).append(SEPARATOR);
                     OperatorDialogUtils.operateDialog(templatetype, obj.getDataEntityType().getName(), OperateCodeEnum.getByCode(operationKey), msg);
                 }
                if("jtysbbd_bd".equals(templatetype) || "jtysbbd_jt".equals(templatetype)){
                    //已校准底稿的单据不能反审核
                    if(adjuest){
                        String nsrmc = obj.getDynamicObject("org").getString("name");
                        Date skssqq = obj.getDate("skssqq");
                        msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据已校准底稿不能反审核", "MultiDeclareUtils_15", "taxc-bdtaxr-common", new Object[0]), nsrmc, DateUtils.format(skssqq, "yyyy-MM"));
                        errorMessage.append(msg).append(SEPARATOR);
                        OperatorDialogUtils.operateDialog(templatetype, obj.getDataEntityType().getName(), OperateCodeEnum.getByCode(operationKey), msg);
                    }
                }
            }

            // If nothing was selected, the call fails with the collected messages and makes no
            // save or operation.
            if(CollectionUtils.isEmpty(updateList)){
                return ValidDataResultVo.fail(errorMessage.toString());
            }

            if (processdefinition == null) {
                // With no workflow, updateData writes the new status and audit fields and saves
                // all selected records in one call.
                updateData(updateList,operationKey);
            } else {
                // When a workflow exists, unsubmit runs no operation here, so the selected records
                // stay unchanged and are still counted as successful below.
                if (!UNSUBMIT.equalsIgnoreCase(operationKey)){
                    OperationResult result = OperationServiceHelper.executeOperate(operationKey, entryName, updateList.toArray(new DynamicObject[0]), OperateOption.create());
                    if(!result.isSuccess()){
                        // The failing OperationResult is returned together with any messages from
                        // earlier rejections.
                        return ValidDataResultVo.fail(errorMessage.toString(),result);
                    }
                }
            }

            //海外审核/反审核 发送消息
            if (AUDIT.equals(operationKey) || UNAUDIT.equals(operationKey)) {
                // The overseas MQ gets every loaded record, including rejected ones, for both
                // audit and unaudit.
                OverSeaMQSender.sendMQ(Arrays.asList(loadResult), operationKey, entityName);
            }
            // In a mixed batch the result is fail with the rejection text, even though the
            // selected records have already been changed above.
            if (errorMessage.length() > 0) {
                return ValidDataResultVo.fail(errorMessage.toString());
            }
            // On full success, the ids of the changed records are returned with the success
            // message.
            List<Object> successPkids = updateList.stream().map(s -> s.get("id")).collect(Collectors.toList());
            return ValidDataResultVo.success(ResManager.loadKDString("操作成功", "MultiDeclareUtils_16", "taxc-bdtaxr-common", new Object[0]), successPkids);
        }
        // Nothing loaded. The list view case asks the user to choose data; the single report case
        // says the data is missing or was reset.
        if (isQueryList) {
            msg = ResManager.loadKDString("请先选择要执行的数据","MultiDeclareUtils_3","taxc-bdtaxr-common", new Object[0]);
        }else {
            msg = ResManager.loadKDString("报表数据不存在或已被重置,请刷新后再操作","MultiDeclareUtils_4","taxc-bdtaxr-common", new Object[0]);
        }
        return ValidDataResultVo.fail(msg);
    }


    /**
     * Allowed transitions: submit from A, audit from B, unsubmit from B, and unaudit from C. Every
     * other pair returns false. For example, billstatus B with unaudit returns false, and A with
     * submit returns true.
     */
    private static boolean operateCondition(String entryName, String billstatus, String operationKey, DynamicObject mainDataObj) {
        //提交判断
        if ("A".equals(billstatus) && StringUtils.equals(SUBMIT, operationKey)) {
            return true;
        }
        //审核判断
        if ("B".equals(billstatus) && StringUtils.equals(AUDIT, operationKey)) {
            return true;
        }
        //撤销判断
        if ("B".equals(billstatus) && StringUtils.equals(UNSUBMIT, operationKey)) {
            return true;
        }
        //反审核判断
        if ("C".equals(billstatus) && StringUtils.equals(UNAUDIT, operationKey)) {
            // A tsd bill that has generated a business document cannot be unaudited.
            if (entryName.equals("tpo_declare_main_tsd")) {
                if (Boolean.TRUE.equals(mainDataObj.getBoolean("generatebusinessdoc"))) {
                    return false;
                }
            } else if (entryName.equals("tpo_declare_main_tsc")) {
                // A tsc bill whose declaration is declared, declaring, submitted or importing
                // cannot be unaudited. Any other declarestatus, including null, allows it.
                if ("declared".equals(mainDataObj.getString("declarestatus")) || "declaring".equals(mainDataObj.getString("declarestatus")) || "submitted".equals(mainDataObj.getString("declarestatus")) || "importing".equals(mainDataObj.getString("declarestatus"))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Form-driven status change for any declaration entity. The view's form id can redirect the
     * entity, and it also decides whether an overseas MQ is sent. Returns true after a successful
     * save or operation; rejections and failures are shown on the view.
     */
    public static boolean submit(IFormView view, List<Object> pklist, String operationKey, String entryName, boolean isQueryList){
        String formId = view.getFormShowParameter().getFormId();
        // The tax refund edit form always works on tcvat_tax_refund_apply, whatever entryName the
        // caller passed.
        if ("tcvat_taxrefund_edit".equals(formId)) {
            entryName = "tcvat_tax_refund_apply";
        }
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entryName);
        DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
        List<DynamicObject> updateList = new ArrayList<>();
        String msg = "";
        if(loadResult != null && loadResult.length >= 1){
            for (DynamicObject obj : loadResult) {
                String billstatus = obj.getString("billstatus");
                String datatype = obj.getString("datatype");
                String nsrtype = obj.getString("templatetype.number");
                if (operateCondition(entryName,billstatus,operationKey,obj)) {
                    updateList.add(obj);
                    String billno = obj.getString("billno");
                    // Unlike the batch variant, the dialog log here uses the form id, not the
                    // entity name.
                    OperatorDialogUtils.operateDialog(nsrtype,view.getFormShowParameter().getFormId(), OperateCodeEnum.getByCode(operationKey),String.format(ResManager.loadKDString("编码为%1$s的底稿%2$s成功","MultiDeclareUtils_17","taxc-bdtaxr-common",new Object[0]),billno,OperateCodeEnum.getByCode(operationKey)));
                }else {
                    if("tpo_declare_main_tsc".equals(entryName)){
                        String nsrmc = obj.getDynamicObject("org").getString("name");
                        String declareStatus = obj.getString("declarestatus");
                        String skssqq = DateUtils.format(obj.getDate("skssqq"),"yyyy-MM");
                        // tsc rejections use undoMsg, which applies the same ordered rules as the
                        // tsc branch of the batch variant.
                        msg = undoMsg( billstatus, operationKey, datatype, declareStatus, nsrmc, skssqq);
                    }else {
                        String nsrmc = obj.getDynamicObject("org").getString("name");
                        Date skssqq = obj.getDate("skssqq");
                        // The default text for other entities uses its own resource key,
                        // MultiDeclareUtils_21, not MultiDeclareUtils_8.
                        msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期已提交审批，请勿重复操作","MultiDeclareUtils_21","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                        if(StringUtils.equals(UNAUDIT, operationKey) && ("B".equals(billstatus) || "A".equals(billstatus))){
                            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期请先提交审核","MultiDeclareUtils_10","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                        }else if(StringUtils.equals(UNAUDIT, operationKey) && "3".equals(datatype)){
                            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期：税局下载的申报表不允许反审核","MultiDeclareUtils_11","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                        }else if(StringUtils.equals(AUDIT, operationKey) && "A".equals(billstatus)){
                            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据状态必须为已提交才能审核","MultiDeclareUtils_12","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                        }else if(StringUtils.equals(UNSUBMIT, operationKey) && !"B".equals(billstatus)){
                            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据状态必须为已提交才能撤销","MultiDeclareUtils_13","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                        }else if (entryName.equals("tpo_declare_main_tsd") && "C".equals(billstatus) && StringUtils.equals(UNAUDIT, operationKey) && Boolean.TRUE.equals(obj.getBoolean("generatebusinessdoc"))){
                            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据已生成计提单不能反审核","MultiDeclareUtils_14","taxc-bdtaxr-common",new Object[0]),nsrmc,DateUtils.format(skssqq,"yyyy-MM"));
                        }
                    }
                    OperatorDialogUtils.operateDialog(nsrtype,view.getFormShowParameter().getFormId(), OperateCodeEnum.getByCode(operationKey),msg);
                 }
 
            }
            
            if(CollectionUtils.isEmpty(updateList)){
                // Only the message of the last rejected record is shown.
                view.showTipNotification(msg,2000);
                return false;
            }
            QFilter qFilter1 = new QFilter("entrabill","=",entryName);
            QFilter qFilter2 = new QFilter("enable","=","enable");
            DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id", new QFilter[] {qFilter1,qFilter2});
            if (processdefinition == null) {
                updateData(updateList,operationKey);
            } else {
                // Here unsubmit also goes through executeOperate when a workflow exists, unlike
                // the batch variant.
                OperationResult result = OperationServiceHelper.executeOperate(operationKey, entryName, updateList.toArray(new DynamicObject[0]), OperateOption.create());
                if(!result.isSuccess()){
                    view.showOperationResult(result);
                    return false;
                }
            }
            
            // Base data history is saved only on audit here, and the type comes from
            // templatetype.number rather than the type field that the first submit reads.
            if(StringUtils.equals(AUDIT, operationKey)){
            for (DynamicObject dObj : updateList) {
                DynamicObject org = dObj.getDynamicObject("org");//组织
                long orgId = org.getLong("id");
                Date startDate = (Date) dObj.get("skssqq");
                Date endDate = (Date) dObj.get("skssqz");
                String type = dObj.getString("templatetype.number");
                if(!StringUtils.trimToEmpty(type).startsWith("zzs") && !StringUtils.trimToEmpty(type).startsWith("qysds")){
                    continue;
                }
                BaseDataHistoryService.saveBaseDataHistory(orgId, startDate, endDate);
             }}
            
            view.showSuccessNotification(ResManager.loadKDString("操作成功","MultiDeclareUtils_16","taxc-bdtaxr-common",new Object[0]));
            if (AUDIT.equals(operationKey) || UNAUDIT.equals(operationKey)) {
                // Only forms that DraftEditAndListEnum knows send the overseas MQ. Their list form
                // name is used as the target entity, and all loaded records are sent.
                DraftEditAndListEnum draftEditAndListEnum = DraftEditAndListEnum.valueOfCode(formId);
                if (EmptyCheckUtils.isNotEmpty(draftEditAndListEnum)) {
                    OverSeaMQSender.sendMQ(Arrays.asList(loadResult), operationKey, draftEditAndListEnum.getListForm());
                }
            }
            return true;
        }

        if (isQueryList){
            view.showTipNotification(ResManager.loadKDString("请先选择要执行的数据","MultiDeclareUtils_3","taxc-bdtaxr-common",new Object[0]),2000);
        }else {
            view.showTipNotification(ResManager.loadKDString("报表数据不存在或已被重置,请刷新后再操作","MultiDeclareUtils_4","taxc-bdtaxr-common",new Object[0]),2000);
        }
        return false;
    }

    /**
     * Returns the rejection text for a tsc bill. skssqq is the period already formatted as text.
     * The first matching rule wins. For example, audit with billstatus A gives the must be
     * submitted before audit message. A case that matches no rule, such as submit with B, keeps
     * the already submitted default.
     */
    public static String undoMsg(String billstatus, String operationKey, String datatype, String declareStatus, String nsrmc, String skssqq) {
        String msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期申报表已提交审批，请勿重复操作","MultiDeclareUtils_8","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
        if (StringUtils.equals(UNAUDIT, operationKey) && ("declared".equals(declareStatus) || "declaring".equals(declareStatus) || "submitted".equals(declareStatus) || "importing".equals(declareStatus))){
            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期申报表已提交申报，不能反审核","MultiDeclareUtils_9","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
        }else if(StringUtils.equals(UNAUDIT, operationKey) && ("B".equals(billstatus) || "A".equals(billstatus))){
            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期请先提交审核","MultiDeclareUtils_10","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
        }else if(StringUtils.equals(UNAUDIT, operationKey) && "3".equals(datatype)){
            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期：税局下载的申报表不允许反审核","MultiDeclareUtils_11","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
        }else if(StringUtils.equals(AUDIT, operationKey) && "A".equals(billstatus)){
            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据状态必须为已提交才能审核","MultiDeclareUtils_12","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
        }else if(StringUtils.equals(UNSUBMIT, operationKey) && !"B".equals(billstatus)){
            msg = String.format(ResManager.loadKDString("%1$s组织%2$s属期:单据状态必须为已提交才能撤销","MultiDeclareUtils_13","taxc-bdtaxr-common",new Object[0]),nsrmc,skssqq);
        }
        return msg;
    }

    /**
     * Sends one DECLARE-type MQ message per entity with a null second argument, passing the
     * operation key and entity name along.
     */
    private static void refreshElement(DynamicObject[] loadResult, String  operationKey, String entityName){
        for (DynamicObject entity : loadResult){
            DeclareMQSender.sendMQ(entity, null, DeclareMQType.DECLARE.name(), operationKey, entityName);
        }
    }

    /**
     * Maps the operation to a status: audit goes to C and sets the auditor and time, submit goes
     * to B, unsubmit goes to A, and unaudit goes to A and clears the auditor to 0 and the audit
     * date to null. An unknown key changes only the modifier and modify time. All records are
     * saved in one call.
     */
    private static void updateData(List<DynamicObject> updateList, String operationKey) {
        for (DynamicObject obj : updateList) {
            if(StringUtils.equals(AUDIT, operationKey)){
                obj.set("billstatus","C");
                obj.set("auditdate",new Date());
                obj.set("auditor",RequestContext.get().getUserId());
            }
            if(StringUtils.equals(SUBMIT, operationKey)){
                obj.set("billstatus","B");
            }
            if(StringUtils.equals(UNSUBMIT, operationKey)){
                obj.set("billstatus","A");
            }
            if(StringUtils.equals(UNAUDIT, operationKey)){
                obj.set("billstatus","A");
                obj.set("auditdate",null);
                obj.set("auditor",0L);
            }
            obj.set("modifier",RequestContext.get().getUserId());
            obj.set("modifytime",new Date());
        }
        SaveServiceHelper.save(updateList.toArray(new DynamicObject[0]));
    }


    public static boolean checkDeclareDataInWorkFlowProcessFinished(String businessKey, String operationKey) {
        // 没有查到流程状态时视为流程已结束
        Map<String, List<BizProcessStatus>> bizProcessStatus = WorkflowServiceHelper.getBizProcessStatus(new String[]{businessKey});
        // No workflow status at all for the business key counts as finished. Any returned entry,
        // whatever its state, gives false.
        if (EmptyCheckUtils.isEmpty(bizProcessStatus)) {
            return true;
        }
        return false;
    }

    /**
     * Opens the risk view as a modal, passing the declaration id to it as the custom parameter
     * sbbid.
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
     * Localized label for the normal risk state. It is a method so that the text comes from the
     * resource bundle at call time.
     */
    public static String getRiskContentNormalStr(){
        return ResManager.loadKDString("正常", "MultiDeclareUtils_22", "taxc-bdtaxr-common", new Object[0]);
    }

    public static String getRiskContentAbnormalStr(){
        return ResManager.loadKDString("异常", "MultiDeclareUtils_23", "taxc-bdtaxr-common", new Object[0]);
    }

    /**
     * Maps both ways: from the code normal or abnormal to its localized label, and from the label
     * back to its code. So one lookup serves display and parsing. Labels are read once, when the
     * class loads.
     */
    public static Map<String,String> RISK_CONTENT_MAP = new HashMap<>(4);
    static {
        RISK_CONTENT_MAP.put("normal", getRiskContentNormalStr());
        RISK_CONTENT_MAP.put("abnormal", getRiskContentAbnormalStr());
        RISK_CONTENT_MAP.put(getRiskContentNormalStr(), "normal");
        RISK_CONTENT_MAP.put(getRiskContentAbnormalStr(), "abnormal");
    }

    /**
     * Returns the bill number of an existing tcvat_nsrxx record with the same org, period start,
     * period end and type, or else generates a new one from the entity that matches the type.
     * Unknown types return null.
     */
    public static String getBillNo(String orgid, Date startDate, Date endDate, String type) {
        DynamicObject declareMain = getDeclareMain(orgid,startDate,endDate,type);
        if (declareMain != null){
            return declareMain.getString("billno");
        }

		// Switching on a String throws NullPointerException when type is null. This is reached
		// only when no existing record was found.
		switch (type) {
			case "qysdsjb":
				return generateDraftNo("tccit_query_report", orgid);
			case "qysds_hdzs_jb":
				return generateDraftNo("tccit_query_report", orgid);
			case "qysdsnb":
				return generateDraftNo("tccit_quarterly_report", orgid);
			case "qysdsnb_fzjg":
				return generateDraftNo("tccit_quarterly_report", orgid);
			case "qysds_hdzs_nb":
				return generateDraftNo("tccit_quarterly_report", orgid);
			case "zzsybnsr":
				return generateDraftNo("tcvat_zzs_declare_list", orgid);
			// Small-scale VAT reuses the VAT list's number sequence. String.replace changes every
			// VAT substring, so a generated number containing VAT gets VATSS in each place
			// instead.
			case "zzsxgmnsr":
                {
                    String billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
                    return billno.replace("VAT", "VATSS");
                }
			// The summary and head or branch office variants also share the VAT sequence and
			// differ only in the text put in place of VAT.
			case "zzsybnsr_ybhz":
                {
                    String billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
                    return billno.replace("VAT", "VATSUM");
                }
			case "zzsybnsr_hz_zjg":
                {
                    String billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
                    return billno.replace("VAT", "VAT-HZ");
                }
			case "zzsybnsr_yz_zjg":
                {
                    String billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
                    return billno.replace("VAT", "VAYSUM-HOYZ");
                }
			case "zzsybnsr_yz_fzjg":
                {
                    String billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
                    return billno.replace("VAT", "VAYSUM-BOYZ");
                }
			// zzstz numbers come from the unbilled income query list, not the VAT declare list.
			case "zzstz":
				return generateDraftNo("tcvat_wkpsr_query_list", orgid);
			default:
				return null;
		}
    }

    /**
     * Uses DeclareServiceHelper for the entity and org, so numbering rules stay defined in one
     * place.
     */
    private static String generateDraftNo(String entityName, String orgid){
        return DeclareServiceHelper.generateSBBNo(entityName,orgid);
    }

    /**
     * orgid must be a decimal long, because Long.valueOf throws NumberFormatException otherwise.
     * If several records match, queryOne returns one of them; if none match, it returns null.
     */
    private static DynamicObject getDeclareMain(String orgid,Date startDate, Date endDate, Object type) {
        QFilter q1 = new QFilter("org", "=", Long.valueOf(orgid));
        QFilter q2 = new QFilter("skssqq", "=", startDate);
        QFilter q3 = new QFilter("skssqz", "=", endDate);
        QFilter q4 = new QFilter("type", "=", type);

        return QueryServiceHelper.queryOne("tcvat_nsrxx", "id,billstatus,billno,zerodeclare",
                new QFilter[]{q1,q2,q3,q4});
    }
}
