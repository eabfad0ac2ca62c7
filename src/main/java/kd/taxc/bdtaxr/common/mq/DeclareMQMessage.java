/*
 * Carries one declaration or draft event as a JSON message. DeclareMQSender.buildMessage fills the
 * bill's id, number, org, template type and period. Each caller then sets entityName and, when it
 * has rows, data before serializing.
 */
package kd.taxc.bdtaxr.common.mq;

import java.util.List;
import java.util.Map;

/**
 * 申报消息：申报表或底稿的状态变化
 */
public class DeclareMQMessage {

    /**
     * Message type; OverSeaMQSender always sends DECLARE by name.
     */
    private String type;
    /**
     * Event derived from the operation key by DeclareMQEvent.match.
     */
    private String event;
    /**
     * DeclareMQSender passes its caller's entity name; OverSeaMQSender puts the list form here
     * instead.
     */
    private String entityName;
    private String id;
    private String billno;
    /**
     * Org as the string form of the bill's org field.
     */
    private String orgId;
    private String templateType;
    /**
     * Period start as yyyy-MM-dd; null when the bill has no date.
     */
    private String skssqq;
    private String skssqz;
    /**
     * Data rows with plain values; sendTcretMQ turns dates into yyyy-MM-dd and referenced objects
     * into their primary key.
     */
    private List<Map<String, Object>> data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }
}
