/*
 * Drives the accrual bill plugin through a form host: every test seeds the store, builds a bill,
 * opens it under a list parent view with the plugin attached, then checks visibility, required
 * flags, defaults and the lists the plugin opens. The share plan with id 530 decides which
 * dimension fields show, and planByAccountingOrgOnly rewrites it so only the accounting org
 * remains. The ids helper runs a list's filters against DataStore, so a test sees exactly the rows
 * the user would be offered.
 */
package kd.taxc.bdtaxr.common.plugin;

import static kd.taxc.bdtaxr.example.Seed.date;
import static kd.taxc.bdtaxr.example.Seed.obj;
import static kd.taxc.bdtaxr.example.Seed.org;
import static kd.taxc.bdtaxr.example.Seed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.example.Seed;

class ProvisionDimensionPluginTest {

    /**
     * The four fields the plugin shows or hides together; the no-plan test checks that each of
     * them is hidden.
     */
    private static final String[] DIMENSION_FIELDS = {"accountorg", "bizdimensiontype", "bizdimensionname", "bizdimensionid"};

    @BeforeEach
    void seed() {
        // Reseeds before each test, so a rewritten plan or deleted mappings from one test cannot
        // change another.
        Seed.seed();
    }

    private static DynamicObject bill(Long orgId, Long accountOrg) {
        // The dimension fields start null so the tests can see whether the plugin fills them; a
        // null id leaves the org reference null rather than wrapping a missing org.
        return obj("tcsd_accrual_bill", "org", orgId == null ? null : org(orgId), "accountorg", accountOrg == null ? null : org(accountOrg),
                "bizdimensiontype", null, "bizdimensionname", null, "bizdimensionid", null);
    }

    /** Opens the bill form from its list, as the host does, with new or loaded data. */
    private static FormView open(DynamicObject bill, boolean newData) {
        // Declares the reference types of the org, accounting org and dimension type fields on the
        // entity metadata, and does so on each open, before the view and its controls are built.
        EntityMetadataCache.getDataEntityType("tcsd_accrual_bill").addField("org", "bos_org")
                .addField("accountorg", "bos_org").addField("bizdimensiontype", "bos_entityobject");
        FormView view = new FormView("tcsd_accrual_bill", bill)
                .addControl(new BasedataEdit("accountorg")).addControl(new BasedataEdit("bizdimensiontype"))
                .addControl(new TextEdit("bizdimensionname")).addControl(new TextEdit("bizdimensionid"));
        // The parent view is set, and the plugin added, before open runs, so both are in place for
        // everything open triggers.
        view.setParentView(new FormView("tcsd_accrual_list", obj("tcsd_accrual_list")));
        view.addPlugin(new ProvisionDimensionPlugin());
        // True opens the bill as new data, where defaults may be filled; false opens it as loaded
        // data, which the second test shows keeps its stored accounting org.
        view.open(newData);
        return view;
    }

    /** The ids the list shows: rows that pass its filter and all its other filters. */
    private static List<Object> ids(String entity, ListFilterParameter parameter) {
        // Copies the list's extra filters into a new list because the main filter is appended
        // next; querying with both gives the rows the list would show.
        List<QFilter> filters = new ArrayList<>(parameter.getQFilters());
        filters.add(parameter.getFilter());
        // Maps rows to primary keys so assertions can compare plain ids such as 601L.
        return DataStore.find(entity, filters.toArray(new QFilter[0])).stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    private static void planByAccountingOrgOnly() {
        // Plan 530 comes from the seed; its rule holds the dimension keys as a comma-wrapped
        // string.
        DynamicObject plan = DataStore.get("tctb_provision_shareplan", 530L);
        // With only ",accountorg," left, the business dimension fields must be hidden and optional
        // while the accounting org stays shown and required.
        plan.getDynamicObject("ruleentity.rule").set("provisiondimension", ",accountorg,");
        DataStore.save(plan);
    }

    @Test
    void newBillGetsDefaultsOfPlanByBothDimensions() {
        DynamicObject bill = bill(Seed.ORG, null);
        FormView view = open(bill, true);
        // Only the tax org was given, yet the accounting org and dimension type are filled from
        // the plan.
        assertEquals(Seed.ACCOUNT_ORG, bill.getLong("accountorg.id"));
        assertEquals("bd_customer", bill.getString("bizdimensiontype.id"));
        for (String key : new String[]{"accountorg", "bizdimensiontype", "bizdimensionname"}) {
            assertTrue(view.isVisible(key) && view.isMustInput(key), key);
        }
        // Filling defaults during open must not count as an edit: the model reports no changes.
        assertFalse(((DataModel) view.getModel()).isDataChanged());
    }

    @Test
    void fieldsFollowThePlanAndLoadedBillKeepsItsAccountingOrg() {
        // An org without a plan gets all four dimension fields hidden and no accounting org
        // default.
        FormView noPlan = open(bill(Seed.ORG_WITHOUT_MAIN, null), true);
        for (String key : DIMENSION_FIELDS) {
            assertFalse(noPlan.isVisible(key), key);
        }
        assertNull(noPlan.getModel().getValue("accountorg"));

        planByAccountingOrgOnly();
        DynamicObject loaded = bill(Seed.ORG, Seed.OTHER_ACCOUNT_ORG);
        FormView view = open(loaded, false);
        // The loaded bill keeps OTHER_ACCOUNT_ORG instead of being reset to the plan's default.
        assertEquals(Seed.OTHER_ACCOUNT_ORG, loaded.getLong("accountorg.id"));
        assertTrue(view.isVisible("accountorg") && view.isMustInput("accountorg"));
        assertFalse(view.isVisible("bizdimensiontype") || view.isVisible("bizdimensionname"));
        assertFalse(view.isMustInput("bizdimensiontype") || view.isMustInput("bizdimensionname"));
    }

    @Test
    void accountingOrgListNeedsTaxOrgAndShowsOnlyRelatedOrgs() {
        FormView view = open(bill(null, null), true);
        // With no tax org the plugin cancels the F7 event, posts one error notification and opens
        // no list.
        BeforeF7SelectEvent withoutOrg = view.selectF7("accountorg");
        assertTrue(withoutOrg.isCancel());
        assertEquals(List.of("error: 请先选中税务组织"), view.getNotifications());
        assertTrue(view.getShownForms().isEmpty());

        view.getModel().setValue("org", Seed.ORG);
        BeforeF7SelectEvent withOrg = view.selectF7("accountorg");
        assertFalse(withOrg.isCancel());
        // Once the tax org is set, the accounting org list filter lets through ACCOUNT_ORG and
        // nothing else.
        assertEquals(List.of(Seed.ACCOUNT_ORG), ids("bos_org", withOrg.getFormShowParameter().getListFilterParameter()));
        assertEquals(1, view.getShownForms().size());
    }

    @Test
    void businessRecordIsPickedFromTheMappedRecords() {
        // 客户乙 is mapped too, but disabled, so it is not offered
        save(obj("bd_customer", "id", 602L, "name", "客户乙", "enable", "0"));
        // Mapping 511 ties customer 602 to the same tax org and tax category as the seeded
        // customer 601, so the disabled flag is the only reason 602 is left out.
        save(obj("tctb_org_mapping", "id", 511L, "org", org(Seed.ORG), "taxcategory", BaseTaxCategory.YHS,
                "mapobject", obj("bos_entityobject", "id", "bd_customer"), "businessid", 602L, "businessname", "客户乙", "startdate", date("2020-01-01")));
        DynamicObject bill = bill(Seed.ORG, null);
        FormView view = open(bill, true);
        // Clicking the name field opens the customer list, and the callback action id is the field
        // key so the close event comes back to this field.
        view.click("bizdimensionname");
        ListShowParameter list = (ListShowParameter) view.getShownForms().get(0);
        assertEquals("bd_customer", list.getBillFormId());
        assertEquals(List.of(601L), ids("bd_customer", list.getListFilterParameter()));
        assertEquals("bizdimensionname", list.getCloseCallBack().getActionId());

        ListSelectedRowCollection picked = new ListSelectedRowCollection();
        picked.add(new ListSelectedRow(601L, "客户甲"));
        // Closing with one picked row writes its name and its primary key into the two text
        // fields.
        view.closeForm(list, picked);
        assertEquals("客户甲", bill.get("bizdimensionname"));
        assertEquals(601L, bill.get("bizdimensionid"));

        // With every mapping deleted, the next list carries a 1!=1 filter, which matches nothing
        // instead of offering every customer.
        DataStore.delete("tctb_org_mapping", null);
        view.click("bizdimensionname");
        // Index 1 because the first list stays in the shown-forms record.
        ListShowParameter none = (ListShowParameter) view.getShownForms().get(1);
        assertEquals("1!=1", none.getListFilterParameter().getFilter().toString());
        assertTrue(ids("bd_customer", none.getListFilterParameter()).isEmpty());
    }
}
