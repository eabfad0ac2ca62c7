/*
 * Carries the parameters an engine needs for one org, template type and period: the period as
 * Dates and as yyyy-MM-dd strings, plus a custom map for engine-specific values such as
 * DraftDataEngine's draftpurpose.
 */
package kd.taxc.bdtaxr.common.taxdeclare.engine;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 引擎参数：模板类型、申报类型、组织、所属期及自定义参数
 */
public class EngineModel {

    private final String templateType;
    private final String declareType;
    private final String orgId;
    private final Date startDate;
    private final Date endDate;
    private final String skssqq;
    private final String skssqz;
    /**
     * getCustom returns this live map, so entries put through it or addCustom are what engines
     * read.
     */
    private final Map<String, Object> custom = new HashMap<>();

    public EngineModel(String templateType, String declareType, String orgId, Date startDate, Date endDate, String skssqq, String skssqz) {
        this.templateType = templateType;
        this.declareType = declareType;
        this.orgId = orgId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void addCustom(String key, Object value) {
        custom.put(key, value);
    }

    public Map<String, Object> getCustom() {
        return custom;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getDeclareType() {
        return declareType;
    }

    public String getOrgId() {
        return orgId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * 所属期起，yyyy-MM-dd
     */
    public String getSkssqq() {
        return skssqq;
    }

    /**
     * Period end in the same yyyy-MM-dd form that DraftDataEngine parses back.
     */
    public String getSkssqz() {
        return skssqz;
    }
}
