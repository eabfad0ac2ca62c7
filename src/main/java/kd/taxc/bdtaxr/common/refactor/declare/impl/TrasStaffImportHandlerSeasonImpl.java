/*
 * Builds period captions for a quarterly staff-statistics import and normalises the taxpayer cell
 * before validation. initImportData lets the superclass fill resultMap first, then adds captions
 * only when the start month ends a quarter (3, 6, 9 or 12). For any other start month, resultMap
 * holds only what the superclass put. The captions cover the cumulative period, current and prior
 * year, quarter-end month, the following month's forecast and actual completion, and full-year
 * forecast and actual. validExcelData replaces the sheet's taxpayer name with the matched
 * organisation name, then delegates validation.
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

public class TrasStaffImportHandlerSeasonImpl extends AbstractTrasStaffImportHandlerImpl {

    /**
     * Adds quarter-end captions on top of the superclass entries, keyed by the year and month of
     * the import's start date.
     */
    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        // Runs before the puts below, so any of these keys already set by the superclass are
        // overwritten.
        super.initImportData(importDataVo, resultMap);

        // The start date is formatted as yyyy-MM-dd and turned back into a Date through the
        // inherited formatDateStr; the year and month are both read from it.
        String startDate = DateUtils.format(importDataVo.getStartDate(), "yyyy-MM-dd");
        Date sssqq = formatDateStr(startDate);
        int yearOfDate = DateUtils.getYearOfDate(sssqq);

        StringBuilder s = new StringBuilder();
        // The forecast year starts as the start year and changes only for a December start.
        int surveyZbycYear = DateUtils.getYearOfDate(sssqq);
        StringBuilder surveyZbycMonth = new StringBuilder();
        int monthOfDateStart = DateUtils.getMonthOfDate(sssqq);
        // Start months other than 3, 6, 9 and 12 skip this whole block, so no caption keys are
        // written for them here.
        if (monthOfDateStart == 3 || monthOfDateStart == 6 || monthOfDateStart == 9 || monthOfDateStart == 12) {
            // Within this block, months below 10 are 3, 6 and 9. Their next months are 4, 7 and
            // 10, so only September's next month skips the leading zero.
            if (monthOfDateStart < 10) {
                s.append(0).append(monthOfDateStart);
                // 下月补零到两位
                if (monthOfDateStart + 1 < 10) {
                    surveyZbycMonth.append(0);
                }
                surveyZbycMonth.append(monthOfDateStart + 1);
            } else {
                // For 12 the month is already two digits; 12 is the only value that reaches this
                // branch.
                s.append(monthOfDateStart);
                if (monthOfDateStart == 12) {
                    // A December start moves the forecast captions to January of the next year,
                    // giving next month "01".
                    surveyZbycYear += 1;
                    surveyZbycMonth.append("01");
                } else {
                    // No value reaches this branch, because month 12 is the only quarter end of 10
                    // or above.
                    surveyZbycMonth.append(monthOfDateStart + 1);
                }
            }

            String year = String.format(ResManager.loadKDString("年(01-", "TrasStaffImportHandlerSeasonImpl_0", "taxc-bdtaxr-common", new Object[0]));
            String month = String.format(ResManager.loadKDString("月累计)", "TrasStaffImportHandlerSeasonImpl_1", "taxc-bdtaxr-common", new Object[0]));

            // For a 2024-06 start, sb is "2024年(01-06月累计)" and sp is the same caption for 2023.
            StringBuilder sb = new StringBuilder(String.valueOf(yearOfDate)).append(year).append(s).append(month);
            StringBuilder sp = new StringBuilder(String.valueOf(yearOfDate - 1)).append(year).append(s).append(month);

            String yearUnit = String.format(ResManager.loadKDString("年", "TrasStaffImportHandlerSeasonImpl_2", "taxc-bdtaxr-common", new Object[0]));
            String monthend = String.format(ResManager.loadKDString("月期末", "TrasStaffImportHandlerSeasonImpl_3", "taxc-bdtaxr-common", new Object[0]));
            resultMap.put("tcvvt_tras_attached#1#bnyljmc", sb.toString());
            resultMap.put("tcvvt_tras_attached#1#snyljmc", sp.toString());
            StringBuilder yearup = new StringBuilder(String.valueOf(yearOfDate)).append(yearUnit);
            StringBuilder yeardown = new StringBuilder(String.valueOf(yearOfDate - 1)).append(yearUnit);
            // For a 2024-06 start, this caption is "06月期末".
            StringBuilder monthendLabel = new StringBuilder(s).append(monthend);
            resultMap.put("tcvvt_tras_attached#1#bnmc", yearup.toString());
            resultMap.put("tcvvt_tras_attached#1#snmc", yeardown.toString());
            resultMap.put("tcvvt_tras_attached#1#yqmmc", monthendLabel.toString());


            String y = String.format(ResManager.loadKDString("月", "TrasStaffImportHandlerSeasonImpl_4", "taxc-bdtaxr-common", new Object[0]));
            String yc = String.format(ResManager.loadKDString("预测", "TrasStaffImportHandlerSeasonImpl_5", "taxc-bdtaxr-common", new Object[0]));
            String sjwc = String.format(ResManager.loadKDString("实际完成", "TrasStaffImportHandlerSeasonImpl_6", "taxc-bdtaxr-common", new Object[0]));
            String qnyc = String.format(ResManager.loadKDString("全年预测", "TrasStaffImportHandlerSeasonImpl_7", "taxc-bdtaxr-common", new Object[0]));
            String qnsj = String.format(ResManager.loadKDString("全年实际", "TrasStaffImportHandlerSeasonImpl_8", "taxc-bdtaxr-common", new Object[0]));
            // For a 2024-06 start, this is "2024年07月预测" and the next caption is "2023年07月实际完成".
            resultMap.put("tcvvt_tras_attached#1#tbnyycmc", new StringBuilder(String.valueOf(surveyZbycYear)).append(yearUnit).append(surveyZbycMonth).append(y).append(yc).toString());
            resultMap.put("tcvvt_tras_attached#1#tbsnysjwcmc", new StringBuilder(String.valueOf(surveyZbycYear - 1)).append(yearUnit).append(surveyZbycMonth).append(y).append(sjwc).toString());
            // As in the monthly handler, the full-year labels also follow surveyZbycYear, so a
            // December 2024 start names 2025 and 2024.
            resultMap.put("tcvvt_tras_attached#1#tbnqnycmc", new StringBuilder(String.valueOf(surveyZbycYear)).append(yearUnit).append(qnyc).toString());
            resultMap.put("tcvvt_tras_attached#1#tbsnqnsjmc", new StringBuilder(String.valueOf(surveyZbycYear - 1)).append(yearUnit).append(qnsj).toString());
        }
    }

    /**
     * The taxpayer cell is rewritten before the superclass validates, so validation works on the
     * organisation name found by the lookup.
     */
    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        //处理导入数据中的纳税人放入到原始纳税人字段 用于后续原模板字段被重写数据变化
        String orgName = excelDataMap.get(getTaxpayerCellKey());
        if(!ObjectUtils.isEmpty(orgName)) {
            excelDataMap.put("originOrgName",orgName);
            TaxResult<DynamicObject> dyo = TaxcOrgDataServiceHelper.queryTaxcOrgByTaxpayer(orgName);
            // The cell is overwritten only when both the result and its data are present; a failed
            // lookup leaves the typed name unchanged.
            if(!ObjectUtils.isEmpty(dyo) && !ObjectUtils.isEmpty(dyo.getData())) {
                excelDataMap.put(getTaxpayerCellKey(),dyo.getData().getString("org.name"));
            }
        }
        return super.validExcelData(excelDataMap, templateContent);
    }

    /**
     * The cell key comes from a resource string, so the read and the overwrite use the same loaded
     * key.
     */
    private static String getTaxpayerCellKey() {
        return String.format(ResManager.loadKDString("基本信息表#13#4", "TrasStaffImportHandlerSeasonImpl_9", "taxc-bdtaxr-common", new Object[0]));
    }
}
