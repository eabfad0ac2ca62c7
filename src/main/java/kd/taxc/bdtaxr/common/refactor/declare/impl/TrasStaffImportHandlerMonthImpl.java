/*
 * Builds the period captions for a monthly staff-statistics import and normalises the taxpayer
 * cell before validation. initImportData first lets the superclass fill resultMap, then derives
 * the start year, the two-digit start month and the following month from the import's start date.
 * It writes cumulative, year, month-end, forecast and actual-completion captions under fixed
 * tcvvt_tras_attached keys. validExcelData swaps the taxpayer name in the sheet for the matched
 * organisation's name, then hands the map to the superclass validation.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class TrasStaffImportHandlerMonthImpl extends AbstractTrasStaffImportHandlerImpl {
    /**
     * Fills resultMap with captions for the start date's year, the year before it, and the month
     * that follows the start month.
     */
    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        // The superclass runs first, so a put below with the same key replaces its value.
        super.initImportData(importDataVo, resultMap);

        // The start date is formatted as yyyy-MM-dd and turned back into a Date by the inherited
        // formatDateStr; the year and month are read from that Date.
        String startDate = DateUtils.format(importDataVo.getStartDate(), "yyyy-MM-dd");
        Date sssqq = formatDateStr(startDate);
        int yearOfDate = DateUtils.getYearOfDate(sssqq);

        StringBuilder s = new StringBuilder();
        // The forecast year equals the start year unless the start month is December.
        int surveyZbycYear = yearOfDate;
        StringBuilder surveyZbycMonth = new StringBuilder();
        int monthOfDateStart = DateUtils.getMonthOfDate(sssqq);
        // s holds the start month as two digits. Start month 3 gives s "03" and next month "04";
        // start month 9 gives "09" and "10", because 10 needs no padding.
        if (monthOfDateStart < 10) {
            s.append(0).append(monthOfDateStart);
            // 下月补零到两位
            if (monthOfDateStart + 1 < 10) {
                surveyZbycMonth.append(0);
            }
            surveyZbycMonth.append(monthOfDateStart + 1);
        } else {
            s.append(monthOfDateStart);
            // 12月的下月为次年01月
            if (monthOfDateStart == 12) {
                // Start month 12 gives s "12", next month "01" and a forecast year one higher, so
                // the captions cross into the new year.
                surveyZbycYear += 1;
                surveyZbycMonth.append("01");
            } else {
                surveyZbycMonth.append(monthOfDateStart + 1);
            }
        }

        String year = String.format(ResManager.loadKDString("年(01-", "TrasStaffImportHandlerMonthImpl_0", "taxc-bdtaxr-common", new Object[0]));
        String month = String.format(ResManager.loadKDString("月累计)", "TrasStaffImportHandlerMonthImpl_1", "taxc-bdtaxr-common", new Object[0]));

        // For a 2024-03 start, sb is "2024年(01-03月累计)" and sp is the same caption for 2023.
        StringBuilder sb = new StringBuilder(String.valueOf(yearOfDate)).append(year).append(s).append(month);
        StringBuilder sp = new StringBuilder(String.valueOf(yearOfDate - 1 )).append(year).append(s).append(month);

        String yearUnit = String.format(ResManager.loadKDString("年", "TrasStaffImportHandlerMonthImpl_2", "taxc-bdtaxr-common", new Object[0]));
        String monthend = String.format(ResManager.loadKDString("月期末", "TrasStaffImportHandlerMonthImpl_3", "taxc-bdtaxr-common", new Object[0]));
        resultMap.put("tcvvt_tras_attached#1#bnyljmc", sb.toString());
        resultMap.put("tcvvt_tras_attached#1#snyljmc", sp.toString());
        StringBuilder yearup = new StringBuilder(String.valueOf(yearOfDate)).append(yearUnit);
        StringBuilder yeardown = new StringBuilder(String.valueOf(yearOfDate - 1)).append(yearUnit);
        // For a 2024-03 start, this caption is "03月期末".
        StringBuilder monthendLabel = new StringBuilder(s).append(monthend);
        resultMap.put("tcvvt_tras_attached#1#bnmc", yearup.toString());
        resultMap.put("tcvvt_tras_attached#1#snmc",yeardown.toString());
        resultMap.put("tcvvt_tras_attached#1#yqmmc",monthendLabel.toString());


        String y = String.format(ResManager.loadKDString("月", "TrasStaffImportHandlerMonthImpl_4", "taxc-bdtaxr-common", new Object[0]));
        String yc = String.format(ResManager.loadKDString("预测", "TrasStaffImportHandlerMonthImpl_5", "taxc-bdtaxr-common", new Object[0]));
        String sjwc = String.format(ResManager.loadKDString("实际完成", "TrasStaffImportHandlerMonthImpl_6", "taxc-bdtaxr-common", new Object[0]));
        String qnyc = String.format(ResManager.loadKDString("全年预测", "TrasStaffImportHandlerMonthImpl_7", "taxc-bdtaxr-common", new Object[0]));
        String qnsj = String.format(ResManager.loadKDString("全年实际", "TrasStaffImportHandlerMonthImpl_8", "taxc-bdtaxr-common", new Object[0]));
        // For a 2024-03 start, this is "2024年04月预测" and the next caption is "2023年04月实际完成"; a
        // 2024-12 start gives 2025年01月 and 2024年01月.
        resultMap.put("tcvvt_tras_attached#1#tbnyycmc", new StringBuilder(String.valueOf(surveyZbycYear)).append(yearUnit).append(surveyZbycMonth).append(y).append(yc).toString());
        resultMap.put("tcvvt_tras_attached#1#tbsnysjwcmc", new StringBuilder(String.valueOf(surveyZbycYear - 1)).append(yearUnit).append(surveyZbycMonth).append(y).append(sjwc).toString());
        // The full-year labels follow surveyZbycYear too, so they name the same years.
        resultMap.put("tcvvt_tras_attached#1#tbnqnycmc", new StringBuilder(String.valueOf(surveyZbycYear)).append(yearUnit).append(qnyc).toString());
        resultMap.put("tcvvt_tras_attached#1#tbsnqnsjmc", new StringBuilder(String.valueOf(surveyZbycYear - 1)).append(yearUnit).append(qnsj).toString());
    }

    /**
     * The taxpayer cell is rewritten before the superclass validates, so the superclass checks the
     * organisation name rather than the text typed in the sheet.
     */
    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        //处理导入数据中的纳税人放入到原始纳税人字段 用于后续原模板字段被重写数据变化
        String orgName = excelDataMap.get(getTaxpayerCellKey());
        if(!ObjectUtils.isEmpty(orgName)) {
            excelDataMap.put("originOrgName",orgName);
            TaxResult<DynamicObject> dyo = TaxcOrgDataServiceHelper.queryTaxcOrgByTaxpayer(orgName);
            // The cell is replaced only when the lookup returns a result that holds data;
            // otherwise the typed name stays in place for validation.
            if(!ObjectUtils.isEmpty(dyo) && !ObjectUtils.isEmpty(dyo.getData())) {
                excelDataMap.put(getTaxpayerCellKey(),dyo.getData().getString("org.name"));
            }
        }
        return super.validExcelData(excelDataMap, templateContent);
    }

    /**
     * The cell key comes from a resource string, so the lookup and the overwrite both use the same
     * loaded key.
     */
    private static String getTaxpayerCellKey() {
        return String.format(ResManager.loadKDString("基本信息表#13#4", "TrasStaffImportHandlerMonthImpl_9", "taxc-bdtaxr-common", new Object[0]));
    }
}
