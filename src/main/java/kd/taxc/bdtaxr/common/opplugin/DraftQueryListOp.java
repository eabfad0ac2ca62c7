/*
 * On a delete operation, removes the draft data behind each selected record before the records go
 * on through the transaction. Each record is reloaded as a tpo_declare_main_tsd entity, and its
 * template type is mapped to a declare type. The handler for that declare type supplies both the
 * engines and the EngineModel they share. Records whose cleanup throws are reported with their
 * bill number and dropped from the entity array.
 */
package kd.taxc.bdtaxr.common.opplugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandler;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandlerFactory;
import kd.taxc.bdtaxr.common.onekeygenerate.IEngine;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public class DraftQueryListOp extends AbstractOperationServicePlugIn {
    private static Log logger=LogFactory.getLog(DraftQueryListOp.class);
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operationKey = args.getOperationKey();
        // The operation key is compared case-insensitively with the DELETE constant's name; any
        // other operation passes through with its entities untouched.
        if(DeclareMQEvent.DELETE.name().equalsIgnoreCase(operationKey)){
            DynamicObject[] dataEntities = args.getDataEntities();
            List<DynamicObject> successObjs=new ArrayList<>();
            for(DynamicObject entity:dataEntities){
                DynamicObject draft=null;
                try {
                    Object pkValue = entity.getPkValue();
                    draft = BusinessDataServiceHelper.loadSingle(pkValue, "tpo_declare_main_tsd");
                    // The template type may be stored as a reference object or as plain text; for
                    // a reference its number is read, so both forms give the code used for the
                    // TemplateEnum lookup.
                    String templatetype= draft.get("templatetype") instanceof DynamicObject?draft.getString("templatetype.number"):draft.getString("templatetype");
                    String declareType = TemplateEnum.getEnumByDraftType(templatetype).getDeclareType();
                    EngineHandler handler=EngineHandlerFactory.createHandler(declareType);
                    List<IEngine> engineList = handler.getEngineList();
                    String orgId = draft.getDynamicObject("org").getString("id");
                    Date startdate=draft.getDate("skssqq");
                    Date enddate = draft.getDate("skssqz");
                    String draftpurpose = draft.getString("draftpurpose");
                    // The formatted period strings fall back to fixed dates when a period field is
                    // empty, while the raw start and end dates passed to getEngineModel stay null
                    // in that case.
                    String skssqq = startdate != null ? DateUtils.format(draft.getDate("skssqq")) : "1900-01-01";
                    String skssqz = enddate != null ? DateUtils.format(draft.getDate("skssqz")) : "1900-01-31";
                    EngineModel engineModel = handler.getEngineModel(templatetype,declareType,orgId,startdate,enddate,skssqq,skssqz);
                    engineModel.addCustom("draftpurpose",draftpurpose);
                    // 删除底稿数据
                    engineList.forEach(e1 -> e1.deleteData(engineModel));
                    successObjs.add(entity);
                } catch (Exception e) {
                    logger.error(e);
                    String msg = String.format(ResManager.loadKDString("%s：删除底稿数据失败！", "DraftQueryListOp_0", "taxc-bdtaxr-common", new Object[0]),entity.getString("billno"));
                    ValidationErrorInfo info=new ValidationErrorInfo("","",0,0, "delete_draft_error","",msg, ErrorLevel.Error);
                    operationResult.addErrorInfo(info);
                }
            }
            // Later steps of the operation see only the records whose engines all finished without
            // an exception.
            args.setDataEntities(successObjs.toArray(new DynamicObject[0]));
        }
    }

}
