/*
 * Checks DeclareMQEvent.match, which maps an event name to the matching constant's name regardless
 * of letter case and gives null for anything else.
 */
package kd.taxc.bdtaxr.common.mq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DeclareMQEventTest {

    @Test
    void matchGivesTheConstantNameInAnyCaseAndNullOtherwise() {
        assertEquals("UNAUDIT", DeclareMQEvent.match("unAudit"));
        assertEquals("DELETE", DeclareMQEvent.match("delete"));
        assertEquals("PAYREFUND", DeclareMQEvent.match("PayRefund"));
        assertEquals("UNPAYREFUND", DeclareMQEvent.match("UNPAYREFUND"));
        assertNull(DeclareMQEvent.match("refund"));
        // Surrounding spaces are not trimmed, so " audit" fails to match.
        assertNull(DeclareMQEvent.match(" audit"));
        assertNull(DeclareMQEvent.match(""));
        assertNull(DeclareMQEvent.match(null));
    }
}
