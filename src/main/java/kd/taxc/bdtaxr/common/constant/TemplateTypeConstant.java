/*
 * Holds the string codes that identify template types, plus lookup tables built from them once,
 * when the class is initialized. The static blocks run in source order and fill LinkedHashMaps.
 * MAP and NSRTYPEMAP map codes to localized labels, FINANCE_MAP maps report codes to fixed
 * identifier strings, and TYPE_MAP and DRAFT_TEMPLATE_MAP map category keys to arrays of member
 * codes. The two reverse lookups walk a category map in insertion order and return the first key
 * whose array holds the given code, or null. The getters return the map fields themselves, and
 * several public lists group codes for membership checks.
 */
package kd.taxc.bdtaxr.common.constant;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * @Description 模板类型常量
 */
public class TemplateTypeConstant {
	/**
	 * Every code here is a compile-time constant String, so javac copies its value into any class
	 * that reads it, and changing a value means recompiling those callers too. ZZSYBNSR is put
	 * into MAP, NSRTYPEMAP and the "zzs" array of TYPE_MAP, so both label maps know it and
	 * getTypeByValue returns "zzs" for it.
	 */
	public static final String ZZSYBNSR = "zzsybnsr";
	/**
	 * All thirteen DRAFT_ codes declared from here through DRAFT_ZZSYBNSR_YZ_FZJG_SJJT are in the
	 * "zzs" entry of DRAFT_TEMPLATE_MAP, so getDraftTypeByDraftTemplateType returns "zzs" for
	 * each. Only six of them are also in TYPE_MAP's "zzs" array: this one, its _SJJT form, both
	 * DRAFT_ZZSXGMNSR forms and both DRAFT_ZZSYBNSR_YBHZ forms. For the other seven,
	 * getTypeByValue returns null.
	 */
	public static final String DRAFT_ZZSYBNSR = "draft_zzsybnsr";
	public static final String DRAFT_ZZSYBNSR_SJJT = "draft_zzsybnsr_sjjt";
	public static final String DRAFT_ZZSXGMNSR = "draft_zzsxgmnsr";
	public static final String DRAFT_ZZSXGMNSR_SJJT = "draft_zzsxgmnsr_sjjt";
	public static final String DRAFT_ZZSYBNSR_YBHZ = "draft_zzsybnsr_ybhz";
	public static final String DRAFT_ZZSYBNSR_YBHZ_SJJT = "draft_zzsybnsr_ybhz_sjjt";
	public static final String DRAFT_ZZSYBNSR_HZ_ZJG = "draft_zzsybnsr_hz_zjg";
	public static final String DRAFT_ZZSYBNSR_HZ_ZJG_SJJT = "draft_zzsybnsr_hz_zjg_sjjt";
	public static final String DRAFT_ZZSYBNSR_HZ_FZJG = "draft_zzsybnsr_hz_fzjg";
	public static final String DRAFT_ZZSYBNSR_YZ_ZJG = "draft_zzsybnsr_yz_zjg";
	public static final String DRAFT_ZZSYBNSR_YZ_ZJG_SJJT = "draft_zzsybnsr_yz_zjg_sjjt";
	public static final String DRAFT_ZZSYBNSR_YZ_FZJG = "draft_zzsybnsr_yz_fzjg";
	/**
	 * Lookups compare codes with String.equals, which is case-sensitive, so this code matches only
	 * when the caller passes exactly the characters held here. It is listed in DRAFT_TEMPLATE_MAP,
	 * NSRTYPEMAP, TCVAT_HZ_SJJT_TYPES and TCVAT_SJJT_TYPES.
	 */
	public static final String DRAFT_ZZSYBNSR_YZ_FZJG_SJJT = "draft_zzsybnsr_yz_fzjg_Sjjt";

	/**
	 * Although ZZSYBNSR_ZJG and ZZSYBNSR_FZJG are marked deprecated, both are still put into MAP,
	 * NSRTYPEMAP and TYPE_MAP's "zzs" array. Label lookups and getTypeByValue therefore keep
	 * resolving them.
	 */
	@Deprecated
	public static final String ZZSYBNSR_ZJG = "zzsybnsr_zjg";
	/**
	 * MAP labels this code through resource key TemplateTypeConstant_6, while NSRTYPEMAP uses
	 * TemplateTypeConstant_80. The displayed text can therefore differ depending on which getter a
	 * caller reads.
	 */
	public static final String ZZSYBNSR_YBHZ = "zzsybnsr_ybhz";
	/**
	 * Listed in TYPE_MAP's "zzs" array and labeled in both maps with key TemplateTypeConstant_7.
	 * NSRTYPEMAP uses that same key for both DRAFT_ZZSYBNSR_HZ_ZJG codes.
	 */
	public static final String ZZSYBNSR_HZ_ZJG = "zzsybnsr_hz_zjg";
	public static final String ZZSYBNSR_HZ_FZJG = "zzsybnsr_hz_fzjg";
	public static final String ZZSYBNSR_YBFZ = "zzsybnsr_ybfz";
	@Deprecated
	public static final String ZZSYBNSR_FZJG = "zzsybnsr_fzjg";
	public static final String ZZSYBNSR_YZ_ZJG = "zzsybnsr_yz_zjg";
	public static final String ZZSYBNSR_YZ_FZJG = "zzsybnsr_yz_fzjg";
	
	public static final String ZZSXGMNSR = "zzsxgmnsr";
	/**
	 * ZZSTZ has a label in MAP and belongs to TYPE_MAP's "zzs" array, but it is not put into
	 * NSRTYPEMAP. A get on getNsrtypemap() for it returns null.
	 */
	public static final String ZZSTZ = "zzstz";
	/**
	 * 小规模纳税人季度
	 */
	public static final String ZZSXGMNSRJIDU = "zzsxgmnsrjidu";
	
	/**
	 * 增值税纳税申报季度台账
	 */
	public static final String ZZSACCOUNT = "zzsaccount";
	/**
	 * The two ledger codes from here (ZZSACCOUNT_SJJT and ZZSACCOUNTMONTH_SJJT), like ZZSACCOUNT
	 * and ZZSACCOUNTMONTH, are labeled only in MAP and are members of TYPE_MAP's "zzs" array.
	 */
	public static final String ZZSACCOUNT_SJJT = "zzsaccount_sjjt";
	public static final String ZZSACCOUNTMONTH = "zzsaccountmonth";
	public static final String ZZSACCOUNTMONTH_SJJT = "zzsaccountmonth_sjjt";
	/**
	 * 增值税预缴税款表
	 */
	public static final String ZZSYJSKB = "zzsyjskb";
	
	public static final String QYSDS_DRAFT_CALC = "qysds_draft_calc"; // 预缴底稿总览表
	/**
	 * QYSDS_HDZS_YB gets a label in MAP but is absent from TYPE_MAP's "qysds" array, so
	 * getTypeByValue returns null for it. The other three codes in this group are all members of
	 * "qysds".
	 */
	public static final String QYSDS_HDZS_YB = "qysds_hdzs_yb"; // 核定所得税月报
	public static final String QYSDS_HDZS_JB = "qysds_hdzs_jb"; // 核定预缴申报
	public static final String QYSDS_HDZS_NB = "qysds_hdzs_nb"; // 核定汇算清缴
	
	/**
	 * QYSDSYB is labeled in MAP only and is in no TYPE_MAP array, so getTypeByValue(QYSDSYB)
	 * returns null.
	 */
	public static final String QYSDSYB = "qysdsyb";
	/**
	 * The value of QYSDSJB doubles as a category key in DRAFT_TEMPLATE_MAP, while TYPE_MAP files
	 * the same code under "qysds". The two lookups therefore return different keys for related
	 * codes. It is also one of the codes in DECLARE_TWO_TYPE.
	 */
	public static final String QYSDSJB = "qysdsjb";
	/**
	 * getDraftTypeByDraftTemplateType returns "qysdsjb" for this code. In the same way,
	 * DRAFT_QYSDSNB resolves to "qysdsnb".
	 */
	public static final String DRAFT_QYSDSJB = "draft_qysdsjb";
	public static final String QYSDSNB = "qysdsnb";
	public static final String DRAFT_QYSDSNB = "draft_qysdsnb";
	public static final String QYSDSNB_FZJG = "qysdsnb_fzjg";
	public static final String QYSDSNB_DG = "qysdsnb_dg";
	
	
	/**
	 * These four codes and their four HB counterparts below are exactly the keys of FINANCE_MAP
	 * and exactly the members of TYPE_MAP's "cwbb" array. Both tables need updating together when
	 * a report is added.
	 */
	public static final String XJLLB = "xjllb";
	public static final String ZCFZB = "zcfzb";
	public static final String LRB = "lrb";
	public static final String SYZQYBDB = "syzqybdb";
	
	public static final String HBXJLLB = "hbxjllb";
	public static final String HBZCFZB = "hbzcfzb";
	public static final String HBLRB = "hblrb";
	public static final String HBSYZQYBDB = "hbsyzqybdb";
	
	/**
	 * The three codes in this group, QHJTBS_GBCW, QHJTBS_HBCW and QHJTBS_MCXXB, are members of
	 * TYPE_MAP's "qhjtbs" array together with QHJTBS itself.
	 */
	public static final String QHJTBS_GBCW = "gbcw";
	public static final String QHJTBS_HBCW = "hbcw";
	public static final String QHJTBS_MCXXB = "mcxxb";	
	
	public static final String ZDSYBS_QYXXB = "zdsybsqyxxb";
	
	/**
	 * FR0001 to FR0004 and FR0011 appear in three TYPE_MAP entries: "cwbs", "cwbbnd" and
	 * "cwbbfnd". getTypeByValue stops at the first entry in insertion order, so it returns "cwbs"
	 * for each of them.
	 */
	public static final String FR0001 = "FR0001";//一般企业会计准则（未执行）
	public static final String FR0002 = "FR0002";//一般企业会计准则（已执行）
	public static final String FR0003 = "FR0003";//小企业会计准则
	public static final String FR0004 = "FR0004";//企业会计制度
	
	public static final String FR0005 = "FR0005";
	public static final String FR0006 = "FR0006";
	public static final String FR0007 = "FR0007";
	public static final String FR0008 = "FR0008";
	public static final String FR0009 = "FR0009";
	public static final String FR0010 = "FR0010";
	/**
	 * FR0005 through FR0010 are not placed in any of the maps or lists here. Among the FR codes,
	 * only FR0001 to FR0004 and FR0011 have labels or categories.
	 */
	public static final String FR0011 = "FR0011";//金融企业会计准则
	
	/**
	 * 附加税费
	 */
	public static final String FJSF = "fjsf";
	
	/**
	 * 烟类消费税
	 */
	public static final String XFS = "xfs";
	/**
	 * DRAFT_XFS is in neither TYPE_MAP's "xfs" array nor DRAFT_TEMPLATE_MAP, so both reverse
	 * lookups return null for it. DRAFT_XFSJYPF below behaves the same way.
	 */
	public static final String DRAFT_XFS = "draft_xfs";
	public static final String XFSJYPF = "xfsjypf";
	public static final String DRAFT_XFSJYPF = "draft_xfsjypf";
	
	/**
	 * 酒类消费税
	 */
	public static final String XFSJL = "xfsjl";
	
	/**
	 * 成品油消费税
	 */
	public static final String XFSCPY = "xfscpy";
	
	/**
	 * 小汽车消费税
	 */
	public static final String XFSXQC = "xfsxqc";
	
	/**
	 * 电池消费税
	 */
	public static final String XFSDC = "xfsdc";
	
	/**
	 * 涂料消费税
	 */
	public static final String XFSTL = "xfstl";
	
	/**
	 * 其它消费税
	 */
	public static final String XFSQT = "xfsqt";
	
	/**
	 * 环境保护税
	 */
	public static final String TCEPT = "tcept";
	
	/**
	 * 车船税
	 */
	public static final String TCVVT = "tcvvt";
	
	/**
	 * 烟叶税
	 */
	public static final String YYS = "yys";
	
	/**
	 * 资源税
	 */
	public static final String TCRT = "tcrt";
	
	/**
	 * 印花税
	 */
	public static final String YHS = "yhs";
	/**
	 * Labeled only in NSRTYPEMAP, where it reuses resource key TemplateTypeConstant_29 with YHS,
	 * so both codes show the same text.
	 */
	public static final String DRAFT_YHS = "draft_yhs";
	
	/**
	 * 房产税
	 */
	public static final String FCS = "fcs";
	
	/**
	 * 从价计征房产税
	 */
	public static final String FCS_PRICE = "fcsprice";
	
	/**
	 * 从租计征房产税
	 */
	public static final String FCS_HIRE = "fcshire";
	
	/**
	 * 城镇土地使用税
	 */
	public static final String CZTDSYS = "cztdsys";
	
	/**
	 * 房产和城镇土地使用税
	 */
	public static final String FCSCZTDSYS = "fcscztdsys";
	
	/**
	 * 财务报表
	 */
	public static final String CWBB = "cwbb";

	/**
	 * 财务报送
	 */
	public static final String CWBS = "cwbs";
	
	/**
	 * 财务报表-年度
	 */
	public static final String CWBB_ND = "cwbbnd";
	
	/**
	 * 财务报表-非年度
	 */
	public static final String CWBB_FND = "cwbbfnd";
	
	/**
	 * 千户集团报送
	 */
	public static final String QHJTBS = "qhjtbs";

	/**
	 * 重点税源报送
	 */
	public static final String ZDSYBS = "zdsybs";

	/**
	 * 财产行为税
	 */
	public static final String CCXWS = "ccxws";
	
	public static final String QTSF = "qtsf";
	
	/**
	 * 土地增值税
	 */
	public static final String LAT = "lat";

	/**
	 * 土地增值税预缴税源
	 */
	public static final String LATYJ = "latyj";

	/**
	 * 土地增值税清算税源
	 */
	public static final String LATQS = "latqs";

	/**
	 * 土地增值税尾盘税源
	 */
	public static final String LATWP = "latwp";
	
	/**
	 *  水资源税
	 */
	public static final String TCWAT = "tcwat";
	
	/**
	 * 水资源税纳税申报表A
	 */
	public static final String TCWAT_DECLARE_A = "szys_a";
	
	/**
	 * 水资源税纳税申报表B
	 */
	public static final String TCWAT_DECLARE_B = "szys_b";
	
	/**
	 *  车辆购置税
	 */
	public static final String TVPT = "tvpt";
	
	/**
	 * 出口退税
	 */
	public static final String DRAWBACK = "drawback";
	
	/**
	 * 生产企业出口退税汇总
	 */
	public static final String ETRSCSUM = "etrscsum";
	
	/**
	 * 代扣代缴及扣缴企业所得税
	 */
	public static final String TCNFEP = "tcnfep";
	
	/**
	 * 代扣代缴
	 */
	public static final String DKDJ = "dkdj";
	
	/**
	 * 扣缴企业所得税
	 */
	public static final String KJQYSDS = "kjqysds";
	
	/**
	 * 新加坡增值税
	 */
	public static final String SGP_VAT = "sgp_vat";

	/**
	 * 通用申报表
	 */
	public static final String QTSF_TYSBB = "qtsf_tysbb";
	
	/**
	 * 非税收入通用申报表
	 */
	public static final String QTSF_FSSTYSBB = "qtsf_fsstysbb";
	
	/**
	 * 通用申报表-汇总的tempalteType值是"qtsf_ty"
	 */
	public static final String QTSF_TY = "qtsf_ty";

	/**
	 * 文化事业建设费
	 */
	public static final String TOTF_WHSYJSF = "whsyjsf";
	
	public static final String TOTF_GHJF = "ghjf";
	
	/**
	 * 水利建设基金申报表
	 */
	public static final String TOTF_SLJSJJ = "sljsjj";
	
	/**
	 * 垃圾处理费申报表
	 */
	public static final String TOTF_LJCLF = "ljclf";
	
	/**
	 * 城镇垃圾清理费
	 */
	public static final String TOTF_CZLJCLF = "czljclf";
	
	/**
	 * 地方水利建设基金
	 */
	public static final String TOTF_DFSLJSJJ = "dfsljsjj";
	
	/**
	 * 港航建设费
	 */
	public static final String TOTF_GHCBJ = "ghcbj";
	
	/**
	 * 防洪费
	 */
	public static final String TOTF_DWFHF = "dwfhf";
	
	/**
	 * 研发加计扣除汇总表
	 */
	public static final String RDESD_HZ = "HZB001";
	
	/**
	 * 研发加计扣除明细表
	 */
	public static final String RDESD_MX = "MXB001";

	/**
	 * 增值税退税
	 */
	public static final String TCVAT_TAXREFUND = "tcvat_taxrefund";

	/**
	 * 农产品扣除
	 */
	public static final String NCPDG = "ncpdg";

	/**
	 * 即征即退-退税计算底稿
	 */
	public static final String JZJT_TSJSDG = "jzjt_tsjsdg";

	/**
	 * 即征即退-退税申请表
	 */
	public static final String JZJT_TSSQB = "jzjt_tssqb";

	/**
	 * 残疾人就业保障金
	 */
	public static final String TOTF_CJRJYBZJ = "totf_cjrjybzj";

	/**
	 * 研发加计优惠明细表
	 */
	public static final String RDESD_YHMX = "rdesd_yhmx";

	/**
	 * 高新技术企业优惠明细表
	 */
	public static final String RDESD_GXQYYHMX = "rdesd_gxqyyhmx";

	/**
	 * 高新辅助账汇总表
	 */
	public static final String RDESD_HNTE_FZZHZ = "hnte_fzzhz";

	/**
	 * 千户集团月度报送
	 */
	public static final String QHJTYDBS = "qhjtydbs";

	/**
	 * 重点税源报送，基础配置模板类型
	 */
	public static final String ZDSYBS_NEW = "zdsybs_new";

	/**
	 * 重点税源月度报送
	 */
	public static final String ZDSYBS_YD = "zdsybs_yd";

	/**
	 * 重点税源季度报送
	 */
	public static final String ZDSYBS_JD = "zdsybs_jd";

	/**
	 * 所得税计提 
	 */
	public static final String SDSJT_BD = "sdsjt_bd";
	/**
	 * SDSJT_BD and SDSJT_JT are both labeled in NSRTYPEMAP with resource key
	 * TemplateTypeConstant_90, so a caller cannot tell them apart by label.
	 */
	public static final String SDSJT_JT = "sdsjt_jt";

	/**
	 * 管理建议书
	 */
	public static final String GLJYSB = "gljysb";

	/**
	 * 管理建议书底稿
	 */
	public static final String GLJYDG = "gljydg";

	/**
	 * 计提与申报比对
	 */
	public static final String JTYSBBD_BD = "jtysbbd_bd";
	/**
	 * JTYSBBD_BD and JTYSBBD_JT likewise share resource key TemplateTypeConstant_91 in NSRTYPEMAP.
	 */
	public static final String JTYSBBD_JT = "jtysbbd_jt";

	/**
	 * 其他收入模板
	 */
	public static final String QTSF_QTSR = "qtsf_qtsr";

	/**
	 * 水利建设专项收入申报表
	 */
	public static final String QTSF_SLJSZXSR = "qtsf_sljszxsr";

	public static final String QTSF_JSXZSYXSFSR = "qtsf_jsxzsyxsfsr";

	/**
	 * 研发加计扣除表
	 */
	public static final String RDESD = "rdesd";
	/**
	 * 允许费用化辅助账
	 */
	public static final String RDESD_FZZHZ = "rdesd_fzzhz";
	/**
	 * 允许资本化辅助账
	 */
	public static final String RDESD_FZZ = "rdesd_fzz";
	/**
	 * 研发加计扣除优惠明细表
	 */
	public static final String RDESD_YHMXB = "rdesd_yhmxb";
	
	/**
	 * 海外
	 */
	public static final String OVERSEAS = "Overseas";
	
	/**
	 * 增值税(海外)
	 */
	public static final String OVERSEAS_VAT = "Overseas_VAT";
	
	/**
	 * 所得税(海外)
	 */
	public static final String OVERSEAS_CIT = "Overseas_CIT";

	/**
	 * 所得税(美国)
	 */
	public static final String USA_CIT = "USA_CIT";
	
	/**
	 * 增值税（海外RTA）
	 */
	public static final String OVERSEAS_VAT_RTA = "Overseas_VAT_RTA";
	
	/**
	 * 所得税（海外RTA）
	 */
	public static final String OVERSEAS_CIT_RTA = "Overseas_CIT_RTA";

	/**
	 * 所得税(美国)（海外RTA）
	 */
	public static final String USA_CIT_RTA = "USA_CIT_RTA";
	
	/**
	 * 增值税（RTA）
	 */
	public static final String VAT_RTA = "VAT_RTA";

	/**
	 * Maps a draft category key to the draft template codes it groups, and is read only by
	 * getDraftTypeByDraftTemplateType. It is a LinkedHashMap, so iteration follows the put order
	 * below. No code sits in two entries, so each code has at most one result.
	 */
	private static final Map<String, String[]> DRAFT_TEMPLATE_MAP = new LinkedHashMap<String, String[]>();

	static {
		// The key "zzs" is a literal, not a constant, and equals the category key TYPE_MAP uses
		// for the related declaration codes. The order of codes inside the array does not affect
		// lookups.
		DRAFT_TEMPLATE_MAP.put("zzs",
				new String[] { DRAFT_ZZSYBNSR, DRAFT_ZZSXGMNSR, 
						DRAFT_ZZSYBNSR_YBHZ, DRAFT_ZZSYBNSR_HZ_ZJG, DRAFT_ZZSYBNSR_HZ_FZJG,
						DRAFT_ZZSYBNSR_YZ_ZJG, DRAFT_ZZSYBNSR_YZ_FZJG,
						DRAFT_ZZSYBNSR_SJJT, DRAFT_ZZSXGMNSR_SJJT,
						DRAFT_ZZSYBNSR_YBHZ_SJJT, DRAFT_ZZSYBNSR_HZ_ZJG_SJJT,
						DRAFT_ZZSYBNSR_YZ_ZJG_SJJT, DRAFT_ZZSYBNSR_YZ_FZJG_SJJT });
		// Keys are taken from the values of QYSDSJB and QYSDSNB. Changing either constant renames
		// the category that getDraftTypeByDraftTemplateType returns.
		DRAFT_TEMPLATE_MAP.put(QYSDSJB,
				new String[] { DRAFT_QYSDSJB });
		DRAFT_TEMPLATE_MAP.put(QYSDSNB,
				new String[] { DRAFT_QYSDSNB });
	}
	/**
	 * MAP holds code-to-label entries filled by the static block further down. It must stay
	 * declared above that block, because static initializers run in textual order and the block
	 * reads the field.
	 */
	private static final Map<String, String> MAP = new LinkedHashMap<String, String>();
	/**
	 * Maps each financial report code to a fixed, non-localized identifier string. It is filled
	 * once below and exposed by getFinanceMap.
	 */
	private static final Map<String, String> FINANCE_MAP = new LinkedHashMap<String, String>();
	/**
	 * A second code-to-label table that covers partly different codes from MAP and sometimes uses
	 * different resource keys for the same code. It is read through getNsrtypemap.
	 */
	private static final Map<String, String> NSRTYPEMAP = new LinkedHashMap<String, String>();
	
	/**
	 * Maps category keys to arrays of member codes, in insertion order. getTypeByValue walks it,
	 * and getTypeMap exposes it directly.
	 */
	private static final Map<String, String[]> TYPE_MAP = new LinkedHashMap<String, String[]>();
	
	/**
	 * A public LinkedList holding TVPT, DKDJ and KJQYSDS, in that order, from the static block
	 * that follows. Its contents come only from that block.
	 */
	public static final List<String> SINGLE_TAXLIMIT_TYPE = new LinkedList<String>();
	
	static {
		SINGLE_TAXLIMIT_TYPE.add(TVPT);
		SINGLE_TAXLIMIT_TYPE.add(DKDJ);
		SINGLE_TAXLIMIT_TYPE.add(KJQYSDS);
	}
	
	/**
	 * 计提增值税底稿类型
	 */
	public static final List<String> TCVAT_HZ_SJJT_TYPES = Lists.newArrayList(DRAFT_ZZSYBNSR_YZ_ZJG_SJJT, DRAFT_ZZSYBNSR_YZ_FZJG_SJJT, DRAFT_ZZSYBNSR_YBHZ_SJJT, DRAFT_ZZSYBNSR_HZ_ZJG_SJJT);
	/**
	 * TCVAT_SJJT_TYPES holds six codes. It contains all four codes of TCVAT_HZ_SJJT_TYPES plus
	 * DRAFT_ZZSYBNSR_SJJT and DRAFT_ZZSXGMNSR_SJJT. Every code in it resolves to "zzs" through
	 * getDraftTypeByDraftTemplateType.
	 */
	public static final List<String> TCVAT_SJJT_TYPES = Lists.newArrayList(DRAFT_ZZSYBNSR_YZ_ZJG_SJJT, DRAFT_ZZSYBNSR_YZ_FZJG_SJJT, DRAFT_ZZSYBNSR_SJJT, DRAFT_ZZSXGMNSR_SJJT, DRAFT_ZZSYBNSR_YBHZ_SJJT, DRAFT_ZZSYBNSR_HZ_ZJG_SJJT);
	/**
	 * Arrays.asList returns a fixed-size list backed by its array. add or remove on TOTF_TAXTYPE
	 * throws UnsupportedOperationException, whereas the Lists.newArrayList lists around it are
	 * ordinary ArrayLists.
	 */
	public static final List<String> TOTF_TAXTYPE = Arrays.asList(TOTF_GHJF,TOTF_SLJSJJ,TOTF_LJCLF,TOTF_WHSYJSF,TOTF_GHCBJ,TOTF_DWFHF,TOTF_CJRJYBZJ);
	/**
	 * Nine codes drawn from several groups. Membership is tested with String.equals, so the codes
	 * must match exactly.
	 */
	public static final List<String> DECLARE_TWO_TYPE = Lists.newArrayList(CCXWS, TCWAT_DECLARE_A, TCWAT_DECLARE_B, QYSDSJB, DKDJ, KJQYSDS, QTSF_TYSBB, QTSF_FSSTYSBB, TOTF_WHSYJSF);
	
	/*
	 * 基础数据--模板类型
	 */
	static {
		// ResManager.loadKDString runs once per entry during class initialization, and MAP keeps
		// the returned String. A label therefore reflects whatever the call returned at that
		// moment, not the language of later requests.
		MAP.put(ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税及附加税费", "TemplateTypeConstant_0", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(DRAFT_ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税底稿", "TemplateTypeConstant_1", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(DRAFT_ZZSYBNSR_SJJT, ResManager.loadKDString("一般纳税人计提增值税底稿", "TemplateTypeConstant_2",
				"taxc-bdtaxr-common", new Object[0]));
		MAP.put(DRAFT_ZZSXGMNSR, ResManager.loadKDString("小规模纳税人增值税底稿", "TemplateTypeConstant_3", "taxc-bdtaxr-common",
				new Object[0]));
		MAP.put(DRAFT_ZZSXGMNSR_SJJT, ResManager.loadKDString("小规模纳税人计提增值税底稿", "TemplateTypeConstant_4",
				"taxc-bdtaxr-common", new Object[0]));
		// The deprecated ZZSYBNSR_ZJG and ZZSYBNSR_FZJG still receive entries here, so
		// getMap().get returns a label for them.
		MAP.put(ZZSYBNSR_ZJG, ResManager.loadKDString("一般纳税人总机构汇总申报", "TemplateTypeConstant_5", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSYBNSR_YBHZ, ResManager.loadKDString("一般纳税人总机构一般企业汇总申报", "TemplateTypeConstant_6", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSYBNSR_HZ_ZJG, ResManager.loadKDString("一般企业汇总申报仅汇总", "TemplateTypeConstant_7", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSYBNSR_FZJG, ResManager.loadKDString("一般纳税人分支机构汇总申报", "TemplateTypeConstant_8", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSYBNSR_YZ_ZJG, ResManager.loadKDString("一般企业汇总申报预征方式总机构", "TemplateTypeConstant_9", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSYBNSR_YZ_FZJG, ResManager.loadKDString("一般企业汇总申报预征方式分支机构", "TemplateTypeConstant_10", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSXGMNSR, ResManager.loadKDString("小规模增值税及附加税费", "TemplateTypeConstant_11", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSXGMNSRJIDU, ResManager.loadKDString("小规模增值税季度", "TemplateTypeConstant_12", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSTZ, ResManager.loadKDString("增值税台账", "TemplateTypeConstant_13", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QYSDSYB, ResManager.loadKDString("企业所得税月报", "TemplateTypeConstant_14", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QYSDSJB, ResManager.loadKDString("企业所得税预缴", "TemplateTypeConstant_15", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QYSDSNB, ResManager.loadKDString("企业所得税年报", "TemplateTypeConstant_16", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QYSDS_HDZS_YB, ResManager.loadKDString("核定所得税月报", "TemplateTypeConstant_17", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QYSDS_DRAFT_CALC, ResManager.loadKDString("企业所得税预缴底稿总览表", "TemplateTypeConstant_18", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QYSDS_HDZS_JB, ResManager.loadKDString("核定所得税预缴", "TemplateTypeConstant_19", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QYSDS_HDZS_NB, ResManager.loadKDString("核定所得税年报", "TemplateTypeConstant_20", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QYSDSNB_FZJG, ResManager.loadKDString("分支机构企业所得税年报", "TemplateTypeConstant_21", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QYSDSNB_DG, ResManager.loadKDString("企业所得税年报底稿", "TemplateTypeConstant_22", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(FJSF, ResManager.loadKDString("附加税费", "TemplateTypeConstant_23", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(TCVVT, ResManager.loadKDString("车船税", "TemplateTypeConstant_24", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(TVPT, ResManager.loadKDString("车辆购置税", "TemplateTypeConstant_25", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(TCRT, ResManager.loadKDString("资源税", "TemplateTypeConstant_26", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(TCEPT, ResManager.loadKDString("环保税", "TemplateTypeConstant_27", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(YYS, ResManager.loadKDString("烟叶税", "TemplateTypeConstant_28", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(YHS, ResManager.loadKDString("印花税", "TemplateTypeConstant_29", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(FCS, ResManager.loadKDString("房产税", "TemplateTypeConstant_30", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(CZTDSYS, ResManager.loadKDString("城镇土地使用税", "TemplateTypeConstant_31", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(FCSCZTDSYS, ResManager.loadKDString("房产和城镇土地使用税", "TemplateTypeConstant_32", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(XJLLB, ResManager.loadKDString("现金流量表", "TemplateTypeConstant_33", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZCFZB, ResManager.loadKDString("资产负债表", "TemplateTypeConstant_34", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(LRB, ResManager.loadKDString("利润表", "TemplateTypeConstant_35", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(SYZQYBDB, ResManager.loadKDString("所有者权益变动表", "TemplateTypeConstant_36", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSACCOUNT, ResManager.loadKDString("增值税纳税申报季度台账", "TemplateTypeConstant_37", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSACCOUNT_SJJT, ResManager.loadKDString("增值税计提纳税申报季度台账", "TemplateTypeConstant_38", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSACCOUNTMONTH, ResManager.loadKDString("增值税纳税申报月度台账", "TemplateTypeConstant_39", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSACCOUNTMONTH_SJJT, ResManager.loadKDString("增值税计提纳税申报月度台账", "TemplateTypeConstant_40", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(XFS, ResManager.loadKDString("烟类消费税", "TemplateTypeConstant_41", "taxc-bdtaxr-common", new Object[0]));
		// DRAFT_XFS reuses resource key TemplateTypeConstant_41 and the same default text as XFS.
		// The same pattern applies to DRAFT_XFSJYPF with key TemplateTypeConstant_42, so each
		// draft shows the label of its declaration code.
		MAP.put(DRAFT_XFS, ResManager.loadKDString("烟类消费税","TemplateTypeConstant_41","taxc-bdtaxr-common",new Object[0]));
		MAP.put(XFSJYPF, ResManager.loadKDString("卷烟批发消费税","TemplateTypeConstant_42","taxc-bdtaxr-common",new Object[0]));
		MAP.put(DRAFT_XFSJYPF, ResManager.loadKDString("卷烟批发消费税","TemplateTypeConstant_42","taxc-bdtaxr-common",new Object[0]));
		MAP.put(FR0001, ResManager.loadKDString("一般企业_未执行", "TemplateTypeConstant_43", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(FR0002, ResManager.loadKDString("一般企业_已执行", "TemplateTypeConstant_44", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(FR0003, ResManager.loadKDString("小企业会计准则", "TemplateTypeConstant_45", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(FR0004, ResManager.loadKDString("企业会计制度", "TemplateTypeConstant_46", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(FR0011, ResManager.loadKDString("金融企业会计准则", "TemplateTypeConstant_47", "taxc-bdtaxr-common", new Object[0]));

		MAP.put(HBXJLLB, ResManager.loadKDString("合并现金流量表", "TemplateTypeConstant_48", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(HBZCFZB, ResManager.loadKDString("合并资产负债表", "TemplateTypeConstant_49", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(HBLRB, ResManager.loadKDString("合并利润表", "TemplateTypeConstant_50", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(HBSYZQYBDB, ResManager.loadKDString("合并所有者权益变动表", "TemplateTypeConstant_51", "taxc-bdtaxr-common", new Object[0]));

		MAP.put(QHJTBS_GBCW, ResManager.loadKDString("千户报表-个别财务报表", "TemplateTypeConstant_52", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QHJTBS_HBCW, ResManager.loadKDString("千户报表-合并财务报表", "TemplateTypeConstant_53", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(QHJTBS_MCXXB, ResManager.loadKDString("千户集团名册信息表", "TemplateTypeConstant_54", "taxc-bdtaxr-common", new Object[0]));

		// QHJTBS shares resource key TemplateTypeConstant_55 with QHJTYDBS further down, so in MAP
		// both codes carry one label. NSRTYPEMAP gives QHJTBS key TemplateTypeConstant_88 instead.
		MAP.put(QHJTBS, ResManager.loadKDString("千户集团报送", "TemplateTypeConstant_55", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZDSYBS_QYXXB, ResManager.loadKDString("重点税源企业基本信息表", "TemplateTypeConstant_56", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(ZZSYJSKB, ResManager.loadKDString("增值税预缴税款表", "TemplateTypeConstant_57", "taxc-bdtaxr-common", new Object[0]));
		
		MAP.put(DRAFT_ZZSYBNSR_YBHZ, ResManager.loadKDString("汇总一般企业增值税底稿", "TemplateTypeConstant_58", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(DRAFT_ZZSYBNSR_YBHZ_SJJT, ResManager.loadKDString("汇总一般企业计提增值税底稿", "TemplateTypeConstant_59", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(CCXWS, ResManager.loadKDString("财产行为税", "TemplateTypeConstant_60", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(LATYJ, ResManager.loadKDString("土地增值税预缴税源", "TemplateTypeConstant_61", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(LATQS, ResManager.loadKDString("土地增值税清算税源", "TemplateTypeConstant_62", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(LATWP, ResManager.loadKDString("土地增值税尾盘税源", "TemplateTypeConstant_63", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(TCWAT, ResManager.loadKDString("水资源税", "TemplateTypeConstant_64", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(TCWAT_DECLARE_A, ResManager.loadKDString("水资源税纳税申报表A", "TemplateTypeConstant_65", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(TCWAT_DECLARE_B, ResManager.loadKDString("水资源税纳税申报表B", "TemplateTypeConstant_66", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(DRAWBACK, ResManager.loadKDString("出口退税", "TemplateTypeConstant_67", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(DKDJ, ResManager.loadKDString("代扣代缴", "TemplateTypeConstant_68", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(KJQYSDS, ResManager.loadKDString("扣缴企业所得税", "TemplateTypeConstant_69", "taxc-bdtaxr-common", new Object[0]));
		MAP.put(SGP_VAT, ResManager.loadKDString("新加坡增值税", "TemplateTypeConstant_70", "taxc-bdtaxr-common", new Object[0]));
    	// The indentation changes from here on, but the block is the same static initializer, and
    	// these puts run after the ones above.
    	MAP.put(TOTF_WHSYJSF, ResManager.loadKDString("文化事业建设费", "TemplateTypeConstant_71", "taxc-bdtaxr-common", new Object[0]));

		MAP.put(QTSF_TYSBB, ResManager.loadKDString("通用申报表（税及附征税费）", "TemplateTypeConstant_72", "taxc-bdtaxr-common", new Object[0]));
    	MAP.put(QTSF_FSSTYSBB, ResManager.loadKDString("非税收入通用申报表", "TemplateTypeConstant_73", "taxc-bdtaxr-common", new Object[0]));
    	
    	MAP.put(ETRSCSUM, ResManager.loadKDString("生产企业出口退税汇总", "TemplateTypeConstant_74", "taxc-bdtaxr-common", new Object[0]));
    	MAP.put(QHJTYDBS, ResManager.loadKDString("千户集团报送", "TemplateTypeConstant_55", "taxc-bdtaxr-common", new Object[0]));
    	MAP.put(ZDSYBS_YD, ResManager.loadKDString("重点税源报送(月度)", "TemplateTypeConstant_75", "taxc-bdtaxr-common", new Object[0]));
    	MAP.put(ZDSYBS_JD, ResManager.loadKDString("重点税源报送(季度)", "TemplateTypeConstant_76", "taxc-bdtaxr-common", new Object[0]));
	}
	
	/*
	 * 基础数据--报表项目
	 */
	static {
		// These values are plain literals rather than resource lookups, so they stay the same in
		// every language. A code missing from FINANCE_MAP gives null from get.
		FINANCE_MAP.put(XJLLB, "tdm_finance_xjllb");
		FINANCE_MAP.put(ZCFZB, "tdm_finance_zcfzb");
		FINANCE_MAP.put(LRB, "tdm_finance_lrb");
		FINANCE_MAP.put(SYZQYBDB, "tdm_fanance_qybdb");
		
		FINANCE_MAP.put(HBXJLLB, "tdm_finance_hbxjllb");
		FINANCE_MAP.put(HBZCFZB, "tdm_finance_hbzcfzb");
		FINANCE_MAP.put(HBLRB, "tdm_finance_hblrb");
		FINANCE_MAP.put(HBSYZQYBDB, "tdm_fanance_hbqybdb");		
	}

	/*
	 * 基础数据--纳税人模板
	 */
	static {
		// Each draft code and its _SJJT partner are put with the same resource key: _77 here, _78
		// for the DRAFT_ZZSXGMNSR pair, _79 for YBHZ, _7 for HZ_ZJG, _9 and _10 for the YZ pairs.
		// Each pair therefore shows one label.
		NSRTYPEMAP.put(DRAFT_ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税", "TemplateTypeConstant_77", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSYBNSR_SJJT, ResManager.loadKDString("一般纳税人增值税", "TemplateTypeConstant_77", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZZSYJSKB, ResManager.loadKDString("增值税预缴税款表", "TemplateTypeConstant_57", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSXGMNSR, ResManager.loadKDString("小规模纳税人增值税", "TemplateTypeConstant_78", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSXGMNSR_SJJT, ResManager.loadKDString("小规模纳税人增值税", "TemplateTypeConstant_78", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YBHZ, ResManager.loadKDString("汇总一般企业增值税", "TemplateTypeConstant_79", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YBHZ_SJJT, ResManager.loadKDString("汇总一般企业增值税", "TemplateTypeConstant_79", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSYBNSR_HZ_ZJG, ResManager.loadKDString("一般企业汇总申报仅汇总", "TemplateTypeConstant_7", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSYBNSR_HZ_ZJG_SJJT, ResManager.loadKDString("一般企业汇总申报仅汇总", "TemplateTypeConstant_7", "taxc-bdtaxr-common", new Object[0]));  
		// DRAFT_QYSDSJB uses key TemplateTypeConstant_15, the key MAP uses for QYSDSJB. In this
		// map, QYSDSJB itself gets TemplateTypeConstant_81 further down.
		NSRTYPEMAP.put(DRAFT_QYSDSJB, ResManager.loadKDString("企业所得税预缴", "TemplateTypeConstant_15", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YZ_ZJG, ResManager.loadKDString("一般企业汇总申报预征方式总机构", "TemplateTypeConstant_9", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YZ_ZJG_SJJT, ResManager.loadKDString("一般企业汇总申报预征方式总机构", "TemplateTypeConstant_9", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YZ_FZJG, ResManager.loadKDString("一般企业汇总申报预征方式分支机构", "TemplateTypeConstant_10", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YZ_FZJG_SJJT, ResManager.loadKDString("一般企业汇总申报预征方式分支机构", "TemplateTypeConstant_10", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_QYSDSNB, ResManager.loadKDString("企业所得税年报", "TemplateTypeConstant_16", "taxc-bdtaxr-common", new Object[0]));
		
		
		// The entries from here cover the declaration codes behind the drafts above. LinkedHashMap
		// keeps this put order when callers iterate getNsrtypemap().
		NSRTYPEMAP.put(ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税及附加税费", "TemplateTypeConstant_0", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZZSYBNSR_ZJG, ResManager.loadKDString("一般纳税人总机构汇总申报", "TemplateTypeConstant_5", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZZSYBNSR_YBHZ, ResManager.loadKDString("一般企业汇总申报（一般纳税人总机构）", "TemplateTypeConstant_80", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZZSYBNSR_HZ_ZJG, ResManager.loadKDString("一般企业汇总申报仅汇总", "TemplateTypeConstant_7", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZZSYBNSR_FZJG, ResManager.loadKDString("一般纳税人分支机构汇总申报", "TemplateTypeConstant_8", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZZSYBNSR_YZ_ZJG, ResManager.loadKDString("一般企业汇总申报预征方式总机构", "TemplateTypeConstant_9", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZZSYBNSR_YZ_FZJG, ResManager.loadKDString("一般企业汇总申报预征方式分支机构", "TemplateTypeConstant_10", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZZSXGMNSR, ResManager.loadKDString("小规模增值税及附加税费", "TemplateTypeConstant_11", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZZSXGMNSRJIDU, ResManager.loadKDString("小规模增值税季度", "TemplateTypeConstant_12", "taxc-bdtaxr-common", new Object[0]));
		
		// NSRTYPEMAP labels QYSDSJB and QYSDSNB with keys _81 and _82, while MAP uses _15 and _16.
		// The same code can show different text in the two maps.
		NSRTYPEMAP.put(QYSDSJB, ResManager.loadKDString("预缴申报", "TemplateTypeConstant_81", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(QYSDSNB, ResManager.loadKDString("汇算清缴", "TemplateTypeConstant_82", "taxc-bdtaxr-common", new Object[0]));
		
		NSRTYPEMAP.put(QYSDSNB_FZJG, ResManager.loadKDString("分支机构汇算清缴", "TemplateTypeConstant_83", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(QYSDS_HDZS_JB, ResManager.loadKDString("核定预缴申报", "TemplateTypeConstant_84", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(QYSDS_HDZS_NB, ResManager.loadKDString("核定汇算清缴", "TemplateTypeConstant_85", "taxc-bdtaxr-common", new Object[0]));
		
		NSRTYPEMAP.put(XFS, ResManager.loadKDString("烟类消费税", "TemplateTypeConstant_41", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_XFS, ResManager.loadKDString("烟类消费税","TemplateTypeConstant_41","taxc-bdtaxr-common",new Object[0]));
		NSRTYPEMAP.put(XFSJYPF, ResManager.loadKDString("卷烟批发消费税","TemplateTypeConstant_42","taxc-bdtaxr-common",new Object[0]));		
		NSRTYPEMAP.put(DRAFT_XFSJYPF, ResManager.loadKDString("卷烟批发消费税","TemplateTypeConstant_42","taxc-bdtaxr-common",new Object[0]));

		NSRTYPEMAP.put(FJSF, ResManager.loadKDString("附加税费", "TemplateTypeConstant_23", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(TCVVT, ResManager.loadKDString("车船税", "TemplateTypeConstant_24", "taxc-bdtaxr-common", new Object[0]));
		
		NSRTYPEMAP.put(TCRT, ResManager.loadKDString("资源税", "TemplateTypeConstant_26", "taxc-bdtaxr-common", new Object[0]));
		
		NSRTYPEMAP.put(TCEPT, ResManager.loadKDString("环保税", "TemplateTypeConstant_27", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(YYS, ResManager.loadKDString("烟叶税", "TemplateTypeConstant_28", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(YHS, ResManager.loadKDString("印花税", "TemplateTypeConstant_29", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DRAFT_YHS, ResManager.loadKDString("印花税", "TemplateTypeConstant_29", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(FCS, ResManager.loadKDString("房产税", "TemplateTypeConstant_30", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(CZTDSYS, ResManager.loadKDString("城镇土地使用税", "TemplateTypeConstant_31", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(FCSCZTDSYS, ResManager.loadKDString("房产和城镇土地使用税", "TemplateTypeConstant_32", "taxc-bdtaxr-common", new Object[0]));
		// FCS_PRICE and FCS_HIRE appear only in NSRTYPEMAP and in no TYPE_MAP array, so
		// getTypeByValue returns null for both.
		NSRTYPEMAP.put(FCS_PRICE, ResManager.loadKDString("从价计征房产税", "TemplateTypeConstant_86", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(FCS_HIRE, ResManager.loadKDString("从租计征房产税", "TemplateTypeConstant_87", "taxc-bdtaxr-common", new Object[0]));

		NSRTYPEMAP.put(XJLLB, ResManager.loadKDString("现金流量表", "TemplateTypeConstant_33", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZCFZB, ResManager.loadKDString("资产负债表", "TemplateTypeConstant_34", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(LRB, ResManager.loadKDString("利润表", "TemplateTypeConstant_35", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(SYZQYBDB, ResManager.loadKDString("所有者权益变动表", "TemplateTypeConstant_36", "taxc-bdtaxr-common", new Object[0]));

		NSRTYPEMAP.put(HBXJLLB, ResManager.loadKDString("合并现金流量表", "TemplateTypeConstant_48", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(HBZCFZB, ResManager.loadKDString("合并资产负债表", "TemplateTypeConstant_49", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(HBLRB, ResManager.loadKDString("合并利润表", "TemplateTypeConstant_50", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(HBSYZQYBDB, ResManager.loadKDString("合并所有者权益变动表", "TemplateTypeConstant_51", "taxc-bdtaxr-common", new Object[0]));

		NSRTYPEMAP.put(QHJTBS_GBCW, ResManager.loadKDString("千户报表-个别财务报表", "TemplateTypeConstant_52", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(QHJTBS_HBCW, ResManager.loadKDString("千户报表-合并财务报表", "TemplateTypeConstant_53", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(QHJTBS_MCXXB, ResManager.loadKDString("千户集团名册信息表", "TemplateTypeConstant_54", "taxc-bdtaxr-common", new Object[0]));

		// QHJTBS uses key TemplateTypeConstant_88 here, not the _55 used in MAP. ZDSYBS_QYXXB
		// likewise gets _89 here and _56 in MAP.
		NSRTYPEMAP.put(QHJTBS, ResManager.loadKDString("千户集团", "TemplateTypeConstant_88", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(ZDSYBS_QYXXB, ResManager.loadKDString("重点税源", "TemplateTypeConstant_89", "taxc-bdtaxr-common", new Object[0]));

		NSRTYPEMAP.put(CCXWS, ResManager.loadKDString("财产行为税", "TemplateTypeConstant_60", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(LATYJ, ResManager.loadKDString("土地增值税预缴税源", "TemplateTypeConstant_61", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(LATQS, ResManager.loadKDString("土地增值税清算税源", "TemplateTypeConstant_62", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(LATWP, ResManager.loadKDString("土地增值税尾盘税源", "TemplateTypeConstant_63", "taxc-bdtaxr-common", new Object[0]));
		
		NSRTYPEMAP.put(TCWAT, ResManager.loadKDString("水资源税", "TemplateTypeConstant_64", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(TCWAT_DECLARE_A, ResManager.loadKDString("水资源税纳税申报表A", "TemplateTypeConstant_65", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(TCWAT_DECLARE_B, ResManager.loadKDString("水资源税纳税申报表B", "TemplateTypeConstant_66", "taxc-bdtaxr-common", new Object[0]));
		
		NSRTYPEMAP.put(TVPT, ResManager.loadKDString("车辆购置税", "TemplateTypeConstant_25", "taxc-bdtaxr-common", new Object[0]));
		
		NSRTYPEMAP.put(DRAWBACK, ResManager.loadKDString("出口退税", "TemplateTypeConstant_67", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(DKDJ, ResManager.loadKDString("代扣代缴", "TemplateTypeConstant_68", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(KJQYSDS, ResManager.loadKDString("扣缴企业所得税", "TemplateTypeConstant_69", "taxc-bdtaxr-common", new Object[0]));

		NSRTYPEMAP.put(SGP_VAT, ResManager.loadKDString("新加坡增值税", "TemplateTypeConstant_70", "taxc-bdtaxr-common", new Object[0]));
    	NSRTYPEMAP.put(QTSF_TYSBB, ResManager.loadKDString("通用申报表（税及附征税费）", "TemplateTypeConstant_72", "taxc-bdtaxr-common", new Object[0]));
    	NSRTYPEMAP.put(QTSF_FSSTYSBB, ResManager.loadKDString("非税收入通用申报表", "TemplateTypeConstant_73", "taxc-bdtaxr-common", new Object[0]));
    	
    	NSRTYPEMAP.put(TOTF_WHSYJSF, ResManager.loadKDString("文化事业建设费", "TemplateTypeConstant_71", "taxc-bdtaxr-common", new Object[0]));
    	NSRTYPEMAP.put(ETRSCSUM, ResManager.loadKDString("生产企业出口退税汇总", "TemplateTypeConstant_74", "taxc-bdtaxr-common", new Object[0]));
    	
    	NSRTYPEMAP.put(QHJTYDBS, ResManager.loadKDString("千户集团报送", "TemplateTypeConstant_55", "taxc-bdtaxr-common", new Object[0]));
    	
    	NSRTYPEMAP.put(ZDSYBS_YD, ResManager.loadKDString("重点税源报送(月度)", "TemplateTypeConstant_75", "taxc-bdtaxr-common", new Object[0]));
    	NSRTYPEMAP.put(ZDSYBS_JD, ResManager.loadKDString("重点税源报送(季度)", "TemplateTypeConstant_76", "taxc-bdtaxr-common", new Object[0]));
    	
    	// Both SDSJT codes, and both JTYSBBD codes just below, receive identical keys and default
    	// text, so the pairs cannot be told apart by label.
    	NSRTYPEMAP.put(SDSJT_BD, ResManager.loadKDString("所得税计提", "TemplateTypeConstant_90", "taxc-bdtaxr-common", new Object[0]));
    	NSRTYPEMAP.put(SDSJT_JT, ResManager.loadKDString("所得税计提", "TemplateTypeConstant_90", "taxc-bdtaxr-common", new Object[0]));
    	
    	NSRTYPEMAP.put(JTYSBBD_BD, ResManager.loadKDString("计提与申报比对", "TemplateTypeConstant_91", "taxc-bdtaxr-common", new Object[0]));
    	NSRTYPEMAP.put(JTYSBBD_JT, ResManager.loadKDString("计提与申报比对", "TemplateTypeConstant_91", "taxc-bdtaxr-common", new Object[0]));
    	
    	// FR0001 and FR0002 use keys _92 and _93 here, against _43 and _44 in MAP. FR0003, FR0004
    	// and FR0011 share the same keys in both maps.
    	NSRTYPEMAP.put(FR0001, ResManager.loadKDString("一般企业会计准则（未执行）", "TemplateTypeConstant_92", "taxc-bdtaxr-common", new Object[0]));
    	NSRTYPEMAP.put(FR0002, ResManager.loadKDString("一般企业会计准则（已执行）", "TemplateTypeConstant_93", "taxc-bdtaxr-common", new Object[0]));
    	NSRTYPEMAP.put(FR0003, ResManager.loadKDString("小企业会计准则", "TemplateTypeConstant_45", "taxc-bdtaxr-common", new Object[0]));
    	NSRTYPEMAP.put(FR0004, ResManager.loadKDString("企业会计制度", "TemplateTypeConstant_46", "taxc-bdtaxr-common", new Object[0]));
    	NSRTYPEMAP.put(FR0011, ResManager.loadKDString("金融企业会计准则", "TemplateTypeConstant_47", "taxc-bdtaxr-common", new Object[0]));
    	
    	NSRTYPEMAP.put(RDESD_YHMX, ResManager.loadKDString("研发加计优惠明细表", "TemplateTypeConstant_94", "taxc-bdtaxr-common", new Object[0]));

    	NSRTYPEMAP.put(TOTF_CJRJYBZJ, ResManager.loadKDString("残疾人就业保障金缴费申报表", "TemplateTypeConstant_95", "taxc-bdtaxr-common", new Object[0]));

		NSRTYPEMAP.put(JZJT_TSSQB, ResManager.loadKDString("即征即退_退税申请表", "TemplateTypeConstant_96", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(JZJT_TSJSDG, ResManager.loadKDString("即征即退_退税计算底稿", "TemplateTypeConstant_97", "taxc-bdtaxr-common", new Object[0]));

		NSRTYPEMAP.put(RDESD_HNTE_FZZHZ, ResManager.loadKDString("高新辅助账汇总表", "TemplateTypeConstant_98", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(RDESD_GXQYYHMX, ResManager.loadKDString("高新技术企业优惠明细表", "TemplateTypeConstant_99", "taxc-bdtaxr-common", new Object[0]));

		// Only OVERSEAS_VAT, OVERSEAS_CIT and USA_CIT get labels. The three _RTA codes and VAT_RTA
		// are absent from both label maps, so get returns null for them.
		NSRTYPEMAP.put(OVERSEAS_VAT, ResManager.loadKDString("海外增值税", "TemplateTypeConstant_100", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(OVERSEAS_CIT, ResManager.loadKDString("海外所得税", "TemplateTypeConstant_101", "taxc-bdtaxr-common", new Object[0]));
		NSRTYPEMAP.put(USA_CIT, ResManager.loadKDString("海外所得税（美国）", "TemplateTypeConstant_102", "taxc-bdtaxr-common", new Object[0]));
	}
	
	static {
		// The category keys in this block are literals; most equal the value of a like-named
		// constant, such as "cwbb", "lat" or "Overseas". Changing one of those constants does not
		// change the key written here.
		TYPE_MAP.put("zzs", new String[] { TemplateTypeConstant.ZZSYBNSR, TemplateTypeConstant.DRAFT_ZZSYBNSR, TemplateTypeConstant.DRAFT_ZZSYBNSR_SJJT, 
				TemplateTypeConstant.DRAFT_ZZSXGMNSR, TemplateTypeConstant.DRAFT_ZZSXGMNSR_SJJT,
				TemplateTypeConstant.DRAFT_ZZSYBNSR_YBHZ, TemplateTypeConstant.ZZSYBNSR_HZ_ZJG, TemplateTypeConstant.DRAFT_ZZSYBNSR_YBHZ_SJJT, 
				TemplateTypeConstant.ZZSXGMNSR, TemplateTypeConstant.ZZSXGMNSRJIDU,
				TemplateTypeConstant.ZZSACCOUNT, TemplateTypeConstant.ZZSACCOUNT_SJJT,
				TemplateTypeConstant.ZZSACCOUNTMONTH, TemplateTypeConstant.ZZSACCOUNTMONTH_SJJT,
				TemplateTypeConstant.ZZSYJSKB, TemplateTypeConstant.ZZSYBNSR_ZJG,
				TemplateTypeConstant.ZZSYBNSR_YBHZ, TemplateTypeConstant.ZZSYBNSR_FZJG,
				TemplateTypeConstant.ZZSYBNSR_YZ_ZJG , TemplateTypeConstant.ZZSYBNSR_YZ_FZJG,
				TemplateTypeConstant.ZZSTZ
				});
		// QYSDSYB and QYSDS_HDZS_YB are left out of this array, so getTypeByValue returns null for
		// them.
		TYPE_MAP.put("qysds", new String[] {TemplateTypeConstant.QYSDSJB, TemplateTypeConstant.QYSDSNB, 
				TemplateTypeConstant.QYSDSNB_FZJG,TemplateTypeConstant.QYSDSNB_DG,
				TemplateTypeConstant.QYSDS_HDZS_JB, TemplateTypeConstant.QYSDS_HDZS_NB,
				TemplateTypeConstant.QYSDS_DRAFT_CALC});	
		TYPE_MAP.put("yhs", new String[] { TemplateTypeConstant.YHS });
		TYPE_MAP.put("fjsf", new String[] { TemplateTypeConstant.FJSF }); 
		// FCSCZTDSYS and CZTDSYS appear both here and under their own keys on the next two lines.
		// Because "fcs" is inserted first, getTypeByValue(FCSCZTDSYS) and getTypeByValue(CZTDSYS)
		// both return "fcs" and never their own key. Reordering these puts would change those
		// results.
		TYPE_MAP.put("fcs", new String[] { TemplateTypeConstant.FCS, TemplateTypeConstant.CZTDSYS, TemplateTypeConstant.FCSCZTDSYS });
		TYPE_MAP.put("fcscztdsys", new String[] { TemplateTypeConstant.FCSCZTDSYS });
		TYPE_MAP.put("cztdsys", new String[] { TemplateTypeConstant.CZTDSYS });
		
		TYPE_MAP.put("xfs", new String[] { TemplateTypeConstant.XFS, TemplateTypeConstant.XFSJYPF });
		TYPE_MAP.put("tcept", new String[] { TemplateTypeConstant.TCEPT });
		TYPE_MAP.put("tcrt", new String[] { TemplateTypeConstant.TCRT });
		TYPE_MAP.put("yys", new String[] { TemplateTypeConstant.YYS });
		TYPE_MAP.put("tcvvt", new String[] { TemplateTypeConstant.TCVVT });
		
		TYPE_MAP.put("cwbb", new String[] { TemplateTypeConstant.XJLLB, TemplateTypeConstant.ZCFZB, TemplateTypeConstant.LRB,
												TemplateTypeConstant.SYZQYBDB, TemplateTypeConstant.HBXJLLB, TemplateTypeConstant.HBZCFZB,
												TemplateTypeConstant.HBLRB, TemplateTypeConstant.HBSYZQYBDB });
		// The same five FR codes are repeated in "cwbbnd" and "cwbbfnd". Since "cwbs" comes first,
		// getTypeByValue maps each FR code to "cwbs", while callers reading
		// getTypeMap().get("cwbbnd") still get the full array.
		TYPE_MAP.put("cwbs", new String[] { TemplateTypeConstant.FR0001, TemplateTypeConstant.FR0002, TemplateTypeConstant.FR0003, TemplateTypeConstant.FR0004, TemplateTypeConstant.FR0011});
		
		TYPE_MAP.put("cwbbnd", new String[] { TemplateTypeConstant.FR0001, TemplateTypeConstant.FR0002, TemplateTypeConstant.FR0003, TemplateTypeConstant.FR0004, TemplateTypeConstant.FR0011});
		TYPE_MAP.put("cwbbfnd", new String[] { TemplateTypeConstant.FR0001, TemplateTypeConstant.FR0002, TemplateTypeConstant.FR0003, TemplateTypeConstant.FR0004, TemplateTypeConstant.FR0011});
		// The key "qhjtbs" is also the value of QHJTBS, which is itself a member.
		// getTypeByValue("qhjtbs") therefore returns "qhjtbs", as it does for "yhs", "fjsf",
		// "tvpt" and the other single-code entries.
		TYPE_MAP.put("qhjtbs", new String[] { TemplateTypeConstant.QHJTBS, TemplateTypeConstant.QHJTBS_GBCW, TemplateTypeConstant.QHJTBS_HBCW, TemplateTypeConstant.QHJTBS_MCXXB });
		TYPE_MAP.put("zdsybs", new String[] { TemplateTypeConstant.ZDSYBS_QYXXB });
		TYPE_MAP.put("ccxws", new String[] { TemplateTypeConstant.CCXWS });
		TYPE_MAP.put("lat", new String[] { TemplateTypeConstant.LATYJ, TemplateTypeConstant.LATQS, TemplateTypeConstant.LATWP });
		TYPE_MAP.put("tcwat", new String[] { TemplateTypeConstant.TCWAT_DECLARE_A, TemplateTypeConstant.TCWAT_DECLARE_B });
		TYPE_MAP.put("tvpt", new String[] { TemplateTypeConstant.TVPT });
		TYPE_MAP.put("drawback", new String[] { TemplateTypeConstant.DRAWBACK ,TemplateTypeConstant.ETRSCSUM});

		TYPE_MAP.put("tcnfep", new String[] { TemplateTypeConstant.DKDJ, TemplateTypeConstant.KJQYSDS });
		TYPE_MAP.put("sgp_vat", new String[] { TemplateTypeConstant.SGP_VAT });
		TYPE_MAP.put("qtsf_ty", new String[] { TemplateTypeConstant.QTSF_TYSBB, TemplateTypeConstant.QTSF_FSSTYSBB });
		TYPE_MAP.put("whsyjsf", new String[] { TemplateTypeConstant.TOTF_WHSYJSF });
		TYPE_MAP.put("qhjtydbs", new String[] { TemplateTypeConstant.QHJTYDBS });
		TYPE_MAP.put("zdsybs_new", new String[] { TemplateTypeConstant.ZDSYBS_YD, TemplateTypeConstant.ZDSYBS_JD });
		TYPE_MAP.put("rdesd", new String[] { TemplateTypeConstant.RDESD_FZZHZ, TemplateTypeConstant.RDESD_FZZ, TemplateTypeConstant.RDESD_YHMXB });

		TYPE_MAP.put("totf_cjrjybzj", new String[] { TemplateTypeConstant.TOTF_CJRJYBZJ });
		
		// The three _RTA codes have categories here but no labels in either label map. VAT_RTA is
		// in no array, so getTypeByValue(VAT_RTA) returns null.
		TYPE_MAP.put("Overseas", new String[] { TemplateTypeConstant.OVERSEAS_VAT, TemplateTypeConstant.OVERSEAS_CIT, TemplateTypeConstant.USA_CIT,TemplateTypeConstant.OVERSEAS_VAT_RTA,TemplateTypeConstant.OVERSEAS_CIT_RTA,TemplateTypeConstant.USA_CIT_RTA });

	}

	/**
	 * Returns the field itself, not a copy, so a change made through the returned map is seen by
	 * every later caller. Iteration follows the order of the put calls above.
	 */
	public static Map<String, String> getMap() {
		return MAP;
	}

	/**
	 * Returns the same FINANCE_MAP instance each time, keyed by the eight financial report codes.
	 */
	public static Map<String, String> getFinanceMap() {
		return FINANCE_MAP;
	}

	// 根据申报表模板编码返回纳税人模板名称
	public static Map<String, String> getNsrtypemap() {
		// Returns the NSRTYPEMAP instance itself. Its labels were fixed when the class was
		// initialized.
		return NSRTYPEMAP;
	}

	/**
	 * Returns the TYPE_MAP instance itself. An array obtained through it is the one getTypeByValue
	 * searches, so changing its elements changes lookup results.
	 */
	public static Map<String, String[]> getTypeMap() {
		return TYPE_MAP;
	}

	/**
	 * 根据模板类型获取其所属的分类
	 */
	public static String getTypeByValue(String value) {
		// Scans the categories in insertion order and returns the first key whose array contains
		// value. For example, value "cztdsys" is checked against "zzs", "qysds", "yhs" and "fjsf"
		// without a match, then found in "fcs", so "fcs" is returned before the "cztdsys" entry is
		// reached. Each call is linear in the total number of codes.
		for (Map.Entry<String, String[]> entry : TYPE_MAP.entrySet()) {
			// Arrays.asList wraps the stored array without copying it, and contains compares with
			// equals. No array holds null, so a null value matches nothing, and the method falls
			// through to return null.
			if (Arrays.asList(entry.getValue()).contains(value)) {
				return entry.getKey();
			}
		}
		// Reached for null, for codes in no category, and for codes that differ only in letter
		// case, because matching is case-sensitive.
		return null;
	}
	
	/**
	 * 根据底稿模板类型获取其所属的底稿分类
	 */
	public static String getDraftTypeByDraftTemplateType(String draftTemplateType) {
		// Same first-match scan as getTypeByValue, but over DRAFT_TEMPLATE_MAP. For example,
		// DRAFT_ZZSYBNSR_HZ_FZJG is found in the "zzs" array, so "zzs" is returned, and
		// DRAFT_QYSDSNB misses "zzs" and "qysdsjb" before matching under "qysdsnb".
		for (Map.Entry<String, String[]> entry : DRAFT_TEMPLATE_MAP.entrySet()) {
			// A non-draft code such as ZZSYBNSR is in none of the three arrays, so this test never
			// succeeds for it.
			if (Arrays.asList(entry.getValue()).contains(draftTemplateType)) {
				return entry.getKey();
			}
		}
		// Returned for null, for codes outside the three draft categories, and for any code that
		// differs in letter case.
		return null;
	}
}
