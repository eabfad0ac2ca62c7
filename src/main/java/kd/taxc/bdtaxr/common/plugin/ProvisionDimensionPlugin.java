/*
 * Drives the accounting-organisation and business-dimension fields of a bill from the provision
 * share plan of the bill's tax organisation. After new data (only when opened from a parent view)
 * and after loading, setFieldValueAndStatus reads the first plan for the org and base tax
 * category. It then shows or hides the dimension fields and sets whether they are mandatory, and
 * on new data it also fills the default accounting org. The accounting-org F7 lists only orgs
 * linked to the tax org today. Clicking the dimension name opens a list of mapped business
 * records, and closedCallBack copies the picked row back as name and id. The accounting-org
 * control is looked up as accountorg, falling back to accorg.
 */
package kd.taxc.bdtaxr.common.plugin;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bos.orgrelation.OrgRelationDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxcOrgMappingDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

/**
 *业务表单业务维度公共插件
 */
public class ProvisionDimensionPlugin extends AbstractBillPlugIn implements ProvisionDimension , BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        //参照会计组织
        BasedataEdit accountorg = (BasedataEdit) this.getControl("accountorg");
        // The form may use either key for the accounting org; one of the two must exist, because
        // the listener is added without a further null check.
        if(accountorg == null){
            accountorg = (BasedataEdit) this.getControl("accorg");
        }
        accountorg.addBeforeF7SelectListener(this);
        TextEdit bizdimensionname = (TextEdit) this.getControl("bizdimensionname");
        // Clicks on the dimension name field are routed to click() below, which opens the business
        // record picker.
        bizdimensionname.addClickListener(this);
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Both keys are checked because either one may be the accounting-org field on this form.
        if("accountorg".equals(evt.getProperty().getName()) || "accorg".equals(evt.getProperty().getName())){
            DynamicObject org = (DynamicObject) this.getModel().getValue("org");
            // Cancelling the event keeps the F7 list from opening while no tax org is chosen.
            if(null == org){
                this.getView().showErrorNotification(ResManager.loadKDString("请先选中税务组织","ProvisionDimensionPlugin_0","taxc-bdtaxr-common", new Object[]{}));
                evt.setCancel(true);
                return;
            }
            // The same instant is passed as both period ends, so only relations valid on the
            // current day are returned.
            Date now = new Date();
            //查询所属组织所有的会计组织
            List<Long> accountOrgs = TaxOrgTakeRelationServiceHelper.getOrgTakeRelation(Collections.singletonList(org.getLong("id")), now, now);
            //只显示这些会计组织
            ListShowParameter showParameter = (ListShowParameter)evt.getFormShowParameter().getShowParameter();
            // This replaces the list's filter so that only the returned accounting org ids can be
            // picked.
            showParameter.getListFilterParameter().setFilter(new QFilter("id", "in", accountOrgs));
        }
    }




    @Override
    public void afterCreateNewData(EventObject e) {
        IFormView parentView = this.getView().getParentView();
        // Without a parent view nothing is filled, shown or hidden for new data.
        if(parentView == null){
            return;
        }
        DynamicObject taxorg = (DynamicObject) this.getModel().getValue("org");
        BasedataEdit accountOrgCtrl = (BasedataEdit) this.getControl("accountorg");
        String accountOrgStr = "accountorg";
        // The field key string is switched together with the control so that later setValue and
        // setVisible calls target the same field.
        if(accountOrgCtrl == null){
            accountOrgCtrl = (BasedataEdit) this.getControl("accorg");
            accountOrgStr = "accorg";
        }
        if (taxorg != null) {
            setFieldValueAndStatus(taxorg,accountOrgStr,accountOrgCtrl,true);
        }
        else {
            // Without a tax org no plan can be looked up, so every dimension field, including the
            // hidden id field, is hidden.
            this.getView().setVisible(Boolean.FALSE,new String[]{accountOrgStr,"bizdimensiontype","bizdimensionname","bizdimensionid"});
        }
    }

    /**
     * Only the first plan row is used; isInit is true only from afterCreateNewData and controls
     * whether the default accounting org is written into the model.
     */
    private void setFieldValueAndStatus(DynamicObject taxorg,String accountOrg,BasedataEdit accountOrgCtrl,boolean isInit){
        TaxResult<DynamicObjectCollection> taxResult = ProvisionSharePlanDataServiceHelper.queryProvisionSharePlanByOrgIdsAndCategoryId(Collections.singletonList(taxorg.getLong("id")), getBaseTaxCategory());
        if (EmptyCheckUtils.isNotEmpty(taxResult.getData())) {
            DynamicObject entry = taxResult.getData().get(0);
            //是否启用维度
            boolean isdimprovision = entry.getBoolean("ruleentity.rule.isdimprovision");
            //启用的核算维度 多选
            String provisiondimension = entry.getString("ruleentity.rule.provisiondimension");
            BasedataEdit bizdimensiontype = (BasedataEdit) this.getControl("bizdimensiontype");
            TextEdit bizdimensionname = (TextEdit) this.getControl("bizdimensionname");
            // The multi-select dimension value is tested with a substring check; when accountorg
            // is enabled, the field becomes both visible and mandatory.
            if(isdimprovision && provisiondimension.contains("accountorg")){
                if(isInit){
                    // On a new bill the accounting org defaults to the one the org relation helper
                    // returns for the tax org.
                    getModel().setValue(accountOrg, OrgRelationDataServiceHelper.getDefaultAccountingOrgIdByTaxcOrgId(taxorg.getLong("id")).getData());
                }
                accountOrgCtrl.setMustInput(true);
                this.getView().setVisible(Boolean.TRUE,new String[]{accountOrg});
            }
            else{
                accountOrgCtrl.setMustInput(false);
                this.getView().setVisible(Boolean.FALSE,new String[]{accountOrg});
            }
            // The business dimension shows only when dimension provisioning is on and the
            // dimension list contains businessdimension.
            if(isdimprovision && provisiondimension.contains("businessdimension")){
                //业务维度基础表id
                Long businessdimensionId = entry.getLong("ruleentity.rule.businessdimension.fbasedataid.id");
                //查询该业务基础表id与具体实体映射关系
                TaxResult<List<DynamicObject>> result = TaxcOrgMappingDataServiceHelper.getOrgMappingPlanByIds(Collections.singletonList(businessdimensionId));
                Object object = this.getModel().getValue("bizdimensiontype");//只在第一次加载的时候要进行的操作
                // The type is filled only while still empty, so a saved or user-chosen type is
                // never overwritten by the mapping plan.
                if (result.isSuccess() && EmptyCheckUtils.isNotEmpty(result.getData()) && EmptyCheckUtils.isEmpty(object)) {
                    String mapobject = result.getData().get(0).getDynamicObject("mapobject").getString("id");
                    this.getModel().setValue("bizdimensiontype", mapobject);
                    // The changed flag is cleared so that this automatic fill alone does not mark
                    // the bill as modified.
                    getModel().setDataChanged(false);
                }
                bizdimensiontype.setMustInput(true);
                bizdimensionname.setMustInput(true);
                this.getView().setVisible(Boolean.TRUE,new String[]{"bizdimensiontype","bizdimensionname"});
            }
            else{
                bizdimensiontype.setMustInput(false);
                bizdimensionname.setMustInput(false);
                this.getView().setVisible(Boolean.FALSE,new String[]{"bizdimensiontype","bizdimensionname"});
            }
        }
        //查不到计提共享方案，隐藏维度字段
        else{
            // With no plan found, all dimension fields are hidden; their mandatory flags are not
            // touched on this path.
            this.getView().setVisible(Boolean.FALSE,new String[]{accountOrg,"bizdimensiontype","bizdimensionname","bizdimensionid"});
        }
    }
    @Override
    public void afterLoadData(EventObject e) {
        // Runs for every loaded bill, with or without a parent view, and passes isInit false so
        // the stored accounting org is kept.
        DynamicObject taxorg = (DynamicObject) this.getModel().getValue("org");
        BasedataEdit accountOrgCtrl = (BasedataEdit) this.getControl("accountorg");
        String accountOrgStr = "accountorg";
        if(accountOrgCtrl == null){
            accountOrgCtrl = (BasedataEdit) this.getControl("accorg");
            accountOrgStr = "accorg";
        }
        if (taxorg != null) {
            setFieldValueAndStatus(taxorg,accountOrgStr,accountOrgCtrl,false);
        }
        else {
            this.getView().setVisible(Boolean.FALSE,new String[]{accountOrgStr,"bizdimensiontype","bizdimensionname","bizdimensionid"});
        }
    }

    @Override
    public void click(EventObject evt) {
        Object source = evt.getSource();
        if (source instanceof TextEdit) {
            if ("bizdimensionname".equals(((TextEdit) source).getKey())){
                DynamicObject dynamicObject = this.getModel().getDataEntity(true);
                DynamicObject taxorg = dynamicObject.getDynamicObject("org");
                // Picking a business record needs the tax org, and the check below also needs the
                // dimension type, since the type's id names the entity to list.
                if (taxorg == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("税务组织为空，请选择", "ProvisionDimensionPlugin_1","taxc-bdtaxr-common", new Object[0]));
                    return;
                }
                DynamicObject bizdimensiontype = dynamicObject.getDynamicObject("bizdimensiontype");
                if (bizdimensiontype == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("业务维度为空", "ProvisionDimensionPlugin_2","taxc-bdtaxr-common", new Object[0]));
                    return;
                }

                //税款所属期
                Date skssqq = new Date();
                // If the form lacks the period fields, the mapping query gets the current time as
                // start and null as end; if both fields exist, both must be filled.
                Date skssqz = null;
                if(dynamicObject.containsProperty("skssqq") && dynamicObject.containsProperty("skssqz")){
                    skssqq = dynamicObject.getDate("skssqq");
                    skssqz = dynamicObject.getDate("skssqz");
                    if (skssqq == null || skssqz == null) {
                        this.getView().showTipNotification(ResManager.loadKDString("税款所属期为空，请填写", "ProvisionDimensionPlugin_3","taxc-bdtaxr-common", new Object[0]));
                        return;
                    }
                }
                //具体的业务实体
                String bizdimensiontypeEntity = bizdimensiontype.getString("id");
                ListShowParameter  listShowParameter = ShowFormHelper.createShowListForm(bizdimensiontypeEntity,false);
                Map<String, IDataEntityProperty> allFields = EntityMetadataCache.getDataEntityType(bizdimensiontypeEntity).getAllFields();
                // Filters are added only for fields the target entity actually has, so entities
                // without enable or status fields are listed unfiltered by them.
                if(allFields.get("enable") !=null) {
                    listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("enable","=","1"));
                }
                if(allFields.get("status") !=null) {
                    listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("status","=","C"));
                }
                // The result maps an entity id to rows, and each row carries the mapped record's
                // id under businessid.
                Map<String,List<Map<String,Object>>> map = TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIdAndCategoryId(taxorg.getLong("id"), getBaseTaxCategory(),skssqq,skssqz).getData();
                if(EmptyCheckUtils.isNotEmpty(map) && EmptyCheckUtils.isNotEmpty(map.get(bizdimensiontypeEntity))){
                    List<Map<String, Object>> maps = map.get(bizdimensiontypeEntity);
                    List<Object> businessid = maps.stream().map(e -> e.get("businessid")).collect(Collectors.toList());
                    // Only business records mapped to this tax organisation and tax category for
                    // the period, and passing the status filters above, can be picked.
                    listShowParameter.getListFilterParameter().setFilter(new QFilter("id","in",businessid));
                }
                else{
                    // The always-false filter shows an empty list when nothing is mapped, instead
                    // of every record of the entity.
                    listShowParameter.getListFilterParameter().setFilter(QFilter.of("1!=1"));
                }
                // The action id must match the one checked in closedCallBack so that the pick is
                // written back.
                listShowParameter.setCloseCallBack(new CloseCallBack(this,"bizdimensionname"));
                this.getView().showForm(listShowParameter);
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // Only the first selected row is used; closing the list without a selection leaves both
        // fields unchanged.
        if("bizdimensionname".equals(closedCallBackEvent.getActionId())){
            ListSelectedRowCollection returnData = (ListSelectedRowCollection)closedCallBackEvent.getReturnData();
            if(EmptyCheckUtils.isNotEmpty(returnData)){
                // The visible name and the record's primary key are stored together, so
                // bizdimensionid always refers to the named record.
                this.getModel().setValue("bizdimensionname",returnData.get(0).getName());
                this.getModel().setValue("bizdimensionid",returnData.get(0).getPrimaryKeyValue());
            }
        }
    }
}
