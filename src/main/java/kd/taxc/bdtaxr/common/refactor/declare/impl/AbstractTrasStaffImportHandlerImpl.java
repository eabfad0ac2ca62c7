/*
 * Prepares and checks the import of the survey attachment sheets. initImportData stores the import
 * and puts the org name and period into the result map under prefixed keys. validExcelData later
 * compares the sheet's taxpayer cell with the same org name, so initImportData must run first.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * 调查表附表导入：填入纳税人和所属期，并校验导入的纳税人是本次导入的组织
 */
public abstract class AbstractTrasStaffImportHandlerImpl {

    /**
     * Prefix of the result-map keys for the attachment form's fields.
     */
    protected static final String PREFIX = "tcvvt_tras_attached#1#";

    /**
     * The import that initImportData prepared, which validExcelData checks against.
     */
    protected ImportDataVo importDataVo;

    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        this.importDataVo = importDataVo;
        // The taxpayer name is the org name from bos_org, or null when that org doesn't exist.
        resultMap.put(PREFIX + "nsrmc", getOrgName(importDataVo.getOrgId()));
        // Dates go in as yyyy-MM-dd strings.
        resultMap.put(PREFIX + "skssqq", DateUtils.format(importDataVo.getStartDate()));
        resultMap.put(PREFIX + "skssqz", DateUtils.format(importDataVo.getEndDate()));
    }

    /**
     * Passes when the taxpayer cell of the basic sheet names the org of the import.
     */
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        // The cell key goes through ResManager, so the looked-up key follows the current language.
        String taxpayer = excelDataMap.get(ResManager.loadKDString("基本信息表#13#4", "AbstractTrasStaffImportHandlerImpl_0", "taxc-bdtaxr-common", new Object[0]));
        String orgName = getOrgName(importDataVo.getOrgId());
        // The comparison is exact, so a name differing only in spacing or case fails.
        if (!Objects.equals(taxpayer, orgName)) {
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("导入的纳税人“%1$s”与所选组织“%2$s”不一致", "AbstractTrasStaffImportHandlerImpl_1", "taxc-bdtaxr-common", new Object[0]), taxpayer, orgName));
        }
        // Success carries an empty list.
        return ValidDataResultVo.success(ResManager.loadKDString("校验通过", "AbstractTrasStaffImportHandlerImpl_2", "taxc-bdtaxr-common", new Object[0]), new ArrayList<>());
    }

    /**
     * yyyy-MM-dd 转日期，格式不对时为 null
     */
    protected Date formatDateStr(String date) {
        try {
            // A new SimpleDateFormat per call avoids sharing a non-thread-safe formatter. Lenient
            // parsing is the default, so an out-of-range month rolls over instead of failing.
            return new SimpleDateFormat(DateUtils.YYYY_MM_DD).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String getOrgName(Long orgId) {
        // Queried again on each call rather than cached in the handler.
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "name", new QFilter[]{new QFilter("id", "=", orgId)});
        return org == null ? null : org.getString("name");
    }
}
