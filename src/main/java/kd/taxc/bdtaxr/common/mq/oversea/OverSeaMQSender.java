/*
 * Sends one overseas declaration message per bill by reusing DeclareMQSender.buildMessage and
 * send, with a fixed DECLARE type and the given list form as entity name.
 */
package kd.taxc.bdtaxr.common.mq.oversea;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.mq.DeclareMQMessage;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

/**
 * 海外申报消息
 */
public class OverSeaMQSender {

    /**
     * Separate queue from DeclareMQSender.DECLARE_QUEUE, so overseas consumers don't get domestic
     * messages.
     */
    public static final String OVERSEA_QUEUE = "taxc.gtcp.declare";

    /**
     * One message per bill, naming the list form that shows it.
     */
    public static void sendMQ(List<DynamicObject> bills, String operationKey, String listForm) {
        for (DynamicObject bill : bills) {
            // Each bill needs skssqq and skssqz. The type is always DECLARE.
            DeclareMQMessage message = DeclareMQSender.buildMessage(bill, bill.getDate("skssqq"), bill.getDate("skssqz"), DeclareMQType.DECLARE.name(), operationKey);
            message.setEntityName(listForm);
            // Each bill is published on its own; a failure partway leaves the earlier messages
            // already sent.
            DeclareMQSender.send(OVERSEA_QUEUE, JsonUtil.toJson(message));
        }
    }
}
