/*
 * Drives AbstractTaxFormPlugin through a form view whose model edits fire the plugin. It checks
 * how a tax period in two date fields is validated against the allowed period lengths. A subclass
 * supplies the start and end field names and the limits. A period that fits none of the limits
 * clears both dates and shows a tip naming every allowed limit, joined by "、". Editing a date with
 * no tax org gives an error, and clearing the org restores it from the page cache entry "orgid".
 */
package kd.taxc.bdtaxr.common.plugin;

import static kd.taxc.bdtaxr.example.Seed.date;
import static kd.taxc.bdtaxr.example.Seed.obj;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;
import kd.taxc.bdtaxr.common.constant.TaxConstant;
import kd.taxc.bdtaxr.example.Seed;

class AbstractTaxFormPluginTest {

    /** A tax app's form plugin naming its period fields and limits. */
    static class PeriodFormPlugin extends AbstractTaxFormPlugin {
        /**
         * A null or empty name makes the plugin fall back to skssqq for the start or skssqz for
         * the end, as the first and third tests show.
         */
        private final String start;
        private final String end;
        private final String[] limits;

        PeriodFormPlugin(String start, String end, String... limits) {
            this.start = start;
            this.end = end;
            this.limits = limits;
        }

        @Override
        protected String getStartTime() {
            return start;
        }

        @Override
        protected String getEndTime() {
            return end;
        }

        @Override
        protected String[] getTaxLimits() {
            return limits;
        }
    }

    private final Map<String, String> names = TaxConstant.getTaxLimitNameMap();
    private DynamicObject data;

    @BeforeEach
    void seed() {
        Seed.seed();
    }

    private FormView form(AbstractTaxFormPlugin plugin) {
        // Gives the test entity an org field that refers to bos_org, so setValue("org", id) yields
        // a full org whose name can be read.
        EntityMetadataCache.getDataEntityType("tcvat_period_form").addField("org", "bos_org");
        // Every field starts null, so each test sees only the values its own edits set.
        data = obj("tcvat_period_form", "org", null, "skssqq", null, "skssqz", null, "begindate", null, "enddate", null);
        return new FormView("tcvat_period_form", data).addPlugin(plugin);
    }

    @Test
    void monthLimitKeepsWholeMonthAndClearsOtherPeriods() {
        FormView view = form(new PeriodFormPlugin("skssqq", "", TaxConstant.TAX_LIMIT_MONTH));
        IDataModel model = view.getModel();
        model.setValue("org", Seed.ORG);
        // With the org set, a lone start date raises nothing; the period is judged once both dates
        // are present.
        model.setValue("skssqq", date("2024-03-01"));
        model.setValue("skssqz", date("2024-03-31"));
        assertEquals(date("2024-03-31"), data.getDate("skssqz"));
        assertEquals(date("2024-03-01"), data.getDate("skssqq"));
        assertTrue(view.getNotifications().isEmpty(), view.getNotifications().toString());

        // 2024-03-01 to 2024-04-30 spans two months, which the month limit rejects.
        model.setValue("skssqz", date("2024-04-30"));
        assertEquals(List.of("tip: 所属税期必须为" + names.get(TaxConstant.TAX_LIMIT_MONTH)), view.getNotifications());
        assertNull(data.get("skssqq"));
        assertNull(data.get("skssqz"));
    }

    @Test
    void periodPassesWhenItFitsAnyOfSeveralLimits() {
        FormView view = form(new PeriodFormPlugin("begindate", "enddate", TaxConstant.TAX_LIMIT_MONTH, TaxConstant.TAX_LIMIT_QUARTER));
        IDataModel model = view.getModel();
        model.setValue("org", Seed.ORG);
        model.setValue("begindate", date("2024-04-01"));
        model.setValue("enddate", date("2024-04-30"));
        // April to June 2024 is a whole quarter starting on its first month, so the quarter limit
        // accepts it.
        model.setValue("enddate", date("2024-06-30"));
        assertEquals(date("2024-04-01"), data.getDate("begindate"));
        assertEquals(date("2024-06-30"), data.getDate("enddate"));
        assertTrue(view.getNotifications().isEmpty(), view.getNotifications().toString());

        // three months, but not starting on a quarter's first month
        model.setValue("enddate", "");
        // The end date was emptied just before, so this start date is not judged against the June
        // end.
        model.setValue("begindate", date("2024-02-01"));
        model.setValue("enddate", date("2024-04-30"));
        assertEquals(List.of("tip: 所属税期必须为" + names.get(TaxConstant.TAX_LIMIT_MONTH) + "、" + names.get(TaxConstant.TAX_LIMIT_QUARTER)),
                view.getNotifications());
        assertNull(data.get("begindate"));
        assertNull(data.get("enddate"));
    }

    @Test
    void dateEditNeedsTaxOrgAndClearedOrgComesBackFromCache() {
        FormView view = form(new PeriodFormPlugin(null, null, TaxConstant.TAX_LIMIT_MONTH));
        IDataModel model = view.getModel();
        model.setValue("skssqq", date("2024-03-01"));
        model.setValue("skssqz", date("2024-04-30"));
        // Each date edit raises its own error, yet the second date is still stored.
        assertEquals(List.of("error: 请先选择税务组织", "error: 请先选择税务组织"), view.getNotifications());
        assertEquals(date("2024-04-30"), data.getDate("skssqz"));

        view.getPageCache().put("orgid", String.valueOf(Seed.ORG));
        model.setValue("org", Seed.ORG_WITHOUT_MAIN);
        // Setting the org to empty brings back Seed.ORG from the cache, instead of leaving it
        // empty or keeping ORG_WITHOUT_MAIN.
        model.setValue("org", "");
        assertEquals(Seed.ORG, data.getLong("org.id"));
        assertEquals("华东公司", data.getString("org.name"));
    }
}
