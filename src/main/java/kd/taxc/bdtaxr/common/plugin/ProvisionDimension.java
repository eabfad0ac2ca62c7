package kd.taxc.bdtaxr.common.plugin;

import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;

/**
 * 计提维护会用到的接口
 */
public interface ProvisionDimension {
    /**
     * 获取基础表基础税种
     * @return
     */
    default Long getBaseTaxCategory(){ return BaseTaxCategory.YHS; }
}
