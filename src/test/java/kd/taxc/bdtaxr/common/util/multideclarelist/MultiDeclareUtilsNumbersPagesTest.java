/*
 * Tests two groups of MultiDeclareUtils helpers over the seeded records. The first is getBillNo,
 * which returns a bill number for an org, a period and a template type: a stored number, or a new
 * one built from a type prefix, today's date and a four-digit sequence. The second is the form
 * helpers showRiskDialog and checkDeclareDataInWorkFlowProcessFinished; the workflow check is
 * driven by saving a wf_processinstance record between two calls.
 */
package kd.taxc.bdtaxr.common.util.multideclarelist;

import static kd.taxc.bdtaxr.example.Seed.date;
import static kd.taxc.bdtaxr.example.Seed.obj;
import static kd.taxc.bdtaxr.example.Seed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.taxc.bdtaxr.example.Seed;

class MultiDeclareUtilsNumbersPagesTest {

    @BeforeEach
    void seed() {
        Seed.seed();
    }

    @Test
    void getBillNoKeepsTheNumberOfTheSameDeclarationOrMakesTheNextOneOfItsType() {
        // Built with the same yyyyMMdd pattern the generated numbers carry, so the expected values
        // match whatever day the test runs.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Date apr1 = date("2024-04-01");
        Date jun30 = date("2024-06-30");
        // Of these calls only org "100" with the March period gets a number carrying the period
        // end instead of today; org "300" with identical other arguments gets a fresh number.
        assertEquals("VAT202403310001", MultiDeclareUtils.getBillNo("100", date("2024-03-01"), date("2024-03-31"), "zzsybnsr"));
        assertEquals("VAT" + today + "0001", MultiDeclareUtils.getBillNo("300", date("2024-03-01"), date("2024-03-31"), "zzsybnsr"));
        // Each template type gives its own prefix, and an unmapped type such as "xfs" gives null
        // rather than a number.
        assertEquals("CITJB" + today + "0001", MultiDeclareUtils.getBillNo("100", apr1, jun30, "qysdsjb"));
        assertEquals("VATSS" + today + "0001", MultiDeclareUtils.getBillNo("100", apr1, jun30, "zzsxgmnsr"));
        assertEquals("VATSUM" + today + "0001", MultiDeclareUtils.getBillNo("100", apr1, jun30, "zzsybnsr_ybhz"));
        assertEquals("WKPSR" + today + "0001", MultiDeclareUtils.getBillNo("100", apr1, jun30, "zzstz"));
        assertNull(MultiDeclareUtils.getBillNo("100", apr1, jun30, "xfs"));
    }

    @Test
    void riskDialogAndWorkflowCheck() {
        FormView view = new FormView("tpo_declare_list_tsd", obj("tpo_declare_main_tsd"));
        // The dialog is recorded on the view, so the first shown form carries the risk view id,
        // the declaration id under key "sbbid" and a modal show type.
        MultiDeclareUtils.showRiskDialog("1003", view);
        FormShowParameter risk = view.getShownForms().get(0);
        assertEquals("bdtaxr_declare_risk_view", risk.getFormId());
        assertEquals(Map.of("sbbid", "1003"), risk.getCustomParams());
        assertEquals(ShowType.Modal, risk.getOpenStyle().getShowType());

        // With no process instance for business key "2003" the check reports finished; a running
        // instance saved under that key turns it false.
        assertTrue(MultiDeclareUtils.checkDeclareDataInWorkFlowProcessFinished("2003", "audit"));
        save(obj("wf_processinstance", "businesskey", "2003", "state", "running"));
        assertFalse(MultiDeclareUtils.checkDeclareDataInWorkFlowProcessFinished("2003", "audit"));
    }
}
