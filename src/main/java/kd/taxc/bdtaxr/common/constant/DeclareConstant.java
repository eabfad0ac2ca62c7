/*
 * Supplies the localized title suffix for already-declared data, loaded again on every call.
 */
package kd.taxc.bdtaxr.common.constant;

import kd.bos.dataentity.resource.ResManager;

/**
 * 申报常量
 */
public class DeclareConstant {

    /**
     * 已申报数据的标题后缀
     */
    public static String getDeclaredDatdCn() {
        return ResManager.loadKDString("（已申报数据）", "DeclareConstant_0", "taxc-bdtaxr-common", new Object[0]);
    }
}
