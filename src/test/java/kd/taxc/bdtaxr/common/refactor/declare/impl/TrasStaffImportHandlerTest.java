/*
 * Checks the monthly and seasonal import handlers: initImportData writes header labels into a
 * result map keyed by the sheet prefix P plus a field key, each derived from the period's start
 * and end dates. validExcelData reads the taxpayer cell, replaces a registered taxpayer name with
 * its org name, keeps the name given under originOrgName, and fails for a taxpayer of another org
 * or an unknown one. Every validation here runs after init has given the handler the import's org,
 * and the mismatch message names both orgs.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import static kd.taxc.bdtaxr.example.Seed.date;
import static kd.taxc.bdtaxr.example.Seed.obj;
import static kd.taxc.bdtaxr.example.Seed.org;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;
import kd.taxc.bdtaxr.example.Seed;

class TrasStaffImportHandlerTest {

    /**
     * Sheet prefix shared by every label key; assertLabels prepends it so the tests list bare
     * field keys.
     */
    private static final String P = "tcvvt_tras_attached#1#";
    /**
     * Cell key the taxpayer name is written into before validation and read back from afterwards.
     */
    private static final String TAXPAYER_CELL = "基本信息表#13#4";

    @BeforeEach
    void seed() {
        Seed.seed();
    }

    private static Map<String, String> init(AbstractTrasStaffImportHandlerImpl handler, String start, String end) {
        Map<String, String> result = new HashMap<>();
        // The import's org is always Seed.ORG; only the period changes between calls.
        handler.initImportData(new ImportDataVo(Seed.ORG, date(start), date(end)), result);
        return result;
    }

    /** keyValues: key without the sheet prefix, then its label. */
    private static void assertLabels(Map<String, String> result, String... keyValues) {
        // Steps by two over key and label pairs, so an odd argument count would fail at i + 1.
        for (int i = 0; i < keyValues.length; i += 2) {
            assertEquals(keyValues[i + 1], result.get(P + keyValues[i]), keyValues[i]);
        }
    }

    private static ValidDataResultVo valid(AbstractTrasStaffImportHandlerImpl handler, Map<String, String> excel, String taxpayer) {
        // The taxpayer is written into the caller's map, so the caller can see how validation
        // rewrote the cell.
        excel.put(TAXPAYER_CELL, taxpayer);
        return handler.validExcelData(excel, null);
    }

    @Test
    void monthlyHandlerFillsLabelsAndAcceptsRegisteredTaxpayer() {
        TrasStaffImportHandlerMonthImpl handler = new TrasStaffImportHandlerMonthImpl();
        // For March 2024 the labels are the cumulative span 01-03 for 2024 and 2023, the March
        // period end, and forecasts and actuals for April, the month after the period.
        assertLabels(init(handler, "2024-03-01", "2024-03-31"), "nsrmc", "华东公司", "skssqq", "2024-03-01", "skssqz", "2024-03-31",
                "bnyljmc", "2024年(01-03月累计)", "snyljmc", "2023年(01-03月累计)", "bnmc", "2024年", "snmc", "2023年",
                "yqmmc", "03月期末", "tbnyycmc", "2024年04月预测", "tbsnysjwcmc", "2023年04月实际完成",
                "tbnqnycmc", "2024年全年预测", "tbsnqnsjmc", "2023年全年实际");
        assertTrue(valid(handler, new HashMap<>(), "华东有限公司").isSuccess());
    }

    @Test
    void seasonalHandlerFillsLabelsAndAcceptsRegisteredTaxpayer() {
        TrasStaffImportHandlerSeasonImpl handler = new TrasStaffImportHandlerSeasonImpl();
        assertLabels(init(handler, "2024-06-01", "2024-06-30"), "nsrmc", "华东公司", "skssqq", "2024-06-01", "skssqz", "2024-06-30",
                "bnyljmc", "2024年(01-06月累计)", "snyljmc", "2023年(01-06月累计)", "bnmc", "2024年", "snmc", "2023年",
                "yqmmc", "06月期末", "tbnyycmc", "2024年07月预测", "tbsnysjwcmc", "2023年07月实际完成",
                "tbnqnycmc", "2024年全年预测", "tbsnqnsjmc", "2023年全年实际");
        assertTrue(valid(handler, new HashMap<>(), "华东有限公司").isSuccess());
    }

    @Test
    void monthlyLabelsAtMonthEdges() {
        TrasStaffImportHandlerMonthImpl handler = new TrasStaffImportHandlerMonthImpl();
        // September still stays in the same year: cumulative 01-09, next month October.
        assertLabels(init(handler, "2024-09-01", "2024-09-30"), "bnyljmc", "2024年(01-09月累计)", "snyljmc", "2023年(01-09月累计)",
                "yqmmc", "09月期末", "tbnyycmc", "2024年10月预测", "tbsnysjwcmc", "2023年10月实际完成");
        // November's next month, December, is still in the same year.
        assertLabels(init(handler, "2024-11-01", "2024-11-30"), "yqmmc", "11月期末", "tbnyycmc", "2024年12月预测");
        // December rolls the following month into January 2025, so the forecast labels move to
        // 2025 and the actual labels to 2024, both for that month and for the full year.
        assertLabels(init(handler, "2024-12-01", "2024-12-31"), "bnyljmc", "2024年(01-12月累计)", "bnmc", "2024年", "snmc", "2023年",
                "yqmmc", "12月期末", "tbnyycmc", "2025年01月预测", "tbsnysjwcmc", "2024年01月实际完成",
                "tbnqnycmc", "2025年全年预测", "tbsnqnsjmc", "2024年全年实际");
    }

    @Test
    void quarterlyLabelsOnlyForQuarterEndMonths() {
        TrasStaffImportHandlerSeasonImpl handler = new TrasStaffImportHandlerSeasonImpl();
        assertLabels(init(handler, "2024-03-01", "2024-03-31"), "bnyljmc", "2024年(01-03月累计)", "yqmmc", "03月期末",
                "tbnyycmc", "2024年04月预测", "tbsnysjwcmc", "2023年04月实际完成");
        assertLabels(init(handler, "2024-09-01", "2024-09-30"), "bnyljmc", "2024年(01-09月累计)", "yqmmc", "09月期末",
                "tbnyycmc", "2024年10月预测", "tbsnysjwcmc", "2023年10月实际完成");
        assertLabels(init(handler, "2024-12-01", "2024-12-31"), "bnyljmc", "2024年(01-12月累计)", "snyljmc", "2023年(01-12月累计)",
                "bnmc", "2024年", "snmc", "2023年", "yqmmc", "12月期末", "tbnyycmc", "2025年01月预测",
                "tbsnysjwcmc", "2024年01月实际完成", "tbnqnycmc", "2025年全年预测", "tbsnqnsjmc", "2024年全年实际");
        // May is not a quarter end, so the seasonal handler writes only the name and the two
        // period dates.
        assertEquals(Set.of(P + "nsrmc", P + "skssqq", P + "skssqz"), init(handler, "2024-05-01", "2024-05-31").keySet());
    }

    @Test
    void validExcelDataMapsTaxpayerToItsOrgAndChecksTheImportsOrg() {
        // Registers a second taxpayer under ORG_WITHOUT_MAIN so a known taxpayer of a different
        // org can be tried.
        Seed.save(obj("bastax_taxorg", "id", 402L, "org", org(Seed.ORG_WITHOUT_MAIN), "taxpayer", "西北有限公司"));
        for (AbstractTrasStaffImportHandlerImpl handler : List.of(new TrasStaffImportHandlerMonthImpl(), new TrasStaffImportHandlerSeasonImpl())) {
            String name = handler.getClass().getSimpleName();
            // Init with Seed.ORG on each pass so both handler types check against the same import
            // org.
            init(handler, "2024-03-01", "2024-03-31");
            Map<String, String> registered = new HashMap<>();
            assertTrue(valid(handler, registered, "华东有限公司").isSuccess(), name);
            // A registered taxpayer name is replaced by its org name in the cell, while the
            // original text is kept under originOrgName.
            assertEquals("华东公司", registered.get(TAXPAYER_CELL), name);
            assertEquals("华东有限公司", registered.get("originOrgName"), name);

            Map<String, String> orgName = new HashMap<>();
            // The org name itself is also accepted and becomes originOrgName unchanged.
            assertTrue(valid(handler, orgName, "华东公司").isSuccess(), name);
            assertEquals("华东公司", orgName.get("originOrgName"), name);

            Map<String, String> otherOrg = new HashMap<>();
            ValidDataResultVo other = valid(handler, otherOrg, "西北有限公司");
            assertFalse(other.isSuccess(), name);
            // The other org's taxpayer is still rewritten to that org's name before the org check
            // fails.
            assertEquals("西北公司", otherOrg.get(TAXPAYER_CELL), name);
            assertTrue(other.getMessage().contains("西北公司") && other.getMessage().contains("华东公司"), other.getMessage());

            // A taxpayer found under no org is refused.
            assertFalse(valid(handler, new HashMap<>(), "华南有限公司").isSuccess(), name);
        }
    }
}
