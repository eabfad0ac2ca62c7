/*
 * Carries one import request: the organization id and the start and end dates of the tax period.
 * All three are set only in the constructor and have no setters.
 */
package kd.taxc.bdtaxr.common.vo;

import java.util.Date;

/**
 * 申报表导入的参数：导入的组织与所属期
 */
public class ImportDataVo {

    private Long orgId;
    private Date startDate;
    private Date endDate;

    public ImportDataVo(Long orgId, Date startDate, Date endDate) {
        this.orgId = orgId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
