/*
 * Message types; OverSeaMQSender sends the name of DECLARE as the message type.
 */
package kd.taxc.bdtaxr.common.mq;

/**
 * 消息类型
 */
public enum DeclareMQType {
    DECLARE
}
