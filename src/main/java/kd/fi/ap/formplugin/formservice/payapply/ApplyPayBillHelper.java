/*
 * Recomputes per-row base-currency amounts on a payment application bill and totals the rows into
 * header amounts. setCalculatorBaseAmt fixes the field pairs and rate fields and hands them to
 * calcDiffCurrencyAmt. That method resolves the rate, quotation and currency precision once, then
 * runs calcDiffCurrencyEntryAmt on one row or on every row. setHeadAmt works separately: it sums
 * six entry amounts into matching header fields and fills in default settlement types.
 */
package kd.fi.ap.formplugin.formservice.payapply;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.fi.ap.helper.BaseDataHelper;

/**
 * Description：付款申请单
 * 
 */
public class ApplyPayBillHelper {
	/**
	 * 按基准汇率重算本位币金额， <br/>
	 * 本位币金额取原币金额乘以汇率，或者原币金额除以汇率
	 * 
	 * @param model
	 * @param rowindex 分录行,-1 全部计算
	 */
	public static void setCalculatorBaseAmt(IBillModel model, int rowindex) {
		// 本位币金额
		Map<String, String> fieldMap = new HashMap<String, String>();
		// Each pair maps a source amount field to the base-currency field derived from it, and
		// both pairs use the same rate.
		fieldMap.put("e_appseleamount", "e_appbaseamount");// 请款本位币｜申请金额
		fieldMap.put("e_approvedseleamt", "e_approvedbaseamt");// 批准本位币｜批准金额
		calcDiffCurrencyAmt(model, "baserate", "basequotation", fieldMap, rowindex);
	}

	
	/**
	 * 计算不同币种之间的关联金额
	 * 
	 * @param model
	 * @param rowindex 分录行,-1 全部计算
	 * @param exchangeRateField 汇率字段名
	 * @param quotationField 报价方式字段名
	 * @param fieldMap 转换关系（源币种字段，目标币种字段）
	 */
	public static void calcDiffCurrencyAmt(IBillModel model, String exchangeRateField, String quotationField, Map<String, String> fieldMap,
			int rowindex) {
		BigDecimal exchangeRate = (BigDecimal) model.getValue(exchangeRateField);
		String quotation = (String) model.getValue(quotationField);

		// A zero rate forces quotation "0", so the row calculation multiplies to zero instead of
		// dividing by zero.
		if (exchangeRate.compareTo(BigDecimal.ZERO) == 0) {
			quotation = "0";
		}
		DynamicObject targetCurrency;
		// Precision comes from the base currency only when the rate field is baserate; any other
		// rate field uses the settlement currency. A missing currency gives precision 0, so
		// results round to whole units.
		if ("baserate".equals(exchangeRateField)) {
			targetCurrency = (DynamicObject) model.getValue("basecurrency");// 基本币种
		} else {
			targetCurrency = (DynamicObject) model.getValue("settlecurrency");// 结算币种
		}
		int precision = (targetCurrency == null ? 0 : targetCurrency.getInt("amtprecision"));// 取币种精度
		DynamicObjectCollection entry = model.getEntryEntity("entry");
		// -1 means every row; any other value is used directly as a single row index.
		if (rowindex == -1) {
			for (int i = 0; i < entry.size(); i++) {
				calcDiffCurrencyEntryAmt(model, exchangeRate, precision, quotation, fieldMap, i);
			}
		} else {
			calcDiffCurrencyEntryAmt(model, exchangeRate, precision, quotation, fieldMap, rowindex);
		}
	}

	protected static void calcDiffCurrencyEntryAmt(IBillModel model, BigDecimal exchangeRate, int localprecision, String quotation,
			Map<String, String> fieldMap, int rowindex) {
		// The zero-rate guard is repeated here because this protected method can be called without
		// going through calcDiffCurrencyAmt.
		if (exchangeRate.compareTo(BigDecimal.ZERO) == 0) {
			quotation = "0";// 汇率为0时，报价方式置为0
		}
		BigDecimal e_approvedAmt = (BigDecimal) model.getValue("e_approvedamt", rowindex);
		BigDecimal e_applyAmount = (BigDecimal) model.getValue("e_applyamount", rowindex);
		// A zero approved amount is first defaulted to the applied amount, so the row starts
		// approved in full.
		if(e_approvedAmt.compareTo(BigDecimal.ZERO)==0) {
			model.setValue("e_approvedamt", e_applyAmount, rowindex);
		}
		
		for (Map.Entry<String, String> fields : fieldMap.entrySet()) {
			BigDecimal e_sourceAmt = (BigDecimal) model.getValue(fields.getKey(), rowindex);
			BigDecimal targetAmt = model.getValue(fields.getValue(), rowindex) == null ? BigDecimal.ZERO
					: (BigDecimal) model.getValue(fields.getValue(), rowindex);
			// 导入时目标金额不为0，则保留导入值，跳过计算
			if (model.isFromImport() && targetAmt.compareTo(BigDecimal.ZERO) != 0) {
				continue;
			}
			// 除
			if ("1".equals(quotation))
				targetAmt = e_sourceAmt.divide(exchangeRate, localprecision, RoundingMode.HALF_UP);
			// 乘，默认传null情况也是乘
			else
				targetAmt = e_sourceAmt.multiply(exchangeRate).setScale(localprecision, RoundingMode.HALF_UP);
			model.setValue(fields.getValue(), targetAmt, rowindex);
		}
	}
	/**
	 * 设置表头金额
	 * 
	 * @param model
	 */
	public static void setHeadAmt(IDataModel model) {
		// Totals start from zero on every call, so the header always equals the current sum of the
		// rows.
		DynamicObjectCollection entry = model.getEntryEntity("entry");
		BigDecimal applyamount = BigDecimal.ZERO;// 申请金额
		BigDecimal appseleamount = BigDecimal.ZERO;
		BigDecimal approvalamount = BigDecimal.ZERO;// 批准金额
		BigDecimal aprseleamount = BigDecimal.ZERO;
		BigDecimal appbaseamount = BigDecimal.ZERO; // 请款本位币
		BigDecimal aprbaseamount = BigDecimal.ZERO; // 批准本位币

		for (int i = 0; i < entry.size(); i++) {
			applyamount = applyamount.add((BigDecimal) model.getValue("e_applyamount", i));// 申请金额
			appseleamount = appseleamount.add((BigDecimal) model.getValue("e_appseleamount", i));
			approvalamount = approvalamount.add((BigDecimal) model.getValue("e_approvedamt", i));// 批准金额
			aprseleamount = aprseleamount.add((BigDecimal) model.getValue("e_approvedseleamt", i));
			appbaseamount = appbaseamount.add((BigDecimal) model.getValue("e_appbaseamount", i));// 请款本位币
			aprbaseamount = aprbaseamount.add((BigDecimal) model.getValue("e_approvedbaseamt", i));// 批准本位币
			//如果结算方式为空，且非导入，则设置默认结算方式
			Object settlementtype = model.getValue ( "e_settlementtype", i );
			// The default settlement type is applied only outside import, so an imported row with
			// no settlement type stays empty. The cast means the model must be a bill model.
			if(ObjectUtils.isEmpty ( settlementtype ) && !((IBillModel) model).isFromImport ()) {
				model.setValue ( "e_settlementtype", BaseDataHelper.getDefaultSettleType (), i );
			}
		}
		// Header fields are written once, after the loop, rather than per row.
		model.setValue("applyamount", applyamount); // 申请金额
		model.setValue("appseleamount", appseleamount);
		model.setValue("approvalamount", approvalamount); // 批准金额
		model.setValue("aprseleamount", aprseleamount);
		model.setValue("appbaseamount", appbaseamount);// 请款本位币
		model.setValue("aprbaseamount", aprbaseamount);// 批准本位币
	}
}
