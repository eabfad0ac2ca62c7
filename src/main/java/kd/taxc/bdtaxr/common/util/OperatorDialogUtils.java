/*
 * Writes operation log entries to a business app. operateDialog turns a tax category, template
 * type or app number into an app number and finds the app id through DevprotalBizAppUtil.
 * operateDialogByAppid then saves the log.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.Map;

import kd.bos.servicehelper.log.AppLogInfo;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;

/**
 * 操作日志
 */
public class OperatorDialogUtils {

    /**
     * 税种分类对应的应用编码
     */
    private static final Map<String, String> CATEGORY_APP = Map.of(
            "zzs", "tcvat",
            "qysds", "tccit",
            TemplateTypeConstant.QYSDSJB, "tccit",
            TemplateTypeConstant.QYSDSNB, "tccit",
            "yhs", "tcsd",
            "fcscztdsys", "tcret",
            TemplateTypeConstant.CCXWS, "tcret");

    /**
     * appOrType is a tax category, a declaration or draft template type, or an app number; the log
     * goes to the app of its category.
     */
    public static void operateDialog(String appOrType, String form, String operation, String description) {
        // Lookup order is declaration template type, then draft template type, then the raw value;
        // the first non-null result is used.
        String category = TemplateTypeConstant.getTypeByValue(appOrType);
        if (category == null) {
            category = TemplateTypeConstant.getDraftTypeByDraftTemplateType(appOrType);
        }
        if (category == null) {
            category = appOrType;
        }
        // Known categories map to their app, for example zzs to tcvat; anything else, such as an
        // app number, passes through unchanged.
        String appNumber = category == null ? null : CATEGORY_APP.getOrDefault(category, category);
        // An unknown app number gives a null app id, and the log is still written with it.
        operateDialogByAppid(DevprotalBizAppUtil.getTaxcAppByNumber(appNumber), form, operation, description);
    }

    public static void operateDialogByAppid(String appId, String form, String operation, String description) {
        AppLogInfo log = new AppLogInfo();
        log.setBizAppID(appId);
        log.setBizObjID(form);
        log.setOpName(operation);
        log.setOpDescription(description);
        LogServiceHelper.addLog(log);
    }
}
