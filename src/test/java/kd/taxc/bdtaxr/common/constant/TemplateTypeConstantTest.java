/*
 * Pins down, by example, three lookups of TemplateTypeConstant: the tax category a template code
 * belongs to, the category of a draft template code, and the labels that two maps give a code.
 * Every assertion compares only returned values, so no seeded data is needed.
 */
package kd.taxc.bdtaxr.common.constant;

import static kd.taxc.bdtaxr.common.constant.TemplateTypeConstant.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TemplateTypeConstantTest {

    @Test
    void categoryOfACodeIsTheFirstGroupHoldingIt() {
        // A declaration code and a draft code both map to "zzs", so getTypeByValue searches draft
        // codes as well.
        assertEquals("zzs", getTypeByValue(ZZSYBNSR));
        assertEquals("zzs", getTypeByValue(DRAFT_ZZSXGMNSR_SJJT));
        assertEquals("qysds", getTypeByValue(QYSDSJB));
        assertEquals("ccxws", getTypeByValue(CCXWS));
        // shared codes report the earliest group
        assertEquals("fcs", getTypeByValue(CZTDSYS));
        assertEquals("fcs", getTypeByValue(FCSCZTDSYS));
        assertEquals("cwbs", getTypeByValue(FR0002));
        // exact, case-sensitive match; unregistered codes, group keys that are no member, and null
        assertEquals("Overseas", getTypeByValue(OVERSEAS_VAT));
        assertNull(getTypeByValue("overseas_vat"));
        assertNull(getTypeByValue(DRAFT_ZZSYBNSR_HZ_ZJG));
        assertNull(getTypeByValue(LAT));
        assertNull(getTypeByValue(FR0005));
        assertNull(getTypeByValue(null));
    }

    @Test
    void draftCategoryIsZzsOrTheIncomeTaxDeclarationCode() {
        // The value-added tax drafts give the literal "zzs", but the two income tax drafts give
        // their matching declaration code itself.
        assertEquals("zzs", getDraftTypeByDraftTemplateType(DRAFT_ZZSYBNSR));
        assertEquals("zzs", getDraftTypeByDraftTemplateType(DRAFT_ZZSYBNSR_HZ_FZJG));
        assertEquals("zzs", getDraftTypeByDraftTemplateType("draft_zzsybnsr_yz_fzjg_Sjjt"));
        // This differs from the accepted code only in letter case, so the draft lookup is
        // case-sensitive too.
        assertNull(getDraftTypeByDraftTemplateType("draft_zzsybnsr_yz_fzjg_sjjt"));
        assertEquals(QYSDSJB, getDraftTypeByDraftTemplateType(DRAFT_QYSDSJB));
        assertEquals(QYSDSNB, getDraftTypeByDraftTemplateType(DRAFT_QYSDSNB));
        // A declaration code passed where a draft code is expected yields null rather than its
        // category.
        assertNull(getDraftTypeByDraftTemplateType(ZZSYBNSR));
        assertNull(getDraftTypeByDraftTemplateType(null));
    }

    @Test
    void labelsOfTheTwoMaps() {
        assertEquals("一般纳税人增值税及附加税费", getMap().get(ZZSYBNSR));
        assertEquals("一般纳税人增值税及附加税费", getNsrtypemap().get(ZZSYBNSR));
        assertEquals("财产行为税", getNsrtypemap().get(CCXWS));
        // the same code may carry another label in each map, or be in one map only
        assertEquals("一般纳税人增值税底稿", getMap().get(DRAFT_ZZSYBNSR));
        assertEquals("一般纳税人增值税", getNsrtypemap().get(DRAFT_ZZSYBNSR));
        assertEquals("一般企业_未执行", getMap().get(FR0001));
        assertEquals("一般企业会计准则（未执行）", getNsrtypemap().get(FR0001));
        assertEquals("所得税计提", getNsrtypemap().get(SDSJT_BD));
        assertNull(getMap().get(SDSJT_BD));
        assertNull(getMap().get(FR0005));
        assertNull(getNsrtypemap().get(FR0005));
    }
}
