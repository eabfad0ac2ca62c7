/*
 * Builds declaration messages from a bill and publishes them as JSON. buildMessage fills the
 * shared fields and send publishes a string to a named queue. OverSeaMQSender reuses both with its
 * own queue.
 */
package kd.taxc.bdtaxr.common.mq;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessageQueue;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

/**
 * 发送申报消息
 */
public class DeclareMQSender {

    /**
     * Queue for domestic declaration messages; overseas messages use OverSeaMQSender's queue.
     */
    public static final String DECLARE_QUEUE = "taxc.bdtaxr.declare";

    /**
     * One message of the bill with its period, the operation's event and, when given, its data rows.
     */
    public static void sendMQ(DynamicObject bill, List<Map<String, Object>> data, String type, String operationKey, String entityName) {
        // The bill must have skssqq and skssqz properties, since the period is read from them
        // here.
        DeclareMQMessage message = buildMessage(bill, bill.getDate("skssqq"), bill.getDate("skssqz"), type, operationKey);
        message.setEntityName(entityName);
        message.setData(data);
        send(DECLARE_QUEUE, JsonUtil.toJson(message));
    }

    /**
     * 财产行为税：消息带上申报表的税源明细行
     */
    public static void sendTcretMQ(DynamicObject bill, DynamicObject[] rows, String type, String operationKey, String entityName) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (DynamicObject row : rows) {
            Map<String, Object> values = new LinkedHashMap<>();
            // Each value is made JSON-friendly: a Date becomes yyyy-MM-dd and a referenced
            // DynamicObject becomes its primary key. Anything else is copied as is, in the row's
            // property order.
            row.getValues().forEach((k, v) -> values.put(k, v instanceof Date ? DateUtils.format((Date) v)
                    : v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v));
            data.add(values);
        }
        sendMQ(bill, data, type, operationKey, entityName);
    }

    public static DeclareMQMessage buildMessage(DynamicObject bill, Date startDate, Date endDate, String type, String operationKey) {
        DeclareMQMessage message = new DeclareMQMessage();
        message.setType(type);
        message.setEvent(DeclareMQEvent.match(operationKey));
        message.setId(bill.getString("id"));
        message.setBillno(bill.getString("billno"));
        message.setOrgId(bill.getString("org"));
        // A bill with a type property uses it. Otherwise templatetype is used: its number when it
        // is a reference, or its plain value when it is a string.
        message.setTemplateType(bill.containsProperty("type") ? bill.getString("type")
                : bill.get("templatetype") instanceof DynamicObject ? bill.getString("templatetype.number") : bill.getString("templatetype"));
        // Null dates become null strings because DateUtils.format passes null through.
        message.setSkssqq(DateUtils.format(startDate));
        message.setSkssqz(DateUtils.format(endDate));
        return message;
    }

    public static void send(String queue, String message) {
        // Every message leaves through here, so queue choice is the caller's.
        MessageQueue.publish(queue, message);
    }
}
