/*
 * Guards the tax-period start and end fields of a form against the tax period limits that a
 * subclass supplies. propertyChanged takes the date field keys from getStartTime and getEndTime,
 * falling back to skssqq and skssqz. When the org field is cleared, it writes back the value
 * cached under ORGID_KEY. Once both dates are filled, it asks isValidDates, which accepts the
 * range if any limit matches and otherwise shows a tip built by buildErrorMsg. A rejected range
 * sets validDates to false and blanks both date fields.
 */
package kd.taxc.bdtaxr.common.plugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.common.constant.TaxConstant;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public abstract class AbstractTaxFormPlugin extends AbstractFormPlugin {

    /**
     * Page cache key whose value is written back into the org field when the user clears it.
     */
    protected static final String ORGID_KEY = "orgid";
    protected static final String ORG_SEL = "org";
    protected static final String SKSSQQ = "skssqq";
    protected static final String SKSSQZ = "skssqz";

    //单据状态
    protected static final String BILL_STATUS = "cache_billstatus";

    //状态标
    protected static final String STATUS = "status";
    //编码
    protected static final String NUMBER = "number";


    //日期是否通过所属期校验
    protected boolean validDates = true;
    /**
     * 含起始日期字段,如果不需指定 则设置为""或null
     */
    protected abstract String getStartTime();

    /**
     * 含结束时间字段,如果不需指定 则设置为""或null
     */
    protected abstract String getEndTime();
    /**
     * 税种所属期限制
     *
     * @return 所属期限制
     */
    protected abstract String[] getTaxLimits();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        ChangeData[] changeData = e.getChangeSet();
        // An empty change set means there is nothing to check, and this guard also protects the
        // changeData[0] read below.
        if (changeData == null || changeData.length == 0) {
            return;
        }
        String name = e.getProperty().getName();
        //税款所属期
        String startTime = getStartTime();
        // A subclass returning null or an empty string falls back to the default period field
        // keys.
        if (StringUtil.isEmpty(startTime)) {
            startTime = SKSSQQ;
        }
        String endTime = getEndTime();
        if (StringUtil.isEmpty(endTime)) {
            endTime = SKSSQZ;
        }
        if(name.equals(ORG_SEL)) {
            DynamicObject newOrg = (DynamicObject)changeData[0].getNewValue();
            // A cleared org is not accepted: the cached org is put back and the date checks are
            // skipped for this change.
            if (null==newOrg) {
                this.getView().getModel().setValue(ORG_SEL, getPageCache().get(ORGID_KEY));
                return;
            }
        }
        if (name.equals(startTime) || name.equals(endTime)) {
            // Dates are only checked once a tax org is chosen; otherwise an error is shown and the
            // entered dates are left as they are.
            if (null == this.getModel().getValue(ORG_SEL)) {
                getView().showErrorNotification(ResManager.loadKDString("请先选择税务组织","AbstractTaxFormPlugin_0","taxc-bdtaxr-common",new Object[0]));
                return;
            }
            Date startDate = (Date)this.getModel().getValue(startTime);
            Date endDate = (Date)this.getModel().getValue(endTime);
            // Validation waits until both ends are filled, so entering only the first date never
            // triggers a tip.
            if(null == startDate || null==endDate) {
                return;
            }
            if (!isValidDates(startDate, endDate)) {
                // The flag is set here, and both fields are cleared so the user must enter the
                // range again.
                validDates = false;
                getView().getModel().setValue(startTime, "");
                getView().getModel().setValue(endTime, "");
            }
        }
    }

    /**
     *
     * 校验开始和结束日期是否有效
     * @param startDate
     * @param endDate
     * @return
     */
    protected boolean isValidDates(Date startDate, Date endDate) {
        boolean isvalid = false;
        String[] taxLimits = getTaxLimits();

        // The results are OR-ed, so the range passes if at least one limit accepts it; with an
        // empty limit array isvalid stays false and the range is rejected.
        for (String taxLimit : taxLimits) {
            isvalid |= DateUtils.validDateRange(taxLimit, startDate, endDate);
        }
        if (!isvalid) {
            String errMsg = buildErrorMsg(taxLimits);
            getView().showTipNotification(errMsg);
            return false;
        }
        return true;
    }

    /**
     * 拼装错误信息
     * @param taxLimits
     * @return
     */
    private String buildErrorMsg(String[] taxLimits) {
        String msgTmp = ResManager.loadKDString("所属税期必须为%s", "AbstractTaxFormPlugin_1","taxc-bdtaxr-common",new Object[0]);
        List<String> nameList = new ArrayList<>(taxLimits.length);
        for (String taxLimit : taxLimits) {
            // Each limit code is turned into its display name through the TaxConstant map; a code
            // missing from the map adds null, which String.join prints as the text "null".
            nameList.add(TaxConstant.getTaxLimitNameMap().get(taxLimit));
        }
        // The names are joined with the Chinese enumeration comma and placed into the single %s of
        // the message.
        return String.format(msgTmp, String.join("、",nameList));
    }


}
